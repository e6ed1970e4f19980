/*
 * Shows a Baidu map with a pin and a text label for each point passed in the intent as a JSON list
 * under "points". The "titleName" extra sets the screen title and "mapPrecision" sets the zoom
 * level. The map view is created in bindView, and markPoints then draws on it. The activity
 * forwards its resume, pause and destroy calls to the MapView.
 */
package com.dorlaria.activity;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.R;

import java.util.List;

public class BaseMapMarkActivity extends BaseActivity {
    /**
     * Parsed with Gson from the "points" extra; it can be null, and markPoints checks for that.
     */
    private List<MapMarkPoint> points;
    protected BaiduMap mBaiduMap;
    /**
     * Ends up holding only the last marker added in markPoints.
     */
    protected Marker marker;
    protected Marker markerInfo;
    private UiSettings mUiSettings;
    /**
     * Zoom level read as an int extra with a default of 18, then kept as a float for zoomTo.
     */
    private float mapPrecision;
    private String titleName;
    protected MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleName = getIntent().getStringExtra("titleName");
        setContentView(R.layout.activity_map_points);
        createCenterTitle(titleName == null ? getString(R.string.baidumap_location) : titleName);
        mapPrecision = getIntent().getIntExtra("mapPrecision", 18);
        String str = getIntent().getStringExtra("points");
        Gson gson = new Gson();
        points = gson.fromJson(str, new TypeToken<List<MapMarkPoint>>() {
        }.getType());
        // bindView must run before markPoints, because markPoints draws on `mBaiduMap`.
        bindView();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                markPoints();
            }
        });

    }

    /**
     * 地图坐标点
     */
    public static class MapMarkPoint {
        public double latitude;
        public double longitude;
        public String title;
    }

    protected void bindView() {
        mapView = (MapView) findViewById(R.id.map_location_info);
        mBaiduMap =  mapView.getMap();
    }

    protected void markPoints() {
        // Removes the earlier overlays so that a repeat call does not draw the points twice.
        mBaiduMap.clear();
        //图标
        final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin);
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                MapMarkPoint point = points.get(i);
                LatLng point2 = new LatLng(point.latitude, point.longitude);//根据经纬度设置地理位置坐标点坐标
                //在地图上添加覆盖物
                MarkerOptions options = new MarkerOptions();//创建一个图层选项类对象 MarkerOptions使用了构造器模式
                options.position(point2).icon(bitmapDescriptor)
                        .draggable(true)
                        .title(point.title);
                // The map is re-centred on each point in turn, so with several points it ends up
                // centred on the last one.
                marker = (Marker) mBaiduMap.addOverlay(options);//在地图上添加Marker(标记)
                //将地图移动至覆盖物的位置
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point2));


                // 定制文字覆盖物
                TextOptions txtOption = new TextOptions();
                txtOption.text(point.title)//设置文本
                        .position(point2)//文字的坐标
                        .fontSize(24);//文字大小
                mBaiduMap.addOverlay(txtOption);
                //将地图移动至覆盖物的位置
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point2));
            }
        }
        // 设置地图缩放级别
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(mapPrecision);
        mBaiduMap.animateMapStatus(u);
    }
    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // The map view is destroyed before the activity's own teardown.
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }
    @Override
    protected void registerRequestHandler() {
    }
}
