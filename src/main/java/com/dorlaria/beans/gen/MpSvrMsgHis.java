package com.dorlaria.beans.gen;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 服务号消息记录，字段见AbstractMsgHis
 */
@DatabaseTable(tableName = "MP_SVR_MSG_HIS")
public class MpSvrMsgHis extends AbstractMsgHis {

	public MpSvrMsgHis() {
		super();
	}
}
