/*
 * Static helpers around the ORMLite Dao that BaseApp.getDao returns for a class: lookup by id,
 * query all, equality and operator queries, and deletes by condition. Saving or deleting a single
 * entity is not done here but passed to DBSyncHandler.push with an operation code.
 */
package com.dorlaria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;

import java.sql.SQLException;
import java.util.List;

/**
 * 简单数据操作。没有打开用户数据库或出错时，查询返回null，异常只打印。
 * 条件参数为交替的列名和值，多个条件之间为AND，值都以参数方式传入SQL。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DAOUtils {

	/**
	 * queryDataWithOperator的比较方式
	 */
	public static final int OPERATOR_EQ = 0;
	// These codes are matched in queryDataWithOperator's switch; any other number falls back to
	// equality.
	public static final int OPERATOR_NE = 1;
	public static final int OPERATOR_GT = 2;
	public static final int OPERATOR_GE = 3;
	public static final int OPERATOR_LT = 4;
	public static final int OPERATOR_LE = 5;

	/**
	 * 按主键查询
	 */
	public static <T> T getEntity(Class<T> clazz, Object id) {
		try {
			Dao dao = BaseApp.getDao(clazz);
			// No Dao for the class gives null, the same result as an error.
			return dao == null ? null : (T) dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @param opCode 同DBSyncHandler.push：1新增 2修改 8新增或修改
	 */
	public static void saveEntity(Object entity, int opCode) {
		DBSyncHandler.push(opCode, entity);
	}

	public static void deleteEntity(Object entity) {
		// Passes operation code 4 to push for a delete.
		DBSyncHandler.push(4, entity);
	}

	public static List queryForAll(Class clazz) {
		try {
			Dao dao = BaseApp.getDao(clazz);
			return dao == null ? null : dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List queryForEQ(Class clazz, String column, Object value) {
		// The single-pair form of queryDataSimple.
		return queryDataSimple(clazz, column, value);
	}

	/**
	 * 例：queryDataSimple(MpGifts.class, "GIFT_ID", gid)
	 */
	public static List queryDataSimple(Class clazz, Object... columnValues) {
		try {
			Dao dao = BaseApp.getDao(clazz);
			if (dao == null) {
				return null;
			}
			QueryBuilder qb = dao.queryBuilder();
			Where where = qb.where();
			// Stepping by two while i + 1 < length means a trailing column with no value is
			// ignored.
			for (int i = 0; i + 1 < columnValues.length; i += 2) {
				// and() joins the clause before it with the one added next, so it is skipped
				// before the first pair.
				if (i > 0) {
					where.and();
				}
				where.eq(columnValues[i].toString(), new SelectArg(columnValues[i + 1]));
			}
			return qb.query();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 返回第一条符合条件的记录，没有则返回null
	 */
	public static Object queryDataSimple4First(Class clazz, Object... columnValues) {
		// Returns null on no Dao, an error or no rows.
		List list = queryDataSimple(clazz, columnValues);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 参数为 列名, 值, 比较方式(OPERATOR_*) 三个一组，例：
	 * queryDataWithOperator(MpPhysicalFiles.class, "AUTO_UPLOAD", "Y", 0, "ERROR_COUNT", 8, 5)
	 * 即 AUTO_UPLOAD = 'Y' AND ERROR_COUNT <= 8
	 */
	public static List queryDataWithOperator(Class clazz, Object... columnValueOperators) {
		try {
			Dao dao = BaseApp.getDao(clazz);
			if (dao == null) {
				return null;
			}
			QueryBuilder qb = dao.queryBuilder();
			Where where = qb.where();
			// Arguments are read in groups of three; an incomplete last group is ignored.
			for (int i = 0; i + 2 < columnValueOperators.length; i += 3) {
				if (i > 0) {
					where.and();
				}
				String column = columnValueOperators[i].toString();
				SelectArg value = new SelectArg(columnValueOperators[i + 1]);
				// The operator is read as a Number, so Integer and Long both work. A non-number
				// throws, which is caught below and returns null.
				switch (((Number) columnValueOperators[i + 2]).intValue()) {
					case OPERATOR_NE:
						where.ne(column, value);
						break;
					case OPERATOR_GT:
						where.gt(column, value);
						break;
					case OPERATOR_GE:
						where.ge(column, value);
						break;
					case OPERATOR_LT:
						where.lt(column, value);
						break;
					case OPERATOR_LE:
						where.le(column, value);
						break;
					// This branch covers OPERATOR_EQ and any unknown code.
					default:
						where.eq(column, value);
						break;
				}
			}
			return qb.query();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除符合条件的记录，例：deleteDataSimple(MpAppHisV.class, "APP_ID", appId)
	 */
	public static void deleteDataSimple(Class clazz, Object... columnValues) {
		try {
			Dao dao = BaseApp.getDao(clazz);
			if (dao == null) {
				return;
			}
			DeleteBuilder db = dao.deleteBuilder();
			Where where = db.where();
			// Conditions are paired exactly as in queryDataSimple.
			for (int i = 0; i + 1 < columnValues.length; i += 2) {
				if (i > 0) {
					where.and();
				}
				where.eq(columnValues[i].toString(), new SelectArg(columnValues[i + 1]));
			}
			db.delete();
		} catch (Exception e) {
			// Failures are only printed; the caller gets no signal that the delete did not happen.
			e.printStackTrace();
		}
	}
}
