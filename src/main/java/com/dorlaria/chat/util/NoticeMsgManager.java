/*
 * Applies the local effects of group notice messages and server-forwarded messages according to
 * their sourceCode, then returns the message, or null for null input and for GROUPCFGCHANGE
 * notices. Depending on the code it saves the notice, marks the group inactive, asks the group
 * manager to broadcast a group change, or reloads the user's group preferences.
 */
package com.dorlaria.chat.util;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.StringUtils;

import java.sql.SQLException;

/**
 * <p>Title       : Notification matter treatment manager </p>
 *
 */
public class NoticeMsgManager {

	/**
	 * Notification Message Management
	 * @param groupNoticMsg
	 * @return
	 */
	public MpGroupMsgHis disposeNoticeMsg(MpGroupMsgHis groupNoticMsg) {
		if (null == groupNoticMsg) {
			return null;
		}
		// Set before the code checks, so notices with no sourceCode or an unknown one also come
		// back read.
		groupNoticMsg.isRead = "Y";
		if (StringUtils.isNullOrEmpty(groupNoticMsg.sourceCode)) {
			return groupNoticMsg;
		}
		// Codes match case-insensitively; the codes differ, so at most one of these branches runs.
		if ("REMOVEFROMGROUP".equalsIgnoreCase(groupNoticMsg.sourceCode)) {

			DAOUtils.saveEntity(groupNoticMsg, 8);

			// Mark the group as inactive
			try {
				// Marks MpGroups rows with this GROUP_ID as status I; a SQLException is printed
				// and the broadcast still runs.
				UpdateBuilder ub = BaseApp.getDao(MpGroups.class).updateBuilder();
				ub.updateColumnValue("GROUP_STATUS", "I");
				Where<AbstractMsgHis, String> where = ub.where();
				where.eq("GROUP_ID", groupNoticMsg.groupId);
				ub.update();
			}catch (SQLException e) {
				e.printStackTrace();
			}
			VPIMClient.getInstance().getGroupManager().broadcastGroupChange();

		}
		if ("CHANGENAME".equalsIgnoreCase(groupNoticMsg.sourceCode)) {
			VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
		}
		if ("MASTERCHANGE".equalsIgnoreCase(groupNoticMsg.sourceCode)) {
		}
		if ("NEWMEMBER".equalsIgnoreCase(groupNoticMsg.sourceCode)) {
			DAOUtils.saveEntity(groupNoticMsg, 8);
			VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
		}
		if ("DISBANDGROUP".equalsIgnoreCase(groupNoticMsg.sourceCode)) {
			DAOUtils.saveEntity(groupNoticMsg, 8);
			MpGroups g = DbOperationUtils.getGroupsByGroupId(groupNoticMsg.groupId);
			// A group not found locally gets no broadcast.
			if(g!=null && g.groupMaster != BaseApp.getUserId_2()){//Only broadcast when the current user is not the owner
				VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
			}
		}
		
		// The notice is consumed here: preferences are reloaded and null is returned instead of
		// it.
		if ("GROUPCFGCHANGE".equalsIgnoreCase(groupNoticMsg.sourceCode)) {
			//Reload the user's group preferences
			VPIMClient.getInstance().getGroupManager().queryUserGroupPreferences(BaseApp.getUserId_2(), groupNoticMsg.groupId);
			return null;
		}
		return groupNoticMsg;
	}

	/**
	 * Server Forwarding Message Service
	 * @param serv
	 * @return
	 */
	
	public MpSvrMsgHis disposeServForwardMsg(MpSvrMsgHis serv) {
		if (serv == null) {
			return null;
		}

		if (!StringUtils.isNullOrEmpty(serv.sourceCode)) {
			if("GROUPCFGCHANGE".equalsIgnoreCase(serv.sourceCode)){
				// sourceId must print as a decimal long; otherwise Long.parseLong throws
				// NumberFormatException from this method.
				VPIMClient.getInstance().getGroupManager().queryUserGroupPreferences(BaseApp.getUserId_2(), Long.parseLong(serv.sourceId.toString()),null);
			}
		}
		return serv;
	}
}
