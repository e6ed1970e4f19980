/*
 * Shows a Baidu map and a list of nearby points of interest, lets the user pick one, then returns
 * its name, address, coordinates and a saved map snapshot to the caller. onCreate configures the
 * map and starts BaiduLocationService, which reports back through mHandler. A POI_LIST message
 * fills the list, and GET_LOC_FAILE ends the activity with a failure result. Tapping a row marks
 * and centres that point; the menu action takes a snapshot whose callback writes a JPEG and
 * finishes with RESULT_OK. The map view follows the activity's pause, resume and destroy calls.
 */
package com.dorlaria.widget.locationselection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.widget.locationselection.adapter.LocationItemAdapter;
import com.dorlaria.widget.locationselection.bean.MyPoiInfo;
import com.dorlaria.widget.locationselection.service.BaiduLocationService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationSelectionActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener{
	
	// 搜索poi
	protected static final int POI_LIST = 0;
	protected static final String POI_LIST_BUNDLE ="poi_list_bundle";
	// 失败
	protected static final int GET_LOC_FAILE = 1;
	
	private List<PoiInfo> poiList;
	
	private LocationItemAdapter itemAdapter = null;
	private List<MyPoiInfo> myPoiList;// 定义集合对象

	private ListView listLocation;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private LinearLayout bottom_container;
	private Menu menu;// 右上角菜单
	ProgressBar bar = null;
	
	private BaiduLocationService bdlLocationService;
	
	boolean isScrollEnable = true;
	boolean isZoomEnable = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationselection);
		// 实例化菜单栏进度条
		bar = (ProgressBar) headerToolbar.findViewById(R.id.public_top_progress);
		bar.setVisibility(View.VISIBLE);
		
		listLocation = (ListView) findViewById(R.id.listview_location);
		mMapView = (MapView) findViewById(R.id.mapview_location);
		bottom_container = (LinearLayout) findViewById(R.id.bottom_container);
		
		Intent intent = getIntent();
		// Both gesture flags default to true and are only overridden when the caller supplies the
		// matching boolean extra.
		if(intent.hasExtra("isScrollEnable")){
			isScrollEnable=intent.getBooleanExtra("isScrollEnable", isScrollEnable);
		}
		if(intent.hasExtra("isZoomEnable")){
			isZoomEnable=intent.getBooleanExtra("isZoomEnable", isZoomEnable);
		}

		// 得到百度地图
		mBaiduMap = mMapView.getMap();//获取百度地图对象
		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setScrollGesturesEnabled(isScrollEnable);// 是否允许拖动
		uiSettings.setZoomGesturesEnabled(isZoomEnable);// 是否允许缩放
		uiSettings.setCompassEnabled(false);// 是否显示指南针
		mMapView.showZoomControls(false);// 是否显示放大缩小控件

		// 配制MapStatus地图状态, 设置我的位置地图可视化区域
		MapStatus.Builder builder = new MapStatus.Builder();// 地图状态
		MapStatusUpdate u;// 地图可视范围封装参数
		// Sets an overlook of -20 and zoom 15; the map then animates to that state over 1000 ms.
		builder.overlook(-20).zoom(15.0f);
		// 地图选项
		new BaiduMapOptions()
		.mapStatus(builder.build())
		.compassEnabled(false)// 是否显示指南针
		.zoomControlsEnabled(false)// 是否显示放大缩小控件
		.zoomGesturesEnabled(true)// 是否允许缩放
		.scrollGesturesEnabled(true);// 是否允许拖动
		u = MapStatusUpdateFactory.newMapStatus(builder.build());// 设置地图的参数属性
		mBaiduMap.animateMapStatus(u, 1000);// 地图状态改变时有一个animation过程，毫秒

		// mHandler was created on this thread, so whatever the service posts to it is handled here
		// on the UI thread, where the list and views can be touched.
		mLocClient =new LocationClient(this);
		bdlLocationService = new BaiduLocationService(getApplicationContext(),mBaiduMap,mLocClient);
		bdlLocationService.setFLAG(BaiduLocationService.FLAG_SELECTLOCATION);
		bdlLocationService.setHandler(mHandler);
		bdlLocationService.defaultStart();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.menu = menu;
		return super.onPrepareOptionsMenu(menu);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//填充右上角动作菜单
		getMenuInflater().inflate(R.menu.image_selected, menu);
		return true;
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    boolean b = false;

	    // The snapshot is only requested once POIs have loaded; before that the item is reported
	    // as not handled.
	    if (id == R.id.action_image_selected) {
	    	if(itemAdapter != null) {			
				mBaiduMap.snapshot(Snapshot);
				b = true;
	    	} else {
	    		b = false;
	    	}
	    } else {
	    	b = super.onOptionsItemSelected(item);
	    }

	    return b;
	}
	
	@Override
	protected void registerRequestHandler() {
		
	}
	
	private View.OnClickListener itemOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View convertView) {
			// Clearing first keeps a single marker on the map: each tap removes the previous one
			// before adding the new one.
			mBaiduMap.clear();
			LocationItemAdapter.Holder h = (LocationItemAdapter.Holder) convertView.getTag();
			LatLng latLngCheck = h.locateionLatLng;
			// The row position is read from the checkbox's tag so the adapter can mark exactly
			// that row as the only checked one.
			int position = (Integer) h.locateChecked.getTag();
			itemAdapter.setOneChecked(position);
			itemAdapter.notifyDataSetChanged();

			// 标记上位置，并移动到中心
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_openmap_mark);

			OverlayOptions options = new MarkerOptions().position(latLngCheck)
					.icon(bitmap);
			mBaiduMap.addOverlay(options);

			// The chosen point is also fed in as location data, and the map is animated to it
			// before the my-location layer is switched off.
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(latLngCheck.latitude)
					.longitude(latLngCheck.longitude).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLngCheck);
			mBaiduMap.animateMapStatus(u);
			mBaiduMap.setMyLocationEnabled(false);
		}
		};
		
		//消息处理器 
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any message ends the loading state, and the bottom container is emptied so
				// listLocation can be added back to it on each POI_LIST.
				bar.setVisibility(View.GONE);
				bottom_container.removeAllViews();
				switch (msg.what) {
				case POI_LIST:
					// 加载poi列表，跳过没有地址的poi
					if (myPoiList == null) {
						myPoiList = new ArrayList<MyPoiInfo>();
					}
					myPoiList.clear();
					poiList = bdlLocationService.getPoiList();
					// POIs with a null address are removed from the list in place, and stepping i
					// back keeps the next item from being skipped. With [a, b, c, d] and c lacking
					// an address, c is removed at index 2 and d moves to 2. i drops to 1, and the
					// loop increment brings it back to 2, so d is checked.
					for (int i = 0 ; i < poiList.size() ; i++) {
						if (poiList.get(i).address == null) {
							poiList.remove(i);
							i--;
						} else {
							MyPoiInfo info = new MyPoiInfo();
							info.setPoiInfo(poiList.get(i));
							myPoiList.add(info);
						}
					}
					itemAdapter = new LocationItemAdapter(LocationSelectionActivity.this, mBaiduMap, myPoiList, itemOnClickListener);
					listLocation.setAdapter(itemAdapter);
					LocationSelectionActivity.this.listLocation.invalidate();
					bottom_container.addView(listLocation);
					break;
				case GET_LOC_FAILE:
					Intent i = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("resultSuccess", "N");
					i.putExtras(bundle);
					// The failure path returns result code 11 with resultSuccess set to "N"; the
					// toast is still shown after finish is called.
					setResult(11, i);
					finish();
					Toast.makeText(LocationSelectionActivity.this,
							getString(R.string.locationtest_error_no_network_gps),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		
		BaiduMap.SnapshotReadyCallback Snapshot = new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap bitmap) {
				try {
					// Without a selected point nothing is saved and the activity stays open,
					// showing the same message as the location failure.
					if(itemAdapter == null || itemAdapter.getSelectedPoint() == null || itemAdapter.getSelectedPoint().getPoiInfo() == null) {
						Toast.makeText(LocationSelectionActivity.this,
								getString(R.string.locationtest_error_no_network_gps),
								Toast.LENGTH_SHORT).show();
						return;
					}
					File rootFile = new File(FilePathConstants.APP_IMAGE_ROOT_PATH);
					// Creates the image folder when missing, then names the file from the current
					// time as yyyyMMddHHmmss, so the path is the root path plus a 14-digit stamp
					// and .jpg.
					if (!rootFile.exists() && !rootFile.isDirectory()) {
						FileUtils.createSDDir(rootFile.getAbsolutePath());
					}
					Date date=new Date();
					SimpleDateFormat dateformat=new SimpleDateFormat("yyyyMMddHHmmss");
					File f = new File(FilePathConstants.APP_IMAGE_ROOT_PATH + dateformat.format(date) + ".jpg");
			        FileOutputStream fos = new FileOutputStream(f);
			        // 保存截图并返回选中的位置
			        if (fos != null){
			        	// Quality 100 is the highest JPEG setting; the stream is closed before the
			        	// path is returned, so the file is flushed.
			        	bitmap.compress(Bitmap.CompressFormat.JPEG,100, fos);
			            fos.close();	            
			            
			    		Intent it = new Intent();

			            PoiInfo point = itemAdapter.getSelectedPoint().getPoiInfo();
			            it.putExtra("name", point.name);
			            // Null addresses were filtered out in POI_LIST, which is what lets
			            // address.toString be called here without a check.
			            it.putExtra("address", point.address.toString());
			            it.putExtra("latitude", point.location.latitude);
			            it.putExtra("longitude", point.location.longitude);
			            it.putExtra("photopath", f.getAbsolutePath());		            
			            
						setResult(RESULT_OK, it);
						finish();
			        }
			    } catch (FileNotFoundException e) {
			    	Toast.makeText(LocationSelectionActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
			    } catch (IOException e) {
			    	Toast.makeText(LocationSelectionActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
			    }
			}
		};
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Returning false leaves toolbar item clicks unhandled; menu actions go through
			// onOptionsItemSelected.
			return false;
		}
		
		@Override
		public void onPause() {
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
			// Location updates stop and the service is released before the map view is destroyed,
			// and mMapView is nulled afterwards.
			bdlLocationService.destroy();
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
			super.onDestroy();
		}
}
