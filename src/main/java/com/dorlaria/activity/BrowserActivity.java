/*
 * Shows a web page inside the app: the "url" extra is loaded into a WebView, and the "title"
 * extra, if present, becomes the toolbar title. Links open in the same WebView instead of an
 * external browser, JavaScript is turned on, and a progress bar follows page loading until it
 * hides at 100.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorlaria.R;

public class BrowserActivity extends BaseActivity {
    private ProgressBar progressbar;
    String url = null;
    String title = null;
    WebView webview = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate but before setContentView, which is where a window feature
        // request has to go.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_browser);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        webview = (WebView) findViewById(R.id.webview);
        Intent intent = getIntent();
        // Clears the default title; the toolbar gets a title only when the "title" extra is
        // present.
        setTitle("");
        if (intent.hasExtra("title")) {
            headerToolbar.setTitle(intent.getStringExtra("title"));
        }
        if (intent.hasExtra("url")) {
            webview.loadUrl(intent.getStringExtra("url"));
        }
        WebSettings wSet = webview.getSettings();

        wSet.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                view.loadUrl(url);
                // Returning true after loading the URL here keeps every link inside this WebView.
                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; a later load below 100 makes it visible again and
                // updates its value.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE)
                        progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    @Override
    protected void obitainActivityAttributes() {
        super.obitainActivityAttributes();
        // Turns off the centred toolbar title for this screen.
        setActvityAttribute("titleCenterInActivity", false);
    }

    @Override
    protected void registerRequestHandler() {
    }

}
