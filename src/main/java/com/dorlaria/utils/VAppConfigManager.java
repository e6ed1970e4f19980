/*
 * A lazily created singleton reads two JSON assets when it is constructed: the base file is mapped
 * by Gson into a VAppConfig, and the project file is kept as a raw JSONObject. Each getter first
 * calls checkConfig, then looks up its key in the project JSON, and uses that value only when the
 * key is present and not JSON null. Otherwise it falls back to the matching VAppConfig value or to
 * a fixed default. The BaseApp application instance must exist before the first getInstance call,
 * because the constructor reads the assets through it. A read or parse failure prints a stack
 * trace and leaves an empty object, so every getter still returns a value.
 */
package com.dorlaria.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.VAppConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief Vplus应用配置文件管理器
 * @details 所有配置项都可以通过本类获取，本类最优先使用的配置项为 ProjectConfig.json ，如果它并没有在ProjectConfig.json中找到配置项，
 * 就去 VplusBaseConfig.json 中寻找
 * @note 两个配置文件都从 assets 目录中读取
 */
public class VAppConfigManager {
    private final String vAppConfigFileName = "VplusBaseConfig.json";// 默认配置文件
    private final String vProjectConfigFileName = "ProjectConfig.json";// 具体项目的配置文件
    /**
     * Holds base defaults; any field missing from the base file keeps whatever default VAppConfig
     * gives it.
     */
    private VAppConfig vAppConfig = null;
    /**
     * Holds the overrides; an empty object means every lookup falls through to its fallback.
     */
    private JSONObject projectConfigJson = null;

    private static VAppConfigManager instance = null;

    public static VAppConfigManager getInstance() {
        if (instance == null) {
            // Created on the first call and shared afterwards; the public constructor still lets
            // other code build separate instances, and each construction reads both assets again.
            instance = new VAppConfigManager();
        }
        return instance;
    }

    public VAppConfigManager() {
        vAppConfig = getDefaultAppConfig(BaseApp.getInstance().getApplicationInstance());
        projectConfigJson = getProjectConfigJson(BaseApp.getInstance().getApplicationInstance());
    }

