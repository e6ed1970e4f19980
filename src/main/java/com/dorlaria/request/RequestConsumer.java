/*
 * Runs as a background-priority thread that blocks on the dispatcher's queue. It wraps each taken
 * item in a RequestHandle and runs it on a pool of four threads, so up to four requests run at
 * once.
 */
package com.dorlaria.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息分发再处理
 */
public class RequestConsumer extends Thread{
	/** 线程池大小 */
	public static final int MAX_POOL_SIZE = 4;
	private DefaultRequestDispatcher queue = null;
	private ExecutorService pool;
	
	public RequestConsumer(DefaultRequestDispatcher queue) {
		this.queue = queue;
		pool = Executors.newFixedThreadPool(MAX_POOL_SIZE);
	}

	@Override
	public void run() {
		
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
		while (true) {
			// Any exception is only printed, so one bad item never ends the loop.
			try {
				
				// 这里线程可能会一直阻塞在这.
				Object w = this.queue.queue.take();
				if(null != w){

					
					RequestHandle runnable = new RequestHandle();
					runnable.setCfg(w);
					// The same object goes in as both config and flag. RequestHandle reads the
					// flag separately only when the config is an Integer.
					runnable.setRequestFlag(w);
					pool.execute(runnable);
					

				}
				
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

}
