/*
 * The contract for one app in the input toolbar's app panel. It is initialised with context and
 * configuration, receives conversation info and listeners, reacts to clicks and gets activity
 * results.
 */
package com.dorlaria.chat.keyboard.interfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;

import java.util.List;

/**
 * 应用面板中一个应用的实现，由 itb_app_type.xml 配置。
 */
public interface IITBAppDetail {
    /**
     * Called when the app's icon is tapped. v is the tapped view.
     */
    void onClick(Context con, View v);

    void init(Context con, List<ChatConfigParams> configParams);

    /**
     * Receives results forwarded from the hosting screen, such as a picker the app started.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setITBActivityInfo(ITBActivityInfo info);

    void sendMsgListener(IITBAddMsgListener listener);

    void setIITBActionClickListener(IITBActionClickListener listener);
}
