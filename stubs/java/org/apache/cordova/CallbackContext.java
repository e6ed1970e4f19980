// Stand-in bridge for Apache Cordova, written for this project: answers one exec call of the page, once.
package org.apache.cordova;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (finished) {
                Log.w("CordovaPlugin", "Second result for callback " + callbackId + " dropped: " + pluginResult.getEncodedMessage());
                return;
            }
            // Unlike Cordova, which leaves the callback open when the result has keepCallback set,
            // this stub closes it on the first result of any kind, so any later progress or
            // repeated results are dropped.
            finished = true;
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
