/*
 * Carries the outcome of one message send: a result code, a flag, an error message and the message
 * record. All four are set once in the constructor, and there are no setters.
 */
package com.dorlaria.chat.bean;

import com.dorlaria.beans.gen.AbstractMsgHis;

/**
 * 消息发送结果事件：callBackResult 为 "S"（成功）或 "E"（失败）。
 */
public class MsgCallBackEvent {
    private String callBackResult;
    private String flag;
    private String errMsg;
    private AbstractMsgHis msgHis;

    public MsgCallBackEvent(String callBackResult, String flag, String errMsg, AbstractMsgHis msgHis) {
        this.callBackResult = callBackResult;
        this.flag = flag;
        this.errMsg = errMsg;
        this.msgHis = msgHis;
    }

    public String getCallBackResult() {
        return callBackResult;
    }

    public String getFlag() {
        return flag;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public AbstractMsgHis getMsgHis() {
        return msgHis;
    }
}
