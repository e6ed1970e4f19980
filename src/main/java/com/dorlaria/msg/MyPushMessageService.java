/*
 * Handles callbacks from the GTIntentService push SDK. When a client id arrives, it is saved under
 * "pushClientId" and, if a user is logged in, sent to the server as that user's push channel id.
 * Transmitted payloads are logged and passed to onMessage. The remaining callbacks do nothing.
 */
package com.dorlaria.msg;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

public class MyPushMessageService extends GTIntentService {
    public static final String PUSH_CLIENT_ID = "pushClientId";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // A null payload is logged as empty text rather than failing. Decoding uses the platform
        // default charset.
        LogUtils.e("tag","---getuiPush:"+new String(payload == null ? new byte[0] : payload)+"");
        if(payload != null){
          String data = new String(payload);
          onMessage(context,data);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.e("tag","-----------------------------------clientId:" + clientid +"-----------------------------------");
        // The id is saved even with no user logged in, so it stays available for later use.
        if(!StringUtils.isNullOrEmpty(clientid)) {
            SharedPreferencesUtils.setString(PUSH_CLIENT_ID , clientid);
        }
        if(BaseApp.getInstance().getCurrentUser()!=null && !StringUtils.isNullOrEmpty(clientid)) {
            long userId = BaseApp.getUserId_2();
            // register the push channel id for the current user
            BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_UPDATEPUSHCHANNELID, new Object[]{"userId", userId, "pushChannelId", clientid});
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    /**
     * Notifies the IM client's push dispatcher that a message arrived. The call passes null, so
     * the received text is not forwarded.
     */
    private void onMessage(Context context,String message){
        VPIMClient.getInstance().getPushMessageDispatcher().onReceiveMessage(null);
    }

}
