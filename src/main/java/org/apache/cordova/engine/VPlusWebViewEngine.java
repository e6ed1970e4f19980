/*
 * Loads pages through the system WebView with optional extra HTTP headers, and stores a cookie map
 * that this file only gets and sets. Headers must be set before loadUrl to apply; a "user-agent"
 * entry changes the WebView's user agent instead of being sent as a header.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.HashMap;

import org.apache.cordova.CordovaPreferences;

public class VPlusWebViewEngine extends SystemWebViewEngine {
    private HashMap<String, String> extraHeaders;
    private HashMap<String, String> cookies;

    public HashMap<String, String> getCookies() {
        return cookies;
    }

    public void setCookies(HashMap<String, String> cookies) {
        this.cookies = cookies;
    }

    public VPlusWebViewEngine(Context context, CordovaPreferences preferences){
        super(context, preferences);
    }

    public VPlusWebViewEngine(SystemWebView webView) {
        // Delegates with null preferences.
        this(webView, null);
    }

    public VPlusWebViewEngine(SystemWebView webView, CordovaPreferences preferences) {
        super(webView, preferences);
    }


    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        // lay tuy chinh cho http header
        if (extraHeaders != null && extraHeaders.size() > 0) {
            // Only the exact lowercase key matches. A non-blank value is appended after a space,
            // e.g. "Base/1" plus " MyApp " gives "Base/1 MyApp", then removed from the caller's
            // map, so later loads don't append it again.
            if (extraHeaders.containsKey("user-agent")) {
                String userAgent = extraHeaders.get("user-agent");
                if (userAgent != null && userAgent.trim().length() > 0) {
                    WebSettings settings = webView.getSettings();
                    String userAgentString = settings.getUserAgentString();
                    userAgentString += " " + userAgent.trim();
                    settings.setUserAgentString(userAgentString);
                    extraHeaders.remove("user-agent");
                }
            }
            // Runs even if removing the user agent left the map empty; a blank user-agent value
            // stays and is sent as a header.
            webView.loadUrl(url, extraHeaders);
        } else
            webView.loadUrl(url);
    }

    public HashMap<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public void setExtraHeaders(HashMap<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

}
