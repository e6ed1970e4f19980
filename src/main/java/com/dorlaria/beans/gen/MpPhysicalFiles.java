/*
 * ORMLite entity for the MP_PHYSICAL_FILES table describing one file to upload: names and paths,
 * sizes and block counts, status strings, source links, five spare attributes and audit columns.
 * It implements key-based access by reflection over its public fields, so every column can be read
 * or written by name. Sorting a collection of these puts them in creation order for the upload
 * queue.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * 上传文件记录。clientId为主键，fileId由服务端分配。
 * 上传队列按创建时间先后排序。
 */
@DatabaseTable(tableName = "MP_PHYSICAL_FILES")
public class MpPhysicalFiles implements IWPTBean, Comparable<MpPhysicalFiles> {

	public MpPhysicalFiles() {
		super();
	}

	/**
	 * Supplied by the caller rather than generated; canBeNull false means a row cannot be stored
	 * without it.
	 */
	@DatabaseField(columnName = "CLIENT_ID", canBeNull = false, id = true)
	public String clientId;

	@DatabaseField(columnName = "FILE_ID")
	public long fileId;

	@DatabaseField(columnName = "FILE_NAME")
	public String fileName;

	@DatabaseField(columnName = "FILE_PATH")
	public String filePath;

	@DatabaseField(columnName = "LOCAL_PATH")
	public String localPath;

	@DatabaseField(columnName = "WEB_PATH")
	public String webPath;

	@DatabaseField(columnName = "FILE_SIZE")
	public long fileSize;

	@DatabaseField(columnName = "UPLOAD_SIZE")
	public long uploadSize;

	/**
	 * Also written through setBlockNo, which has no separate column.
	 */
	@DatabaseField(columnName = "TOTAL_BLOCK")
	public long totalBlock;

	@DatabaseField(columnName = "WORKSPACE_ID")
	public long workspaceId;

	@DatabaseField(columnName = "ERROR_COUNT")
	public long errorCount;

	// TO_ADD / TO_UPLOAD / PROGRESS / EXCEPTION / ERROR / TO_COMPLETE / COMPLETE
	@DatabaseField(columnName = "UPLOAD_STATUS")
	public String uploadStatus;

	@DatabaseField(columnName = "EXCEPTION_STATUS")
	public String exceptionStatus;

	@DatabaseField(columnName = "AUTO_UPLOAD")
	public String autoUpload;

	@DatabaseField(columnName = "BREAK_POINT")
	public String breakPoint;

	@DatabaseField(columnName = "IS_COMPLETE")
	public String isComplete;

	@DatabaseField(columnName = "IS_DELETE")
	public String isDelete;

	@DatabaseField(columnName = "COMPLETE_DATE")
	public Date completeDate;

	@DatabaseField(columnName = "SOURCE_CODE")
	public String sourceCode;

	@DatabaseField(columnName = "SOURCE_ID")
	public String sourceId;

	@DatabaseField(columnName = "TAG_ID")
	public String tagId;

	@DatabaseField(columnName = "ATTRIBUTE1")
	public String attribute1;

	@DatabaseField(columnName = "ATTRIBUTE2")
	public String attribute2;

	@DatabaseField(columnName = "ATTRIBUTE3")
	public String attribute3;

	@DatabaseField(columnName = "ATTRIBUTE4")
	public String attribute4;

	@DatabaseField(columnName = "ATTRIBUTE5")
	public String attribute5;

	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;

	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;

	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;

	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getWebPath() {
		return webPath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setWorkspaceId(long workspaceId) {
		this.workspaceId = workspaceId;
	}

	/**
	 * 文件分块数，同totalBlock
	 */
	public void setBlockNo(long blockNo) {
		this.totalBlock = blockNo;
	}

	public void setUploadStatus(String uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public void setIsComplete(String isComplete) {
		this.isComplete = isComplete;
	}

	public void setErrorCount(long errorCount) {
		this.errorCount = errorCount;
	}

	public void setUploadSize(long uploadSize) {
		this.uploadSize = uploadSize;
	}

	public void setExceptionStatus(String exceptionStatus) {
		this.exceptionStatus = exceptionStatus;
	}

	public void setAutoUpload(String autoUpload) {
		this.autoUpload = autoUpload;
	}

	public void setBreakPoint(String breakPoint) {
		this.breakPoint = breakPoint;
	}

	/**
	 * 先创建的先上传，没有创建时间的排在最后
	 */
	@Override
	public int compareTo(MpPhysicalFiles other) {
		// Nulls sort after real dates: null against a date gives 1, a date against null gives -1,
		// and two nulls give 0. Example: a file created at 10:00 comes before one created at
		// 10:05, and both come before one with no creation date. The other object itself must not
		// be null.
		if (creationDate == null || other.creationDate == null) {
			return creationDate == null ? (other.creationDate == null ? 0 : 1) : -1;
		}
		return creationDate.compareTo(other.creationDate);
	}

	/**
	 * 按Java字段名（忽略大小写）读取，未知字段返回null
	 */
	@Override
	public Object getValue(String key) {
		// An IllegalAccessException yields null, the same result as an unknown key.
		Field f = findField(key);
		try {
			return f == null ? null : f.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	@Override
	public void setValue(String key, Object value) {
		// The value must fit the field's type; a mismatch, or null for a primitive field such as
		// fileSize, makes Field.set throw IllegalArgumentException, which is not caught here.
		// Unknown keys are ignored.
		Field f = findField(key);
		try {
			if (f != null) {
				f.set(this, value);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans the public fields on every call, so lookups cost a walk over about thirty fields, and
	 * matches names ignoring case, so "FILESIZE" finds fileSize.
	 */
	private Field findField(String key) {
		for (Field f : MpPhysicalFiles.class.getFields()) {
			if (f.getName().equalsIgnoreCase(key)) {
				return f;
			}
		}
		return null;
	}
}
