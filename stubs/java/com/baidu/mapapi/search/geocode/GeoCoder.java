// Stand-in for the Baidu map SDK's GeoCoder: asks the device's own geocoder (android.location.Geocoder)
// where it has one; a point it cannot name gets an address made from its coordinates. Results reach the
// listener from the main loop.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(final GeoCodeOption option) {
        // The SDK's GeoCoder asks Baidu's online service. Here the lookup runs in a Runnable on
        // the main looper, so the device Geocoder's synchronous call blocks the main thread until
        // it answers.
        handler.post(new Runnable() {
            @Override
            public void run() {
                GeoCodeResult result = new GeoCodeResult();
                List<Address> found = null;
                Context context = SDKInitializer.getContext();
                if (context != null && Geocoder.isPresent() && option.address != null) {
                    try {
                        String city = option.city == null ? "" : option.city;
                        found = new Geocoder(context, Locale.CHINA).getFromLocationName(city + option.address, 1);
                    } catch (Exception e) {
                        found = null;
                    }
                }
                if (found == null || found.isEmpty() || !found.get(0).hasLatitude()) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    result.location = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
                    result.address = option.address;
                }
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                if (option.location == null) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    Address address = addressAt(SDKInitializer.getContext(), option.location.latitude, option.location.longitude);
                    PoiInfo poi = new PoiInfo();
                    poi.location = option.location;
                    poi.address = address.getAddressLine(0);
                    poi.name = address.getFeatureName();
                    poi.city = address.getLocality();
                    result.poiList.add(poi);
                }
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** What the device's geocoder knows of a point, or else an address made from its coordinates. */
    public static Address addressAt(Context context, double latitude, double longitude) {
        if (context != null && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    return found.get(0);
                }
            } catch (Exception e) {
                // 无地理编码服务时用坐标作地址
            }
        }
        Address address = new Address(Locale.CHINA);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAddressLine(0, String.format(Locale.US, "纬度%.6f，经度%.6f", latitude, longitude));
        return address;
    }
}
