/*
 * Bridges JavaScript calls from a hybrid page to native Android actions: starting activities,
 * opening further web views, sending broadcasts, closing the page, browsing images, reading page
 * parameters and launching installed hybrid apps. execute dispatches on the action name and stores
 * the callback, while startActivity and sendBroadcast copy JSON options into Intent extras through
 * putExtras. Results of activities started for a result come back through onActivityResult, which
 * forwards the "result" extra to the callback saved by the last startActivity or openNewWeb call.
 * openApp looks the app up in the local database by package name, then checks network rules and
 * local files before launching.
 */
package com.dorlaria.appshop.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.appshop.H5AppParameter;
import com.dorlaria.appshop.WebGalleryActivity;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.utils.NetworkUtils;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动管理插件
 */
public class ActivityPlugin extends CordovaPlugin {

	/**
	 * 页面跳转：目标页面名称
	 */
	public static final String PLUGIN_ACTION_START_ACTIVITY = "startActivity";
	/**
	 * 页面跳转：目标WEB地址
	 */
	public static final String PLUGIN_ACTION_OPEN_H5_WINDOW = "openNewWeb";
	/**
	 * 发送广播：Action
	 */
	public static final String PLUGIN_ACTION_BROADCAST = "sendBroadcast";
	/**
	 * 关闭当前的H5页面
	 */
	public static final String PLUGIN_ACTION_FINISH = "closeWeb";
	/**
	 * 浏览图片
	 */
	public static final String PLUGIN_ACTION_BROWSE_IMAGES = "browseImages";
	/**
	 * 获取当前Activity参数
	 */
	public static final String PLUGIN_ACTION_GET_PARAMS = "getParams";
	/**
	 * 关闭当前的H5应用
	 */
	public static final String PLUGIN_ACTION_CLOSE_APP = "closeApp";
	/**
	 * 调用原生应用
	 */
	public static final String PLUGIN_ACTION_OPEN_APP = "openApp";
 
	
	/**
	 * Request code for web views opened by startWebApps; onActivityResult accepts it whatever the
	 * tracked code is.
	 */
	public static final int MODAL_REQUEST_WEB_REQUEST = 1001;
	/**
	 * Default request code for startActivity, replaced when the options carry a non-zero
	 * requestCode.
	 */
	public static final int MODAL_REQUEST_NORMAL_REQUEST = 1000;
	
	private int webActivityRequest;
	private int contactRequest;
	
	/**
	 * Request code of the last native activity started through startActivity; reset to -1 whenever
	 * a new startActivity or openNewWeb call begins, so an older code no longer matches in
	 * onActivityResult.
	 */
	private int anyActivityRequest;
	
	/**
	 * Scratch value: putExtras writes a "requestCode" option here, and startActivity moves it into
	 * anyActivityRequest and clears it back to 0.
	 */
	private int currentModalRequest;
	
	/**
	 * Callback of the latest execute call of any action; used for direct replies and errors.
	 */
	CallbackContext callbackContext = null;
	
	/**
	 * Callback that onActivityResult answers. Only startActivity and openNewWeb replace it, so
	 * other actions called while such an activity is open do not redirect its result.
	 */
	private CallbackContext resultCallbackContext = null;
	
