/*
 * Called when a message is shown, with its list position.
 */
package com.dorlaria.chat.interfaces;

import com.dorlaria.beans.gen.AbstractMsgHis;

/**
 * 消息显示（已读）时的回调。
 */
public interface IChatMsgReadedListener {
    void onMsgReadedChangeList(int listPos, AbstractMsgHis msgEntity);
}
