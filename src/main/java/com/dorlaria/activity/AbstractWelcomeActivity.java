/*
 * A base for a splash or welcome screen that holds back entry into the app until the runtime
 * permissions have been dealt with. On Android M and later, checkPermission gathers the storage,
 * phone state, location and camera permissions that are not yet granted. If any are missing, it
 * shows a dialog that cannot be cancelled, and pressing its only button requests them. Once the
 * request finishes, whatever the user chose, the same three steps run as when nothing is missing:
 * intoActivity, then initAppModule, then setting `isIntoActivity`. A logout event closes the
 * screen.
 */
package com.dorlaria.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.huajiao.HJLocationManager;
import com.dorlaria.utils.VAppConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractWelcomeActivity  extends BaseActivity{
    /**
     * onRequestPermissionsResult matches on this code; results with any other code do not move the
     * screen forward.
     */
    protected final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 111;
    /**
     * Turns true only after intoActivity and initAppModule have run.
     */
    protected boolean isIntoActivity = false;


    /**
     * The API 23 permission calls are reached only inside the SDK check below, which is why the
     * lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    protected void checkPermission() {
        // 先判断是否有权限。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //权限判断
            int hasReadStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadPhonePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int hasReadPhoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int hasCoarseLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int hasFineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            //一个空的集合，里面存放未获取的权限。
            List<String> permissions = new ArrayList<>();
            //如果没有读取存储卡卡权限就申请
            if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            //如果没有写入存储卡权限就申请
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            //如果没有读取手机 权限就申请
            if (hasReadPhonePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            //如果没有读取手机状态信息权限就申请
            if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            //如果没有粗略定位权限就申请
            if (hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            //如果没有精细定位权限就申请
            if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            //如果没有相机权限就申请
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            //如果有未获取的权限
            if (!permissions.isEmpty()) {
                // The explanation dialog is built only when at least one permission is missing.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_permission_title));
                builder.setMessage(String.format(getString(R.string.dialog_permission_content), getString(R.string.app_name)) + "\n" + getString(R.string.dialog_permission_content1) + "\n" + getString(R.string.dialog_permission_content2) + "\n" + getString(R.string.dialog_permission_content3));
                // The dialog cannot be cancelled and has only a positive button, so the sole way
                // out of it is the permission request.
                builder.setCancelable(false);

                builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 请求权限
                        requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            } else {
                // Everything is already granted, so the screen goes straight on with no dialog.
                intoActivity();
                initAppModule();
                isIntoActivity = true;
            }
        } else {
            // Below Android M, permissions are granted at install time, so no runtime check is
            // made.
            intoActivity();
            initAppModule();
            isIntoActivity = true;
        }

    }

    /**
     * requestPermissions的回调方法
     *
     * @param requestCode 权限请求唯一码
     * @param permissions 请求的权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Moves on regardless of grantResults, so a denied permission does not stop the user
            // from entering the app.
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                intoActivity();
                initAppModule();
                isIntoActivity = true;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onLogoutEvent(LogoutEvent even) {
        // Delivered on the main thread; a logout simply closes this screen.
        finish();
    }

    protected void initAppModule() {
        // The location manager is started only when the app configuration says isHuaJiaoLive, and
        // it is initialised before it is started.
        if(VAppConfigManager.getInstance().isHuaJiaoLive()) {
            HJLocationManager.getInstance().init(this);
            HJLocationManager.getInstance().start();
        }
    }

    /**
     * Subclasses open the next screen here; it may run from checkPermission or from the permission
     * callback.
     */
    public abstract void intoActivity();


}
