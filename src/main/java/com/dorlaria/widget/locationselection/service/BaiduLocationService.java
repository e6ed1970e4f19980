/*
 * Drives a Baidu map for picking a location: it starts the location client, centres the map on the
 * first fix, and turns a point into a list of nearby POIs by reverse geocoding. Fixes arrive in
 * onReceiveLocation. The first fix, and later any gesture drag of the map, starts a
 * reverse-geocode whose result is stored in poiList and announced to the caller's Handler as a
 * POI_LIST or GET_LOC_FAILE message. setHandler must be called before the first result comes back,
 * and destroy releases the location client and the geocoder.
 */
package com.dorlaria.widget.locationselection.service;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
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
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.dorlaria.R;

import java.util.List;

public class BaiduLocationService implements BDLocationListener, Toolbar.OnMenuItemClickListener {

	// 默认定位模式，带有定位方向，同步更新地图当前位置
	public static final int FLAG_SELECTLOCATION = 0;
	public static final int FLAG_SHAKE = 1;

	/**
	 * Mode read by onReceiveLocation; left unset it is 0, which is FLAG_SELECTLOCATION, and any
	 * other value makes incoming fixes be ignored.
	 */
	private int FLAG;
	private BDLocation location;
	/**
	 * True until the first fix is handled, so centring the map and the first reverse-geocode
	 * happen once per instance.
	 */
	private boolean isFirstLoc = true;

	/**
	 * Message what codes sent to the caller's Handler.
	 */
	protected static final int POI_LIST = 0;
	protected static final int GET_LOC_FAILE = 1;
	protected static final int SHAKE_RESULT = 11;

	private Context context;
	private LocationClient mLocClient;
	public BaiduMap mBaiduMap;

	/** MapView 是地图主控件 */
	private MapView mMapView;
	private Handler handler;

	private List<PoiInfo> poiList;
	/**
	 * Built from the first fix's address and coordinates; once set, it is put at the head of every
	 * later POI list, including lists produced after a drag.
	 */
	private PoiInfo firstPoiInfo;
	private GeoCoder mSearch;

	/**
	 * 构造函数
	 * 
	 * @param context Context 调用该类的Activity
	 * @param mBaiduMap BaiduMap
	 */
	public BaiduLocationService(Context context, BaiduMap mBaiduMap) {
		this.context = context;
		this.mBaiduMap = mBaiduMap;
	}

	public BaiduLocationService(Context context, BaiduMap mBaiduMap, LocationClient mLocClient) {
		this(context, mBaiduMap);
		this.mLocClient = mLocClient;
	}

