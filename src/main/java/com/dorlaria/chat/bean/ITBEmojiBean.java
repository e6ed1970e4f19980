/*
 * One emoji entry: its text name, as typed into messages, and the drawable resource id used to
 * show it.
 */
package com.dorlaria.chat.bean;

/**
 * 一个表情：名称（如 [微笑]）与图片资源id。
 */
public class ITBEmojiBean {
    private String name;
    private int icon;

    public ITBEmojiBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
