/*
 * Finds a display name and avatar for a user ID by checking local sources in a fixed order: the
 * user table, contacts, employees, group members, and last the sender info held by the user info
 * manager. The first source that matches supplies both values. Each public getter runs the whole
 * lookup again, so fetching both the name and the avatar costs two lookups. Both getters return an
 * empty string when no source matches.
 */
package com.dorlaria.lmgift.utils;

import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.db.DAOUtils;

/**
 * 按用户ID从本地数据（用户、联系人、同事、群成员、消息发送人）查找名称和头像
 */
public class DataUtils {

    public static String getNameById(long userId) {
        String[] info = findUser(userId);
        return info == null ? "" : info[0];
    }

    public static String getAvatarById(long userId) {
        String[] info = findUser(userId);
        return info == null ? "" : info[1];
    }

    /**
     * @return {名称, 头像}，找不到返回null
     */
    private static String[] findUser(long userId) {
        MpUsers user = DAOUtils.getEntity(MpUsers.class, userId);
        // A user row counts only when its name is non-empty; a row with an empty name falls
        // through to the contact lookup.
        if (user != null && !TextUtils.isEmpty(user.userName)) {
            return new String[]{user.userName, user.avatar};
        }
        MpContactsV contact = (MpContactsV) DAOUtils.queryDataSimple4First(MpContactsV.class, "CONTACT_SOURCE_ID", userId);
        if (contact != null) {
            // The remark name wins over the contact's own name whenever it is set.
            String name = TextUtils.isEmpty(contact.remarkName) ? contact.contactName : contact.remarkName;
            return new String[]{name, contact.contactAvatar};
        }
        MpEmployeeUserV employee = (MpEmployeeUserV) DAOUtils.queryDataSimple4First(MpEmployeeUserV.class, "USER_ID", userId);
        if (employee != null) {
            return new String[]{employee.userName, employee.avatar};
        }
        // SOURCE_ID is queried with the string form of the ID, unlike the numeric IDs passed in
        // the earlier queries.
        MpGroupMembers member = (MpGroupMembers) DAOUtils.queryDataSimple4First(MpGroupMembers.class, "SOURCE_ID", String.valueOf(userId));
        if (member != null) {
            return new String[]{member.memberName, member.memberAvatar};
        }
        // 消息发送人的基本信息（随未读消息下发）
        String name = BaseApp.getInstance().getUserInfoManager().getName(userId);
        // Only the name decides the match here; the avatar is taken as returned, even if it is
        // empty.
        if (!TextUtils.isEmpty(name)) {
            return new String[]{name, BaseApp.getInstance().getUserInfoManager().getAvatar(userId)};
        }
        return null;
    }
}
