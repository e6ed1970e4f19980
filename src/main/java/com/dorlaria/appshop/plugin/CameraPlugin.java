/*
 * Bridges JavaScript calls to an image-selector or camera activity, then returns the chosen file
 * paths or hands them to upload runnables. `execute` clears the per-call fields, reads the
 * arguments and starts an activity through `selectPhoto` or `takePhoto`, tagging it with a request
 * code. `onActivityResult` dispatches on that code. Camera shots are shrunk on the thread pool,
 * and the result is posted to `handler`, which replies or starts an upload. The fields hold only
 * the latest call's context and upload data, so a second `execute` before a result arrives
 * overwrites what that result will use.
 */
package com.dorlaria.appshop.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.beans.MorePicConfig;
import com.dorlaria.camera.opencamera.CameraActivity;
import com.dorlaria.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraPlugin extends CordovaPlugin {

	public static final String PLUGIN_ACTION_SELECT_PHOTO = "selectPhoto";// 选择单个相片
	public static final String PLUGIN_ACTION_TAKE_PHOTOT = "takePhoto";// 拍照
	public static final String PLUGIN_ACTION_SELECT_PHOTO_AND_UPLOAD = "selectPhotoAndUpload";// 选择相片并上传相片到服务器
	public static final String PLUGIN_ACTION_TAKE_PHOTOT_AND_UPLOAD = "takePhotoAndUpload";// 拍照并上传到服务器
	public static final String PLUGIN_ACTION_SELECT_PHOTO_WITH_CFG = "selectPhotoWidthConfig";// 使用配置参数选择相片
	public static final String PLUGIN_ACTION_SELECT_PHOTO_AND_UPLOAD_WITH_CFG = "selectPhotoAndUploadWithCfg";// 使用配置相片并上传相片到服务器
	public static final String MORE_PUTRUE_UPLOAD = "morePicturesUpload";//多图上传
	/**
	 * Request codes passed to `startActivityForResult`; `onActivityResult` and `handler` use them
	 * to tell the four flows apart.
	 */
	private static final int MODAL_RESULT_SELECT_PHOTO = 1000;
	private static final int MODAL_RESULT_SELECT_PHOTO_AND_UPLOAD = 1001;
	private static final int MODAL_RESULT_TAKE_PHOTO = 1002;
	private static final int MODAL_RESULT_TAKE_PHOTO_AND_UPLOAD = 1003;

	/**
	 * Replaced on every `execute`, so replies from `onActivityResult` and `handler` go to the most
	 * recent JavaScript call.
	 */
	CallbackContext callbackContext = null;
	boolean useUploadModalProgress;
	// 临时保存相片拍照路径
	String cameraPath;
	//水印图片JSON对象
	JSONObject mWaterObject;
	// 待上传附件参数
	String tagId;
	/**
	 * Linkage fields, filled only by the `selectPhotoAndUploadWithCfg` action and turned into form
	 * fields by `uploadParams`.
	 */
	String sourceCode;
	String sourceId;
	String attribute1;
	String attribute2;
	String attribute3;
	String attribute4;
	String attribute5;
	MorePicConfig mConfig;
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		boolean status = true;
		// The fields are reset before dispatch so that values from an earlier call never leak into
		// this one's upload.
		this.callbackContext = callbackContext;
		sourceCode = null;
		sourceId = null;
		tagId = null;
		attribute1 = null;
		attribute2 = null;
		attribute3 = null;
		attribute4 = null;
		attribute5 = null;
		cameraPath = null;
		mWaterObject = null;
		useUploadModalProgress = false;
		try {
			if (action.equals(PLUGIN_ACTION_SELECT_PHOTO_WITH_CFG)) {
				// 传入配置
				JSONObject obj = null;
				if (args.length() > 0) {
					obj = args.getJSONObject(0);
				}
				int max = 1;
				if (obj != null && obj.has("maxNum")) {
					// `getInt` throws `JSONException` on a non-numeric `maxNum`, and the catch
					// below turns that into a `false` return.
					max = obj.getInt("maxNum");
				}
 				boolean showCamera = false;
				if (obj != null && obj.has("showCamera")) {
					showCamera = obj.getBoolean("showCamera");
				}
				
				// Negative counts are clamped to 0. For example, `maxNum` of -3 becomes 0, and
				// `selectPhoto` then picks single mode because 0 <= 1.
				selectPhoto(Math.max(0, max), showCamera, false);
			} else if (PLUGIN_ACTION_SELECT_PHOTO.equalsIgnoreCase(action)) {
				selectPhoto(1, false, false);
			} else if (PLUGIN_ACTION_SELECT_PHOTO_AND_UPLOAD_WITH_CFG.equalsIgnoreCase(action)) {
				// 选择相片并上传
				JSONObject obj = null;
				if (args.length() > 0) {
					obj = args.getJSONObject(0);
				}
				int max = 1;
				if (obj != null && obj.has("maxNum")) {
					max = obj.getInt("maxNum");
				}
				// The other linkage values are read only when `sourceCode` is present. `optString`
				// with a null fallback leaves absent keys null, so `uploadParams` drops them.
				if(obj != null && obj.has("sourceCode")) {
					sourceCode = obj.getString("sourceCode");
					sourceId = obj.optString("sourceId", null);
					attribute1 = obj.optString("attribute1", null);
					attribute2 = obj.optString("attribute2", null);
					attribute3 = obj.optString("attribute3", null);
					attribute4 = obj.optString("attribute4", null);
					attribute5 = obj.optString("attribute5", null);
				}
				selectPhoto(Math.max(0, max), true, true);
			} else if (PLUGIN_ACTION_SELECT_PHOTO_AND_UPLOAD.equalsIgnoreCase(action)) {
				selectPhoto(1, false, true);
			} else if (PLUGIN_ACTION_TAKE_PHOTOT.equalsIgnoreCase(action)) {
				takePhoto(false);
			} else if (PLUGIN_ACTION_TAKE_PHOTOT_AND_UPLOAD.equalsIgnoreCase(action)) {
				takePhoto(true);
			}else if(MORE_PUTRUE_UPLOAD.equalsIgnoreCase(action)){
				if (args.length() > 0) {
					mWaterObject = args.getJSONObject(0);
				}
				// Up to 9 images with upload. A first argument, if given, becomes the watermark
				// object, which makes `onActivityResult` use `FileHandlerWithWater` instead of
				// `FileHandlerRunnable`.
				selectPhoto(9, false, true);
			}
		} catch (JSONException e) {
			status = false;
		}
		// Only a JSON parse error yields `false`; an action matching no branch still returns
		// `true` without any callback.
		return status;
	}
	
	private void selectPhoto(int maxNum, boolean showCamera, boolean upload) {
		Intent it = new Intent();
		it.setClass(cordova.getActivity(), ImageSelectorActivity.class);
		it.putExtra("MaxSelectNum", maxNum);
		// A limit of 0 or 1 opens the selector in single mode; anything larger allows multiple
		// selection.
		it.putExtra("SelectMode", maxNum<=1?ImageSelectorActivity.MODE_SINGLE:ImageSelectorActivity.MODE_MULTIPLE);
		it.putExtra("ShowCamera", showCamera);
		it.putExtra("EnablePreview", true);
		// The request code records whether an upload should follow, because the activity result
		// carries no other flag.
		cordova.startActivityForResult(this, it, upload?MODAL_RESULT_SELECT_PHOTO_AND_UPLOAD:MODAL_RESULT_SELECT_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果resultCode等于0，则表示用户取消了选择
		if (resultCode == Activity.RESULT_OK && data != null) {
			if(requestCode == MODAL_RESULT_SELECT_PHOTO && data.hasExtra("images")) {
				// return the selected image paths
				ArrayList<String> token = data.getStringArrayListExtra("images");
				// An empty or missing list also produces no reply.
				if(token != null && token.size()>0) {					
					try {
						int len = token.size();
						// The reply has the form `{"images":[...]}`; for two picks it becomes
						// `{"images":["a.jpg","b.jpg"]}`.
						JSONObject json = new JSONObject("{\"images\":[]}");
						JSONArray arr = json.getJSONArray("images");
						for(int i=0;i<len;i++) {
							arr.put(i, token.get(i));
						}
						PluginResult plgResult = new PluginResult(PluginResult.Status.OK, json);
						callbackContext.sendPluginResult(plgResult);
						callbackContext.success(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if(requestCode == MODAL_RESULT_SELECT_PHOTO_AND_UPLOAD && data.hasExtra("images")) {
				// upload the selected images, with watermark if configured
				ArrayList<String> token = data.getStringArrayListExtra("images");
				// Only the `morePicturesUpload` action sets `mWaterObject`. The watermark runnable
				// receives no linkage params, while the plain one gets them from `uploadParams`.
				if(null != mWaterObject){
					FileHandlerWithWater up = new FileHandlerWithWater();
					up.filePath = token;
					up.mObject = mWaterObject;
					up.cordova = cordova;
					up.callbackContext = callbackContext;
					cordova.getThreadPool().execute(up);
				}else{
					FileHandlerRunnable up = new FileHandlerRunnable();
					up.filePath = token;
					up.cordova = cordova;
					up.callbackContext = callbackContext;
					up.params = uploadParams();
					cordova.getThreadPool().execute(up);
				}
			} else if(requestCode == MODAL_RESULT_TAKE_PHOTO && data.hasExtra("filePath")) {

				// The path is stored in the field because the runnable below reads `cameraPath`
				// when it runs, not a copy taken here.
				cameraPath = data.getStringExtra("filePath");
				File file = new File(cameraPath);
				if (file.exists()) {
					cordova.getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							
							
							// Runs off the main thread. If no resized path comes back, nothing is
							// posted and the JavaScript side gets no reply.
							String filePath = ImageUtils.getThumbnailImage(cordova.getActivity(), cameraPath, 1200.0F);

							if (!TextUtils.isEmpty(filePath)) {
								// Posting through `handler` moves the reply back onto the looper
								// of the thread that built the plugin.
								Message msg = handler.obtainMessage();
								msg.what = MODAL_RESULT_TAKE_PHOTO;
								msg.obj = filePath;
								msg.sendToTarget();
							}
						}
					});

				} else {
					// A missing camera file is reported as an error with its path.
					PluginResult plgResult = new PluginResult(PluginResult.Status.ERROR, file + " is not exists!");
					callbackContext.sendPluginResult(plgResult);
					callbackContext.error(file + " is not exists!");
				}
			} else if(requestCode == MODAL_RESULT_TAKE_PHOTO_AND_UPLOAD && data.hasExtra("filePath")) {
				cameraPath = data.getStringExtra("filePath");
				File file = new File(cameraPath);
				if (file.exists()) {
					cordova.getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							
							
							String filePath = ImageUtils.getThumbnailImage(cordova.getActivity(), cameraPath, 1200.0F);

							if (!TextUtils.isEmpty(filePath)) {
								Message msg = handler.obtainMessage();
								msg.what = MODAL_RESULT_TAKE_PHOTO_AND_UPLOAD;
								msg.obj = filePath;
								msg.sendToTarget();
							}
						}
					});

				} else {
					PluginResult plgResult = new PluginResult(PluginResult.Status.ERROR, file + " is not exists!");
					callbackContext.sendPluginResult(plgResult);
					callbackContext.error(file + " is not exists!");
				}
			}
		}
	}

	/**
	 * Receives resized camera paths from the thread pool. It either returns them as
	 * `{"images":[path]}` or passes them to `beginUploadFile`, depending on `msg.what`.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MODAL_RESULT_TAKE_PHOTO:{
				String filePath = msg.obj.toString();
				
				File f = new File(filePath);

				// If the resized file has vanished, no reply is sent.
				if(f.exists()){
					try {
						JSONObject json = new JSONObject("{\"images\":[]}");
						json.getJSONArray("images").put(0, filePath);
						PluginResult plgResult = new PluginResult(PluginResult.Status.OK, json);
						callbackContext.sendPluginResult(plgResult);
						callbackContext.success(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} break;
			case MODAL_RESULT_TAKE_PHOTO_AND_UPLOAD:{
				String filePath = msg.obj.toString();
				beginUploadFile(filePath);
			} break;
			}
		}

	};

	/**
	 * The linkage data given with the upload, as form fields; empty values are left out.
	 */
	private HashMap<String, String> uploadParams() {
		// `keys` and `values` are matched by index, so both arrays must keep the same order. For
		// example, `sourceCode` "A" with every other value null yields `{sourceCode=A}`.
		String[] keys = {"sourceCode", "sourceId", "attribute1", "attribute2", "attribute3", "attribute4", "attribute5"};
		String[] values = {sourceCode, sourceId, attribute1, attribute2, attribute3, attribute4, attribute5};
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			if (!TextUtils.isEmpty(values[i])) {
				params.put(keys[i], values[i]);
			}
		}
		return params;
	}

	/**
	 * Begin upload file to server
	 */
	private void beginUploadFile(String filePath) {
		File f = new File(filePath);

		// Wraps the single path in a list, the form `FileHandlerRunnable` takes. `params` is not
		// set here, so camera uploads carry no linkage fields. A missing file sends nothing.
		if(f.exists()){
			ArrayList<String> token = new ArrayList<String>();
			token.add(filePath);
			FileHandlerRunnable up = new FileHandlerRunnable();
			up.filePath = token;
			up.callbackContext = callbackContext;
			up.cordova = cordova;
			cordova.getThreadPool().execute(up);	
		}
	}

	public void takePhoto(boolean upload) {
		Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
		// The request code tells `onActivityResult` whether to upload the shot or only return its
		// path.
		cordova.startActivityForResult(this, intent, upload ? MODAL_RESULT_TAKE_PHOTO_AND_UPLOAD : MODAL_RESULT_TAKE_PHOTO);
	}

}
