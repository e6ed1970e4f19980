// Stand-in for the Pgyer SDK's PgyUpdateManager: there is no Pgyer service to ask, so every check
// answers that no newer build is available.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    public static void register(Activity activity, final UpdateManagerListener listener) {
        if (listener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onNoUpdateAvailable();
            }
        });
    }
}
