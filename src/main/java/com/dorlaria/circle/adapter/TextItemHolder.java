/*
 * Binds a text post. The shared ItemHolder binding runs first, then the emoji-rendered text is
 * shown. Once the text is laid out, anything over four lines is cut to four, with a toggle that
 * switches between the full and the collapsed text.
 */
package com.dorlaria.circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.keyboard.util.EmojiUtil;

public class TextItemHolder extends ItemHolder {

    // 文本内容
    public TextView text_circle_item_content;

    public TextItemHolder(View itemView, Context context) {
        super(itemView,context);
        initView();
    }

    private void initView() {
        text_circle_item_content = (TextView) itemView.findViewById(R.id.text_circle_item_content);
    }

    @SuppressLint("NewApi")
    public void onBindTextItemViewHolder(TextItemHolder holder, MpCircleMsgHis his, int position) {
        onBindItemViewHolder(holder,his, position);
        CharSequence c= EmojiUtil.getEmojiText(his.messageContent,holder.text_circle_item_content.getPaint());

        setText(holder.text_circle_item_content, c);

        // the line check works on the content view declared in ItemHolder
        final ItemHolder vh=holder;
        // Posted so that getLineCount is read after the view has laid out the new text; read right
        // away, it can still reflect an earlier layout.
        holder.text_circle_item_content.post(new Runnable() {

            @Override
            public void run() {
                 lines = vh. text_circle_item_content.getLineCount();
                if (lines > 4) {
                    vh.text_circle_item_more.setVisibility(View.VISIBLE);
                    vh.text_circle_item_content.setMaxLines(4);
                    vh.text_circle_item_more.setText(R.string.full_text);
                    vh.text_circle_item_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // More than four max lines means the text is expanded, so a click
                            // collapses it; otherwise the limit rises to 100, so a 7-line text
                            // shows in full.
                            if (vh.text_circle_item_content.getMaxLines() > 4) {
                                vh.text_circle_item_content.setMaxLines(4);
                                vh.text_circle_item_more.setText(R.string.full_text);
                            } else {
                                vh.text_circle_item_content.setMaxLines(100);
                                vh.text_circle_item_more.setText(R.string.collapse);
                            }
                        }
                    });
                } else {
                    // 文字行数未超过4行
                    vh.text_circle_item_more.setVisibility(View.GONE);
                }
            }
        });

    }

}
