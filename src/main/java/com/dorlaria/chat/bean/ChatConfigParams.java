/*
 * One name/value pair read from a chat configuration file. It is Serializable so it can travel in
 * a Bundle or an Intent.
 */
package com.dorlaria.chat.bean;

import java.io.Serializable;

/**
 * 配置文件中的一项配置（name = value）。
 */
public class ChatConfigParams implements Serializable {
    private String name;
    private String value;

    public ChatConfigParams(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
