/*
 * Exposes native location features to web pages, with an optional loading dialog during a fix and
 * a reply that can carry coordinates only. execute routes queryLoc through location, which reads
 * needGps, needAddress and showView and may prompt for disabled providers. location then shows the
 * mask on the UI thread and calls doLoc to start the shared LocationClient or ask it again.
 * PluginLocationListenner hides the mask, chooses the full or coordinates-only completeLoc from
 * needAddress and the fix, and stops the client. POI picks return through onActivityResult to
 * completePOI, while setPoints and navigation only open map screens.
 */
package com.dorlaria.appshop.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorlaria.R;
import com.dorlaria.activity.BaseMapMarkActivity;
import com.dorlaria.activity.LocationInfoActivity;
import com.dorlaria.activity.LocationSelectActivity;
import com.dorlaria.appshop.H5Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * needGps and needAddress are reset on every queryLoc call. showView keeps its previous value when
 * a later request leaves that key out.
 */
public class LocalizePlugin extends CordovaPlugin {
	// 查询百度地图的POI
	public static final String PLUGIN_ACTION_POI = "selectPOI";

	// 标注到地图上的操作
	public static final String PLUGIN_ACTION_MARK = "setPoints";

	// 查询GPS定位信息
	public static final String PLUGIN_ACTION_LOCATION = "queryLoc";

	// 查询GPS定位信息
	public static final String PLUGIN_ACTION_LOCALIZE_QUERYLOC = "queryLoc";
	// 获得当前的路径信息
	public static final String PLUGIN_ACTION_PATH = "showPath";

	// 导航
	public static final String PLUGIN_ACTION_NAVIGATION = "navigation";

	/**
	 * 打开系统位置设置页面的请求码
	 */
	public static final int MODAL_RESULT_SETTING = 1000;

	/**
	 * 地址选择页面的请求码
	 */
	public static final int MODAL_RESULT_POI = 1001;

	/**
	 * 上下文句柄
	 */
	CallbackContext callbackContext = null;

	/**
	 * POI选取请求的上下文句柄
	 */
	private CallbackContext poiCallbackContext = null;

	/**
	 * 百度地图 客户端
	 */
	private LocationClient mLocClient;
	/**
	 * 百度地图事件监听器
	 */
	private PluginLocationListenner myListener = new PluginLocationListenner();

	/**
	 * 是否需要GPS定位
	 */
	private boolean needGps;
	/**
	 * 是否需要地址信息
	 */
	private boolean needAddress;

	/**
	 * 定位期间是否显示加载遮罩
	 */
	private boolean showView;

	/**
	 * 执行相关的操作
	 * 
	 * @param action
	 *            操作命令：定位
	 * @param args
	 *            操作参数
	 * @param callbackContext
	 *            返回信息
	 * @return true/false
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		// A location query and a POI pick each keep their own context, so a pending fix or pick
		// goes to the caller that asked.
		if (action.equalsIgnoreCase(PLUGIN_ACTION_LOCATION)) {
			// Only queryLoc replaces this field. mark's error reply also goes through it, so that
			// reply reaches the most recent location caller.
			this.callbackContext = callbackContext;
		}

		// Any exception thrown while dispatching turns into a false return. This includes JSON
		// errors and a failed cast of the activity to H5Activity when a prompt is needed.
		boolean result = true;
		try {
			// queryLoc is dispatched under two constants that share that value. showPath and any
			// other action still return true.
			if (action.equalsIgnoreCase(PLUGIN_ACTION_LOCATION)) {
				// Empty args give null: needGps and needAddress become false, and showView stays
				// as it was.
				JSONObject param = args.length() > 0 ? args.getJSONObject(0)
						: null;
				location(param);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_LOCALIZE_QUERYLOC)) {
				JSONObject param = args.length() > 0 ? args.getJSONObject(0)
						: null;
				location(param);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_MARK)) {
				mark(args);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_POI)) {
				// Saved before the picker opens. completePOI answers through it when
				// onActivityResult fires.
				poiCallbackContext = callbackContext;
				selectPOI(args);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_NAVIGATION)) {
				navigation(args);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 跳转到百度地图导航页面
	 * 
	 * @param args
	 *            经度、纬度、地址、精度
	 * @throws JSONException
	 */
	public void navigation(JSONArray args) throws JSONException {
		// Args are read by position: 0 longitude, 1 latitude, 2 address text, 3 an integer
		// precision. A missing or mistyped entry throws before any screen opens.
		double longitude = args.getDouble(0);
		double latitude = args.getDouble(1);
		String address = args.getString(2);
		int precistion = args.getInt(3);

		Intent it = new Intent();
		it.setClass(cordova.getActivity(), LocationInfoActivity.class);
		it.putExtra("longitude", longitude);
		it.putExtra("latitude", latitude);
		it.putExtra("address", address);
		// Stored as a float extra, so 15 becomes 15.0f, and the receiver has to read it with
		// getFloatExtra.
		it.putExtra("mapPrecision", (float) precistion);
		cordova.getActivity().startActivity(it);
	}

