/*
 * Callbacks that the input toolbar uses to create, update and upload messages through the chat
 * screen.
 */
package com.dorlaria.chat.interfaces;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;

/**
 * 输入工具栏产生消息时的回调，由聊天界面实现。
 */
public interface IITBAddMsgListener {
    /** 生成并发送一条消息 */
    AbstractMsgHis sendMsgListener(long contactId, long userId, String contactType, String msgType, long specialType, long sendType, String content, String summary);

    /** 生成一条待上传附件的本地消息，clientId 为附件的clientId */
    AbstractMsgHis sendLocalMsgListener(String clientId, long contactId, long userId, String contactType, String msgType, long specialType, long sendType, String content, String summary);

    /**
     * Used to refresh a message that already exists, such as a local message after its upload.
     */
    void updateMsgListener(AbstractMsgHis his);

    /**
     * Starts uploading a file and returns the message that represents it.
     */
    AbstractMsgHis uploadFile(MpPhysicalFiles file);
}
