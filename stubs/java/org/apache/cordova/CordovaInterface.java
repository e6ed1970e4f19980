// Stand-in bridge for Apache Cordova, written for this project: what plugins may ask of their host activity.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    Activity getActivity();

    /** Starts an activity; its result goes to the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    ExecutorService getThreadPool();

    /** Receives the web view's messages ("onPageStarted", "onPageFinished", "onProgressChanged", "onReceivedError"). */
    Object onMessage(String id, Object data);
}
