/*
 * Stores the largest msgId in a received batch under the "lastMessageId" preference. A null or
 * empty batch leaves the stored value unchanged.
 */
package com.dorlaria.msg;

import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.List;

public class AfterMessageSync {
	public static void handleMessage(List<MpMsgHis>msg){
		if(msg==null || msg.size()<=0){
			return;
		}
		int len = msg.size();
		long maxId = 0L;
		for(int i=0;i<len;i++){
			MpMsgHis mpm=msg.get(i);
			if(mpm.msgId>maxId)
				maxId=mpm.msgId;
		}
		SharedPreferencesUtils.setLong("lastMessageId", maxId);
	}
}
