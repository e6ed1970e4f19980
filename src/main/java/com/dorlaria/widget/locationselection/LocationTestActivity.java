/*
 * Lets the user pick a nearby place on a Baidu map and returns that place with a snapshot of the
 * map. onCreate shows a progress bar and starts a LocationClient. The first fix in
 * onReceiveLocation centres the map and starts a reverse geocode. The geocoder listener passes its
 * outcome by message to handler, which filters the POIs into MyPoiInfo wrappers, builds the list
 * adapter and hides the progress bar. Tapping a row checks it and moves a marker there. The
 * toolbar action snapshots the map, saves a JPEG and returns the selected address, coordinates and
 * file path as the activity result.
 */
package com.dorlaria.widget.locationselection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.widget.locationselection.bean.MyPoiInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationTestActivity extends BaseActivity implements
        BDLocationListener {

    // 消息内容
    protected static final int POI_LIST = 0;
    /**
     * Message code sent to handler when reverse geocoding gives no result or no POI list; POI_LIST
     * (0) is the code for success.
     */
    protected static final int GET_LOC_FAILE = 1;
    /**
     * Result code passed to setResult when no place list could be built; the snapshot path returns
     * RESULT_OK instead.
     */
    protected static final int SHAKE_RESULT = 11;

    public static final int FLAG_SELECTLOCATION = 0;
    public static final int FLAG_SHAKE = 1;


    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    /**
     * Cleared on the first location callback, so the reverse geocode and the map centring happen
     * once even though the client keeps reporting about every second.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    // 定位相关
    private LocationClient mLocClient;
    private ListView listLocation;
    private LocationItemAdapter itemAdapter = null;
    ProgressBar bar = null;
    // 获取坐标
    private List<PoiInfo> poiList;
    /**
     * Wrapped copies of the POIs that have an address, each carrying its checked state; the
     * adapter reads this field directly.
     */
    private List<MyPoiInfo> myPoiList;
    /**
     * Device position built from the first fix and inserted at index 0 of the geocoder's POI list,
     * so it becomes the default selection whenever its address is not null.
     */
    private PoiInfo firstPoiInfo;
    private Menu menu;
    private LinearLayout bottom_container;
    /**
     * Created on the first fix and released in onDestroy; it stays null if no fix ever arrives.
     */
    private GeoCoder geoCoder;

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locationtest);
        // The progress bar sits in the toolbar set up by BaseActivity and stays visible until
        // handler receives either message.
        bar = (ProgressBar) headerToolbar.findViewById(R.id.public_top_progress);
        bar.setVisibility(View.VISIBLE);
        listLocation = (ListView) findViewById(R.id.listview_location);
        bottom_container = (LinearLayout) findViewById(R.id.bottom_container);
        initMap();
    }

    public void initMap() {
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.mapview_location);
        mBaiduMap = mMapView.getMap();
        MapStatus.Builder builder = new MapStatus.Builder();
        // Tilt of -20 and zoom 15, applied to the map below by a 1000 ms animation.
        builder.overlook(-20).zoom(15.0F);
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions()
                .mapStatus(builder.build())
                .compassEnabled(false)
                .zoomControlsEnabled(false)
                .zoomGesturesEnabled(true)
                .scrollGesturesEnabled(true);
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);
        mMapView.showZoomControls(false);
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.animateMapStatus(u, 1000);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //定位图标
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(com.dorlaria.R.drawable.icon_openmap_mark);
        // The false flag leaves the direction arrow off, and the custom icon replaces the default
        // location marker.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, false, mCurrentMarker));
        // 定位初始化
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
        }

        mLocClient.registerLocationListener(this);
        // GPS off, bd09ll coordinates, address lookup on and a 1000 ms interval, so fixes keep
        // arriving until onDestroy stops the client.
        LocationClientOption option = getLocationClientOption(false, "bd09ll", true, 1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

    }

    public LocationClientOption getLocationClientOption(boolean isOpenGps, String cooType, boolean isNeedAddress, int scanSpan) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(isOpenGps); // 是否打开GPS
        option.setCoorType(cooType);
        option.setScanSpan(scanSpan);  //两次定位的时间间隔毫秒数
        option.setIsNeedAddress(isNeedAddress);
        return option;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_selected, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean isSuccess = false;
        // Only the selection action is handled here. It returns false and takes no snapshot while
        // the list has not loaded; otherwise the Snapshot callback finishes the work
        // asynchronously.
        if (id == R.id.action_image_selected) {
            if (itemAdapter == null) {
                isSuccess = false;
            } else {
                mBaiduMap.snapshot(Snapshot);
                isSuccess = true;
            }
        } else {
            isSuccess = super.onOptionsItemSelected(item);
        }

        return isSuccess;
    }

    //选择地址 地图截屏并返回
    BaiduMap.SnapshotReadyCallback Snapshot = new BaiduMap.SnapshotReadyCallback() {
        @Override
        public void onSnapshotReady(Bitmap bitmap) {

            // Shows a toast and stops when nothing is loaded or selected. getSelectedPoint
            // defaults to position 0, so once the list has loaded the first row counts as selected
            // even before any tap.
            if (itemAdapter == null || itemAdapter.getSelectedPoint() == null ||
                    (itemAdapter.getSelectedPoint().getPoiInfo() == null)) {
                Toast.makeText(LocationTestActivity.this, getString(R.string.locationtest_error_no_recode), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                File directoryRoot = new File(FilePathConstants.APP_IMAGE_ROOT_PATH);
                // Creates the image folder only when it is missing, so the FileOutputStream below
                // has a directory to write into.
                if (!directoryRoot.exists()
                        && !directoryRoot.isDirectory()) {
                    FileUtils.createSDDir(directoryRoot.getAbsolutePath());
                }
                Date date = new Date();
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
                // The name is a fourteen-digit timestamp to the second plus .jpg, so two snapshots
                // taken in the same second resolve to the same path.
                File file = new File(FilePathConstants.APP_IMAGE_ROOT_PATH + dateformat.format(date) + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                if (out != null) {
                    // Quality 100 is the top JPEG setting; the stream is closed before the path is
                    // handed back in the result.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    Intent it = new Intent();
                    PoiInfo info = itemAdapter.getSelectedPoint().getPoiInfo();
                    // The caller receives the selected POI's address, its latitude and longitude
                    // in the bd09ll type requested from the client, and the saved image's absolute
                    // path.
                    it.putExtra("address", info.address.toString());
                    it.putExtra("latitude", info.location.latitude);
                    it.putExtra("longitude", info.location.longitude);
                    it.putExtra("photopath", file.getAbsolutePath());
                    setResult(RESULT_OK, it);
                    finish();
                }
            } catch (FileNotFoundException e) {
                // A failure to open or write the file only shows a toast; no result is set and the
                // activity stays open, so the user can try again.
                Toast.makeText(LocationTestActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(LocationTestActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //使 之标记 当前位置点击
            mBaiduMap.clear();
            // The clear just before this removes the previous tap's marker, so at most one marker
            // is shown.
            LocationItemAdapter.Holder h = (LocationItemAdapter.Holder) v
                    .getTag();
            LatLng item = h.locateionLatLng;
            // The position comes from the checkbox tag, which getView rewrites on every bind, so a
            // recycled row reports the item it currently shows.
            int position = (Integer) h.locateChecked.getTag();
            // Unchecks every item, checks this one and records its index for getSelectedPoint; the
            // data-set change then redraws all the checkboxes.
            itemAdapter.setOneChecked(position);
            itemAdapter.notifyDataSetChanged();

            // 构建Marker图标

            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(com.dorlaria.R.drawable.icon_openmap_mark);
            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(item).icon(bitmap);
            // 在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);

            // 设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(item.latitude).longitude(item.longitude).build();
            // Moves the location layer's point to the tapped place before the camera pans there.
            mBaiduMap.setMyLocationData(locData);
            // 移动到指定坐标

            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(item);

            mBaiduMap.animateMapStatus(u);

            // Turning the location layer off after a tap leaves the added marker as the one
            // indicator at the chosen place.
            mBaiduMap.setMyLocationEnabled(false);

        }
    };

    @Override
    public void onPause() {
        // MapView must get the activity's pause and resume calls to manage its rendering.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // The client is stopped before the geocoder and the map are released, and the geocoder is
        // nulled so it is not destroyed twice.
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Also drops fixes that come in after mBaiduMap is gone.
        if (location == null || mBaiduMap == null) {
            return;
        }
        // 设置定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // Every fix, not only the first, updates the location layer; direction is fixed at 100 and
        // accuracy uses the fix radius.
        mBaiduMap.setMyLocationData(locData);
        if (isFirstLoc) {
            isFirstLoc = false;
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // The address comes from getAddrStr and may be null, in which case handler filters
            // this entry out of the list.
            firstPoiInfo = new PoiInfo();
            firstPoiInfo.address = location.getAddrStr();
            firstPoiInfo.location = ll;

            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(mGeoCodeResultListener);
            // Asynchronous; the POIs arrive in mGeoCodeResultListener.onGetReverseGeoCodeResult.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));

            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }
    }

    private OnGetGeoCoderResultListener mGeoCodeResultListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Outcomes are passed to handler as messages, and handler does all the view updates.
            Message msg = new Message();
            // A null result or a null POI list both count as failure and end the activity through
            // the GET_LOC_FAILE branch.
            if (result == null || result.getPoiList() == null) {
                msg.what = GET_LOC_FAILE;
                handler.sendMessage(msg);
                return;
            }
            poiList = result.getPoiList();
            if (firstPoiInfo != null) {
                // Inserted at the front, so the device's own position is row 0 and the default
                // selection.
                poiList.add(0, firstPoiInfo);
            }
            msg.what = POI_LIST;
            handler.sendMessage(msg);
        }
    };



    /**
     * Shows one row per MyPoiInfo with an address and checkbox. It reads the enclosing activity's
     * myPoiList rather than a copy, and it tracks the single checked index.
     */
    class LocationItemAdapter extends BaseAdapter {
        private Context context;
        private BaiduMap mBaiduMap;
        /**
         * Index of the checked item; it starts at 0, so the first row is the selection until a tap
         * changes it.
         */
        private int position = 0;

        public LocationItemAdapter(Context mcontext, BaiduMap mBaiduMap, List<MyPoiInfo> myPoiList) {
            this.context = mcontext;
            this.mBaiduMap = mBaiduMap;
        }

        private void resetCheckBoxState() {
            for (MyPoiInfo info : myPoiList) {
                info.setChecked(false);
            }
        }

        /**
         * Example with four items: setOneChecked(2) sets all four unchecked, then item 2 checked,
         * and stores 2, so getSelectedPoint returns item 2.
         */
        public void setOneChecked(int position) {
            resetCheckBoxState();
            myPoiList.get(position).setChecked(true);
            this.position = position;
        }

        @Override
        public int getCount() {
            return myPoiList.size();
        }

        @Override
        public MyPoiInfo getItem(int position) {
            return myPoiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyPoiInfo myPoiInfo = myPoiList.get(position);
            PoiInfo poiInfo = myPoiInfo.getPoiInfo();
            Holder h;
            // A new row is inflated only when there is no recycled view; otherwise the Holder
            // saved in the view's tag is reused.
            if (convertView == null) {
                h = new Holder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_mylocation, parent, false);
                // position and poiInfo are stored only when the row is inflated; the click path
                // uses the checkbox tag instead.
                h.position = position;
                h.poiInfo = poiInfo;
                h.locateSpecic = (TextView) convertView
                        .findViewById(R.id.locate_specific);
                h.locateChecked = (CheckBox) convertView.findViewById(R.id.locate_checked);
                h.locateChecked.setTag(Integer.valueOf(position));
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
                h.locateChecked.setTag(Integer.valueOf(position));
            }

            // Text, coordinates and checked state are rebound on every call, so recycled rows show
            // the current item.
            h.locateSpecic.setText(poiInfo.address);
            h.locateionLatLng = poiInfo.location;
            h.locateChecked.setChecked(myPoiInfo.isChecked());
            // The click listener is set on the whole row; the row's Holder tag gives the listener
            // its coordinates and position.
            convertView.setOnClickListener(itemOnClickListener);
            //注意！！！不需要设置checkbox的onClick事件 相当于checkbox已经屏蔽了点击事件
            return convertView;
        }


        /**
         * Returns null when the list is null or the stored index is past its end, and the snapshot
         * callback treats that as no selection.
         */
        public MyPoiInfo getSelectedPoint() {
            MyPoiInfo info = null;
            if (myPoiList != null && myPoiList.size() > position)
                info = myPoiList.get(position);

            return info;
        }


        /**
         * Views and data of one row, kept in the row's tag and read back by itemOnClickListener.
         */
        public class Holder {
            public TextView locateSpecic;
            public CheckBox locateChecked;
            public LatLng locateionLatLng;
            public PoiInfo poiInfo;
            public int position;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Both outcomes hide the progress bar and empty the bottom container first.
            bar.setVisibility(View.GONE);
            bottom_container.removeAllViews();
            switch (msg.what) {
                case GET_LOC_FAILE:
                    Intent i = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("resultSuccess", "N");
                    i.putExtras(bundle);
                    // Returns SHAKE_RESULT with resultSuccess "N" and closes the activity; the
                    // toast is still shown after finish.
                    setResult(SHAKE_RESULT, i);
                    finish();
                    Toast.makeText(LocationTestActivity.this, getString(R.string.locationtest_error_no_network_gps),
                            Toast.LENGTH_SHORT).show();
                    break;
                case POI_LIST:
                    if (myPoiList == null) {
                        myPoiList = new ArrayList<MyPoiInfo>();
                    }
                    myPoiList.clear();

                    //有部分POI项 不含地址信息 所以需要剔除
                    for (int j = 0; j < poiList.size(); j++) {
                        PoiInfo info = poiList.get(j);
                        if (info.address == null) {
                            poiList.remove(j);
                            j--;
                            continue;
                        }
                        //转换
                        MyPoiInfo poi = new MyPoiInfo();
                        poi.setPoiInfo(poiList.get(j));
                        myPoiList.add(poi);
                    }
                    // The adapter reads myPoiList directly, so setOneChecked and getView work on
                    // the list filled just above.
                    itemAdapter = new LocationItemAdapter(
                            LocationTestActivity.this, mBaiduMap, myPoiList);
                    listLocation.setAdapter(itemAdapter);
                    listLocation.invalidate();
                    // After the removeAllViews at the top, the list view is attached to the
                    // container again so it becomes the container's only child.
                    bottom_container.addView(listLocation);

                    break;
                default:
                    break;
            }

        }
    };

}
