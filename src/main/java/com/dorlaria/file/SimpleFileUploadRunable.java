/*
 * Uploads one file record to UrlConstants.MP_UPLOAD_URL as a multipart post and writes the outcome
 * onto the record. run checks the record, the network and the local file, resets the completion
 * fields, and builds the request with session headers taken from preferences.
 * SimpleFileUploadCallback receives the result, updates uploadStatus, webPath and isComplete, and
 * calls saveFileStatus and notifyFileStatusChange. An optional SimpleFileUploadListener is told
 * about the start, progress and finish.
 */
package com.dorlaria.file;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.okhttp.OkHttpUtils;
import com.dorlaria.okhttp.builder.PostFormBuilder;
import com.dorlaria.okhttp.callback.StringCallback;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleFileUploadRunable extends AbstractUploadFastDnsRunnable{
	
	/**
	 * Optional observer. Every use is null-checked, and this class calls only its onBefore,
	 * onAfter and inProgress.
	 */
	private SimpleFileUploadListener listener;

	public SimpleFileUploadListener getFileUploadListener() {
		return listener;
	}
	public void setFileUploadListener(SimpleFileUploadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The record is shared with the callback, which writes the results onto it when the request
	 * finishes.
	 */
	public SimpleFileUploadRunable(MpPhysicalFiles file){
		this.file= file;
	}
	
	@Override
	public void run() {
		if(file == null){
			return;
		}
		// With no network nothing is sent and the record's uploadStatus is left as it was; only
		// the saved status becomes ERROR.
		if(!assertNetwork()){
			notifyFileStatusChange("com.sie.mp.file.upload.exception",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error_not_network));
			saveFileStatus("ERROR",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error),0);
			return;
		}
		// A missing or empty local path, or a path that no longer exists, fails the upload before
		// any request is built.
		if(file == null || StringUtils.isNullOrEmpty(file.localPath) || !new File(file.localPath).exists()){
			file.uploadStatus = "ERROR";
			saveFileStatus("ERROR",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error),0);
			notifyFileStatusChange("com.sie.mp.file.upload.exception",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error));
			return;
		}
		// Clears the results of an earlier attempt so a retried record starts as incomplete.
		file.setExceptionStatus("NONE");
		file.completeDate = null;
		file.isComplete = "N";
		String vexpire = SharedPreferencesUtils.getString("vexpire", "");
		String vsessionid = SharedPreferencesUtils.getString("vsessionid", "");
		HashMap<String, String> attrMap = new HashMap<>();
		if(!StringUtils.isNullOrEmpty(vexpire)){
			attrMap.put("vexpire", vexpire);
		}
		if(!StringUtils.isNullOrEmpty(vsessionid)){
			attrMap.put("vsessionid", vsessionid);
		}
		SimpleFileUploadCallback callback = new SimpleFileUploadCallback();
		File f = new File(file.localPath);
		int len = (int) f.length();
		try {
			PostFormBuilder builder = OkHttpUtils.post()
					.addFile("mFile", f.getName(), f);
			// The file name is URL-encoded as UTF-8, so "my file.txt" is sent as my+file.txt.
			// encode declares UnsupportedEncodingException, which is one reason for the
			// surrounding try.
			builder.addHeader("Content-Length", Integer.toString(len))
			.addHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(f.getName(), "UTF-8"));
			if(!StringUtils.isNullOrEmpty(vexpire)){
				builder.addHeader("vexpire", vexpire);
			}
			if(!StringUtils.isNullOrEmpty(vsessionid)){
				builder.addHeader("vsessionid", vsessionid);
			}
			// The connection timeout is 60000 ms, that is 60 seconds.
			builder.url(UrlConstants.MP_UPLOAD_URL)
			.build()
			.connTimeOut(60000L)
			.execute(callback);
		} catch (Exception e) { 
			e.printStackTrace();
			saveFileStatus("ERROR",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error),0);
			notifyFileStatusChange("com.sie.mp.file.upload.exception",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error));
		}
		
		
	}

	
	public class SimpleFileUploadCallback extends StringCallback { 
		@Override
		public void onError(Call call, Exception e, int id) {
			file.uploadStatus = "ERROR";
			saveFileStatus("ERROR",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error),0);
			notifyFileStatusChange("com.sie.mp.file.upload.exception",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error));
		}
		
		@Override
		public void onResponse(String response, int id) {
			try {
				// The server reply must be a JSON array whose first object carries fileURL. An
				// empty array or a missing key throws JSONException and is reported as an error.
				JSONArray jarr = new JSONArray(response);
				file.uploadStatus = "COMPLETE";
				file.isComplete = "Y";
				
				JSONObject jobj = jarr.getJSONObject(0);
				file.webPath = jobj.getString("fileURL");
				// An empty fileURL is saved and notified as an error instead of a completion.
				if(StringUtils.isNullOrEmpty(file.webPath)){
					saveFileStatus("ERROR",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error),0);
					notifyFileStatusChange("com.sie.mp.file.upload.exception",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error));
					return;
				}
				saveFileStatus("COMPLETE",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_success),0);
				notifyFileStatusChange("com.sie.mp.file.upload.complete",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_complete));
			} catch (JSONException e) {
				saveFileStatus("ERROR",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error),0);
				notifyFileStatusChange("com.sie.mp.file.upload.exception",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error));
			}
		}
		
		@Override
		public void onBefore(Request request, int id) {
			if(listener != null){
				listener.onBefore(request);
			}
			super.onBefore(request, id);
		}

		@Override
		public void onAfter(int id) {
			if(listener != null){
				listener.onAfter();
			}
			super.onAfter(id);
		}

		@Override
		public void inProgress(float progress, long total, int id, long uploadSize) {
			if(listener != null){
				listener.inProgress(progress, file.clientId);
			}
			// Each progress tick records the uploaded byte count under status PROGRESS and
			// notifies with the plain action string PROGRESS.
			file.uploadStatus = "PROGRESS";
			saveFileStatus("PROGRESS",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_uploading),uploadSize);
			notifyFileStatusChange("PROGRESS",BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_uploading));
			super.inProgress(progress, total, id,uploadSize);
		}
	}
	

	
	/**
	 * inProgress receives the record's clientId along with the fraction, so one listener can tell
	 * several uploads apart.
	 */
	public static interface SimpleFileUploadListener{
		void onBefore(Request request);
		void onError(Exception e, String errorUrl);
		void onSuccess(MpPhysicalFiles webPath);
		void onAfter();
		void inProgress(float progress, String clientId);
	}
}