	static String TAG = "ActivityPlugin";
	

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		JSONObject options = null;
		PluginResult plgResult = new PluginResult(PluginResult.Status.OK, "");
		boolean result = true;
		if (action.equals(PLUGIN_ACTION_START_ACTIVITY) || action.equals(PLUGIN_ACTION_OPEN_H5_WINDOW)) {
			anyActivityRequest = -1;
			webActivityRequest = -1;
			contactRequest = -1;
			resultCallbackContext = callbackContext;
		}
		try {
			this.callbackContext = callbackContext;
			if (action.equals(PLUGIN_ACTION_START_ACTIVITY)) {
				// Arguments are [className, forResult, extras]; the third, a JSON object of
				// extras, is optional.
				if (args.length() >= 3) {
					startActivity(args.getString(0), args.getBoolean(1), args.getJSONObject(2));
				} else {
					startActivity(args.getString(0), args.getBoolean(1), null);
				}
			} else if (action.equals(PLUGIN_ACTION_OPEN_H5_WINDOW)) {
				if(args != null) {
					JSONObject web = args.getJSONObject(0);
					String webUrl = web.getString("url");
					webActivityRequest = MODAL_REQUEST_WEB_REQUEST;
					// When the object has no "params" key, options is still null here, so the new
					// page receives "{}" as webParams.
					startWebApps(webUrl, web.has("params") ? web.getJSONObject("params") : options);
				}
			} else if (action.equals(PLUGIN_ACTION_BROADCAST)) {
				sendBroadcast(args.getString(0), args.getJSONObject(1));
			} else if (action.equals(PLUGIN_ACTION_FINISH)) {
				if(args.length() > 0) {
					JSONObject arg = args.getJSONObject(0);
					exitWebApp(arg);
				}
			} else if (action.equals(PLUGIN_ACTION_BROWSE_IMAGES)) {
				browseImages(args.getJSONObject(0));
			} else if (PLUGIN_ACTION_GET_PARAMS.equalsIgnoreCase(action)) {
				getActivityParams();
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_CLOSE_APP)) {
				exitWebApp(null);
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_OPEN_APP)) {
				openApp(args.getJSONObject(0));
			}
		} catch (Exception e) {
			result = false;
			plgResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION, "JSON Exception");
			callbackContext.sendPluginResult(plgResult);
		}
		return result;
	}
	
	public void startActivity(String activityName, boolean forResult, JSONObject contextParam) {
		try {
			// activityName must be a fully qualified class name; otherwise Class.forName fails and
			// the error goes to the callback.
			Intent intent = new Intent().setClass(cordova.getActivity(), Class.forName(activityName));
			anyActivityRequest = MODAL_REQUEST_NORMAL_REQUEST;
			currentModalRequest = 0;
			// Must run after the defaults above: a requestCode option seen by putExtras overrides
			// 1000, e.g. {"requestCode":7} starts the activity with code 7, while a requestCode of
			// 0 leaves 1000.
			putExtras(contextParam, intent);
			if (currentModalRequest != 0) {
				anyActivityRequest = currentModalRequest;
				currentModalRequest = 0;
			}
			if (forResult) {
				cordova.startActivityForResult(this, intent, anyActivityRequest);
			} else {
				cordova.getActivity().startActivity(intent);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			callbackContext.error("Class not found: " + activityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendBroadcast(String action, JSONObject params) {
		try {
			Intent intent = new Intent(action);
			putExtras(params, intent);
			cordova.getActivity().sendBroadcast(intent);
			PluginResult plgResult = new PluginResult(PluginResult.Status.OK, "");
			callbackContext.sendPluginResult(plgResult);
			callbackContext.success("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		this.callbackContext = null;
		this.resultCallbackContext = null;
		super.onDestroy();
	}

	/**
	 * Copies each top-level key of params into the intent according to the runtime type of its
	 * value; values of other types, such as nested objects, are skipped, and null params adds
	 * nothing.
	 */
	private void putExtras(JSONObject params, Intent intent) throws JSONException {
		if (params != null) {
			@SuppressWarnings("rawtypes")
			Iterator iter = params.keys();
			while (iter.hasNext()) {
				String key = iter.next().toString();
				Object value = params.get(key);
				if (value != null) {
					if (value instanceof Integer) {
						intent.putExtra(key, (Integer) value);
					} else if (value instanceof String) {
						intent.putExtra(key, value.toString());
					} else if (value instanceof Long) {
						intent.putExtra(key, (Long) value);
					} else if (value instanceof Double) {
						// Doubles become long extras rounded to the nearest whole number, e.g. 2.6
						// is stored as 3L and 2.4 as 2L.
						intent.putExtra(key, Math.round((Double) value));
					} else if (value instanceof Boolean) {
						intent.putExtra(key, (Boolean) value);
					} else if (DataTypeUtils.isIntegerArray(value)) {
						intent.putExtra(key, (Integer[]) value);
					} else if (DataTypeUtils.isLongArray(value)) {
						intent.putExtra(key, (Long[]) value);
					} else if (DataTypeUtils.isDoubleArray(value)) {
						intent.putExtra(key, (Double[]) value);
					}
					// The requestCode key has already been put as an extra above; a value getInt
					// cannot convert throws JSONException and stops the copy.
					if (key.equals("requestCode")) {
						currentModalRequest = params.getInt(key);
					}
				}
			}
		}
	}

	/**
	 * A non-null result is serialized into the "result" extra with RESULT_OK before finishing,
	 * which is what onActivityResult of the opening plugin reads; closeApp finishes without
	 * setting a result.
	 */
	public void exitWebApp(JSONObject result) {
		if(result != null) {
			Intent it = new Intent();
			it.putExtra("result", result.toString());
			cordova.getActivity().setResult(Activity.RESULT_OK,it);
		}
		cordova.getActivity().finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//客户端返回到原生层的参数，部分参数需要原样传给前页
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			// Web view results are accepted by their fixed code, native activities only by the
			// code from the latest startActivity; results that are not RESULT_OK or lack a
			// "result" extra send nothing to the callback.
			if (requestCode == anyActivityRequest || requestCode == MODAL_REQUEST_WEB_REQUEST) {
				if(data != null && data.hasExtra("result")){
					String token = data.getStringExtra("result");
					if (null != token) {
						try {
							PluginResult plgResult = null;
							plgResult = new PluginResult(PluginResult.Status.OK, token);
							resultCallbackContext.sendPluginResult(plgResult);
							resultCallbackContext.success(token);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		}
		
	}
	
	public void startWebApps(String webUrl, JSONObject params) throws Exception {
		Intent it = new Intent();
		//全路径替换
		if(webUrl.startsWith("http://") || webUrl.startsWith("https://") || webUrl.startsWith("file:")){
			it.putExtra("url",webUrl);
		}else{
			String currUrl = ((H5Activity)cordova.getActivity()).getCurrentUrl();
			URL baseUrl = new URL(currUrl);
			URL newUrl = new URL(baseUrl,webUrl);
			StringBuffer buff = new StringBuffer();
			buff.append(newUrl.getProtocol());
			buff.append("://");
			buff.append(newUrl.getHost());
			// getPort returns -1 when the URL names no port, so the colon is added only for an
			// explicit port.
			if(newUrl.getPort()>=0){
				buff.append(":");
				buff.append(newUrl.getPort());
			}
			String p = newUrl.getPath();
			if(p==null){
				it.putExtra("url",buff.toString());
			}else{
				buff.append(p);
				p = newUrl.getQuery();
				if(p!=null && p.trim().length()>0){
					buff.append("?").append(p.trim());
				}
				p = newUrl.getRef();
				if(p!=null && p.trim().length()>0){
					buff.append("#").append(p.trim());
				}
				it.putExtra("url",buff.toString());
			}
		}
		// Both casts here and above require the hosting activity to be an H5Activity.
		it.putExtra("srcHisId", ((H5Activity)cordova.getActivity()).getSrcHisId());
		it.setAction(ActionConstans.ACTION_WEBVIEW);
		it.addCategory(Intent.CATEGORY_DEFAULT);
		it.putExtra("webParams", params != null ? params.toString() : "{}");
		// Registers this plugin so onActivityResult receives code 1001 when the new page closes.
		cordova.setActivityResultCallback(this);
		cordova.startActivityForResult(this, it, MODAL_REQUEST_WEB_REQUEST);
	}

	private void browseImages(JSONObject param) throws JSONException {
		Intent it = new Intent(cordova.getActivity(), WebGalleryActivity.class);
		if(param.has("title")){
			if(param.get("title")!=null){
				it.putExtra("title", param.getString("title"));
			}
		}
		// The gallery opens only when an "images" value is present, passed on as its JSON text; a
		// title alone starts nothing.
		if(param.has("images")){
			if(param.get("images")!=null){
				it.putExtra("images", param.get("images").toString());
				cordova.getActivity().startActivity(it);
			}
		}
	}
	
	private void getActivityParams() throws JSONException{
		H5Activity act = (H5Activity) this.cordova.getActivity();
		List<H5AppParameter> params = act.getWebParams();
		JSONArray arr = null;
		
		// With no stored parameters arr stays null, and the callback receives an OK result with no
		// array.
		if(params != null && params.size()>0){
			Gson gson = new GsonBuilder().create();       
			arr = new JSONArray(gson.toJson(params));           
		}
		
		PluginResult plgResult = null;
		plgResult = new PluginResult(PluginResult.Status.OK, arr);
		this.callbackContext.sendPluginResult(plgResult);
		this.callbackContext.success(arr);
	}
	
	/**
	 * 打开应用
	 */
	private void openApp(JSONObject param) throws JSONException{
		if(param.has("packagename")){
			if(param.get("packagename")!=null){
				String packagename = (String) param.get("packagename");
				String parameter = null;
				if(param.has("parameter")){
					if(param.get("parameter")!=null){
						parameter = param.getString("parameter");
					}
				}
				// Splitting on "?" separates the index page from its query, e.g. "index.html?a=1"
				// gives indexPage "index.html" and parameter "a=1"; with no "?" the parameter is
				// empty, and an empty value passes a null index page.
				if(!TextUtils.isEmpty(parameter)){
					String[] paramStr = parameter.split("\\?");
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("parameter", paramStr.length > 1 ? paramStr[1] : "");
					callApp(cordova.getActivity(), packagename, params, paramStr[0]);
				} else {
					callApp(cordova.getActivity(), packagename, new HashMap<String, String>(), null);
				}
			}
		}
	}
	

	/**
	 * 按包名查找应用并调用
	 */
	private void callApp(Context context, String packageName,
			HashMap<String, String> params, String indexPage) {
		// Takes the first stored app record whose PACKAGE_NAME matches; null when none exists,
		// which the next method reports as not installed.
		MpAppHisV app = (MpAppHisV) DAOUtils.queryDataSimple4First(
				MpAppHisV.class, "PACKAGE_NAME", packageName);
		callApp(context, app, params, indexPage);
	}
	
	/**
	 * APP调用
	 */
	private void callApp(Context context, MpAppHisV app, HashMap<String,String> params, String indexPage){
		if (app == null) {
			Toast.makeText(cordova.getActivity(), cordova.getActivity().getResources().getString(R.string.sorry_has_not_install_app), Toast.LENGTH_LONG).show();
		} else {
			// Apps with allowOffline "N" need a network connection; without one a tip is shown and
			// nothing launches. Other values skip the check.
			if("N".equalsIgnoreCase(app.allowOffline)){
				boolean isConn = NetworkUtils.checkNet(cordova.getActivity());
				if(!isConn){
					Toast.makeText(cordova.getActivity(), cordova.getActivity().getResources().getString(R.string.no_network_tip), Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			String appType = app.appType;
			// Only HYBRID apps are launched; other app types do nothing.
			if ("HYBRID".equalsIgnoreCase(appType)) {
				callHybirdApp(context, app, params, indexPage);
			}
		}
	}
	
	/**
	 * 调用H5模式应用
	 */
	private void callHybirdApp(Context context, MpAppHisV app, HashMap<String,String> params, String indexPage){
		// Launches only when the local app folder and its config file both exist; otherwise the
		// call ends with no message.
		boolean f = hybirdAppExists(app);
		if(f){
			Intent it = new Intent();
			it.setAction(ActionConstans.ACTION_WEBVIEW);
			it.addCategory(Intent.CATEGORY_DEFAULT);
			it.putExtra("appId", app.appId);
			it.putExtra("appHisId", app.appHisId);
			it.putExtra("appName", app.appName);
			it.putExtra("appParams", params);
			it.putExtra("indexPage", indexPage);
			
			context.startActivity(it);
		}
	}

	/**
	 * 判断混合模式是否存在
	 */
	protected boolean hybirdAppExists(MpAppHisV app) {
		// Example: appHisId "42" needs the folder HYBRIDROOTPATH + "42" with the file "42.json"
		// inside it.
		String appFolder = FilePathConstants.HYBRIDROOTPATH + app.appHisId;
		File f = new File(appFolder);
		if (!f.exists()) {
			return false;
		} else {
			//判断配置文件是否存在
			String cfg = appFolder + File.separator + app.appHisId + ".json";
			File f1 = new File(cfg);
			if (!f1.exists()) {
				return false;
			}
		}
		return true;
	}
}
