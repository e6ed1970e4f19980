/*
 * Builds SDK User objects, copying each string only when TextUtils.isEmpty is false, so null and
 * "" both leave that field at the User default. The two overloads differ only in whether an id is
 * set.
 */
package com.android.xiaoyu.util;

import android.text.TextUtils;

import com.ainemo.sdk.model.User;

public class UserUtil {

	/**
	 * The id is always set, even when it is 0.
	 */
	public static User CreateUser(long id, String securityKey, String cellPhone, String displayName,
			String profilePicture, String externalUserId) {
		User user = new User();
		user.setId(id);
		if (!TextUtils.isEmpty(securityKey)) {
			user.setSecurityKey(securityKey);
		}
		if (!TextUtils.isEmpty(cellPhone)) {
			user.setCellPhone(cellPhone);
		}
		if (!TextUtils.isEmpty(displayName)) {
			user.setDisplayName(displayName);
		}
		if (!TextUtils.isEmpty(profilePicture)) {
			user.setProfilePicture(profilePicture);
		}
		if (!TextUtils.isEmpty(externalUserId)) {
			user.setExternalUserId(externalUserId);
		}

		return user;

	}

	/**
	 * No id is set, so the User keeps its default id.
	 */
	public static User CreateUser(String securityKey, String cellPhone, String displayName, String profilePicture,
			String externalUserId) {
		User user = new User();
		if (!TextUtils.isEmpty(securityKey)) {
			user.setSecurityKey(securityKey);
		}
		if (!TextUtils.isEmpty(cellPhone)) {
			user.setCellPhone(cellPhone);
		}
		if (!TextUtils.isEmpty(displayName)) {
			user.setDisplayName(displayName);
		}
		if (!TextUtils.isEmpty(profilePicture)) {
			user.setProfilePicture(profilePicture);
		}
		if (!TextUtils.isEmpty(externalUserId)) {
			user.setExternalUserId(externalUserId);
		}

		return user;

	}

}
