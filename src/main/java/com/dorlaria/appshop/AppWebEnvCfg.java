package com.dorlaria.appshop;

import java.util.List;

/**
 * 服务器为Web应用生成的 cookie 与 header（请求403的cfg）
 */
public class AppWebEnvCfg {
    public List<AppWebEvnItem> headers;
    public List<AppWebEvnItem> cookies;
}
