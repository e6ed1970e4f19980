/*
 * Shows the About screen: a title, a version label, and a QR code built from the latest
 * app-history URL the server returns for this package. onCreate fills the views and calls
 * initQRcode, which shows a loading mask and sends one request. registerRequestHandler maps that
 * request's completion and error to the two handler methods by name, and each handler hides the
 * mask first. A long press on the version label tries to open an activity in another package and
 * does nothing when that activity is absent.
 */
package com.dorlaria.mine;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.manager.QrCodeManager;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.DeviceUtils;

import java.util.HashMap;

public class AboutActivity extends BaseActivity {

    protected TextView tvVersion;
    protected ImageView imgQrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The app name is substituted into the format placeholder of the about string to form the
        // title.
        createCenterTitle(String.format(getString(R.string.setting_about), getString(R.string.app_name)));
        tvVersion = (TextView) findViewById(R.id.tv_about_version);
        // The label reads as the app name, one space, then the version name reported by
        // DeviceUtils.
        tvVersion.setText(getString(R.string.app_name) + " " + DeviceUtils.getVersionName());

        tvVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An explicit package and class pair targets exactly one activity. If no installed
                // app provides it, startActivity throws ActivityNotFoundException, which is caught
                // below.
                ComponentName cn = new ComponentName("com.chinasie.vchatplus.project017", "com.dorlaria.sie.signature.SignatureActivity");
                Intent intent = new Intent();
                intent.setComponent(cn);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                // Both paths return false, so the long click is reported as not consumed.
                return false;
            }
        });
        imgQrcode = (ImageView) findViewById(R.id.img_about_qrcode);

        initQRcode();
    }

    public void initQRcode() {
        // The platform is sent as the fixed "ANDROID", and the running app's own package name is
        // used, so the lookup matches this build.
        getAppLastHisByPackage(BaseApp.getUserId_2(), "ANDROID", BaseApp.getInstance().getPackageName());
    }

    protected void getAppLastHisByPackage(long userId, String osName, String pkgName) {
        showMask(null, getString(R.string.dialog_feedback_checkapp));
        // Request parameters go as one flat array of alternating key and value entries.
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFORABOUT, new Object[]{"osName", osName, "userId", userId, "pkgName", pkgName});
    }

    @Override
    protected void registerRequestHandler() {
        // Handlers are bound by method-name strings, so renaming either handler method requires
        // the matching string here to change too.
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFORABOUT, "getAppLastHisByPackageAboutSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFORABOUT, "getAppLastHisByPackageAboutFail");
    }

    /**
     * A null or empty response gives a generic error toast. errCode is compared
     * case-insensitively: "S" draws the QR code, but only when his.appUrl is non-empty. "E" shows
     * errMsg, or the generic text when errMsg is empty. A missing errCode becomes the string
     * "null" through String.valueOf, matches neither branch, and leaves only the mask hidden.
     */
    public void getAppLastHisByPackageAboutSuccess(HashMap<String, Object> params) {
        hideMask();
        if (params == null || params.size() <= 0) {
            Toast.makeText(AboutActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            return;
        }
        String code = String.valueOf(params.get("errCode"));
        if (!TextUtils.isEmpty(code) && "S".equalsIgnoreCase(code)) {
            MpAppHisV his = (MpAppHisV) params.get("his");
            if (his != null && !TextUtils.isEmpty(his.appUrl)) {
                Bitmap b = new QrCodeManager().generateQRCode(his.appUrl);
                imgQrcode.setImageBitmap(b);
            }
        } else if (!TextUtils.isEmpty(code) && "E".equalsIgnoreCase(code)) {
            String errMsg = (String) params.get("errMsg");
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getString(R.string.request_error);
            }
            Toast.makeText(AboutActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }

    }

    public void getAppLastHisByPackageAboutFail(RequestErrorEvent errorEvent) {
        hideMask();
        // A NoConnectionError replaces any message with the no-network text. Other errors keep
        // their own message, or fall back to the generic one.
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(errorEvent.errMsg))
            errorEvent.errMsg = getString(R.string.request_error);
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

}