	/**
	 * 初始化定位服务
	 */
	public void defaultStart() {

		// The map layer, icon and status listener are set up before the client starts, so the
		// first fix finds them in place. An injected LocationClient is reused; otherwise one is
		// made here.
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapStatusChangeListener(mMapStatusChangeListener);
		// 定位图标
		MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_mark);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker));
		// 定位初始化
		if (mLocClient == null) {
			mLocClient = new LocationClient(context);
		}

		mLocClient.registerLocationListener(this);
		// 发起定位，默认
		LocationClientOption option = getLocationClientOption(false, "bd09ll", true, 1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 获取定位参数
	 * 
	 * @param isOpenGps
	 *            是否使用gps
	 * @param coorType
	 *            获取当前位置的坐标类型
	 * @param addressInfo
	 *            是否获取详情地址
	 * @param interval
	 *            自动定位时间间隔
	 * @return
	 */
	public LocationClientOption getLocationClientOption(boolean isOpenGps, String coorType, boolean addressInfo, int interval) {
		// 获取定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(isOpenGps);
		option.setCoorType(coorType);
		option.setScanSpan(interval);
		option.setIsNeedAddress(addressInfo);
		return option;
	}

	/**
	 * 接收到定位信息
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || mBaiduMap == null)
			return;

		switch (getFLAG()) {
		case FLAG_SELECTLOCATION:
			setLocation(location);
			// The direction is fixed at 100 degrees rather than taken from the fix.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				firstPoiInfo = new PoiInfo();
				firstPoiInfo.address = location.getAddrStr();
				firstPoiInfo.location = ll;
				// Any earlier GeoCoder is destroyed before a new one is made, so only one search
				// object is held at a time.
				if (mSearch != null) mSearch.destroy();
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(mGeoCodeResultListener);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * POI检索部分
	 */
	private OnGetPoiSearchResultListener mPoisearchResultListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult poiResult) {
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
		}
	};

	private OnGetGeoCoderResultListener mGeoCodeResultListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
			// A missing result or POI list yields GET_LOC_FAILE with no data. Otherwise the list
			// is stored before the message is sent, so the Handler can read it through getPoiList;
			// three POIs plus the first fix give a four-entry list with the fix at index 0.
			Message msg = new Message();
			if (reverseResult == null || reverseResult.getPoiList() == null) {
				msg.what = GET_LOC_FAILE;
				handler.sendMessage(msg);
			} else {
				poiList = reverseResult.getPoiList();
				if (firstPoiInfo != null) poiList.add(0, firstPoiInfo);
				msg.what = POI_LIST;
				handler.sendMessage(msg);
			}
		}
	};

	private BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

		// Set at each gesture start; only moves whose start reported REASON_GESTURE can refresh
		// the POI list.
		boolean isHandMove = false;
		LatLng startLng;
		LatLng finishLng;

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			finishLng = mapStatus.target;
			// startLng comes from onMapStatusChangeStart. The map must be set
			// and the target must actually differ before anything happens.
			if (isHandMove && (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude)) {
				// 当地图状态改变后，重新获取POI信息
				Projection p = mBaiduMap.getProjection();
				Point startPoint = p.toScreenLocation(startLng);
				Point finishPoint = p.toScreenLocation(finishLng);
				// The move must exceed one screen pixel on either axis: a shift from (100,200) to
				// (101,200) gives dx 1 and is ignored, while (102,200) gives dx 2 and refreshes.
				double dx = Math.abs(finishPoint.x - startPoint.x);
				double dy = Math.abs(finishPoint.y - startPoint.y);
				if (dx > 1 || dy > 1) {
					// Clears all overlays, drops a marker at the new centre and starts a
					// reverse-geocode there. The my-location layer is switched off last, so the
					// marker alone shows the chosen point.
					mBaiduMap.clear();
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_mark);
					OverlayOptions option = new MarkerOptions().position(finishLng).icon(bitmap);
					mBaiduMap.addOverlay(option);
					mBaiduMap.setMyLocationData(new MyLocationData.Builder().latitude(finishLng.latitude).longitude(finishLng.longitude).build());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(finishLng);
					if (mSearch != null) mSearch.destroy();
					mSearch = GeoCoder.newInstance();
					mSearch.setOnGetGeoCodeResultListener(mGeoCodeResultListener);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(finishLng));
					mBaiduMap.animateMapStatus(u);
					mBaiduMap.setMyLocationEnabled(false);
				}

			}
		}

		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
			startLng = mapStatus.target;
			isHandMove = reason == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE;
		}

		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			// Records only the start target; isHandMove keeps whatever the gesture-aware start
			// callback last set.
			startLng = mapStatus.target;
		}
	};

	public BDLocation getLocation() {
		return location;
	}

	public void setLocation(BDLocation location) {
		this.location = location;
	}

	public int getFLAG() {
		return FLAG;
	}

	public void setFLAG(int flag) {
		FLAG = flag;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void onReceivePoi(BDLocation poiLocation) {
	}

	public void destroy() {
		// The listener is unregistered before the client stops. mSearch is nulled so a later
		// search creates a fresh GeoCoder. isFirstLoc is not reset, so restarting the same
		// instance will not recentre the map.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
		}
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
	}

	/**
	 * Menu
	 **/
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Returning false leaves menu item clicks to other handlers.
		return false;
	}
}
