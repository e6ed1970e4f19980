// Stand-in bridge for Apache Cordova, written for this project: the web view under a CordovaWebView.
package org.apache.cordova;

import android.view.View;

public interface CordovaWebViewEngine {

    /** Hooks the engine's view to its CordovaWebView: page events, the exec interface. */
    void init(CordovaWebView parentWebView, CordovaInterface cordova);

    View getView();

    void loadUrl(String url, boolean clearNavigationStack);

    String getUrl();

    boolean canGoBack();

    boolean goBack();

    void clearHistory();

    void evaluateJavascript(String js);
}
