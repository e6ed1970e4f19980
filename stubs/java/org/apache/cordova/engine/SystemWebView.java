// Stand-in bridge for Apache Cordova, written for this project: the android.webkit.WebView of SystemWebViewEngine.
package org.apache.cordova.engine;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SystemWebView extends WebView {
    WebViewClient viewClient;
    WebChromeClient chromeClient;

    public SystemWebView(Context context) {
        super(context);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Keeps any client, where Cordova casts it to SystemWebViewClient.
        viewClient = client;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = client;
        super.setWebChromeClient(client);
    }
}
