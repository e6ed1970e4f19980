/*
 * Lets the user pick a location on a Baidu map and returns it to the caller as result extras.
 * After the runtime permissions are granted, a location client gets one fix, the map is centred on
 * it, and a reverse geocode of the map centre fills a list of nearby points whose selected row
 * becomes selectedPoi. The map listeners, the geocoder callback and the list adapter coordinate
 * through the shared fields poiList, currentPoi and selectedPoi and the flags isMoving,
 * isChangeSelectPoi, isMapRenderFinished and isSend. In H5 mode, gestures are off and the send
 * item returns coordinates at once. Otherwise the map is snapshotted to a PNG in the background,
 * and the file path is returned with the point.
 */
package com.dorlaria.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.adapter.CommonAdapter;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.utils.LoctionManager;
import com.dorlaria.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocationSelectActivity extends BaseActivity {

    /**
     * LATITUDE, LONGITUDE and ADDRESS are the keys of the H5-mode result, while sendLocation
     * writes the literal keys latitude, longitude, locAddress, locName and locImage.
     */
    public static final String NAME = "name";
    public static final String ADDRESS = "address";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    /**
     * Matched in onRequestPermissionsResult; the grants are counted only for this code.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 100;

    MapView mMapView = null;
    protected BaiduMap mBaiduMap;
    protected GeoCoder mSearch;
    protected LoctionManager mLoctionManager;
    protected ListView listView; //列表

    protected List<POIInfo> poiList;
    protected LocationSelectAdatper adatper;//适配器
    /**
     * Built from the device fix with no PoiInfo and a null name, and put at row 0 of every list
     * rebuilt while it is set; clearing it lets the next fix be accepted.
     */
    protected POIInfo currentPoi = null;    // 当前定位的位置
    /**
     * Assigned by the adapter while it binds the highlighted row, so it is only valid after the
     * list has been drawn.
     */
    protected POIInfo selectedPoi = null;   // 当前选择的定位点
    protected TextView tvRefresh;
    protected ImageView imgLocation;
    /**
     * Set when a finger goes down on the map, so that the next status-change finish always reverse
     * geocodes, even after a list click.
     */
    protected boolean isMoving = false;
    /**
     * Records that sending was requested before the map finished rendering, so the render callback
     * can send afterwards.
     */
    protected boolean isSend = false;
    protected boolean isMapRenderFinished = false;
    protected ProgressDialog progressDialog;
    
    /**
     * True between a list-row click and the end of the map animation it starts, so that the list
     * and the selection survive that move.
     */
    protected boolean isChangeSelectPoi = false; //是否是点击的view选择poi
    protected boolean isUseForH5 ;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_location);
        initGeoCoder();
        mLoctionManager = new LoctionManager();
        mLoctionManager.registerLocationListener(new LocationListener());

        // The views and the location start are deferred here, so nothing on the map is set up
        // until initLocView runs, either now or after the permission result.
        checkPermission();
    }

    /**
     * Collects every one of the five permissions not yet granted and requests them in a single
     * call, leaving initLocView to the result callback. When nothing is missing, or below API 23
     * where runtime grants do not apply, it initialises directly.
     */
    protected  void checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPhoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int hasCoarseLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int hasFineLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int hasReadStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if(hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if(hasFineLocationPermission != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(hasReadStoragePermission != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if(hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }else{
                initLocView();
            }
        }else{
            initLocView();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The count stays 0 for any other request code, so such a result always ends in the toast.
        int permissionsCount = 0;
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                for(int i = 0; i < permissions.length; i++){
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        permissionsCount++;
                    }
                }
                break;
        }
        // Every requested permission must be granted: with 3 requested and 2 granted, 2 != 3 gives
        // the toast, and the map is never initialised. An empty array, as from an interrupted
        // request, also gives the toast.
        if(permissions.length > 0 && permissionsCount == permissions.length){ //权限全部同意
            initLocView();
        }else{
            Toast.makeText(this,getString(R.string.location_permission_fail),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * initView must come first, because initMapForH5 uses imgLocation and mMapView, which initView
     * assigns.
     */
    protected  void initLocView(){
        initView();
        initIntent();
    }

    protected  void initIntent(){
        Intent it = getIntent();
        if(it!=null){
            isUseForH5 = it.getBooleanExtra("isUseForH5",false);
            if(isUseForH5){
                initMapForH5();
            }
        }
    }
    /**
     * Hides the recentre button and disables all gestures, so the map moves only when a list row
     * is clicked.
     */
    protected void  initMapForH5(){
        imgLocation.setVisibility(View.GONE);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        BaiduMap mMap = mMapView.getMap();
        UiSettings mUiSettings = mMap.getUiSettings();
        mUiSettings.setAllGesturesEnabled(false);

    }
    /**
     * 初始化定位查询
     */
    protected void initGeoCoder() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    protected void initView() {

        createCenterTitle(getString(R.string.baidumap_location));

        imgLocation = (ImageView) findViewById(R.id.img_select_location_location);
        listView = (ListView) findViewById(R.id.lv_select_location);

        // 地图初始化
        mMapView = (MapView) findViewById(R.id.map_select_location);
        tvRefresh = (TextView) findViewById(R.id.text_select_location_refresh);
        mBaiduMap = mMapView.getMap();
        // The starting zoom is 15; the first fix then animates in to 17.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);
        mMapView.setLongClickable(true);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener); //定位地图状态listener

        // Shows the progress dialog and starts the location client, so the first fix drives the
        // centring and the first reverse geocode.
        loadMyLocationMap();

        imgLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMyLocationMap();
            }
        });

        // Rendering can finish after the send item is pressed; isSend lets the snapshot wait until
        // the map is fully drawn.
        mBaiduMap.setOnMapRenderCallbadk(new BaiduMap.OnMapRenderCallback() {
            @Override
            public void onMapRenderFinished() {
                isMapRenderFinished = true;
                if(isSend)sendLocation();
            }
        });

        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isMoving = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                }
            }
        });
    }

    /**
     * 加载当前Loction
     */
    protected void loadMyLocationMap() {
        showMapWithLocationClient();
    }

    /**
     * Resets currentPoi so that LocationListener accepts the next fix. Cancelling the dialog, for
     * example with Back, finishes the whole screen, while touches outside it are ignored.
     */
    protected void showMapWithLocationClient() {
        currentPoi = null;

        String f_str = getString(R.string.baidumap_refreshing);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(f_str);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
            }
        });
        progressDialog.show();
        // The listener stops the client after the first usable fix, so each call yields at most
        // one location update.
        mLoctionManager.start();
    }

    /**
     * 地图状态变化监听
     */
    BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
            // Changes started by a list click are skipped here. For a drag or an animation, the
            // list and both points are cleared and the refresh text is shown until the next
            // reverse-geocode result arrives; dropping currentPoi keeps the fix row out of later
            // lists.
            if(!isChangeSelectPoi){
                isMapRenderFinished = false;
                if (poiList == null) {
                    poiList = new ArrayList<POIInfo>();
                }
                poiList.clear();
                currentPoi = null;
                selectedPoi = null;
                tvRefresh.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onMapStatusChange(MapStatus status) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            LogUtils.e("onMapStatusChangeFinish");
            // Reverse geocodes the new centre after a drag, or after any change not caused by a
            // list click. A pure list click keeps the current list and selection, and then clears
            // the flag.
            if (isMoving || !isChangeSelectPoi) {
                // 反查地图中心点
                LatLng ptCenter = new LatLng(status.target.latitude, status.target.longitude);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                isMoving = false;
            }

            if (isChangeSelectPoi) {
                isChangeSelectPoi = false;
            }
        }
    };

    /**
     * 定位查询结果回调
     */
    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            tvRefresh.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // An error only shows a toast here; the list is made visible again either way.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(LocationSelectActivity.this,
                        getString(R.string.toast_baidumap_error_location_send), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On error the method still continues: a null result yields a null list, so poiList
            // ends up holding at most currentPoi.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(LocationSelectActivity.this,
                        getString(R.string.toast_baidumap_error_location_send), Toast.LENGTH_SHORT).show();
            }
            tvRefresh.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if (poiList == null) {
                poiList = new ArrayList<POIInfo>();
            }
            // poiList is the same object the adapter holds, so it is refilled in place rather than
            // replaced.
            poiList.clear();

            List<PoiInfo> list = result == null ? null : result.getPoiList();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    POIInfo poiInfo = new POIInfo();
                    PoiInfo temp = list.get(i);
                    poiInfo.setLatitude(temp.location.latitude);
                    poiInfo.setLongitude(temp.location.longitude);
                    poiInfo.setAddress(temp.address);
                    poiInfo.setPoiName(temp.name);
                    poiInfo.setPoiInfo(temp);
                    poiList.add(poiInfo);
                }
            }
            // The device fix goes to row 0 ahead of the search results; its null name hides the
            // name line in the adapter.
            if (currentPoi != null)
                poiList.add(0, currentPoi);

            // The adapter is created once on poiList. Later results reset the highlight to row 0
            // and rebind, which makes the first row selectedPoi again.
            if (adatper == null) {
                adatper = new LocationSelectAdatper(LocationSelectActivity.this, R.layout.adapter_baidumap_item, poiList);
                listView.setAdapter(adatper);
            } else {
                adatper.setSelection(0);
                adatper.notifyDataSetChanged();
            }
        }
    };

    /**
     * 定位开启监听
     */
    class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only a non-null location while currentPoi is null is handled. Later callbacks are
            // ignored until showMapWithLocationClient resets currentPoi.
            if (null != location) {
                if (progressDialog != null) progressDialog.dismiss();
                if (currentPoi == null) {
                    currentPoi = new POIInfo();
                    currentPoi.setLatitude(location.getLatitude());
                    currentPoi.setLongitude(location.getLongitude());
                    currentPoi.setAddress(location.getAddrStr());
                    currentPoi.setPoiName(null);
                    currentPoi.setLoc(true);

                    // Removes any marker from an earlier fix, so only one position marker is
                    // shown.
                    mBaiduMap.clear();

                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_yourself_lication);
                    OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap).zIndex(4).draggable(true);
                    mBaiduMap.addOverlay(option);
                    // 移动屏幕至中心
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 17.0f);
                    mBaiduMap.animateMapStatus(u);

                    LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
                    // Fills the list for the fix right away, without waiting for a status-change
                    // finish.
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                    // Stops after this single fix; pressing the recentre button starts the client
                    // again.
                    mLoctionManager.stopLocationClient();
                }
            }
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Map, geocoder and location manager are released before super. Only mLoctionManager is
        // unchecked, because onCreate always creates it.
        if (mMapView != null)
            mMapView.onDestroy();
        if (mSearch != null)
            mSearch.destroy();
        mLoctionManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        if(isUseForH5){
            MenuItem item = menu.findItem(R.id.send);
            item.setTitle(R.string.sure);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int itemId = item.getItemId();
        if (itemId == R.id.send) {
            // H5 mode returns at once, with no snapshot. With no selection it returns zero
            // coordinates and no address. The city comes from the search PoiInfo, so it is null
            // for the device-fix row.
            if(isUseForH5){
                Intent intent = new Intent();
                if (selectedPoi != null) {
                    intent.putExtra(LATITUDE, selectedPoi.getLatitude());
                    intent.putExtra(LONGITUDE, selectedPoi.getLongitude());
                    intent.putExtra(ADDRESS, selectedPoi.getAddress());
                    // 当前定位点没有PoiInfo
                    intent.putExtra("city", selectedPoi.getPoiInfo() != null ? selectedPoi.getPoiInfo().city : null);
                }else{
                    intent.putExtra(LATITUDE, 0);
                    intent.putExtra(LONGITUDE, 0);
                }
                setResult(RESULT_OK, intent);
                finish();
            }else{
                // Nothing happens without a selection. Otherwise the mask is shown, and sending
                // runs now if the map has rendered, or else from the render callback.
                if (selectedPoi != null) {
                    isSend = true;
                    showMask(null, getString(R.string.baidumap_getsnapshoting));
                    if(isMapRenderFinished){
                        sendLocation();
                    }
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * The snapshot arrives in a callback, and the PNG is written in doInBackground off the main
     * thread. onPostExecute then builds the result on the main thread, hides the mask and
     * finishes.
     */
    public void sendLocation() {
        if (selectedPoi != null && mBaiduMap != null) {
            mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(final Bitmap bitmap) {
                    new AsyncTask<String, Objects, String>(){

                        @Override
                        protected String doInBackground(String... params) {
                            String filePath = saveSnapsImage(bitmap);
                            return filePath;
                        }

                        @Override
                        protected void onPostExecute(String s) {

                            Intent intent = new Intent();
                            // These extras read selectedPoi when the file write completes, not
                            // when the snapshot was requested.
                            intent.putExtra("latitude", selectedPoi.getLatitude());
                            intent.putExtra("longitude", selectedPoi.getLongitude());
                            intent.putExtra("locAddress", selectedPoi.getAddress());
                            intent.putExtra("locName", selectedPoi.getPoiName());
                            intent.putExtra("locImage", s);
                            setResult(RESULT_OK, intent);
                            hideMask();
                            super.onPostExecute(s);
                            finish();
                        }
                    }.execute();
                }
            });
        }
    }

    /**
     * Names the file with ClientIdGen from the user id, under the image cache directory. The path
     * is returned even if opening or writing failed, and the stream is closed only when compress
     * reports success.
     */
    protected  String  saveSnapsImage(Bitmap bitmap){
        File file = new File(FilePathConstants.APP_IMAGE_CACHE_PATH, ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2()) + ".png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                outputStream.flush();
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.toString();
    }
    protected void loadMapToLatLng(LatLng point, BaiduMap mapView) {
        // It returns early only when point is null and the map is present. In every other case it
        // animates to the point at zoom 17.
        if (point == null && mapView != null) {
            return;
        } else {
            // 移动地图
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 17.0f);
            mapView.animateMapStatus(u);
        }
    }

    /**
     * One row of the list: the device fix has isLoc true and a null poiInfo, while search results
     * keep their source PoiInfo for fields such as city.
     */
    class POIInfo {
        double latitude;
        double longitude;
        String poiName;
        String address;
        PoiInfo poiInfo;
        boolean isLoc = false;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getPoiName() {
            return poiName;
        }

        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public PoiInfo getPoiInfo() {
            return poiInfo;
        }

        public void setPoiInfo(PoiInfo poiInfo) {
            this.poiInfo = poiInfo;
        }

        public boolean isLoc() {
            return isLoc;
        }

        public void setLoc(boolean isLoc) {
            this.isLoc = isLoc;
        }
    }

    /**
     * Binds POIInfo rows and tracks the highlighted row; selectPosition starts at 0, so the first
     * row is selected by default.
     */
    public class LocationSelectAdatper extends CommonAdapter<POIInfo> {

        protected int selectPosition;

        public LocationSelectAdatper(Context context, int layoutId, List<POIInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final POIInfo poiInfo, final int position) {
            TextView name = holder.getView(R.id.item_location_select_name);
            TextView address = holder.getView(R.id.item_location_select_address);
            ImageView checked = holder.getView(R.id.img_location_select_selected);
            // Binding the highlighted row is what assigns selectedPoi, so the selection follows
            // whichever row was last bound at selectPosition.
            if (position == selectPosition) {
                selectedPoi = poiInfo;
                checked.setVisibility(View.VISIBLE);
            } else {
                checked.setVisibility(View.GONE);
            }
            // Rows with no name, such as the device fix, show only the address line.
            if (TextUtils.isEmpty(poiInfo.poiName)) {
                name.setVisibility(View.GONE);
            } else {
                name.setVisibility(View.VISIBLE);
                name.setText(poiInfo.poiName);
            }
            address.setText(poiInfo.address);

            // The flag is set before the map animates, so the status listener keeps the list.
            // notifyDataSetChanged rebinds the rows, which moves the check mark and updates
            // selectedPoi.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isChangeSelectPoi = true;
                    selectPosition = position;
                    LatLng point = new LatLng(poiInfo.getLatitude(), poiInfo.getLongitude());
                    loadMapToLatLng(point, mBaiduMap);
                    notifyDataSetChanged();
                }
            });
        }

        public void setSelection(int position) {
            selectPosition = position;
        }
    }
}
