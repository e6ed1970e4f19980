/*
 * Holds string constants used as keys and identifiers: language choices, preference keys for the
 * last login user, database version and portal channel position, session field names, and a group
 * of keys for saved user, push, theme, layout, lock and certificate data.
 */
package com.dorlaria.utils;

/**
 * Every member is static, so the class is only read for its values and is never used as an object.
 */
public class AppConstants {
    /***************************************** 语言 Start ***********************************************/
    /**
     * 默认语言
     */
    public static final String LANGUAGE_DEFAULT = "LANGUAGE_DEFAULT";
    /**
     * 中文
     */
    public static final String LANGUAGE_CHINESE = "LANGUAGE_CHINESE";
    /**
     * 英文
     */
    public static final String LANGUAGE_ENGLISH = "LANGUAGE_ENGLISH";
    /***************************************** 语言 End ***********************************************/
    // 缓存key：上一次登录的用户id
    public static final String PREFERENCE_KEY_LAST_LOGIN_USER_ID = "last_user_id";
    /**
     * Preference key under which the last database version is stored.
     */
    public static final String PREFERENCE_KEY_LAST_DB_VERSION = "last_db_version";
    // session
    public final static String vexpire = "vexpire", vsessionid = "vsessionid";
    public static final String PREFERENCE_KEY_PORTAL_CHANNEL_POSITION = "PORTAL_CHANNEL_POSITION";

    /**
     * Unlike the final constants above, this group of keys is declared static but not final, so
     * the values can be reassigned at runtime. Each trailing comment gives the purpose of the
     * stored value.
     */
    public static String SR_MP_ISFIRST_LOGIN = "EMP_ISFIRST_LOGIN", // 是否是第一次登录

    SR_MP_USER = "SR_MP_USER", // 保存用户信息
            SR_MP_USERID = "SR_MP_USERID", // 保存用户名称
            SR_MP_PASSWORD = "SR_MP_PASSWORD", // 保存用户登录密码
            SR_MP_AVATAR = "SR_MP_AVATAR", // 用户的头像
            SR_MP_ISSAVEPASSWORD = "SR_MP_ISSAVEPASSWORD", // 是否保存用户密码
            SR_MP_ISAUTOLOGIN = "SR_MP_ISAUTOLOGIN", // 是否自动登录

            SR_EMP_ISLOGGED = "EMP_ISLOGGED", // 是否登录
            SR_EMP_LOGINUSER = "EMP_LOGINUSER",// 记录缓存的用户
            SR_EMP_CURRENT_PUSH_USERID = "EMP_CURRENT_PUSH_USERID", // 用户ID
            SR_EMP_CURRENT_PUSH_CHANNELID = "EMP_CURRENT_PUSH_CHANNELID", // 当前 push channelId
            SR_EMP_POSINAME = "SR_EMP_POSINAME", // 用户的城市

            MAIN_THEME_ID = "MAIN_THEME_ID", // 主页的主题ID

            MAIN_THEME_TEXTCOLOR = "MAIN_THEME_TEXTCOLOR_", // 主题的文字颜色

            MAIN_LAYOUT_FLG = "MAIN_LAYOUT_FLG", // 主页的整体布局样式

            SR_LOCK_PASSWORD = "SR_LOCK_PASSWORD", // 用户设置手势密码

            SR_LOGIN_ISFIRST = "SR_LOIN_ISFIRST", // 是否是第一次登陆

            CERE_NAME_FILE = "", // 证书管理保存的信息
            CERE_PWD_FILE = "",
            CERE_KEYSTORETYPE_FILE = "",
            CERE_NAME_PROTOCOL = "",
            CERE_PWD_PROTOCOL = "",
            CERE_KEYSTORETYPE_PROTOCOL = "";
}
