/*
 * Wraps one Baidu LocationClient and keeps at most one location listener registered through its
 * helpers. The constructor creates the client on the application and applies its options, so they
 * are set before start() is called. Callers then register a listener, call start, and later call
 * stopLocationClient and onDestroy. After onDestroy has dropped the client, the start and stop
 * helpers do nothing.
 */
package com.dorlaria.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorlaria.app.BaseApp;

/**
 * 独立出定位工具类
 */
public class LoctionManager {
    public LoctionManager() {
        mLocationClient = new LocationClient(BaseApp.getInstance());
        initLocation();
    }

    /**
     * The listener most recently registered through this class, or null after an unregister.
     */
    protected BDLocationListener mBDLocationListener;
    public LocationClient mLocationClient = null;

    public LocationClient getLocationClient() {
        return mLocationClient;
    }

    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
        }
    }

    /**
     * 注册监听,多次调用注册,会注销上一次注册的监听
     *
     * @param locationListener
     */
    public void registerLocationListener(BDLocationListener locationListener) {
        // A different listener replaces the previous one, which is unregistered first, so only one
        // listener from these helpers receives updates.
        if(mLocationClient == null || locationListener == null){
            return;
        }
        if (mBDLocationListener != null && mBDLocationListener != locationListener) {
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }
        mLocationClient.registerLocationListener(locationListener);
        mBDLocationListener = locationListener;
    }
    /**
     * 取消注册监听
     *
     * @param locationListener
     */
    public void unregisterLocationListener(BDLocationListener locationListener) {
        if(mLocationClient == null || locationListener == null){
            return;
        }
        // If the argument is not the tracked listener, the tracked one is unregistered instead and
        // the argument is left untouched. The tracked reference is cleared either way.
        if (mBDLocationListener != null && mBDLocationListener == locationListener) {
            mLocationClient.unRegisterLocationListener(locationListener);
        }else if (mBDLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }
        mBDLocationListener = null;
    }

    public void unregisterLocationListener() {
        // Unregisters whatever listener is tracked, if any.
        if(mLocationClient == null || mBDLocationListener == null){
            return;
        }
        mLocationClient.unRegisterLocationListener(mBDLocationListener);
        mBDLocationListener = null;
    }

    public void start(){
        if(mLocationClient != null){
            mLocationClient.start();
        }
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        // 180000 ms means a location request every three minutes once started.
        int span = 180000;
        option.setScanSpan(span);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(false);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    public void onDestroy() {
        // Only drops the reference without stopping the client, so call stopLocationClient first;
        // afterwards both start and stop do nothing.
        if (mLocationClient != null) {
            mLocationClient = null;
        }
    }

    public void stopLocationClient() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
}
