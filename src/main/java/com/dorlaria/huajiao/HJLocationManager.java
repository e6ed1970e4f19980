/*
 * Process-wide singleton holding the latest latitude and longitude reported by a Baidu location
 * client wrapper. init creates the wrapper and registers the inner listener, start asks it to
 * locate, the first non-null fix is stored and the client stopped, and clear unregisters and drops
 * the wrapper. start and clear do nothing before init or after clear, and the coordinates stay 0.0
 * until a fix arrives and keep the last fix afterwards. A separate helper requests any missing
 * runtime permissions on API 23 and later.
 */
package com.dorlaria.huajiao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dorlaria.utils.LoctionManager;

import java.util.ArrayList;
import java.util.List;

public class HJLocationManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final HJLocationManager ourInstance = new HJLocationManager();

    public static HJLocationManager getInstance() {
        return ourInstance;
    }

    private Context mContext;
    private LoctionManager mLoctionManager;
    private LocationListener locationListener;

    // 当前位置的经纬度
    private double latitude = 0.0;
    /**
     * These fields keep the last fix even after clear, so readers always get the most recent
     * stored value.
     */
    private double longitude = 0.0;

    private HJLocationManager() {
    }

    /**
     * Must run before start, since start needs the wrapper created here.
     */
    public void init(Context con){
        this.mContext = con;
        // 初始化位置监听
        mLoctionManager = new LoctionManager();
        locationListener = new LocationListener();
        mLoctionManager.registerLocationListener(locationListener);

    }

     /**
      * Collects only the permissions not yet granted, e.g. with only camera and write storage
      * missing the request array holds those two; nothing is requested below API 23 or when the
      * context is not an Activity, and the request uses code 0.
      */
     protected void checkPermission(Context context) {
        // 判断版本号大于等于23才进行权限检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //检查权限
            int  hasReadPhoneStatePermission  = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int  hasCoarseLocationPermission  = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int  hasFineLocationPermission  = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int  hasReadStoragePermission  = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int  hasWriteStoragePermission  = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int  hasCameraPermission  = context.checkSelfPermission(Manifest.permission.CAMERA);

            // 创建数组存放权限
            List<String> permission = new ArrayList<>();
            if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.CAMERA);
            }

            // 如果有权限未被授予，请求这些权限
            if (!permission.isEmpty() && context instanceof Activity) {
                ((Activity)context).requestPermissions(permission.toArray(new String[permission.size()]), 0);
            }
        }
    }

    public void start() {
        // Before init or after clear there is no wrapper, so the call is ignored.
        if (mLoctionManager != null) {
            mLoctionManager.start();
        }
    }

    public void clear() {
        if (mLoctionManager != null) {
            mLoctionManager.unregisterLocationListener(locationListener);
            mLoctionManager.onDestroy();
            // Set to null so later start and clear calls are no-ops until init runs again.
            mLoctionManager = null;
        }
    }

    /**
     * 获取纬度
     *
     * @return latitude 纬度
     */
    public double getLatitude() {
        return latitude;
    }
    /**
     * 获取经度
     *
     * @return longitude 经度
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 定位
     */
    class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Null fixes are ignored; the first real fix is stored and the client stopped, so each
            // start yields one stored position.
            if (bdLocation != null) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                mLoctionManager.stopLocationClient();
            }
        }
    }
}
