/*
 * Opens ScanQrCodeActivity for the "scanCode" action and returns the scanned text to JavaScript
 * when that activity finishes. execute stores the callback, scanCode starts the activity with
 * request code 1000, and onActivityResult answers that stored callback with the "result" extra or
 * a "cancelled" error.
 */
package com.dorlaria.appshop.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorlaria.activity.ScanQrCodeActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;

/**
 * 扫码
 */
public class BarcodePlugin extends CordovaPlugin {

	/** 扫码 */
	public static final String PLUGIN_ACTION_SCAN_CODE = "scanCode";
	/** 参数：扫码结果 */
	public static final String BARCODE_PARAM_RESULT = "result";
	/** 参数：是否执行成功 */
	public static final String BARCODE_PARAM_RESULT_SUCCESS = "resultSuccess";

	/** 扫码请求码 */
	final static public int PLUGIN_MODAL_REQUEST_BARCODE = 1000;

	/**
	 * Replaced by every execute call, so only the latest caller receives the scan result.
	 */
	CallbackContext callbackContext = null;
	
	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		if (action.equals(PLUGIN_ACTION_SCAN_CODE)) {
			scanCode();
		}
		// Returns true for every action, though only scanCode does anything.
		return true;
	}

	private void scanCode() {
		Intent intent = new Intent(this.cordova.getActivity(), ScanQrCodeActivity.class);
		this.cordova.startActivityForResult(this, intent, PLUGIN_MODAL_REQUEST_BARCODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PLUGIN_MODAL_REQUEST_BARCODE:
			Bundle bundle = null;
			// A cancelled scan, or one that returns no extras, ends as the "cancelled" error.
			if(resultCode == Activity.RESULT_OK && data != null){
				bundle = data.getExtras();
			}
			if (bundle != null) {
				PluginResult plgResult;
				// The scanning activity must put its text under the "result" key; a missing key
				// sends a null value with OK.
				String scanCode = bundle.getString("result");
				plgResult = new PluginResult(PluginResult.Status.OK, scanCode);
				this.callbackContext.sendPluginResult(plgResult);
				this.callbackContext.success(scanCode);
			} else {
				this.callbackContext.error("cancelled");
			}
			break;

		default:
			break;
		}
	}

}
