/*
 * Shows one web page on a screen built in code: a toolbar with back, title, URL and menu; a
 * horizontal progress bar; and a WebView filling the rest. Every setting comes from Intent extras,
 * with a default for any that is absent. Page events from the WebView clients drive the progress
 * bar and the toolbar title, and toolbar menu ids are dispatched to onMenu. Back first walks the
 * page history.
 */
package com.dorlaria.widget.h5;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorlaria.R;

/**
 * FinestWebView.Builder 打开的网页界面：工具栏（标题、可选网址）、进度条、WebView 与可选菜单
 */
public class FinestWebViewActivity extends AppCompatActivity {

    /**
     * Toolbar menu ids; buildMenu gives each item the same number as its order.
     */
    private static final int MENU_REFRESH = 1, MENU_COPY_LINK = 2, MENU_SHARE_VIA = 3, MENU_OPEN_WITH = 4;

    private WebView webView;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private String titleDefault;
    private boolean showUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent it = getIntent();
        // Zero means no theme extra, so the theme set for the activity stays.
        int theme = it.getIntExtra("theme", 0);
        if (theme != 0) {
            // The theme has to be set before super.onCreate and before any view is created, or it
            // won't style them.
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        titleDefault = it.getStringExtra("titleDefault");
        // The URL subtitle is shown unless the caller turned it off.
        showUrl = it.getBooleanExtra("showUrl", true);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The toolbar is not made the action bar, so its menu is filled and handled directly
        // further down.
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Tinting needs Lollipop; older systems, or a missing colour extra, keep the default bar
        // colour.
        if (it.hasExtra("progressBarColor") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(ColorStateList.valueOf(it.getIntExtra("progressBarColor", 0)));
        }
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        // Zero height with weight 1 lets the WebView take all the space left under the toolbar and
        // the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // JavaScript stays on unless the caller passed false.
        webView.getSettings().setJavaScriptEnabled(it.getBooleanExtra("javaScriptEnabled", true));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar shows from page start until the page finishes; onProgressChanged fills
                // it in between.
                progressBar.setVisibility(View.VISIBLE);
                updateTitle(view.getTitle(), url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                updateTitle(view.getTitle(), url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title can arrive after onPageStarted, so the toolbar is refreshed when
                // it does.
                updateTitle(title, view.getUrl());
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMenu(item.getItemId());
            }
        });
        buildMenu(toolbar.getMenu());
        // Before any page event, the toolbar already shows the default title and the requested
        // URL.
        updateTitle(null, it.getStringExtra("url"));
        webView.loadUrl(it.getStringExtra("url"));
    }

    private void updateTitle(String pageTitle, String url) {
        // A non-empty default title always wins over the page's own; with neither, the title is
        // blank.
        toolbar.setTitle(!TextUtils.isEmpty(titleDefault) ? titleDefault : (pageTitle == null ? "" : pageTitle));
        toolbar.setSubtitle(showUrl ? url : null);
    }

    private void buildMenu(Menu menu) {
        Intent it = getIntent();
        if (it.getBooleanExtra("showMenuRefresh", true)) {
            // Each item appears unless its flag is false, and uses the caller's string resource if
            // one was given.
            menu.add(Menu.NONE, MENU_REFRESH, 1, it.getIntExtra("stringResRefresh", R.string.refresh));
        }
        if (it.getBooleanExtra("showMenuCopyLink", true)) {
            menu.add(Menu.NONE, MENU_COPY_LINK, 2, it.getIntExtra("stringResCopyLink", R.string.copy_link));
        }
        if (it.getBooleanExtra("showMenuShareVia", true)) {
            menu.add(Menu.NONE, MENU_SHARE_VIA, 3, it.getIntExtra("stringResShareVia", R.string.share_via));
        }
        if (it.getBooleanExtra("showMenuOpenWith", true)) {
            menu.add(Menu.NONE, MENU_OPEN_WITH, 4, it.getIntExtra("stringResOpenWith", R.string.open_with));
        }
    }

    private boolean onMenu(int id) {
        // Acts on the URL now shown, which can differ from the first one after in-page navigation.
        String url = webView.getUrl();
        if (id == MENU_REFRESH) {
            webView.reload();
        } else if (id == MENU_COPY_LINK) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(url);
            // The URL was written to the clipboard as plain text before this toast confirms it.
            Toast.makeText(this, R.string.copy_link_ok, Toast.LENGTH_SHORT).show();
        } else if (id == MENU_SHARE_VIA) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, url);
            // The chooser lets the user pick any app that accepts plain text.
            startActivity(Intent.createChooser(share, getString(R.string.share_via)));
        } else if (id == MENU_OPEN_WITH) {
            // Hands the current URL to whichever app handles viewing it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            // Unknown ids are reported as not handled.
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView's history first and leaves the screen only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        int enter = getIntent().getIntExtra("animationCloseEnter", 0);
        int exit = getIntent().getIntExtra("animationCloseExit", 0);
        // Close animations must be applied right after finish to replace the default transition;
        // both zero leaves the default.
        if (enter != 0 || exit != 0) {
            overridePendingTransition(enter, exit);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed to release its resources before the activity itself is torn
        // down.
        webView.destroy();
        super.onDestroy();
    }
}
