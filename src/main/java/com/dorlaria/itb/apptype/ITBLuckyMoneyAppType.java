/*
 * Opens the lucky-money sending flow for the current conversation through the app's select-contact
 * manager, handing it the chat config params and the conversation info.
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.util.DbOperationUtils;

/**
* @ClassName: ITBLuckyMoneyAppType
* @PackageName: com.dorlaria.itb.apptype
* @Description:发送红包
*/
public class ITBLuckyMoneyAppType extends ITBBaseAppType implements IITBAppDetail {

    public static final String TAG = "ITBLuckyMoneyAppType";

    @Override
    public void onClick(Context con, View v) {
        // Nothing happens until setITBActivityInfo has supplied the conversation.
        if (mITBActivityInfo != null){
            if ("GROUP".equals(mITBActivityInfo.getModuleType())){
                // For group chats the group's status is read from the local database. Only status
                // "A" goes on to sending; any other value shows a not-member toast.
                String status = DbOperationUtils.getGroupsByGroupId(mITBActivityInfo.getId()).groupStatus;
                if ("A".equals(status)) {
                    BaseApp.getInstance().getSelectContactManager().sendLuckyMoney(con, configParams, mITBActivityInfo);
                } else {
                    Toast.makeText(con, R.string.toast_group_chat_isnot_member, Toast.LENGTH_SHORT).show();
                }
            } else {
                BaseApp.getInstance().getSelectContactManager().sendLuckyMoney(con, configParams, mITBActivityInfo);
            }
        }
    }

    @Override
    public void setITBActivityInfo(ITBActivityInfo activityInfo) {
        super.setITBActivityInfo(activityInfo);
    }
}
