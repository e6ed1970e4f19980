/*
 * Minimal ORMLite entity for DUMMY_TABLE, keyed by the long ID column.
 */
package com.dorlaria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 不建表，只用它的Dao执行原始SQL
 */
@DatabaseTable(tableName = "DUMMY_TABLE")
public class DummyTable {

	@DatabaseField(columnName = "ID", id = true)
	public long id;
}
