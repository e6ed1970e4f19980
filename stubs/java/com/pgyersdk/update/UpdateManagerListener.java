// Stand-in for the Pgyer SDK's UpdateManagerListener: told whether a newer build exists.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
    /** result is a JSON object with versionName, downloadURL and releaseNote. */
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new AppBean(json.optString("versionName"), json.optString("downloadURL"), json.optString("releaseNote"));
        } catch (JSONException e) {
            return new AppBean("", "", "");
        }
    }

    /** Leaves the download of the package to the browser. */
    public static void startDownloadTask(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
