/*
 * Sends a gift. A click asks the contact selection manager to start gift sending. In a group chat
 * whose group status is not "A", it shows a not-member toast instead. sendGift builds a GIFT
 * message through the base class sendMsg.
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.util.DbOperationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送礼物组件
 */
public class ITBGiftAppType extends ITBBaseAppType implements IITBAppDetail {

    @Override
    public void onClick(Context con, View v) {
        if(mITBActivityInfo!=null){
            // For a group conversation, the group row is looked up by the conversation id. Every
            // other module type goes straight to gift sending.
            if ("GROUP".equals(mITBActivityInfo.getModuleType())) {
                if ("A".equals(DbOperationUtils.getGroupsByGroupId(mITBActivityInfo.getId()).groupStatus)) {
                    BaseApp.getInstance().getSelectContactManager().sendGift(con,configParams,mITBActivityInfo);
                } else {
                    Toast.makeText(con, R.string.toast_group_chat_isnot_member, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            BaseApp.getInstance().getSelectContactManager().sendGift(con,configParams,mITBActivityInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发送礼物
     */
    public void sendGift(long giftId, String content, long targetId, String targetName) {
        // The JSON body carries giftId, greeting, targetId and targetName. A JSON error is logged
        // and nothing is sent, and sendMsg still drops the message if setup is incomplete.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("giftId", giftId);
            jsonObject.put("greeting", content);
            jsonObject.put("targetId",targetId);
            jsonObject.put("targetName",targetName);
            sendMsg("GIFT", jsonObject.toString(),BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_gift));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
