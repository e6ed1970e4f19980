/*
 * Long-running consumer thread that takes file records from the UploadQueueMgr's queue. It hands
 * each one, as a SimpleFileUploadRunable, to a fixed pool of four threads, so at most four
 * runnables execute at once.
 */
package com.dorlaria.file;

import com.dorlaria.beans.gen.MpPhysicalFiles;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadConsumer extends Thread{
	public static final int MAX_POOL_SIZE = 4;
	private boolean pause;

	protected UploadQueueMgr svr;

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public UploadConsumer(UploadQueueMgr service){
		this.svr= service;
	}
	
	protected ExecutorService pool = Executors.newFixedThreadPool(MAX_POOL_SIZE);
	
	@Override
	public void run(){
		// The loop has no exit: any exception, including interruption, is ignored and the next
		// take follows.
		while(true){
			try {
				MpPhysicalFiles file = svr.touploadQueue.take();//从队列中取出一个任务
				if(file != null){
					SimpleFileUploadRunable f = new SimpleFileUploadRunable(file);
					pool.execute(f);
				}
			} catch (Exception e) {
			}
		}
		
	}

}
