package com.dorlaria.utils;

import com.dorlaria.app.BaseApp;

public class RequestParamsUtils {
	/**
	 * Sends request 287 with arguments as alternating name/value pairs.
	 */
	public static void queryGroupMember(Object groupId,Object userId,Object page){
		BaseApp.sendRequest(287, new Object[] { 
				"groupId",groupId, "userId",userId,"page",page});
	}
}
