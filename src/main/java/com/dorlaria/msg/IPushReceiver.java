package com.dorlaria.msg;

import java.util.List;

/**
 * 推送消息接收者，由PushMessageDispatcher在同步到新消息后通知
 */
public interface IPushReceiver {

	/**
	 * @param type 消息的moduleType，没有新消息时为""
	 * @param list 该类型的消息记录，没有新消息时为null
	 */
	boolean handlePushMsg(String type, List list);
}
