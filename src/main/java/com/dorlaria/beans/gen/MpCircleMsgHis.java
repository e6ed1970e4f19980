/*
 * Maps the MP_CIRCLE_MSG_HIS table onto the shared message fields, adding nothing of its own.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 工作圈消息记录，字段见AbstractMsgHis
 */
@DatabaseTable(tableName = "MP_CIRCLE_MSG_HIS")
public class MpCircleMsgHis extends AbstractMsgHis {

	public MpCircleMsgHis() {
		super();
	}
}