	/**
	 * 得到GPS的地址相关信息
	 * 
	 * @param param
	 *            定位参数：needGps、needAddress、showView，可为null
	 */
	public void location(JSONObject param) throws JSONException {
		// Reset on every call so flags from an earlier request do not carry over. An absent key
		// means false.
		needGps = false;
		needAddress = false;
		if (param != null) {
			if (param.has("needGps")) {
				needGps = param.getBoolean("needGps");
			}
			if (param.has("needAddress")) {
				needAddress = param.getBoolean("needAddress");
			}
			// YES | NO
			if (param.has("showView")) {
				// "yes" in any letter case turns the mask on, and any other string turns it off. A
				// non-string value is converted by getString rather than rejected.
				showView = param.getString("showView").equalsIgnoreCase("YES") ? true
						: false;
			}
		}

		// 判断是否开通GPS及网络定位功能
		LocationManager locationManager = (LocationManager) cordova
				.getActivity().getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Only one prompt is shown. A requested but disabled GPS takes priority over the case
		// where both GPS and network are off.
		if (needGps && !gps) {
			H5Activity act = (H5Activity) cordova.getActivity();
			act.showTipDialog(act.getResources().getString(R.string.tip_title),
					act.getResources().getString(R.string.no_gps_tip),
					act.getResources().getString(R.string.shop_confirm_tip),
					act.getResources().getString(R.string.shop_cancel_tip),
					new H5Activity.DialogCallback() {

						@Override
						public void onDialogButtonClick(int index, String text) {
							// Index 0 opens the settings screen. Any other index only shows a
							// toast, and the fix already started by doLoc goes on.
							if (index == 0) {
								// 启动系统设置界面
								openLocSetting();
							} else {
								Toast.makeText(
										cordova.getActivity(),
										cordova.getActivity().getResources()
												.getString(R.string.no_gps_error),
										Toast.LENGTH_LONG).show();
							}
						}
					});
		} else if (!gps && !network) {
			H5Activity act = (H5Activity) cordova.getActivity();
			act.showTipDialog(act.getResources().getString(R.string.tip_title),
					act.getResources().getString(R.string.no_loc_tip),
					act.getResources().getString(R.string.shop_confirm_tip),
					act.getResources().getString(R.string.shop_cancel_tip),
					new H5Activity.DialogCallback() {

						@Override
						public void onDialogButtonClick(int index, String text) {
							if (index == 0) {
								// 启动系统设置界面
								openLocSetting();
							} else {
								Toast.makeText(
										cordova.getActivity(),
										cordova.getActivity().getResources()
												.getString(R.string.no_loc_error),
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}

		// The mask is shown even when a provider dialog has just been raised. It is posted to the
		// UI thread because execute may run on another thread.
		if (showView) {
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showMask(null, null);
				}
			});
		}
		// Runs without waiting for any dialog answer, so a fix may be attempted while providers
		// are still off.
		doLoc();
	}

	/**
	 * 去定位
	 */
	private void doLoc() {
		// The client and its options are built and registered once. Later calls only touch the GPS
		// flag on the stored options.
		if (mLocClient == null) {
			mLocClient = new LocationClient(cordova.getActivity());

			LocationClientOption option = new LocationClientOption();

			if (needGps) {
				option.setOpenGps(true);
			}
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll");// 设置坐标类型
			// A 3000 ms scan span makes the client repeat fixes. The listener stops it after the
			// first one.
			option.setScanSpan(3000);
			option.setProdName("com.yck");
			mLocClient.setLocOption(option);

			mLocClient.registerLocationListener(myListener);
		} else {
			// Once any request turns GPS on, later requests with needGps false leave it on,
			// because nothing here calls setOpenGps(false).
			LocationClientOption option = mLocClient.getLocOption();
			if (needGps)
				option.setOpenGps(true);
		}

		// The listener stops the client after each fix, so the next call starts it again.
		// requestLocation serves a client that is still running.
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		} else {
			mLocClient.requestLocation();
		}
	}

	/**
	 * 打开系统位置设置服务
	 */
	private void openLocSetting() {
		Intent intent = new Intent();
		// Tries the location-source settings screen first and falls back to the general settings
		// screen when no activity handles it.
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// onActivityResult ignores code 1000, so coming back from settings does not start a
			// new fix.
			cordova.startActivityForResult(this, intent,
					MODAL_RESULT_SETTING);
		} catch (ActivityNotFoundException e) {
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				cordova.startActivityForResult(this, intent,
						MODAL_RESULT_SETTING);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 定位成功后，处理成功后的消息返回js端
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	private void completeLoc(double longitude, double latitude) {
		// Only the coordinates are returned as strings, for a fix without an address or when
		// needAddress is false.
		JSONObject json = new JSONObject();
		try {

			// String.valueOf turns 31.23 into "31.23". The web side receives text, not numbers.
			json.put("longitude", String.valueOf(longitude));
			json.put("latitude", String.valueOf(latitude));

			PluginResult plgResult = new PluginResult(
					PluginResult.Status.OK, json);
			callbackContext.sendPluginResult(plgResult);
			callbackContext.success(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定位成功后，处理成功后的消息返回js端
	 * 
	 * @param address
	 *            地址(城市，详细地址)
	 * @param province
	 *            省份
	 * @param city
	 *            城市
	 * @param district
	 *            区县
	 * @param street
	 *            街道
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	private void completeLoc(String address, String province, String city,
			String district, String street, double longitude, double latitude) {
		// Coordinates are sent as strings. A null address part is left out, because JSONObject.put
		// removes the key when the value is null.
		JSONObject json = new JSONObject();
		try {
			json.put("address", address);
			json.put("province", province);
			json.put("city", city);
			json.put("district", district);
			json.put("street", street);

			json.put("longitude", String.valueOf(longitude));
			json.put("latitude", String.valueOf(latitude));

			PluginResult plgResult = new PluginResult(
					PluginResult.Status.OK, json);
			// The reply goes to the context saved by the most recent queryLoc call.
			callbackContext.sendPluginResult(plgResult);
			callbackContext.success(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * poi选取成功后，处理成功后的消息返回js端
	 * 
	 * @param address
	 *            地址
	 * @param city
	 *            城市
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	private void completePOI(String address, String city, double longitude,
			double latitude) {
		JSONObject json = new JSONObject();
		try {
			// A zero on either coordinate means no selection. Zero is also the default for a
			// missing extra. The reply then holds only name and uid, set to the no_data text.
			if (longitude != 0 && latitude != 0) {
				json.put("address", address);

				json.put("city", city);
				json.put("longitude", String.valueOf(longitude));
				json.put("latitude", String.valueOf(latitude));
			} else {
				json.put("name",
						cordova.getActivity().getString(R.string.no_data));
				json.put("uid",
						cordova.getActivity().getString(R.string.no_data));
			}
			PluginResult plgResult = new PluginResult(
					PluginResult.Status.OK, json);
			poiCallbackContext.sendPluginResult(plgResult);
			poiCallbackContext.success(json);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选取POI
	 * 
	 * @param args
	 *            未使用
	 */
	public void selectPOI(JSONArray args) {
		Intent intent = new Intent(cordova.getActivity(),
				LocationSelectActivity.class);
		intent.putExtra("isUseForH5", true);
		// Passing this plugin as the receiver routes the picker's result to onActivityResult with
		// code 1001.
		cordova.startActivityForResult(this, intent,
				MODAL_RESULT_POI);
	}

	/**
	 * 在地图上标注坐标，支持多个点同时标注
	 * 
	 * @param args
	 *            第一个元素包含 zoomLevel(缩放级别)、title(标题，可选)、points(坐标点)
	 */
	public void mark(JSONArray args) {
		// Null or empty args do nothing. A missing zoomLevel or points, or a first element that is
		// not an object, sends an error instead.
		if (args != null && args.length() > 0) {
			try {
				JSONObject param = args.getJSONObject(0);
				int zoomLevel = param.getInt("zoomLevel");
				// Without a title, the app name from resources is used.
				String titleName = param.has("title") ? param
						.getString("title") : cordova.getActivity().getString(
						R.string.app_name);

				JSONArray points = param.getJSONArray("points");
				Intent it = new Intent();
				it.setClass(cordova.getActivity(), BaseMapMarkActivity.class);
				it.putExtra("titleName", titleName);
				it.putExtra("mapPrecision", zoomLevel);
				// Points are passed as JSON text, so the receiving screen has to parse them back.
				it.putExtra("points", points.toString());
				cordova.getActivity().startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
				PluginResult plgResult = new PluginResult(
						PluginResult.Status.ERROR, e.toString());
				callbackContext.sendPluginResult(plgResult);
				callbackContext.error(e.toString());
			}
		}
	}

	public void showPath(JSONArray args) {

	}

	@Override
	public void onDestroy() {
		// Unregisters the listener and stops the client. Setting the field to null lets a later
		// doLoc build and register a fresh client.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			mLocClient = null;
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only an OK result from the POI picker that carries data is handled. A cancel, or a
		// return from settings with code 1000, sends nothing.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == MODAL_RESULT_POI && intent != null) {

			String address = intent.getStringExtra("address");
			String city = intent.getStringExtra("city");
			// A missing coordinate defaults to 0, which completePOI reads as no selection.
			double longitude = intent.getDoubleExtra("longitude", 0);
			double latitude = intent.getDoubleExtra("latitude", 0);

			completePOI(address, city, longitude, latitude);
		}
	}

	/**
	 * 监听函数，有新位置的时候，将经纬度返回给js端并停止定位
	 */
	private class PluginLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The mask is hidden before the null check, so any callback clears it, even one with a
			// null location.
			if (showView) {
				hideMask();
			}
			if (location != null) {
				// A fix whose getAddress is null falls through to the coordinates-only reply, even
				// when needAddress is true.
				if (needAddress && location.getAddress() != null) {
					completeLoc(location.getAddrStr(), location.getProvince(),
							location.getCity(), location.getDistrict(),
							location.getStreet(), location.getLongitude(),
							location.getLatitude());

					// The client is stopped after one reply, so the 3000 ms scan span gives a
					// single answer per request. A null location leaves it running.
					mLocClient.stop();
				} else {
					completeLoc(location.getLongitude(), location.getLatitude());

					mLocClient.stop();
				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Created on the first showMask call and reused after that. maskView is its content view,
	 * which showMask reads to fill in the texts.
	 */
	protected Dialog dlgLoadingMask;

	protected View maskView;

	/**
	 * 显示进度遮罩
	 * 
	 */
	public void showMask(String title, String content) {
		// Continues only when no dialog exists or the existing one is hidden, so a call made while
		// the mask is visible changes nothing.
		if (dlgLoadingMask == null || !dlgLoadingMask.isShowing()) {
			if (dlgLoadingMask == null) {
				dlgLoadingMask = new Dialog(cordova.getActivity());
				dlgLoadingMask.requestWindowFeature(Window.FEATURE_NO_TITLE);

				maskView = View.inflate(cordova.getActivity(),
						R.layout.dialog_progress_wheel, null);
				dlgLoadingMask.setContentView(maskView);

				// The user can cancel the mask, for example with back. The fix goes on, and the
				// listener's later hideMask has no visible effect.
				dlgLoadingMask.setCancelable(true);
			}
			TextView tt = (TextView) maskView.findViewById(R.id.txt_title);
			tt.setText(title);
			// A null title or content hides its TextView, so showMask(null, null) shows the rest
			// of the layout only.
			tt.setVisibility(title == null ? View.GONE : View.VISIBLE);

			TextView tc = (TextView) maskView.findViewById(R.id.txt_content);
			tc.setText(content);
			tc.setVisibility(content == null ? View.GONE : View.VISIBLE);

			if (dlgLoadingMask.isShowing())
				dlgLoadingMask.cancel();
			dlgLoadingMask.show();

			// Clears the background of every ancestor so that only the mask layout itself is drawn
			// over the page.
			clearParentsBackgrounds(maskView);
		}
	}

	/**
	 * Walks upward from the view and sets each View ancestor's background to transparent. It stops
	 * at the first parent that is not a View, such as the window's root, or at null. The starting
	 * view's own background is left unchanged.
	 */
	public static void clearParentsBackgrounds(View view) {
		while (view != null) {
			ViewParent parent = view.getParent();

			if (parent instanceof View) {
				view = (View) parent;
				view.setBackgroundResource(android.R.color.transparent);
			} else {
				view = null;
			}
		}
	}

	/**
	 * 隐藏等待框
	 * 
	 */
	public void hideMask() {
		// Does nothing before the first showMask. Dismissing a dialog that is already hidden has
		// no effect.
		if (dlgLoadingMask != null) {
			dlgLoadingMask.dismiss();
		}
	}
}
