/*
 * Android background service that keeps the upload queue fed. When created, it reloads pending
 * database records into the UploadQueueMgr singleton and registers a connectivity receiver. When a
 * network becomes available the records are reloaded, and when it is lost the queue is emptied.
 * Bound clients reach this service through UploadBinder, and each add method delegates to the
 * matching singleton method.
 */
package com.dorlaria.file;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.dorlaria.beans.gen.MpPhysicalFiles;

import java.util.List;

/**
 * 文件上传后台服务
 * 
 */
public class UploadService extends Service {
	public static final String UPLOAD_BIND_SERVICE_ACTION = "com.dorlaria.upload.uploadservice.bind";
	public static final String UPLOAD_START_SERVICE_ACTION = "com.dorlaria.upload.uploadservice.start";
	
	/**
	 * 网络状态广播接收器
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the connectivity action is handled, which is the one action the filter
			// registers.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// getActiveNetworkInfo returns null when there is no active network, and that case
				// is treated like an unavailable one. Reloading does not clear the queue first, so
				// each available-network broadcast appends the matching rows again.
				if(info != null && info.isAvailable()) {
					UploadQueueMgr.getIntance().loadPendingFiles();
				} else {
					// Only the in-memory entries are dropped. The database rows stay, so the next
					// reload brings them back.
					UploadQueueMgr.getIntance().clear();
				}
			}			
		}
	};
	/**
	 * A single binder serves every bind, so all clients get the same service instance.
	 */
	private final IBinder binder = new UploadBinder();

	/**
	 * 与Activity的绑定信道
	 */
	public class UploadBinder extends Binder {
		/**
		 * 获得Service对象以调用Service中的方法
		 */
		public UploadService getService() {
			return UploadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;

	}

	@Override
	public void onCreate() {
		// Pending rows are loaded before the receiver is registered, so the first fill does not
		// wait for a connectivity broadcast.
		super.onCreate();
		// 载入待上传文件
		UploadQueueMgr.getIntance().loadPendingFiles();
		// 注册广播接收器
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. Without it, the receiver would stay registered
		// after the service is destroyed.
		unregisterReceiver(mReceiver);
	}

	/**
	 * 添加到待上传队列
	 */

	public void addPendingFile(MpPhysicalFiles file) {
		UploadQueueMgr.getIntance().addPendingFile(file);
	}

	/**
	 * 添加到待上传队列
	 */
	public void addPendingFiles(MpPhysicalFiles[] files) {
		UploadQueueMgr.getIntance().addPendingFiles(files);
		
	}

	/**
	 * 添加到待上传队列
	 */
	public void addPendingFiles(List<MpPhysicalFiles> files) {
		UploadQueueMgr.getIntance().addPendingFiles(files);
	}

	/**
	 * 添加到待上传队列
	 * autoUpload为空时默认可自动上传，breakPoint为空时默认不断点续传
	 * @param filePath     上传文件路径
	 * @param sourceCode   上传文件业务模块名称
	 * @param sourceId     上传文件业务数据主键
	 * @param tagId        上传文件业务数据分类编码
	 * @param attribute1   预留字段1
	 * @param attribute2   预留字段2
	 * @param attribute3   预留字段3
	 * @param attribute4   预留字段4
	 * @param attribute5   预留字段5
	 */
	public MpPhysicalFiles addPendingFile(String filePath, String sourceCode,
			String sourceId, String tagId, String attribute1, String attribute2,
			String attribute3, String attribute4, String attribute5, String breakPoint, String autoUpload) {
		// Returns the record the manager built, saved and queued.
		return UploadQueueMgr.getIntance().addPendingFile(filePath, sourceCode, sourceId, tagId, attribute1, attribute2, attribute3, attribute4, attribute5, breakPoint, autoUpload);
	}
	
	/**
	 * 添加到待上传队列
	 * autoUpload为空时默认可自动上传，breakPoint为空时默认不断点续传
	 * @param filePath     上传文件路径
	 * @param sourceCode   上传文件业务模块名称
	 * @param sourceId     上传文件业务数据主键
	 * @param tagId        上传文件业务数据分类编码
	 * @param attribute1   预留字段1
	 * @param attribute2   预留字段2
	 * @param attribute3   预留字段3
	 * @param attribute4   预留字段4
	 * @param attribute5   预留字段5
	 * @param saveToDB     是否保存到待上传数据库
	 * @param addToQueue   是否加入上传队列
	 */

	public MpPhysicalFiles addPendingFile(String filePath, String sourceCode,
			String sourceId, String tagId, String attribute1, String attribute2,
			String attribute3, String attribute4, String attribute5,
			String breakPoint, String autoUpload, boolean saveToDB,
			boolean addToQueue) {
		// The manager decides the outcome: addToQueue true always saves and queues, and saveToDB
		// alone only saves.
		return UploadQueueMgr.getIntance().addPendingFile(filePath, sourceCode, sourceId, tagId, attribute1, attribute2, attribute3, attribute4, attribute5, breakPoint, autoUpload, saveToDB, addToQueue);
	}

	/**
	 * 添加到待上传队列
	 * 
	 */
	public void addPendingFile(long fileId) {
		// The record is looked up by FILE_ID, and a missing row is dropped without being queued.
		UploadQueueMgr.getIntance().addPendingFile(fileId);
	}
	
}
