/*
 * Turns each request into a RequestWrapper holding a key, an optional flag and an optional
 * parameter map, then puts it on a priority queue. The RequestConsumer thread started in the
 * constructor takes wrappers from that queue and hands them to its worker pool.
 */
package com.dorlaria.request;

import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;

public class DefaultRequestDispatcher implements IReuqestDispater {

	@SuppressWarnings("rawtypes")
	PriorityBlockingQueue queue = new PriorityBlockingQueue();
	private RequestConsumer handler;

	public DefaultRequestDispatcher() {
		handler = new RequestConsumer(this);
		handler.start();
		
	}

	@Override
	public void sendRequest(Object requestFlag, int requestKey, Object... data) {


		RequestWrapper wrapper = new RequestWrapper();
		wrapper.requestKey = requestKey;
		wrapper.requestFlag = requestFlag;

		if (data != null && data.length > 0) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			int i = 0;
			String key = null;
			for (Object o : data) {

				// Even positions are keys and odd positions are values, so ("id", 5, "name", null)
				// gives {id=5}. A null value drops its key, and an unpaired last key is ignored.
				if (i % 2 == 0) {
					key = o.toString();
				} else if (o != null) {
					params.put(key, o);
				}

				i++;
			}
			wrapper.params = params;
		}
		queue.put(wrapper);
		
	}


	@Override
	public void sendRequest(int requestKey, Object... data) {
		// Uses a null flag, so executors get only the key and parameters.
		sendRequest(null, requestKey, data);
	}

	@Override
	public void sendRequest(int requestKey, Object flag, HashMap<String, Object> data) {
		
		RequestWrapper wrapper = new RequestWrapper();

		wrapper.requestKey = requestKey;
		wrapper.requestFlag = flag;

		// An empty map leaves params null, the same as passing no data.
		if (data != null && data.size() > 0) {
			if(data != null && data.size() > 0){
				wrapper.params = data;
			}
		}

		queue.put(wrapper);
	}

}
