/*
 * Turns the chat input bar from ITBLayout into a comment box for the work circle. The add and
 * voice buttons are hidden, send is shown, and the input area starts hidden. onMeasure compares
 * the new height with the current one to report the soft keyboard as shown or hidden. That
 * reporting stops once a click inside the bar sets flag and resumes when reset clears it. Draft
 * comments are kept per msgId in commentCache, so switching between posts keeps each post's draft.
 */
package com.dorlaria.circle.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorlaria.chat.keyboard.weight.ITBEditText;
import com.dorlaria.chat.keyboard.weight.ITBLayout;

import java.util.HashMap;
import java.util.Map;

public class QCLayout extends ITBLayout {
    public long linkChatId = 0;
    public long toId = 0;
    public long msgId = 0;
    public ITBEditText editInput;
    private boolean flag;
    private KeyBoardListener keyBoardListener;

    protected Map<Long, String> commentCache = new HashMap<>();

    public QCLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAttrs = attrs;
        // edit_input is read right after the parent constructor, so editInput holds whatever the
        // parent assigned there.
        editInput = edit_input;
    }

    @Override
    public void initView() {
        super.initView();
        hide();
        layoutInput.setVisibility(GONE);
    }

    public void hide() {
        img_add.setVisibility(GONE);
        img_voice.setVisibility(GONE);
        tv_send.setVisibility(VISIBLE);
    }

    public void setInputLayoutVisible(int visibility) {
        // hide() runs first so the send-only button set is applied again every time visibility
        // changes.
        hide();
        layoutInput.setVisibility(visibility);
    }

    public int getInputLayoutVisible() {
        return layoutInput.getVisibility();
    }

    @Override
    protected void onMeasure(int widthMeassureSpec, int heightMeassureSpec) {
        // 软键盘show hidden监听
        if (!flag && keyBoardListener != null) {
            // A shrinking height counts as the keyboard opening: old 1800 and new 1000 calls
            // show(). An equal or larger height calls hidden(), including the first measure, when
            // getHeight() is still 0.
            int newHeight = MeasureSpec.getSize(heightMeassureSpec);
            int oldHeight = getHeight();
            if (oldHeight > newHeight) {
                keyBoardListener.show();
            } else {
                keyBoardListener.hidden();
            }
        }
        super.onMeasure(widthMeassureSpec, heightMeassureSpec);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    protected void viewOnClick(View v) {
        // flag skips keyboard callbacks after a click until the input is reset.
        flag = true;
        super.viewOnClick(v);
    }

    @Override
    public void reset() {
        super.reset();
        flag = false;
        layoutInput.setVisibility(GONE);
    }

    public interface KeyBoardListener {
        void show();

        void hidden();
    }

    /**
     * 保存指定的msgId的评论信息的输入内容，在从别处切换到此处时，可以加载
     */
    public void saveCommentToCache(long msgId) {
        // Only positive ids are cached; a draft of blank spaces is stored as "".
        if (msgId > 0) {
            String comment = editInput.getText().toString().trim();
            commentCache.put(msgId, TextUtils.isEmpty(comment) ? "" : comment);
        }
    }

    /**
     * 进入到目前页面之时，需要恢复指定msgId的评论信息的输入内容
     */
    public void recoverCommentFromCache(long msgId) {
        // A non-positive id, an unknown id or an empty draft all clear the field, so one post's
        // draft never shows under another. A restored draft places the cursor at its end.
        if (msgId > 0) {
            if (commentCache.containsKey(msgId)) {
                String comment = commentCache.get(msgId);
                if (!TextUtils.isEmpty(comment)) {
                    editInput.setText(comment);
                    editInput.setSelection(comment.length());
                }
                else {
                    editInput.setText("");
                }
            }
            else {
                editInput.setText("");
            }
        }
        else {
            editInput.setText("");
        }
    }

    /**
     * 清空指定msgId的评论缓存
     */
    public void removeCommentFromCache(long msgId) {
        // Ids with no entry are ignored.
        if (commentCache.containsKey(msgId)) {
            commentCache.remove(msgId);
        }
    }
}
