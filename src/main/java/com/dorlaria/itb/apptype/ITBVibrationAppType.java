/*
 * Sends a "VIBRATION" message with empty content to the current conversation when its toolbar
 * entry is tapped. Unlike the other entries, it implements IITBAppDetail directly and keeps its
 * own context, conversation and listener fields. init, setITBActivityInfo and sendMsgListener fill
 * those fields.
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;

import java.util.List;

/**
* @ClassName: ITBVibrationAppType
* @PackageName: com.dorlaria.itb.apptype
* @Description:发送震动
*/
public class ITBVibrationAppType implements IITBAppDetail {

    Context mContext;
    ITBActivityInfo mITBActivityInfo;
    IITBAddMsgListener mIITBAddMsgListener;

    @Override
    public void onClick(Context con, View v) {
        // The conversation and the listener must both have been set first, or the tap is ignored.
        // The display text comes from the tapping context's resources, not from the stored
        // mContext.
        if (mITBActivityInfo != null && mIITBAddMsgListener != null){
            mIITBAddMsgListener.sendMsgListener(mITBActivityInfo.getId(), BaseApp.getUserId_2(), mITBActivityInfo.getModuleType(), "VIBRATION", 0L, 3L, "", con.getResources().getString(R.string.input_display_vibration));
        }
    }

    @Override
    public void init(Context con, List<ChatConfigParams> configParams) {
        mContext = con;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setITBActivityInfo(ITBActivityInfo activityInfo) {
        mITBActivityInfo = activityInfo;
    }

    /**
     * Despite its name, this method only stores the listener that onClick sends through.
     */
    @Override
    public void sendMsgListener(IITBAddMsgListener addMsgListener) {
        mIITBAddMsgListener = addMsgListener;
    }

    @Override
    public void setIITBActionClickListener(IITBActionClickListener iitbActionClickListener) {

    }
}
