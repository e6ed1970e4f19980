// Stand-in bridge for Apache Cordova, written for this project: the web view of a CordovaActivity and its plugins.
package org.apache.cordova;

import android.view.View;

import java.util.Map;

public interface CordovaWebView {

    /** @param pluginEntries feature (service) name -> plugin class name */
    void init(CordovaInterface cordova, Map<String, String> pluginEntries, CordovaPreferences preferences);

    View getView();

    CordovaWebViewEngine getEngine();

    /** Loads a page or runs a "javascript:" url; may be called from any thread. */
    void loadUrl(String url);

    void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params);

    /** Runs a statement in the page; may be called from any thread. */
    void sendJavascript(String statement);

    /** The page's cordova.exec: runs the action of the named plugin. */
    void exec(String service, String action, String callbackId, String rawArgs);

    void sendPluginResult(PluginResult result, String callbackId);

    Object postMessage(String id, Object data);

    String getUrl();

    boolean canGoBack();

    boolean backHistory();

    void handleDestroy();
}
