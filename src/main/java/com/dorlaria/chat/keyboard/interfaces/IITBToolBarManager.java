/*
 * Registers a panel class with its trigger view and parameters, and returns the resulting config
 * item.
 */
package com.dorlaria.chat.keyboard.interfaces;

import android.view.View;

import java.util.Map;

/**
 * 输入工具栏的面板管理器。
 */
public interface IITBToolBarManager {
    /**
     * Returns the configuration item created for the registered panel.
     */
    IITBConfigItem addItemView(Class clz, View v, Map mapParams);
}
