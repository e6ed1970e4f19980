/*
 * Binds a plain text album row: the date label from the base class first, then messageContent,
 * which goes through emoji conversion and link/phone spans when specialFlag is 2 and is set raw
 * otherwise.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.view.View;

import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.keyboard.util.EmojiUtil;

public class AlbumTextItemHolder extends AlbumItemHolder {

    public AlbumTextItemHolder(View itemView, Context context) {
        super(itemView, context);
    }

    public void onBindTextItemViewHolder(AlbumTextItemHolder holder, MpCircleMsgHis his, int position) {
        onBindItemViewHolder(holder, his, position);
        if (his.specialFlag == 2) {
            CharSequence str = EmojiUtil.getEmojiText(his.messageContent, holder.text_content.getPaint());
            setText(holder.text_content, str);
        } else {
            holder.text_content.setText(his.messageContent);
        }
    }
}
