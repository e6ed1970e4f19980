/*
 * Base class for input-bar add-on components. The chat screen injects a context, the
 * configuration, a message listener, an action listener and the conversation info through setters.
 * Subclasses react to clicks and activity results. sendMsg builds an outgoing message from the
 * stored conversation and the current user and hands it to the message listener.
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;

import java.util.List;

/**
 * 输入框组件基类
 */
public class ITBBaseAppType implements IITBAppDetail {

    protected Context mContext;
    IITBAddMsgListener mIITBAddMsgListener;
    ITBActivityInfo mITBActivityInfo;
    IITBActionClickListener mIITBActionClickListener;
    /**
     * This is the config list given by init. The card and gift subclasses pass it on when they
     * start their selection flows.
     */
    List<ChatConfigParams> configParams;

    @Override
    public void onClick(Context con, View v) {
        mContext = con;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void init(Context con, List<ChatConfigParams> configParams) {
        mContext = con;
        this.configParams = configParams;
    }

    @Override
    public void sendMsgListener(IITBAddMsgListener listener) {
        mIITBAddMsgListener = listener;
    }

    @Override
    public void setIITBActionClickListener(IITBActionClickListener listener){
        mIITBActionClickListener = listener;
    }

    /**
     * 会话所需信息，以实现对会话视图的直接操作
     */
    @Override
    public void setITBActivityInfo(ITBActivityInfo info) {
        this.mITBActivityInfo = info;
    }

    public void sendMsg(String msgType, String content, String displayMsg) {
        // Nothing happens unless both the conversation info and the listener are set, so a
        // component used before setup silently drops the message.
        if (mITBActivityInfo != null && mIITBAddMsgListener != null) {
            mIITBAddMsgListener.sendMsgListener(mITBActivityInfo.getId(),
                    BaseApp.getUserId_2(),
                    mITBActivityInfo.getModuleType(), msgType, 0L, 3L, content, displayMsg);
        }
    }
}
