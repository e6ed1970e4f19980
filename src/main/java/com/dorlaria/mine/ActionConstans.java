/*
 * Holds intent action strings that start as bare suffixes. They become full actions only after
 * initAction prefixes each one with the running app's package name, so initAction has to run
 * before any field is used as an action.
 */
package com.dorlaria.mine;

import com.dorlaria.app.BaseApp;

/**
 * @desc: 动态改变action
 */
public class ActionConstans {
    public static String ACTION_LOGIN = ".action.LOGIN";
    public static String ACTION_LOGIN_USER = ".action.LOGIN_USER";
    public static String ACTION_SERVICENO = ".action.SERVICENO";
    public static String ACTION_SERVICENOLIST = ".shop.servicenolist";
    public static String ACTION_APPLIST = ".shop.applist";
    public static String ACTION_WEBVIEW = ".webview.view";
    public static String ACTION_WEBVIEW_CVTE = ".webview.view.cvte";


    /**
     * Rebuilds every field from its fixed suffix rather than its current value, so repeated calls
     * give the same result. For example, package "a.b" makes ACTION_LOGIN "a.b.action.LOGIN".
     */
    public static void initAction() {
        ACTION_LOGIN = BaseApp.getInstance().getPackageName() + ".action.LOGIN";
        ACTION_LOGIN_USER = BaseApp.getInstance().getPackageName() + ".action.LOGIN_USER";
        ACTION_SERVICENO = BaseApp.getInstance().getPackageName() + ".action.SERVICENO";
        ACTION_SERVICENOLIST = BaseApp.getInstance().getPackageName() + ".shop.servicenolist";
        ACTION_APPLIST = BaseApp.getInstance().getPackageName() + ".shop.applist";
        ACTION_WEBVIEW = BaseApp.getInstance().getPackageName() + ".webview.view";
        ACTION_WEBVIEW_CVTE = BaseApp.getInstance().getPackageName() + ".webview.view.cvte";
    }
}