    /**
     * Lines are joined without separators, which is harmless for JSON; any exception, such as a
     * missing asset or malformed JSON, yields a fresh VAppConfig instead.
     */
    private VAppConfig getDefaultAppConfig(final Context context) {
        VAppConfig vAppConfig;
        try {
            InputStreamReader isr = new InputStreamReader(context.getAssets().
                    open(vAppConfigFileName), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            isr.close();
            // Date fields in the base config must use the pattern given here or Gson fails and the
            // catch below takes over.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            vAppConfig = gson.fromJson(sb.toString(), VAppConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            vAppConfig = new VAppConfig();
        }
        return vAppConfig;
    }

    /**
     * Mirrors the base loader but keeps the parsed object untyped, so keys can be tested
     * individually with has and isNull.
     */
    private JSONObject getProjectConfigJson(final Context context) {
        JSONObject jsonObject;
        try {
            InputStreamReader isr = new InputStreamReader(context.getAssets().
                    open(vProjectConfigFileName), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            isr.close();
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            jsonObject = new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Reloads whichever config field is null, so a getter never dereferences a missing config.
     */
    private void checkConfig() {
        if (vAppConfig == null) {
            vAppConfig = getDefaultAppConfig(BaseApp.getInstance().getApplicationInstance());
        }
        if (projectConfigJson == null) {
            projectConfigJson = getProjectConfigJson(BaseApp.getInstance().getApplicationInstance());
        }
    }

    /**
     * @return App是否允许发送消息
     */
    public boolean isSendMessageEnable() {
        checkConfig();
        // The key must exist with a non-null value; a JSON null therefore falls back to the base
        // config exactly like a missing key.
        if (projectConfigJson.has("vSendMessageEnable") && !projectConfigJson.isNull("vSendMessageEnable")) {
            try {
                return projectConfigJson.getBoolean("vSendMessageEnable");
            } catch (JSONException e) {
                // A value getBoolean cannot turn into a boolean makes the getter return true, not
                // the base value; e.g. "vSendMessageEnable": 5 gives true, while an absent key
                // gives vAppConfig's setting.
                return true;
            }
        } else {
            return vAppConfig.isSendMessageEnable();
        }
    }

    /**
     * @return App是否使用服务订单
     */
    public boolean isAppUseServiceOrder() {
        checkConfig();
        if (projectConfigJson.has("vAppUseServiceOrder") && !projectConfigJson.isNull("vAppUseServiceOrder")) {
            try {
                return projectConfigJson.getBoolean("vAppUseServiceOrder");
            } catch (JSONException e) {
                return true;
            }
        } else {
            return vAppConfig.isAppUseServiceOrder();
        }
    }

    /**
     * @return App是否需要显示消息红点
     */
    public boolean isAppUserRedPoint() {
        checkConfig();
        if (projectConfigJson.has("vAppUserRedPoint") && !projectConfigJson.isNull("vAppUserRedPoint")) {
            try {
                return projectConfigJson.getBoolean("vAppUserRedPoint");
            } catch (JSONException e) {
                return true;
            }
        } else {
            return vAppConfig.isAppUserRedPoint();
        }
    }

    /**
     * @return App是否有钱包功能
     */
    public boolean isWalletEnable() {
        checkConfig();
        if (projectConfigJson.has("vWalletEnable") && !projectConfigJson.isNull("vWalletEnable")) {
            try {
                return projectConfigJson.getBoolean("vWalletEnable");
            } catch (JSONException e) {
                return true;
            }
        } else {
            return vAppConfig.isWalletEnable();
        }
    }

    /**
     * @brief 是否使用app内置的会议功能
     */
    public boolean isMeetingEnable() {
        checkConfig();
        if (projectConfigJson.has("vMeetingEnable") && !projectConfigJson.isNull("vMeetingEnable")) {
            try {
                return projectConfigJson.getBoolean("vMeetingEnable");
            } catch (JSONException e) {
                return true;
            }
        } else {
            return vAppConfig.isMeetingEnable();
        }
    }

    /**
     * @brief 是否使用交朋友功能
     */
    public boolean isDateChanceEnable() {
        checkConfig();
        // Unlike most flags this one has no base-config fallback: absent or null means false, and
        // an unreadable value means true.
        if (projectConfigJson.has("dateChance") && !projectConfigJson.isNull("dateChance")) {
            try {
                return projectConfigJson.getBoolean("dateChance");
            } catch (JSONException e) {
                return true;
            }
        } else {
            return false;
        }
    }

    /***
     * 是否使用花椒直播
     */
    public boolean isHuaJiaoLive() {
        checkConfig();
        if (projectConfigJson.has("vHJLiveEnable") && !projectConfigJson.isNull("vHJLiveEnable")) {
            try {
                return projectConfigJson.getBoolean("vHJLiveEnable");
            } catch (JSONException e) {
                return true;
            }
        } else {
            return vAppConfig.isHuajiaoLiveEnable();
        }
    }

    /***
     * 是否使用FinestWebView相关功能
     */
    public boolean isHasFinestWebViewChance() {
        checkConfig();
        // Same pattern as dateChance: no base fallback, so the default is false.
        if (projectConfigJson.has("jchqChance") && !projectConfigJson.isNull("jchqChance")) {
            try {
                return projectConfigJson.getBoolean("jchqChance");
            } catch (JSONException e) {
                return true;
            }
        } else {
            return false;
        }
    }

    /***
     * 是否把特殊文件放到根目录
     */
    public boolean isSaveInRoot() {
        checkConfig();
        if (projectConfigJson.has("saveInRoot") && !projectConfigJson.isNull("saveInRoot")) {
            try {
                return projectConfigJson.getBoolean("saveInRoot");
            } catch (JSONException e) {
                return true;
            }
        } else {
            return vAppConfig.isSaveInRoot();
        }
    }

    /**
     * 融合版本IM文件上传地址
     */
    public String getMpUploadUrl() {
        checkConfig();
        // String settings have no base-config fallback; a missing, null or unreadable key is
        // logged and an empty string is returned, so callers must handle "".
        String mpUploadUrl = "";
        if (projectConfigJson.has("MP_UPLOAD_URL") && !projectConfigJson.isNull("MP_UPLOAD_URL")) {
            try {
                mpUploadUrl = projectConfigJson.getString("MP_UPLOAD_URL");
            } catch (JSONException e) {
                LogUtils.e("get MP_UPLOAD_URL has exception:" + e.getLocalizedMessage());
            }
        } else {
            LogUtils.e("the MP_UPLOAD_URL is null !");
        }
        return mpUploadUrl;
    }

    /**
     * 融合版IMHost
     */
    public String getMpHost() {
        checkConfig();
        String mpHost = "";
        if (projectConfigJson.has("MP_HOST") && !projectConfigJson.isNull("MP_HOST")) {
            try {
                mpHost = projectConfigJson.getString("MP_HOST");
            } catch (JSONException e) {
                LogUtils.e("get MP_HOST has exception:" + e.getLocalizedMessage());
            }
        } else {
            LogUtils.e("the MP_HOST is null !");
        }
        return mpHost;
    }

    /**
     * 融合版本IM文件上传地址-测试地址
     */
    public String getMpUploadUrlTest() {
        // The test-address variants follow the same lookup and the same empty-string result as the
        // production keys above.
        checkConfig();
        String mpUploadUrl = "";
        if (projectConfigJson.has("MP_UPLOAD_URL_TEST") && !projectConfigJson.isNull("MP_UPLOAD_URL_TEST")) {
            try {
                mpUploadUrl = projectConfigJson.getString("MP_UPLOAD_URL_TEST");
            } catch (JSONException e) {
                LogUtils.e("get MP_UPLOAD_URL_TEST has exception:" + e.getLocalizedMessage());
            }
        } else {
            LogUtils.e("the MP_UPLOAD_URL_TEST is null !");
        }
        return mpUploadUrl;
    }

    /**
     * 融合版IMHost-测试地址
     */
    public String getMpHostTest() {
        checkConfig();
        String mpHost = "";
        if (projectConfigJson.has("MP_HOST_TEST") && !projectConfigJson.isNull("MP_HOST_TEST")) {
            try {
                mpHost = projectConfigJson.getString("MP_HOST_TEST");
            } catch (JSONException e) {
                LogUtils.e("get MP_HOST_TEST has exception:" + e.getLocalizedMessage());
            }
        } else {
            LogUtils.e("the MP_HOST_TEST is null !");
        }
        return mpHost;
    }
}
