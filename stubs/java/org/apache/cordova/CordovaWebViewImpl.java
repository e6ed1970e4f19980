// Stand-in bridge for Apache Cordova, written for this project: creates the plugins of config.xml on first use,
// runs the page's exec calls on them and hands their results back to cordova.js.
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CordovaWebViewImpl implements CordovaWebView {
    private static final String TAG = "CordovaWebViewImpl";

    private final CordovaWebViewEngine engine;
    private CordovaInterface cordova;
    private CordovaPreferences preferences;
    private Map<String, String> pluginEntries;
    private final HashMap<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    /** Creates the engine named by the preference "webview" (class with a (Context, CordovaPreferences) constructor). */
    public static CordovaWebViewEngine createEngine(Context context, CordovaPreferences preferences) {
        String className = preferences.getString("webview", SystemWebViewEngine.class.getName());
        try {
            return (CordovaWebViewEngine) Class.forName(className)
                    .getConstructor(Context.class, CordovaPreferences.class).newInstance(context, preferences);
        } catch (Exception e) {
            throw new RuntimeException("Failed to create webview engine " + className, e);
        }
    }

    public CordovaWebViewImpl(CordovaWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(CordovaInterface cordova, Map<String, String> pluginEntries, CordovaPreferences preferences) {
        this.cordova = cordova;
        this.pluginEntries = pluginEntries;
        this.preferences = preferences;
        engine.init(this, cordova);
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public CordovaWebViewEngine getEngine() {
        return engine;
    }

    @Override
    public void loadUrl(final String url) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                engine.loadUrl(url, false);
            }
        });
    }

    @Override
    public void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params) {
        if (openExternal) {
            cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        // Unlike Cordova, which refuses a non-external URL that its allow-list rejects, this stub
        // loads any such URL.
        if (clearHistory) {
            engine.clearHistory();
        }
        loadUrl(url);
    }

    @Override
    public void sendJavascript(final String statement) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                engine.evaluateJavascript(statement);
            }
        });
    }

    private synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        String className = pluginEntries.get(service);
        // Every plugin is created lazily here on its first exec, whereas Cordova also creates
        // plugins marked onload when the web view starts.
        if (plugin == null && className != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "Cannot create plugin " + className, e);
                return null;
            }
            plugin.privateInitialize(cordova, this, preferences);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    @Override
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(rawArgs), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.toString()));
        } catch (RuntimeException e) {
            Log.e(TAG, "Plugin " + service + "." + action + " failed", e);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
        }
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        // Unlike Cordova, which queues results and passes a keep-callback flag, this stub
        // evaluates the callback script at once, without one.
        sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + (result.getStatus() == PluginResult.Status.OK) + "," + result.getStatus().ordinal() + ","
                + result.getEncodedMessage() + ");");
    }

    @Override
    public Object postMessage(String id, Object data) {
        // Only the host receives the message here, whereas Cordova's plugin manager first offers
        // it to each plugin's onMessage.
        return cordova.onMessage(id, data);
    }

    @Override
    public String getUrl() {
        return engine.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return engine.canGoBack();
    }

    @Override
    public boolean backHistory() {
        return engine.goBack();
    }

    /** Tells every plugin created so far that the page is going away (once). */
    @Override
    public void handleDestroy() {
        // Only the plugins are told here; unlike Cordova, the engine and its web view are not
        // destroyed.
        ArrayList<CordovaPlugin> created;
        synchronized (this) {
            created = new ArrayList<CordovaPlugin>(plugins.values());
            plugins.clear();
        }
        for (CordovaPlugin plugin : created) {
            plugin.onDestroy();
        }
    }
}
