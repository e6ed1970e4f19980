/*
 * Decouples database writes from callers: push enqueues a wrapper and returns, while one daemon
 * thread takes wrappers in arrival order and runs each through DBSyncHandler.
 */
package com.dorlaria.db;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * DB保存处理队列：push立即返回，由后台线程按顺序交给DBSyncHandler执行
 */
public class DBHandlerQueue {

	private final LinkedBlockingQueue<DBHandleWrapper> queue = new LinkedBlockingQueue<DBHandleWrapper>();

	public DBHandlerQueue() {
		Thread consumer = new Thread("DBHandlerQueue") {
			@Override
			public void run() {
				while (true) {
					try {
						DBHandleWrapper w = queue.take();
						// Passes the whole wrapper as the data argument, so its callback travels
						// with it.
						DBSyncHandler.push(w.opType, w);
					} catch (InterruptedException e) {
						// Interruption ends the loop; any other failure is printed and the next
						// item is still processed.
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		consumer.setDaemon(true);
		consumer.start();
	}

	/**
	 * @param opType 1新增 2修改 4删除 8新增或修改 16不存在时新增，加0x20表示先清空表
	 */
	public void push(int opType, Object data) {
		// Null data is dropped without being queued.
		if (data != null) {
			queue.offer(new DBHandleWrapper(opType, data));
		}
	}
}
