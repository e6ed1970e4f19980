/*
 * A callback from an input panel carrying free-form parameters.
 */
package com.dorlaria.chat.interfaces;

import java.util.Map;

/**
 * 面板中的动作回调。
 */
public interface ITBPanelActionCallback {
    void onActionCallback(Map<String, Object> params);
}
