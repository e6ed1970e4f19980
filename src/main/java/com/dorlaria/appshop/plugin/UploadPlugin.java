/*
 * Connects three web-page actions to native file work: uploading files at given paths, and picking
 * a file with or without uploading it. Each execute call stores its callback context in a field,
 * so picker results that arrive later in onActivityResult answer the most recent call. Uploads are
 * checked first and then run as a FileHandlerRunnable on the Cordova thread pool. Picking launches
 * FilePickerActivity under one of two request codes, and the code that comes back decides whether
 * the chosen path is returned or sent to FileUploadUtil.
 */
package com.dorlaria.appshop.plugin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dorlaria.LogToFileUtils;
import com.dorlaria.R;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.filepicker.FilePickerActivity;
import com.dorlaria.utils.FileUploadUtil;

import java.io.File;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPlugin extends CordovaPlugin {
	public static final String PLUGIN_ACTION_UPLOAD = "uploadFile";
	public static final String PLUGIN_ACTION_SELECT_FILE = "selectFile";
	public static final String PLUGIN_ACTION_SELECT_FILE_AND_UPLOAD = "selectFileAndUpload";
	/**
	 * Replaced on every execute call; onActivityResult answers through whatever is stored here
	 * when the picker returns.
	 */
	protected CallbackContext callbackContext = null;
	protected String callProgress;
	private static final int MODAL_RESULT_SELECT_FILE = 1004;
	private static final int MODAL_RESULT_SELECT_FILE_AND_UPLOAD = 1005;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		boolean ret = true;
		try {
			callProgress = null;
			this.callbackContext = callbackContext;
			// The upload action is matched case-sensitively, while both picker actions accept any
			// letter case.
			if(action.equals(PLUGIN_ACTION_UPLOAD)) {
				JSONObject json = args.getJSONObject(0);
				if(json != null) {
					if(json.has("filePaths")) {
						JSONArray ja = json.getJSONArray("filePaths");	
						// A missing callProgress key throws JSONException, which the catch below
						// reports as an error while execute still returns true.
						callProgress = json.getString("callProgress");
						uploadFile(ja, callProgress);
					} else {
						callbackContext.error("filePaths is missing");
					}
				}				
			}
			else if (PLUGIN_ACTION_SELECT_FILE.equalsIgnoreCase(action)){
				
				this.selectFile(false);
				
			}
			else if (PLUGIN_ACTION_SELECT_FILE_AND_UPLOAD.equalsIgnoreCase(action)){
				
				this.selectFile(true);
				
			}
			else {
				ret = false;
			}
		
		} catch (JSONException e) {
			callbackContext.error(e.getMessage());
		}
		return ret;
	}
	
	private void selectFile(boolean withUpload) {
		   
		   Intent intent = new Intent(this.cordova.getActivity(),FilePickerActivity.class);
		    this.cordova.startActivityForResult(this, intent, withUpload?MODAL_RESULT_SELECT_FILE_AND_UPLOAD:MODAL_RESULT_SELECT_FILE);	
		    
		    // The cast assumes the host is H5Activity, which also receives the callback context.
		    H5Activity h = (H5Activity)cordova.getActivity();
		    h.setCallbackContext(callbackContext);
	}
	
	private void uploadFile(JSONArray ja,String callProgress) throws JSONException {  
		int len = ja.length();
		// Every path is checked before anything is queued, so with [a, b] where b is missing, the
		// error names b and no upload starts.
		for(int i=0; i<len; i++) {
			String filePath = ja.getString(i);
			File f = new File(filePath);
			if(!f.exists()) {
				PluginResult plgResult = new PluginResult(PluginResult.Status.ERROR, filePath +" is not exists!");
				callbackContext.sendPluginResult(plgResult);
				callbackContext.error(filePath + " is not exists!");
				LogToFileUtils.write(filePath + " is not exists!");
				return;
			}
		}
		ArrayList<String> lst = new ArrayList<String>();
		for(int i=0; i<len; i++) {
			String filePath = ja.getString(i);
			lst.add(filePath);
		}
		FileHandlerRunnable up = new FileHandlerRunnable();
		up.filePath = lst;
		up.callbackContext = callbackContext;
		up.cordova = cordova;
		up.webView = webView;
		up.callProgress = callProgress;
		cordova.getThreadPool().execute(up);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == MODAL_RESULT_SELECT_FILE_AND_UPLOAD) {
			// For a pick-and-upload, the path goes to FileUploadUtil and the callback is not
			// answered here; a null or missing file only shows a toast.
			String filePath = data.getStringExtra("filePath");
			if(filePath!=null && new File(filePath).exists()){
				FileUploadUtil.toSendFile(filePath,cordova.getActivity());
			}else{
				Toast.makeText(cordova.getActivity(), cordova.getActivity().getString(R.string.itb_file_select_error), Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == MODAL_RESULT_SELECT_FILE && callbackContext != null) {
			callbackContext.success(data.getStringExtra("filePath"));
		} else if (resultCode != Activity.RESULT_OK && (requestCode == MODAL_RESULT_SELECT_FILE || requestCode == MODAL_RESULT_SELECT_FILE_AND_UPLOAD) && callbackContext != null) {
			callbackContext.error("File selection cancelled");
		}
	}
}
