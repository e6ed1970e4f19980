package com.dorlaria.appshop;

import com.dorlaria.R;

import java.util.List;

/**
 * H5应用的界面配置（MP_APP_CONFIG.APP_CONFIG、Intent参数或页面的 initLayout）
 */
public class H5AppConfig {
    //首页（相对于应用目录）
    public String indexPage;
    public int theme = R.style.H5WebViewTheme;
    public String statusBarColor;
    //首次加载完成后执行的JS
    public String injectScript;
    public String tabBarColor;
    public String toolbarColor;
    public String menuTextColor;
    public String tabTextColor = "#888888";
    public String tabSelectedColor = "#1E90FF";
    public boolean showToolbar = true;
    public boolean centerTitle = true;
    public boolean showMenu = true;
    public String progressBarColor = "#00BFFF";
    public String titleColor = "#FFFFFF";
    public int menuTextSize;
    public String menuTextFont;
    public boolean showRefreshMenu = true;
    public boolean showShareMenu;
    public boolean showCopyLink = true;
    public boolean showOpenWith = true;
    public String animationCloseEnter;
    public String animationCloseExit;
    public String title;
    //关闭时打开的页面
    public String onClosePage;
    //不为空时先向服务器获取 cookie 与 header
    public String webEvnCfg;
    public boolean webViewSupportZoom;
    public List<H5AppParameter> params;
    public List<H5Action> menus;
    public List<H5AppTabConfig> tabs;
    //0：底部标签栏，其他：顶部 TabLayout
    public int tabPosition;
    public String overflowIcon;
    public AppWebEnvCfg evn;
}
