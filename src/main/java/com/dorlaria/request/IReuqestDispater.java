/*
 * Sends a request by integer key, optionally tagged with a flag, with parameters given either as
 * varargs or as a map.
 */
package com.dorlaria.request;

import java.util.HashMap;

/**
 * 请求分发器
 */
public interface IReuqestDispater {

	/**
	 * data为交替的参数名和参数值
	 */
	void sendRequest(Object requestFlag, int requestKey, Object... data);

	void sendRequest(int requestKey, Object... data);

	void sendRequest(int requestKey, Object flag, HashMap<String, Object> data);
}
