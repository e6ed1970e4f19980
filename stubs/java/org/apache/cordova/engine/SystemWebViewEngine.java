// Stand-in bridge for Apache Cordova, written for this project: runs a CordovaWebView on an android.webkit.WebView;
// the page reaches the plugins through the JavaScript interface "_cordovaNative" (see assets/www/cordova.js).
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SystemWebViewEngine implements CordovaWebViewEngine {
    protected final SystemWebView webView;
    protected final CordovaPreferences preferences;
    protected CordovaWebView parentWebView;
    protected CordovaInterface cordova;
    private String bridgeScript;

    public SystemWebViewEngine(Context context, CordovaPreferences preferences) {
        this(new SystemWebView(context), preferences);
    }

    public SystemWebViewEngine(SystemWebView webView) {
        this(webView, null);
    }

    public SystemWebViewEngine(SystemWebView webView, CordovaPreferences preferences) {
        this.webView = webView;
        this.preferences = preferences;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova) {
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        if (webView.viewClient == null) {
            webView.setWebViewClient(new SystemWebViewClient(this));
        }
        if (webView.chromeClient == null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    SystemWebViewEngine.this.parentWebView.postMessage("onProgressChanged", newProgress);
                }
            });
        }
        webView.addJavascriptInterface(new ExposedJsApi(parentWebView), "_cordovaNative");
    }

    /** Runs assets/www/cordova.js in the page just loaded (it does nothing where cordova is already there). */
    void injectBridgeScript() {
        if (bridgeScript == null) {
            try {
                InputStream in = webView.getContext().getAssets().open("www/cordova.js");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                bridgeScript = out.toString("UTF-8");
            } catch (IOException e) {
                Log.e("SystemWebViewEngine", "cannot read www/cordova.js", e);
                return;
            }
        }
        evaluateJavascript(bridgeScript);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }

    /** What the page calls as _cordovaNative.exec(service, action, callbackId, argsJson), on the bridge thread. */
    public static class ExposedJsApi {
        private final CordovaWebView webView;

        ExposedJsApi(CordovaWebView webView) {
            this.webView = webView;
        }

        /**
         * Unlike Cordova, whose exposed exec first takes and checks a bridge secret, this stub
         * passes every call straight through.
         */
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String argsJson) {
            webView.exec(service, action, callbackId, argsJson);
        }
    }
}
