/*
 * The contract for one input toolbar panel. It builds its view for an activity, takes
 * configuration and receives the listeners it uses to send messages, report actions and change the
 * toolbar layout.
 */
package com.dorlaria.chat.keyboard.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.ITBPanelActionCallback;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.manager.ITBManager;

import java.util.Map;

/**
 * 输入工具栏的一个面板（表情、应用）。
 */
public interface IITBViewItemDetail {
    /**
     * Builds the panel's view for the given activity.
     */
    View createView(Activity act);

    void init(Map configParams);

    /**
     * Hands the panel the toolbar manager's AddItemListener.
     */
    void setAddItemListener(ITBManager.AddItemListener listener);

    void setIITBMsgSendListener(IITBAddMsgListener listener);

    void setITBPanelActionCallback(ITBPanelActionCallback callback);

    void setITBActivityInfo(ITBActivityInfo info);

    void setIITBActionClickListener(IITBActionClickListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
