/*
 * Actions that a message row can ask the chat screen to perform on a message.
 */
package com.dorlaria.chat.interfaces;

import com.dorlaria.beans.gen.AbstractMsgHis;

/**
 * 聊天消息项上的操作回调（重发、删除、撤回、转发、保存图片、收藏）。
 */
public interface IMsgTypeCallBack {
    void onAvatarLongClickListener(AbstractMsgHis bean);

    void onReSendClickListener(AbstractMsgHis bean);

    void onDeleteMsgHis(AbstractMsgHis bean);

    void onRevokeMessageClickListener(AbstractMsgHis bean);

    void onForwardMsgClickListener(AbstractMsgHis bean);

    void onSaveImageClickListener(AbstractMsgHis bean);

    void onCollectClickListener(AbstractMsgHis bean);
}
