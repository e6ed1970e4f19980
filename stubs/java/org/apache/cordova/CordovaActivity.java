// Stand-in bridge for Apache Cordova, written for this project (on the support library, as H5Activity needs
// getSupportFragmentManager()): reads res/xml/config.xml, makes the web view and engine on the first loadUrl
// and hosts the plugins.
package org.apache.cordova;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CordovaActivity extends AppCompatActivity implements CordovaInterface {
    private static final String TAG = "CordovaActivity";

    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    /** feature name -> plugin class, from config.xml */
    protected HashMap<String, String> pluginEntries;

    private CordovaPlugin activityResultCallback;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Cordova's CordovaActivity, onCreate here only reads config.xml and applies no
        // preferences such as Fullscreen.
        loadConfig();
    }

    /** Reads the <feature> (param "android-package") and <preference> entries of res/xml/config.xml. */
    protected void loadConfig() {
        preferences = new CordovaPreferences();
        pluginEntries = new HashMap<String, String>();
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id == 0) {
            Log.e(TAG, "res/xml/config.xml is missing");
            return;
        }
        XmlResourceParser xml = getResources().getXml(id);
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = xml.getName();
                    // Unlike Cordova's config parser, this loop does not read the <content src>
                    // start page, so whoever calls loadUrl must name the page.
                    if ("feature".equals(tag)) {
                        service = xml.getAttributeValue(null, "name");
                    } else if ("param".equals(tag) && service != null
                            && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                        pluginEntries.put(service, xml.getAttributeValue(null, "value"));
                    } else if ("preference".equals(tag)) {
                        preferences.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    service = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read res/xml/config.xml", e);
        } finally {
            xml.close();
        }
    }

    protected void init() {
        appView = makeWebView();
        createViews();
        appView.init(this, pluginEntries, preferences);
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        return CordovaWebViewImpl.createEngine(this, preferences);
    }

    protected void createViews() {
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(appView.getView());
        appView.getView().requestFocusFromTouch();
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Cordova's CordovaActivity also finishes on an "exit" message; here every id but
        // "onReceivedError" is ignored and gives null.
        if ("onReceivedError".equals(id)) {
            JSONObject d = (JSONObject) data;
            try {
                onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
            } catch (JSONException e) {
                Log.e(TAG, "bad onReceivedError data", e);
            }
        }
        return null;
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // Cordova's CordovaActivity loads the errorUrl preference when one is set and does not
        // exit on a host lookup error; here the dialog always shows and always closes the
        // activity.
        displayError("Application Error", description + " (" + failingUrl + ")", "OK", true);
    }

    public void displayError(final String title, final String message, final String button, final boolean exit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(CordovaActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (exit) {
                                    finish();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultCallback = plugin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = activityResultCallback;
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }
}
