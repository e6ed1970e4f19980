/*
 * Uploads the inherited file record as a multipart form post and tracks its status through a
 * callback. run gathers the record's non-empty source, tag and attribute fields, plus the user and
 * client ids, into form parameters. It attaches the local file as the fileInfo part and executes
 * the request. The inner callback then reports start, progress, success or failure through
 * saveFileStatus and notifyFileStatusChange.
 */
package com.dorlaria.file;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.okhttp.OkHttpUtils;
import com.dorlaria.okhttp.builder.PostFormBuilder;
import com.dorlaria.okhttp.callback.StringCallback;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class FilePostUploadRunnable extends AbstractUploadRunnable {
	
	@SuppressWarnings("unused")
	private OkhttpStringCallback callback;

	@Override
	public void run(){
		HashMap<String, String> maps = new HashMap<>();
		maps.put("workspaceId", "2");
		// Optional fields are sent only when non-empty, so a missing sourceId or attribute adds no
		// parameter rather than an empty one.
		if(!StringUtils.isNullOrEmpty(file.sourceCode))
			maps.put("sourceCode", file.sourceCode);
		if(!StringUtils.isNullOrEmpty(file.sourceId))
			maps.put("sourceId", file.sourceId);
		if(!StringUtils.isNullOrEmpty(file.tagId))
			maps.put("tagId", file.tagId);
		if(!StringUtils.isNullOrEmpty(file.attribute1))
			maps.put("attribute1", file.attribute1);
		if(!StringUtils.isNullOrEmpty(file.attribute2))
			maps.put("attribute2", file.attribute2);
		if(!StringUtils.isNullOrEmpty(file.attribute3))
			maps.put("attribute3", file.attribute3);
		if(!StringUtils.isNullOrEmpty(file.attribute4))
			maps.put("attribute4", file.attribute4);
		if(!StringUtils.isNullOrEmpty(file.attribute5))
			maps.put("attribute5", file.attribute5);
		maps.put("userId", BaseApp.getUserId_2()+"");
		maps.put("clientId", file.clientId);
		
		File f = new File(file.localPath);
		PostFormBuilder builder = OkHttpUtils.post()
			.addFile("fileInfo", file.fileName, f)
			.url(UploadConstants.REMOTE_HOST+"com.dorlaria.upload.upload.receiveWebUpload.biz.ext");
		builder.params(maps).headers(null).build().execute(callback = new OkhttpStringCallback());
	}
	
	


	private class OkhttpStringCallback extends StringCallback { 
		@Override
		public void onError(Call call, Exception e, int id) {
			saveFileStatus("EXCEPTION", e.getMessage(),0);
			notifyFileStatusChange("com.sie.mp.file.upload.exception",e.getMessage());
		}
		
		@Override
		public void onResponse(String response, int id) {
			try {
				JSONObject jobj = new JSONObject(response);
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				// Only a response holding a file object counts as success. Its webPath and fileId
				// are copied onto the record, and the full fileSize is saved as uploaded. A
				// response without that key saves nothing and sends no notification.
				if(jobj.has("file")&&jobj.get("file")!=null){
					MpPhysicalFiles f = gson.fromJson(jobj.getJSONObject("file").toString(),MpPhysicalFiles.class);
					file.webPath = f.webPath;
					file.fileId = f.fileId;
					saveFileStatus("COMPLETE",null,file.fileSize);
					notifyFileStatusChange("com.sie.mp.file.upload.complete","上传成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
				saveFileStatus("EXCEPTION", "上传失败",0);
				notifyFileStatusChange("com.sie.mp.file.upload.exception","上传失败");
			}
		}
		
		@Override
		public void onBefore(Request request, int id) {
			saveFileStatus("TO_UPLOAD", null,0);
			notifyFileStatusChange("com.sie.mp.file.upload.beginUpload","开始上传");
			super.onBefore(request, id);
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
		}

		@Override
		public void inProgress(float progress, long total, int id, long uploadSize) {
			// Saves the uploaded byte count and sends the progress scaled to percent, so a
			// progress of 0.5 becomes 上传完成:50.0.
			saveFileStatus("TO_UPLOAD",null,uploadSize);
			notifyFileStatusChange("com.sie.mp.file.upload.updateProgress","上传完成:"+progress*100);
			super.inProgress(progress, total, id,uploadSize);
		}
	}


	
}
