/*
 * Sends a contact card into the current conversation. A click asks the app's contact selection
 * manager to start card picking. The picked contact comes back through onActivityResult, which
 * turns the first selection into a CARD message whose JSON content describes that contact.
 */
package com.dorlaria.itb.apptype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.contact.beans.SelectedModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发的名片的逻辑组件
 */
public class ITBCardAppType extends ITBBaseAppType implements IITBAppDetail {

    @Override
    public void onClick(Context con, View v) {
        mContext = con;
        BaseApp.getInstance().getSelectContactManager().sendCard(con,configParams,mITBActivityInfo);
    }

    /**
     * 发送名片
     */
    private void sendCardMsg(String name, String avatar, long contactId) {
        // This skips silently when setup is incomplete. The JSON body holds contactId,
        // contactAvatar and contactName. A JSON error is only logged, and no message is sent.
        if (mITBActivityInfo != null && mIITBAddMsgListener != null) {
            JSONObject jo = null;
            try {
                jo = new JSONObject();
                jo.put("contactId",contactId);
                jo.put("contactAvatar",avatar);
                jo.put("contactName",name);
                mIITBAddMsgListener.sendMsgListener(mITBActivityInfo.getId(),
                        BaseApp.getUserId_2(),
                        mITBActivityInfo.getModuleType(),
                        "CARD",
                        0L,
                        3L,
                        jo.toString(),
                        BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_card));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3001 with RESULT_OK is handled. The "contact" extra must hold at least
        // one SelectedModel, and only the first one is sent.
        if (requestCode == 3001 && resultCode == Activity.RESULT_OK) {
            List<SelectedModel> dists = (List<SelectedModel>) data.getSerializableExtra("contact");
            sendCardMsg(dists.get(0).getName(), dists.get(0).getAvatar(), dists.get(0).getContactId());
        }
    }
}
