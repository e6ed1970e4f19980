/*
 * Keeps an in-memory priority queue of upload records and, in its constructor, starts a consumer
 * thread that is given this manager. Records reach the queue in three ways: loadPendingFiles
 * reloads database rows, the path-based addPendingFile overloads build and save new records, and
 * addPendingFile(long) looks a record up by id. Every path ends in
 * addPendingFile(MpPhysicalFiles), which ignores null. getTouploadQueue exposes the live queue,
 * and clear empties it.
 */
package com.dorlaria.file;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 上传队列管理
 * 
 */
public class UploadQueueMgr {

	/**
	 * Set lazily by getIntance from the application object; the constructor does not assign it.
	 */
	private static UploadQueueMgr instance;
	
	// 上传消费者线程
	protected UploadConsumer consumer;

	// 待上传队列
	protected PriorityBlockingQueue<MpPhysicalFiles> touploadQueue = new PriorityBlockingQueue<MpPhysicalFiles>();
	// 上传完成队列
	protected ArrayList<MpPhysicalFiles> toCompletes;

	/**
	 * The consumer receives this manager before toCompletes is assigned, but it is only started on
	 * the last line, after every field is set.
	 */
	public UploadQueueMgr() {
		this.initUploadConsumer();
		toCompletes = new ArrayList<MpPhysicalFiles>();
		consumer.setPriority(Thread.MAX_PRIORITY);
		consumer.start();
	}

	/**
	 * Protected hook called from the constructor, so a subclass can supply its own consumer. It
	 * must leave consumer non-null, because the constructor sets its priority and starts it right
	 * after.
	 */
	protected void initUploadConsumer() {
		consumer = new UploadConsumer(this);
	}
	/**
	 * 获取一个实例
	 */
	public static synchronized UploadQueueMgr getIntance() {
		// If the application returns null, instance stays null and the next call asks again. The
		// synchronized modifier keeps two callers from racing on the assignment.
		if (instance == null) {
			instance = BaseApp.getInstance().getUploadQueueMgr();
		}
		return instance;
	}

	

	/**
	 * 载入待上传文件
	 */
	public void loadPendingFiles() {
		// The three queries share AUTO_UPLOAD "Y" and ERROR_COUNT compared to 8 with OPERATOR_LE,
		// and each asks for one UPLOAD_STATUS: TO_ADD, then TO_UPLOAD, then EXCEPTION. A null
		// result is skipped.
		List<MpPhysicalFiles> pendingFiles = DAOUtils.queryDataWithOperator(
				MpPhysicalFiles.class, "AUTO_UPLOAD", "Y", DAOUtils.OPERATOR_EQ, "UPLOAD_STATUS", "TO_ADD", DAOUtils.OPERATOR_EQ, "ERROR_COUNT",
				8, DAOUtils.OPERATOR_LE);
		if (pendingFiles != null) {
			for (int i = 0; i < pendingFiles.size(); i++) {
				// Every returned row is appended without checking what is already queued, so
				// calling this method again adds the same rows again.
				this.touploadQueue.add(pendingFiles.get(i));
			}
		}
		pendingFiles = DAOUtils.queryDataWithOperator(MpPhysicalFiles.class,
				"AUTO_UPLOAD", "Y", DAOUtils.OPERATOR_EQ, "UPLOAD_STATUS", "TO_UPLOAD", DAOUtils.OPERATOR_EQ, "ERROR_COUNT", 8,
				DAOUtils.OPERATOR_LE);
		if (pendingFiles != null) {
			for (int i = 0; i < pendingFiles.size(); i++) {
				this.touploadQueue.add(pendingFiles.get(i));
			}
		}
		pendingFiles = DAOUtils.queryDataWithOperator(MpPhysicalFiles.class,
				"AUTO_UPLOAD", "Y", DAOUtils.OPERATOR_EQ, "UPLOAD_STATUS", "EXCEPTION", DAOUtils.OPERATOR_EQ, "ERROR_COUNT", 8,
				DAOUtils.OPERATOR_LE);

		if (pendingFiles != null) {
			for (int i = 0; i < pendingFiles.size(); i++) {
				this.touploadQueue.add(pendingFiles.get(i));
			}
		}
		// 同步上传文件的状态
		UploadUtils.syncUploadFileStatus();
	}

	/**
	 * 清空待上传文件
	 */
	public synchronized void clear() {
		this.touploadQueue.clear();
	}


	/**
	 * 添加到待上传队列
	 */
	public void addPendingFile(MpPhysicalFiles file) {
		if (file != null) {
			// The queue is unbounded, so put never blocks. With no comparator given, ordering
			// comes from MpPhysicalFiles' natural ordering.
			this.touploadQueue.put(file);
		}
	}

	/**
	 * 添加到待上传队列
	 */
	public void addPendingFiles(MpPhysicalFiles[] files) {
		// A null array is ignored, and addPendingFile drops null elements.
		if (files != null) {
			for (MpPhysicalFiles f : files) {
				this.addPendingFile(f);
			}

		}
	}
	
	/**
	 * 添加到待上传队列
	 */
	public void addPendingFiles(List<MpPhysicalFiles> files) {
		if (files != null) {
			for (MpPhysicalFiles f : files) {
				this.addPendingFile(f);
			}
		}
	}

