/*
 * Maps the MP_GROUP_MSG_HIS table onto the shared message fields, adding nothing of its own.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 群聊消息记录，字段见AbstractMsgHis
 */
@DatabaseTable(tableName = "MP_GROUP_MSG_HIS")
public class MpGroupMsgHis extends AbstractMsgHis {

	public MpGroupMsgHis() {
		super();
	}
}
