/*
 * Exposes phone features to JavaScript: calling, SMS, checking whether an app is installed, device
 * details, and network and Wi-Fi state. `execute` stores the callback, reads the first argument as
 * a JSON object where one is needed, and calls a helper. Each helper answers through
 * `callbackContext`. A JSON error is reported through the error callback and `execute` still
 * returns true, as it does for any action.
 */
package com.dorlaria.appshop.plugin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.NetworkUtils;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicePlugin extends CordovaPlugin {

	public static final String PLUGIN_ACTION_GET_TAKE_TEL = "takeTel";// 拨打电话
	public static final String PLUGIN_ACTION_GET_SEND_SMS = "sendSMS"; // 发短信
	public static final String PLUGIN_ACTION_APP_IS_INSTALL = "appInstallDoubt"; // 判断APP是否安装
	public static final String PLUGIN_ACTION_GET_DEVICE_INFO = "checkPhoneInfo"; // 获取设备信息
	public static final String PLUGIN_ACTION_CHECK_NET_STATUS = "checkNetStatus"; // 获取网络状况
	public static final String PLUGIN_ACTION_CHECK_WIFI_INFO = "WifiInfo";// 获取Wifi信息
	CallbackContext callbackContext = null;

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
		boolean status = false;
		try {
			this.callbackContext = callbackContext;
			if (action.equals(PLUGIN_ACTION_GET_TAKE_TEL)) {
				JSONObject json = args.getJSONObject(0);
				if (json != null) {
					String tel = json.getString("telNo");
					boolean ring = false;
					// A case-insensitive `callType` of `DIAL` selects `ACTION_DIAL`, which opens
					// the dialer filled in. Otherwise `ACTION_CALL` places the call directly.
					if (json.has("callType") && "DIAL".equalsIgnoreCase(json.getString("callType"))) {
						ring = true;
					}
					callTel(ring, tel);
				}
			} else if (action.equals(PLUGIN_ACTION_GET_SEND_SMS)) {
				JSONObject json = args.getJSONObject(0);
				if (json != null) {
					JSONArray tels = json.getJSONArray("tel");
					String s = null;
					// `content` wins over `title`. With neither present, no SMS is sent and no
					// callback fires.
					if (json.has("content")) {
						s = json.getString("content");
					}
					if (s == null && json.has("title")) {
						s = json.getString("title");
					}
					if (s != null) {
						sendSms(tels, s);
					}
				}
			} else if (action.equals(PLUGIN_ACTION_APP_IS_INSTALL)) {
				JSONObject json = args.getJSONObject(0);
				if (json != null) {
					String name = null;
					if (json.has("appName")) {
						name = json.getString("appName");
					}
					// Blank or missing names are skipped without any reply.
					if (name != null && name.trim().length() > 0) {
						checkAppInstall(name);
					}

				}

			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_GET_DEVICE_INFO)) {
				getDeviceInfo();
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_CHECK_NET_STATUS)) {
				getNetStatus();
			} else if (action.equalsIgnoreCase(PLUGIN_ACTION_CHECK_WIFI_INFO)) {
				getNetWifiInfo();
			}

			// Reached for unknown actions as well, so `execute` never returns false.
			status = true;
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
			status = true;
		}
		return status;
	}

	/**
	 * Checks the local table of app history by `PACKAGE_NAME` first, and asks the package manager
	 * only when no row is found. It replies `{"state":1}` when installed and `{"state":2}`
	 * otherwise.
	 */
	public void checkAppInstall(String appName) {
		boolean state = false;
		MpAppHisV his = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", appName);
		if (his != null) {
			state = true;
		} else {
			try {
				PackageInfo pin = cordova.getActivity().getPackageManager().getPackageInfo(appName, 0);
				if (pin != null) {
					state = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject json = new JSONObject();
			json.put("state", state ? 1 : 2);
			PluginResult plgResult = new PluginResult(PluginResult.Status.OK, json);
			callbackContext.sendPluginResult(plgResult);
			callbackContext.success(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void callTel(boolean isRing, String tel) {
		String action = Intent.ACTION_CALL;
		if (isRing) {
			action = Intent.ACTION_DIAL;
		}
		Intent in = new Intent(action);
		// The number is appended as-is; for example, "12345" becomes the URI `tel:12345`.
		in.setData(Uri.parse("tel:" + tel));
		cordova.getActivity().startActivity(in);
	}

	public void sendSms(JSONArray tels, String smsBody) throws JSONException {
		int len = tels.length();
		SmsManager smsManager = SmsManager.getDefault();
		// One broadcast `PendingIntent` with an empty intent serves as the sent-notification for
		// every part and recipient.
		PendingIntent pi = PendingIntent.getBroadcast(cordova.getActivity(), 0, new Intent(), 0);
		for (int k = 0; k < len; k++) {
			// Bodies over 70 characters are split by `divideMessage`, and each part is sent
			// separately to every number in `tels`.
			if (smsBody.length() > 70) {
				List<String> contents = smsManager.divideMessage(smsBody);
				for (String sms : contents) {
					// `getString(k)` throws `JSONException` for a non-string entry. The exception
					// propagates to `execute`, which reports it as an error after earlier
					// recipients were already sent to.
					smsManager.sendTextMessage(tels.getString(k), null, sms, pi, null);
				}
			} else {
				smsManager.sendTextMessage(tels.getString(k), null, smsBody, pi, null);
			}
		}
		// Success is reported once, after all sends are queued, without waiting for delivery.
		PluginResult plgResult = new PluginResult(PluginResult.Status.OK, "");
		callbackContext.sendPluginResult(plgResult);
		callbackContext.success("");
	}

	// 获取设备信息
	public void getDeviceInfo() {
		try {
			TelephonyManager tm = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			String DEVICE_ID = tm.getDeviceId();
			JSONObject result = new JSONObject();
			result.put("uuid", DEVICE_ID);
			// `osVersion` is the legacy string form of the SDK level, and `sysVersion` is the same
			// level as an int.
			result.put("osVersion", Build.VERSION.SDK);
			result.put("osName", "ANDROID");
			result.put("sysVersion", Build.VERSION.SDK_INT);
			result.put("phoneModel", Build.MODEL);
			result.put("phoneVendor", Build.MANUFACTURER);

			PluginResult plgResult = new PluginResult(PluginResult.Status.OK, result);
			callbackContext.sendPluginResult(plgResult);
			callbackContext.success(result);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as the device-ID lookup throwing, becomes an error reply.
			callbackContext.error("get device info error");
		}
	}

	// 获取网络状况
	public void getNetStatus() {
		try {
			JSONObject result = new JSONObject();
			if (NetworkUtils.checkNet(cordova.getActivity())) {
				result.put("netStatus", "Y");
				ConnectivityManager mConnectivity = (ConnectivityManager) cordova.getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = mConnectivity.getActiveNetworkInfo();
				// Type names are added only when an active network is reported; otherwise the
				// reply holds just `netStatus` "Y".
				if (info != null) {
					info.getType();
					result.put("netTypeName", info.getTypeName());
					result.put("netSubtypeName", info.getSubtypeName());
				}
			} else {
				result.put("netStatus", "N");
			}
			PluginResult plgResult = new PluginResult(PluginResult.Status.OK, result);
			callbackContext.sendPluginResult(plgResult);
			callbackContext.success(result);
		} catch (Exception e) {
			// Unlike the other helpers, a failure here sends no reply.
			e.printStackTrace();

		}
	}

	// 获取Wifi信息
	public void getNetWifiInfo() {
		try {
			JSONObject result = new JSONObject();
			if (NetworkUtils.checkWifiNet(cordova.getActivity())) {
				String ssid = NetworkUtils.getWifiName(cordova.getActivity());
				String mac = NetworkUtils.getWifiMacAddress(cordova.getActivity());
				// When the name or address cannot be read, `SSID` carries a message instead and
				// `MAC` is left out.
				if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(mac)) {
					result.put("SSID", "can't get WiFi info ");
				} else {
					result.put("SSID", ssid);
					result.put("MAC", mac);
				}
			} else {
				// With no Wi-Fi connection, `SSID` again holds a status text rather than a network
				// name.
				result.put("SSID", "NO WIFI CONNECT");
			}
			PluginResult plgResult = new PluginResult(PluginResult.Status.OK, result);
			callbackContext.sendPluginResult(plgResult);
			callbackContext.success(result);
		} catch (Exception e) {
			e.printStackTrace();
			PluginResult plgResult = new PluginResult(PluginResult.Status.ERROR, "get WiFi info error");
			callbackContext.sendPluginResult(plgResult);
			callbackContext.error("get WiFi info error");
		}
	}
}