	/**
	 * Builds a record without saving or queuing it. fileSize comes from File.length, which is 0
	 * for a missing path. A null autoUpload becomes "Y" and a null breakPoint becomes "N".
	 * Creation and last-update dates share one timestamp.
	 */
	public static MpPhysicalFiles preparePendingFile(String filePath,
			String sourceCode, String sourceId, String tagId,
			String attribute1, String attribute2,
			String attribute3, String attribute4,
			String attribute5, String breakPoint, String autoUpload) {
		MpPhysicalFiles file = new MpPhysicalFiles();
		// The client id and both user fields take the same user id from BaseApp.
		file.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
		file.filePath = filePath;
		file.localPath = filePath;
		file.localPath = filePath;
		file.sourceCode = sourceCode;
		file.sourceId = sourceId;
		file.tagId = tagId;
		file.creationDate = TimeUtils.newDate();
		file.lastUpdateDate = file.creationDate;
		file.attribute1 = attribute1;
		file.attribute2 = attribute2;
		file.attribute3 = attribute3;
		file.attribute4 = attribute4;
		file.attribute5 = attribute5;
		file.setExceptionStatus("NONE");
		file.createdBy = BaseApp.getUserId_2();
		file.lastUpdatedBy = BaseApp.getUserId_2();
		File f = new File(filePath);
		file.fileSize = f.length();
		file.setAutoUpload(autoUpload == null ? "Y" : autoUpload);
		file.setBreakPoint(breakPoint == null ? "N" : breakPoint);
		file.isDelete = "N";
		file.totalBlock = BlockReader.getBlockCount(f);
		file.fileName = f.getName();
		file.isComplete = "N";
		return file;
	}
	/**
	 * 添加到待上传队列
	 */
	public MpPhysicalFiles addPendingFile(String filePath, String sourceCode,
			String sourceId, String tagId, String attribute1, String attribute2,
			String attribute3, String attribute4, String attribute5,
			String breakPoint, String autoUpload) {
		MpPhysicalFiles file = preparePendingFile(filePath, sourceCode, sourceId, tagId, attribute1, attribute2, attribute3, attribute4, attribute5, breakPoint, autoUpload);
		// The record is saved before it is queued, so anything the consumer takes has already gone
		// through saveEntity.
		DAOUtils.saveEntity(file,1);
		this.addPendingFile(file);
		return file;
	}
	
	/**
	 * 添加到待上传队列
	 */
	public MpPhysicalFiles addPendingFile(String filePath, String sourceCode,
			String sourceId, String tagId,String breakPoint, String autoUpload) {
		// Behaves like the eleven-argument form with all five attributes null.
		MpPhysicalFiles file = preparePendingFile(filePath, sourceCode, sourceId, tagId, null, null, null, null, null, breakPoint, autoUpload);
		DAOUtils.saveEntity(file,1);
		this.addPendingFile(file);
		return file;
	}
	
	/**
	 * 添加到待上传队列
	 */
	public MpPhysicalFiles addPendingFile(String filePath, String sourceCode,
			String sourceId, String tagId, String attribute1, String attribute2,
			String attribute3, String attribute4, String attribute5,
			String breakPoint, String autoUpload, boolean saveToDB, boolean addToQueue) {

		// Fills the same fields as preparePendingFile.
		MpPhysicalFiles file = new MpPhysicalFiles();
		file.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
		file.filePath = filePath;
		file.localPath = filePath;
		file.sourceCode = sourceCode;
		file.sourceId = sourceId;
		file.tagId = tagId;
		file.attribute1 = attribute1;
		file.attribute2 = attribute2;
		file.attribute3 = attribute3;
		file.attribute4 = attribute4;
		file.attribute5 = attribute5;
		file.setExceptionStatus("NONE");
		file.createdBy = BaseApp.getUserId_2();
		file.lastUpdatedBy = BaseApp.getUserId_2();
		File f = new File(filePath);
		file.fileSize = f.length();
		file.setAutoUpload(autoUpload == null ? "Y" : autoUpload);
		file.setBreakPoint(breakPoint == null ? "N" : breakPoint);

		file.totalBlock = BlockReader.getBlockCount(f);
		file.fileName = f.getName();
		file.isDelete = "N";
		file.isComplete = "N";
		file.creationDate = TimeUtils.newDate();
		file.lastUpdateDate = file.creationDate;
		// addToQueue alone decides queuing, and it always saves. saveToDB only matters when
		// addToQueue is false. For example, saveToDB=false with addToQueue=true still saves and
		// queues, while both false returns a record that is neither saved nor queued.
		if (saveToDB && !addToQueue) {
			DAOUtils.saveEntity(file,1);
		}
		if (addToQueue) {
			DAOUtils.saveEntity(file,1);
			this.addPendingFile(file);
		}
		
		return file;

	}

	
	
	public void addPendingFile(long fileId) {
		// A missing row gives null, which addPendingFile drops.
		MpPhysicalFiles f = (MpPhysicalFiles) DAOUtils.queryForEQ(MpPhysicalFiles.class, "FILE_ID", fileId);
		this.addPendingFile(f);
	}
	
	/**
	 * Returns the live queue, not a copy, so a caller's take or poll removes the entry for
	 * everyone.
	 */
	public PriorityBlockingQueue<MpPhysicalFiles> getTouploadQueue () {
		return this.touploadQueue;
	}
}
