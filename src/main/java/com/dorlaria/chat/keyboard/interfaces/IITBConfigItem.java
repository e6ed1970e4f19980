package com.dorlaria.chat.keyboard.interfaces;

/**
 * 输入工具栏配置项的标记接口。
 */
public interface IITBConfigItem {
}
