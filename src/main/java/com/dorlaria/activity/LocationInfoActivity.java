/*
 * Displays a location passed in intent extras on a Baidu map, tracks the device's own position,
 * and starts route navigation to the place in an external map app or web page. onCreate reads the
 * extras, then bindView wires the views and initData either marks known coordinates or geocodes
 * the address; onGetGeoCodeResult fills in the coordinates and marks them. A LoctionManager
 * listener records each fix as the route origin, redraws both markers and stops the client, and
 * the locate button restarts it. The navigation sheet refuses to open a route until a fix has
 * arrived. MapView receives the resume, pause and destroy calls from the activity.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorlaria.R;
import com.dorlaria.utils.LoctionManager;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ActionSheet;
import com.dorlaria.widget.PublicDialog;

import java.io.File;

/**
 * 地理位置信息页面
 */
public class LocationInfoActivity extends BaseActivity implements OnGetGeoCoderResultListener, View.OnClickListener {

	/**
	 * 地址
	 */
	private String address;
	/**
	 * 经度
	 */
	private double longitude;
	/**
	 * 纬度
	 */
	private double latitude;
	/**
	 * 兴趣点
	 */
	private String poiName;
	/**
	 * 地图精确度
	 */
	private float mapPrecision;
	/**
	 * 地址和兴趣点容器
	 */
	private RelativeLayout layoutInfo;
	/**
	 * 定位按钮
	 */
	private ImageView imgLoc;
	/**
	 * 导航按钮
	 */
	private ImageView imgNavi;
	/**
	 * 地址TextView
	 */
	private TextView tvAddress;
	/**
	 * 兴趣点TextView
	 */
	private TextView tvPoi;
	/**
	 * 地图
	 */
	protected MapView mapView;
	/**
	 * 地址标记
	 */
	protected Marker marker;
	/**
	 * 地址标记Info
	 */
	protected Marker markerInfo;
	/**
	 * Obtained from mapView in bindView; every marker, camera move and callback below goes through
	 * it.
	 */
	protected BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	/**
	 * 地理编码搜索
	 */
	private GeoCoder mSearch = null;
	/**
	 * Created and started in initData, restarted by the locate button, stopped after each fix and
	 * again in onDestroy.
	 */
	protected LoctionManager mLoctionManager;
	/**
	 * While true, the first fix does not move the camera, so the target place stays centred; any
	 * later fix recentres on the device.
	 */
	protected boolean isFirstLoc = true;
	/**
	 * Zero until the first fix arrives; navigation is refused while either current coordinate is
	 * zero.
	 */
	private double longitudeCurrent;
	private double latitudeCurrent;
	private String poiNameCurrent;
	private double currentLatitude;
	private double currentLongtitude;
	private PublicDialog dialog;
	/**
	 * Left empty: this screen registers no request handlers.
	 */
	@Override
	protected void registerRequestHandler() {

	}
            
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_info);
		createCenterTitle(getString(R.string.baidumap_location));
		// Missing coordinate extras become 0, which initData treats as unknown; a missing
		// precision gives zoom level 18.
		longitude = getIntent().getDoubleExtra("longitude", 0);
		latitude = getIntent().getDoubleExtra("latitude", 0);
		address = getIntent().getStringExtra("address");
		poiName = getIntent().getStringExtra("poi");
		mapPrecision = getIntent().getFloatExtra("mapPrecision", 18);
		// bindView must run first because initData uses the views and mBaiduMap it sets.
		bindView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// mSearch exists only when the address had to be geocoded, hence the null checks.
		if (mLoctionManager != null) {
			mLoctionManager.stopLocationClient();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Null becomes an empty string so the route URLs never contain the text "null"; otherwise the
	 * name is URI-encoded, a space becoming %20.
	 */
	private String encodeName(String name) {
		return name == null ? "" : Uri.encode(name);
	}
	
	protected void bindView() {
		layoutInfo = (RelativeLayout) findViewById(R.id.reallayout_location_info);
		tvAddress = (TextView) findViewById(R.id.txt_location_info_address);
		tvPoi = (TextView) findViewById(R.id.txt_location_info_poi);
		imgLoc = (ImageView) findViewById(R.id.img_location_info_loc);
		imgNavi = (ImageView) findViewById(R.id.img_location_info_navi);
		mapView =(MapView)findViewById(R.id.map_location_info);
		mBaiduMap = mapView.getMap();
		imgLoc.setOnClickListener(this);
		imgNavi.setOnClickListener(this);
	}

	protected void initData() {
		if(address != null && address.trim().length() > 0){
			layoutInfo.setVisibility(View.VISIBLE);
			tvAddress.setText(address);
		}else{
			if(longitude > 0 && latitude > 0){
			}
		}
		if (!StringUtils.isNullOrEmpty(poiName)) {
			tvPoi.setText(poiName);
		} else {
			tvPoi.setText(getString(R.string.location_info_poi_defalut));
		}
		// Both coordinates must be positive to be used as given; a zero or negative value makes
		// the screen geocode the trimmed address instead, and with no address nothing is marked.
		if(longitude > 0 && latitude > 0){
			markAddress();
		}else{
			if(address != null && address.trim().length() > 0){
				locationByName(address.trim());
			}
		}
		
		// The scale bar is shown only after the map has loaded; zoom controls are hidden both here
		// and by hideZoomControl.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback(){
			@Override
			public void onMapLoaded() {
				mapView.showScaleControl(true);
				mapView.showZoomControls(false);
			}
		});
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		hideZoomControl();
		// Tracking starts whichever branch ran above, so a route origin is available as soon as
		// possible.
		mLoctionManager= new LoctionManager();
		mLoctionManager.registerLocationListener(new LocationListener());
		mLoctionManager.start();
	}
	
	/**
	 * 隐藏百度地图缩放控件
	 */
	private void hideZoomControl(){
		// Only direct children of the MapView are scanned, and a ZoomControls found is made
		// INVISIBLE, so it still keeps its space.
		int count = mapView.getChildCount();  
        for (int i = 0; i < count; i++) {  
            View child = mapView.getChildAt(i);  
            if (child instanceof ZoomControls) {  
                child.setVisibility(View.INVISIBLE);
            }  
        }  
	}
	
	/**
	 * 通过地址定位
	 */
	private void locationByName(String token) {
		// Each call makes a new GeoCoder with this activity as listener; the empty city makes the
		// search rely on the address text alone, and the answer arrives in onGetGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mSearch.geocode(new GeoCodeOption().city("").address(token));
	}
	
	/**
	 * 标记坐标
	 */
	private void markAddress(){
		// Clearing first removes every earlier overlay, including the device marker; the camera is
		// centred on the point before the zoom to mapPrecision is animated.
		mBaiduMap.clear();
	    // 定义Maker坐标点
        LatLng loc = new LatLng(latitude, longitude);
        // 构建Marker图标
        OverlayOptions ooA = new MarkerOptions().position(loc).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin));
        // 将Marker添加到地图上
        marker  = (Marker) (mBaiduMap.addOverlay(ooA));
        markerInfo  = (Marker) (mBaiduMap.addOverlay(ooA));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(loc));
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(mapPrecision);
        mBaiduMap.animateMapStatus(u);
	}
	
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or failed result is ignored, leaving the map without a target marker.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		}else{
			// With an address, the result supplies the coordinates that markAddress draws; without
			// one, the result's address text fills the info panel instead.
			if(address != null && address.trim().length() > 0){
				longitude = result.getLocation().longitude;
				latitude = result.getLocation().latitude;
				markAddress();
			}else{
				if(result.getAddress() != null){
					address = result.getAddress();
					tvAddress.setText(address);
					layoutInfo.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}


	/**
	 * 打开高德地图
	 */
	private void openGaoDeMap(double fromLatitude,double fromLongitude,double toLatitude,double toLongitude, String fromPoi, String toPoi) {
		// Both ends are converted by bdToGaoDe first, so the app link and the web fallback receive
		// the same converted coordinates.
		double[] fromLatlng = bdToGaoDe(fromLatitude, fromLongitude);
		double[] toLatlng = bdToGaoDe(toLatitude, toLongitude);
		// When the package is installed, the intent is bound to it with setPackage; otherwise the
		// route opens as a web page in whatever handles ACTION_VIEW.
		if (isInstallPackage("com.autonavi.minimap")) {
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("androidamap://route?sourceApplication="+getString(R.string.app_name)+"&slat=" + fromLatlng[0] + "&slon=" + fromLatlng[1] + "&sname="+encodeName(fromPoi)+"&dlat=" + toLatlng[0]
							+ "&dlon=" + toLatlng[1] + "&dname="+encodeName(toPoi)+"&dev=0&t=2"));  
			intent.setPackage("com.autonavi.minimap");  
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
		} else{
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://m.amap.com/?from=" + fromLatlng[0] + "," + fromLatlng[1] + "(from)&to="
							+ toLatlng[0] + "," + toLatlng[1] + "(to)&type=0&opt=0"));
			startActivity(intent);
		}
	}

	/**
	 * 打开百度地图
	 */
	private void openBaiduMap(double fromLatitude,double fromLongitude,double toLatitude,double toLongitude,String fromPoi, String toPoi) {
		// With the app installed, a driving-mode intent URI is parsed; a parse or launch failure
		// is caught and only printed.
		if (isInstallPackage("com.baidu.BaiduMap")) {// 手机已安装百度地图app
				Intent intent;
				try {
					intent = Intent
							.getIntent("intent://map/direction?origin=latlng:"
									+ fromLatitude + "," + fromLongitude +"|name:"+encodeName(fromPoi)+"&destination=latlng:"
									+ toLatitude + "," + toLongitude +"|name:"+encodeName(toPoi)+"&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else {// 未安装百度地图app，采用Web版百度地图
			// Without the app, the SDK's web navigation is enabled and opened with the original,
			// unconverted coordinates and names.
			LatLng pt1 = new LatLng(fromLatitude,fromLongitude);
			LatLng pt2 = new LatLng(toLatitude, toLongitude);
			NaviParaOption para = new NaviParaOption();
			para.startPoint(pt1);
			para.startName(fromPoi);
			para.endPoint(pt2);
			para.endName(toPoi);
			try {
				BaiduMapNavigation.setSupportWebNavi(true);
				BaiduMapNavigation.openWebBaiduMapNavi(para, this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void openTencentMap(double fromLatitude,double fromLongitude,double toLatitude,double toLongitude,String fromPoi, String toPoi) {
		try {
			// Both ends go through map_bd2tx before the web route-plan URL is built; any
			// exception, including having no activity to open the URL, is caught and only printed.
			double[] fromLatlng = map_bd2tx(fromLatitude, fromLongitude);
			double fromLatidtude = fromLatlng[0];
			double fromLongitudee = fromLatlng[1];
			double[] toLatlng = map_bd2tx(toLatitude, toLongitude);
			double toLatidtude = toLatlng[0];
			double toLongitudee = toLatlng[1];
			String appName = getString(R.string.app_name);
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://apis.map.qq.com/uri/v1/routeplan?type=drive"
					+ "&from=" + encodeName(fromPoi)
					+ "&fromcoord=" + fromLatidtude+ ","+ fromLongitudee
					+ "&to=" + encodeName(toPoi) 
					+ "&tocoord=" + toLatidtude + ","+ toLongitudee 
					+ "&policy=0&referer=" + appName));
			 startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * An app counts as installed when the package manager knows the package.
	 */
	private boolean isInstallPackage(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 百度转高德坐标系
	 */
	private double[] bdToGaoDe(double bd_lat, double bd_lon) {
	    // Shifts the input by fixed offsets, then applies small trigonometric corrections in polar
	    // form and returns latitude at index 0 and longitude at index 1; for example, input 0.006,
	    // 0.0065 gives x = y = 0, z = 0 and the result 0, 0.
	    double[] gd_lat_lon = new double[2];
	    double PI = 3.14159265358979324 * 3000.0 / 180.0;
	    double x = bd_lon - 0.0065, y = bd_lat - 0.006;
	    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
	    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
	    gd_lat_lon[0] = z * Math.sin(theta);
	    gd_lat_lon[1] = z * Math.cos(theta);
	    return gd_lat_lon;
	}
	
	
	/**
	 * 百度 转 腾讯坐标
	 * 
	 */
	public double[] map_bd2tx(double lat, double lon) {
		// Same arithmetic as bdToGaoDe, with the same order of results: latitude at index 0,
		// longitude at index 1.
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		double x = lon - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double tx_lon = z * Math.cos(theta);
		double tx_lat = z * Math.sin(theta);
		double latLng[] = { tx_lat, tx_lon };
		return latLng;
	}

	@Override
	public void onClick(View view) {
		// Clearing isFirstLoc makes the next fix recentre the map; the client must be started
		// again because each fix stops it.
		if(view.getId() == imgLoc.getId()){
			isFirstLoc = false;
			if(mLoctionManager  != null){
				mLoctionManager.start();
			}
		}else if(view.getId() == imgNavi.getId()){
			showNaviActionSheet();
		}
	}
	/**
	 * 定位监听
	 * 
	 */
	class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored without stopping the client, so updates keep coming until
			// a real fix arrives.
			if(location != null){
				longitudeCurrent = location.getLongitude();
			    latitudeCurrent = location.getLatitude();
			    poiNameCurrent = location.getAddrStr();
				// Each fix redraws everything: the target marker at latitude and longitude first
				// when they are known, then the current-position marker. marker and markerInfo end
				// up pointing at the last overlay added.
				mBaiduMap.clear();
				// Unlike initData, which needs positive values, this check only needs both
				// coordinates to be nonzero to redraw the target.
				if (latitude != 0 && longitude != 0) {
				// 定义Maker坐标点
		        LatLng loc = new LatLng(latitude, longitude);
		        // 构建Marker图标
		        OverlayOptions ooA = new MarkerOptions().position(loc).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin));
		        // 将Marker添加到地图上
		        marker  = (Marker) (mBaiduMap.addOverlay(ooA));
		        markerInfo  = (Marker) (mBaiduMap.addOverlay(ooA));
				}
		        
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());  
                OverlayOptions oop = new MarkerOptions().position(point).icon(BitmapDescriptorFactory  
                        .fromResource(R.drawable.icon_yourself_lication));  
                marker = (Marker) mBaiduMap.addOverlay(oop);
                markerInfo = (Marker) mBaiduMap.addOverlay(oop); 
		        // The first fix after opening leaves the camera on the target; later fixes fly to
		        // the device at mapPrecision zoom.
		        if(!isFirstLoc){
		        	MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, mapPrecision);
		        	mBaiduMap.animateMapStatus(u);
		        }else{
		        	isFirstLoc = false;
		        }
		        // Stopping after one fix means each start yields a single position update.
		        mLoctionManager.stopLocationClient();
			}
		}
	}
	
	/**
	 * 腾讯或百度导航选择
	 * 
	 */
	protected void showNaviActionSheet() {
		// Button indexes follow the order of setOtherButtonTitles, so 0 opens the first route
		// option and 1 the second.
		ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle(getString(R.string.cancle))
			.setOtherButtonTitles(getString(R.string.location_info_navi_tencent),getString(R.string.location_info_navi_baidu))
			.setTag("")
			.setCancelableOnTouchOutside(true)
			.setListener(new ActionSheet.ActionSheetListener() {
				
				@Override
				public void onOtherButtonClick(ActionSheet actionSheet, int index) {
					// The device position is the route origin, so without a fix the user gets a
					// toast instead.
					if(longitudeCurrent != 0 && latitudeCurrent != 0){
						String toPoi;
						// The destination name prefers poiName and falls back to address, which
						// may be null and then becomes an empty string in encodeName.
						if(StringUtils.isNullOrEmpty(poiName)){
							toPoi = address;
						}else{
							toPoi = poiName;
						}
						if (index == 0) {
							openTencentMap(latitudeCurrent, longitudeCurrent, latitude, longitude, poiNameCurrent, toPoi);
						} else if (index == 1) {
							openBaiduMap(latitudeCurrent, longitudeCurrent, latitude, longitude, poiNameCurrent, toPoi);
						}else if (index == 2) {
							openGaoDeMap(latitudeCurrent, longitudeCurrent, latitude, longitude, poiNameCurrent, toPoi);
						}
					}else{
						Toast.makeText(LocationInfoActivity.this, getString(R.string.toast_baidumap_get_location), Toast.LENGTH_SHORT).show();						
					}
				}
				
				@Override
				public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					
				}
			}).show();
	}
}
