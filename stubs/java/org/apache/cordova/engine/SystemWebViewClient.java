// Stand-in bridge for Apache Cordova, written for this project: passes page events to the CordovaWebView
// and puts cordova.js into each page.
package org.apache.cordova.engine;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemWebViewClient extends WebViewClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        parentEngine.parentWebView.postMessage("onPageStarted", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Cordova pages include cordova.js themselves, but this stub evaluates it after every
        // finished page.
        parentEngine.injectBridgeScript();
        parentEngine.parentWebView.postMessage("onPageFinished", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        JSONObject data = new JSONObject();
        try {
            data.put("errorCode", errorCode);
            data.put("description", description);
            data.put("url", failingUrl);
        } catch (JSONException e) {
            return;
        }
        parentEngine.parentWebView.postMessage("onReceivedError", data);
    }
}
