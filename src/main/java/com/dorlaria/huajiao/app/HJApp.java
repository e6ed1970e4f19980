/*
 * Runs one-time SDK setup. It first computes and creates the external-storage root folder, then
 * initializes HJSDK with the app credentials and that folder. After that it turns on SDK debug
 * mode, registers a plugin callback that ignores every event, and fixes three live-stream options.
 */
package com.dorlaria.huajiao.app;

import android.content.Context;

import com.huajiao.sdk.hjbase.plugin.PluginCallback;
import com.huajiao.sdk.live.HJLiveSDK;
import com.huajiao.sdk.shell.HJSDK;
import com.dorlaria.huajiao.file.FilePathConstants;

public class HJApp {

    public static void initHJSDK(Context context, String appToken, String appKey, String appEsKey, String channelId) {
        // This must run before HJSDK.init, because the root path field is null until initRootPath
        // sets it.
        FilePathConstants.initRootPath(context);
        HJSDK.init(context, appToken, appKey, appEsKey, channelId, FilePathConstants.APP_HUAJIAO_ROOT_PATH, null);
        HJSDK.enableDebugMode(true);
        HJSDK.Plugin.setPluginCallback(new PluginCallback() {
            @Override
            public void onStart(Context context, int type) {

            }

            @Override
            public void onProgress(Context context, int type, int progress) {

            }

            @Override
            public void onComplete(Context context, int type, boolean result, int version) {

            }

            @Override
            public void onCancel(Context context, int type) {

            }
        });
        HJLiveSDK.setHardwareCodingEnable(true);
        HJLiveSDK.setSupportMeiyanFeature(false);
        HJLiveSDK.setSupportFaceuFeature(false);
    }

}
