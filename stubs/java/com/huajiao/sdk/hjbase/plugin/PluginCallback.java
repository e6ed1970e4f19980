// Stand-in for the Huajiao SDK's PluginCallback: progress of plugin downloads (the stand-in loads none).
package com.huajiao.sdk.hjbase.plugin;

import android.content.Context;

public interface PluginCallback {
    void onStart(Context context, int type);

    void onProgress(Context context, int type, int progress);

    void onComplete(Context context, int type, boolean result, int version);

    void onCancel(Context context, int type);
}
