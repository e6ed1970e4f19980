/*
 * Sends the group-member tree request with groupId, userId and page as alternating name and value
 * pairs through BaseApp.sendRequest.
 */
package com.dorlaria.utils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.request.gen.RequestEntryPoint;

public class RequestParamsUtils {
	public static void queryGroupMember(Object groupId,Object userId,Object page){
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, new Object[] { 
				"groupId",groupId, "userId",userId,"page",page});
	}
}
