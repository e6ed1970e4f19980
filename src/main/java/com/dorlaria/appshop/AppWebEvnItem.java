package com.dorlaria.appshop;

/**
 * Web环境的一项 cookie 或 header
 */
public class AppWebEvnItem {
    public String key;
    public String value;
}
