/*
 * The service-account module over MpSvrMsgHis, using the base rule for contacts. It titles
 * notifications with the stored app name and routes SERVFORWARD messages through the notice
 * manager before they are broadcast.
 */
package com.dorlaria.chat.moduletype;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.activity.ServiceNoChatActivity;
import com.dorlaria.chat.util.DbOperationUtils;

/**
 * 服务号模块：MP_SVR_MSG_HIS，联系人为服务号（appId），服务转发消息交给 NoticeMsgManager 处理。
 */
public class PublicNoMouduleType extends AbstractMouduleType {

    @Override
    public String getMouduleTypeName() {
        return "PUBLICNO";
    }

    @Override
    public Class getMouduleTypeClass() {
        return MpSvrMsgHis.class;
    }

    @Override
    public String getMouduleTypeTableName() {
        return "MP_SVR_MSG_HIS";
    }

    @Override
    public String getNotifyTitle(AbstractMsgHis msg) {
        MpAppHisV app = DbOperationUtils.getMpAppHisV(getContactId(msg));
        // With no stored app, the other party's name on the message is used: toName for own
        // messages, fromName otherwise. A null name gives an empty title.
        String name = app != null ? app.appName : (isMine(msg) ? msg.toName : msg.fromName);
        return name == null ? "" : name;
    }

    @Override
    public Class getActivity() {
        return ServiceNoChatActivity.class;
    }

    @Override
    public String getToType() {
        return "PUBLICNO";
    }

    @Override
    public AbstractMsgHis broadcastMessage(AbstractMsgHis message) {
        if (message instanceof MpSvrMsgHis && "SERVFORWARD".equalsIgnoreCase(message.msgType)) {
            // Only MpSvrMsgHis instances of type SERVFORWARD are replaced; every other message
            // passes through unchanged.
            return BaseApp.getInstance().getNoticeMsgManager().disposeServForwardMsg((MpSvrMsgHis) message);
        }
        return message;
    }
}
