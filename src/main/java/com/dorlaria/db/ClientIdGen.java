/*
 * Builds ids shaped as "prefix_userId_stamp". The stamp is the millisecond clock, forced to rise
 * strictly within the process. The prefix is stored per user in shared preferences by
 * saveIdPrefix.
 */
package com.dorlaria.db;

import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.SharedPreferencesUtils;

/**
 * 客户端ID生成：服务端下发的前缀 + 用户ID + 递增时间戳
 */
public class ClientIdGen {

	private static final String KEY_ID_PREFIX = "CLIENT_ID_PREFIX_";

	private static long lastStamp = 0;

	/**
	 * 保存当前用户的客户端ID前缀（登录时服务端返回）
	 */
	public static void saveIdPrefix(long prefix) {
		// The prefix is stored under the current user's key, so genIdByUserAndPrefix finds it only
		// when it is given that same user id.
		SharedPreferencesUtils.setLong(KEY_ID_PREFIX + BaseApp.getUserId_2(), prefix);
	}

	/**
	 * 同一进程内生成的ID不重复
	 */
	public static synchronized String genIdByUserAndPrefix(long userId) {
		// 0 is used when no prefix has been saved for this user.
		long prefix = SharedPreferencesUtils.getLong(KEY_ID_PREFIX + userId, 0L);
		long stamp = System.currentTimeMillis();
		// If two calls fall in the same millisecond or the clock goes back, the stamp becomes last
		// + 1. For example, last 1000 and now 1000 gives 1001. The method is synchronized so
		// lastStamp is updated by one thread at a time.
		if (stamp <= lastStamp) {
			stamp = lastStamp + 1;
		}
		lastStamp = stamp;
		return prefix + "_" + userId + "_" + stamp;
	}
}
