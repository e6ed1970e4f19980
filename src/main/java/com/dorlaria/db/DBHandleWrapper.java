/*
 * Holds one queued database operation; DBHandlerQueue.push builds it and the consumer thread hands
 * it whole to DBSyncHandler.
 */
package com.dorlaria.db;

/**
 * 一次数据库操作：opType同DBSyncHandler.push的操作码，data为实体、实体列表或SQL
 */
public class DBHandleWrapper {

	public int opType;
	public Object data;
	// 操作完成后回调，可为空
	public Callback callback;

	public DBHandleWrapper(int opType, Object data) {
		this.opType = opType;
		this.data = data;
	}

	public interface Callback {
		void callback(int opType, Object data);
	}
}
