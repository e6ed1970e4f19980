package com.dorlaria.appshop;

/**
 * 应用启动参数（key-value）
 */
public class H5AppParameter {
    public String key;
    public String value;
}
