/*
 * Carries a request's key, flag and parameter map as public fields with accessors.
 */
package com.dorlaria.request;

import java.util.HashMap;

public class RequestWrapper implements Comparable<Object> {



	public int requestKey;
	public Object requestFlag;
	public HashMap<String,Object> params;



	public int getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(int requestKey) {
		this.requestKey = requestKey;
	}

	public Object getRequestFlag() {
		return requestFlag;
	}

	public void setRequestFlag(Object requestFlag) {
		this.requestFlag = requestFlag;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}

	@Override
	public int compareTo(Object other){
		// Returns 0 for every argument, so any ordering by it treats all wrappers as equal.
		return 0;
	}
}
