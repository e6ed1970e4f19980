// Stand-in for the Baidu location SDK's LocationClient: reports a position to its listeners from the main
// loop, once on start or requestLocation and then every scan span (when it is at least 1000 ms) until stop.
// The position is the one set in the system property baidu.location.fixed ("latitude,longitude"), or else
// the device's newest last-known position; with neither, nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    public static final String FIXED_LOCATION_PROPERTY = "baidu.location.fixed";

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (!started) {
                return;
            }
            BDLocation location = locate();
            // When locate finds no position, the listeners hear nothing. The Baidu client would
            // instead call back with a BDLocation whose location type marks the failure.
            if (location != null) {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(report);
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(report);
        return 0;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        double latitude;
        double longitude;
        float radius = 0;
        String fixed = System.getProperty(FIXED_LOCATION_PROPERTY);
        if (fixed != null) {
            String[] parts = fixed.split(",");
            try {
                latitude = Double.parseDouble(parts[0].trim());
                longitude = Double.parseDouble(parts[1].trim());
            } catch (RuntimeException e) {
                return null;
            }
        } else {
            Location last = lastKnown();
            if (last == null) {
                return null;
            }
            latitude = last.getLatitude();
            longitude = last.getLongitude();
            radius = last.getAccuracy();
        }
        Address address = option.isNeedAddress ? GeoCoder.addressAt(context, latitude, longitude) : null;
        // The coordinates are passed on as found, with no conversion to the coordinate type that
        // the option names, which the Baidu client applies.
        return new BDLocation(latitude, longitude, radius, address);
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // 没有定位权限
            }
        }
        return best;
    }
}
