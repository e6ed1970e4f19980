package com.dorlaria.request;

import java.util.HashMap;

/**
 * 请求执行器，由RequestCenter按注册顺序询问
 */
public interface IRequestExecutor {

	/**
	 * 返回true表示已处理该请求，其余执行器不再收到
	 */
	boolean executor(int requestKey, Object requestFlag, HashMap<String, Object> params);
}
