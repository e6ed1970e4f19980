/*
 * Adds a watermark to each picture in the inherited `filePath` list. For each file it draws an
 * optional logo, a title, a time line and an optional second logo onto a mutable copy of the
 * scaled bitmap, then saves the result as a JPEG in the image cache. The list is then replaced
 * with the new paths. If `isServerPath` is 1, the base class's `run` takes over. Otherwise the
 * local files are reported straight back to the Cordova callback as an OK result. `mPicConfig`
 * must be assigned before `run` is called.
 */
package com.dorlaria.appshop.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorlaria.beans.MorePicConfig;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class FileWithWaterMarkRunnable extends FileHandlerRunnable{

	public MorePicConfig mPicConfig;
	
	/**
	 * Supplies the bitmap drawn at (50, 50) when `watermarkLogo` is 1.
	 */
	protected abstract Bitmap getLogo();
	
	/**
	 * Returns the absolute path of the watermarked JPEG, or null when the source file does not
	 * exist or writing it throws.
	 */
	private String processPic(String filePath)
	{
		File origfile = new File(filePath);
		String path = null;
		if (origfile.exists()) {
			Context context = cordova.getActivity();
			Bitmap origbitmap = ImageUtils.getScaledBitmap(context, filePath, mPicConfig.isCompression);
			
			Paint paint= new  Paint(Paint.ANTI_ALIAS_FLAG);
			// `watermarkColor` is hex digits without a leading '#', for example "FF0000" becomes
			// "#FF0000". `parseColor` throws on malformed input, and this line is outside the try
			// block.
			paint.setColor(Color.parseColor(String.format("#%s", mPicConfig.watermarkColor)));
			paint.setTextSize(28);
			paint.setAntiAlias(true);
			Rect rect=new Rect();
			
			
			Bitmap.Config bitmapConfig = origbitmap.getConfig();
			if(bitmapConfig == null){
			    bitmapConfig = Bitmap.Config.RGB_565;
			}
			// `Canvas` needs a mutable bitmap, so the decoded bitmap is copied with `isMutable`
			// true. `RGB_565` is the fallback when `getConfig` returns null.
			Bitmap tmp = origbitmap.copy(bitmapConfig, true);
			Canvas canvas  = new  Canvas(tmp);
			
			// The text and second logo are placed from the bottom edge. With height 1000, the
			// title baseline is at 944, the time baseline at 980 and the second logo's top at 780.
			int height=tmp.getHeight();
			
			if(mPicConfig.watermarkLogo == 1)
			{
				canvas.drawBitmap(getLogo(), 50, 50, paint);
			}
			
			if(!TextUtils.isEmpty(mPicConfig.watermarkTitle))
				canvas.drawText(mPicConfig.watermarkTitle, 50, height-56, paint);
			if(!TextUtils.isEmpty(mPicConfig.watermarkTime))
				canvas.drawText(mPicConfig.watermarkTime, 20, height-20 ,paint);
			
			if(!TextUtils.isEmpty(mPicConfig.watermarkLogoVice))
			{
				Bitmap  logovice = ImageLoaderUtils.loadUrlGetBitmap(context, mPicConfig.watermarkLogoVice, mPicConfig.watermarkLogoViceW, mPicConfig.watermarkLogoViceH);
				canvas.drawBitmap(logovice, 50, height-220, paint);
			}
			
			try {
				// The random UUID prefix lets the same source name be processed repeatedly without
				// overwriting earlier output.
				File compressfile = new File(FilePathConstants.APP_IMAGE_CACHE_PATH
						, UUID.randomUUID().toString() +origfile.getName());
				if (!compressfile.exists()) {
					compressfile.getParentFile().mkdirs();
					compressfile.createNewFile();
					
				}
				FileOutputStream out;
		        out = new FileOutputStream(compressfile);
                try {
                    tmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                } finally {
                    out.close();
                }
				// Both bitmaps are recycled only after compression finishes, because `tmp` is
				// still read by `compress`.
				if(!origbitmap.isRecycled()){
					origbitmap.recycle();
				}
				
				if(!tmp.isRecycled()){
					tmp.recycle();
				}
				
				path = compressfile.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	
	@Override
	public void run() {
		List<String> filePathWatermarked = new ArrayList<String>();
		// The watermarked list keeps the input order, and failed files appear as null entries.
		for(String fale:filePath)
			filePathWatermarked.add(processPic(fale));
		
		// The list is replaced in place so `super.run()` sees the watermarked paths.
		filePath.clear();
		filePath.addAll(filePathWatermarked);
		/*
		 * 是否已经获取到服务器地址了
		 */
		if(mPicConfig.isServerPath == 1){
			super.run();
			return;
		}
		// Without a server path, each result uses the local path as its `serverPath`, and null
		// entries are skipped.
		uploaded = new ArrayList<UploadResult>();
		for (String path : filePath) {
			if (path == null)
				continue;
			File key = new File(path);
			UploadResult currentFile = new UploadResult();
			currentFile.serverPath = key.getPath();
			currentFile.filePath = path;
			currentFile.fileName = key.getName();
			// The id comes from the clock, so files handled within the same millisecond share an
			// id.
			currentFile.fileId = "F" + System.currentTimeMillis();
			uploaded.add(currentFile);
		}

		try {
			Gson gson = new Gson();
			// Gson output is re-parsed into a `JSONArray` for `PluginResult`. On a `JSONException`
			// only a stack trace is printed and no result is sent.
			JSONArray arr = new JSONArray(gson.toJson(uploaded));
			PluginResult result = new PluginResult(PluginResult.Status.OK, arr);
			callbackContext.sendPluginResult(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
