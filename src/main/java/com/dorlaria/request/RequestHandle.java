/*
 * Worker task that hands one queued request to RequestCenter.
 */
package com.dorlaria.request;

public class RequestHandle implements Runnable {

	private Object cfg;
	private Object requestFlag;

	public Object getCfg() {
		return cfg;
	}

	public void setCfg(Object cfg) {
		this.cfg = cfg;
	}

	public Object getRequestFlag() {
		return requestFlag;
	}

	public void setRequestFlag(Object requestFlag) {
		this.requestFlag = requestFlag;
	}

	@Override
	public void run() {

		// An Integer config is dispatched as a bare key with null parameters. A RequestWrapper is
		// unpacked into its own key, flag and parameters, and any other type does nothing.
		if (cfg instanceof Integer) {
			int requestKey = (Integer) cfg;
			RequestCenter.getInstance().dispatch(requestKey, requestFlag, null);
		} else if (cfg instanceof RequestWrapper) {
			RequestWrapper wrapper = (RequestWrapper) cfg;
			RequestCenter.getInstance().dispatch(wrapper.requestKey, wrapper.requestFlag, wrapper.params);
		}
	}

}
