/*
 * Application start-up: it sets the database version and registers the request handlers before the
 * base setup runs. It then sets the server host and upload address, with non-empty values from the
 * project configuration taking priority. Finally it enables the session-id option on LoginUtil and
 * starts crash reporting when isOpenBugly is true.
 */
package com.dorlaria.sie.app;

import com.chinasie.vchatplus.project001.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.dorlaria.app.BaseApp;
import com.dorlaria.db.DAOHelper;
import com.dorlaria.request.RequestCenter;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.utils.VAppConfigManager;

public class VPApp extends BaseApp {

    public static boolean isOpenBugly = true;
    public static String KEY_BUGLY = "YOUR_BUGLY_APP_ID";

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so the base setup sees version 5.
        DAOHelper.DATABASE_VERSION = 5;
        try {
            // 注册请求处理类
            RequestCenter.getInstance().registerReuqstHandler(this, R.xml.class);
        } catch (Exception e) {
            // A registration failure is only printed, and start-up continues.
            e.printStackTrace();
        }
        super.onCreate();
        //服务器地址
        UrlConstants.MP_HOST = "http://203.0.113.10:9999/robam/";
        UrlConstants.MP_UPLOAD_URL = "http://203.0.113.10:9999/upload";
        // ProjectConfig.json 中配置的地址优先
        if (!VAppConfigManager.getInstance().getMpHost().isEmpty()) {
            UrlConstants.MP_HOST = VAppConfigManager.getInstance().getMpHost();
            UrlConstants.MP_UPLOAD_URL = VAppConfigManager.getInstance().getMpUploadUrl();
        }
        LoginUtil.isOpenVSessionid = true;

        if (isOpenBugly) {
            CrashReport.initCrashReport(getApplicationContext(), KEY_BUGLY, false);
        }
    }
}
