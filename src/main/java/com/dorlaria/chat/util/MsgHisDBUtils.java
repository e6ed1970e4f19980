/*
 * Reads message history rows for a module type straight from its table with raw SQL through an
 * ORMLite DAO. The table name and DAO class both come from the chat module type manager for the
 * given moduleType string. Queries are built as text: the rowid lookups select only rowid, while
 * the list queries select every column listed by initHisBean, filtered by rowid comparisons,
 * contact, message type and silence flag, and ordered by rowid. Each returned row goes through a
 * RawRowObjectMapper that fills a fresh bean, using getValue to turn column names into bean field
 * names. Errors are printed and swallowed, so callers receive 0 or whatever rows were collected
 * before the failure.
 */
package com.dorlaria.chat.util;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.HisBean;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgHisDBUtils
{


	/**
	 * Comparison applied to rowid in the list queries; getStrByCompareType turns each constant
	 * into its SQL operator, and NULL (like a null argument) yields an empty operator, which the
	 * SQL builders treat as no rowid condition.
	 */
	public enum CompareType
	{
		GE,
		LE,
		GT,
		LT,
		NE,
		EQ,
		NULL
	}


	
	/**
	 * Finds the rowid of the row whose client_id equals clientId and returns it, or 0 when either
	 * argument is null or empty, no row matches, or the query throws.
	 */
	public static long getMsgHisRowId(final String moduleType, String clientId)
	{
		
		long rowid_ret = 0;
		
		// Both guards must pass; otherwise the query is never built and the initial 0 is returned.
		if(StringUtils.isNullOrEmpty(moduleType) == false && StringUtils.isNullOrEmpty(clientId) == false)
		{
			rowid_ret = 0;
				
			// The table is chosen per module type, so the same clientId can give different rowids
			// under different module types.
			String tableName = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleTypeTableName(moduleType);
			StringBuffer sb = new StringBuffer("select rowid");
			sb.append(" from ");
			sb.append(tableName);
			sb.append(" where client_id='");
			// Single quotes are doubled so a clientId containing a quote stays inside one SQL
			// string literal; for example O'Neil becomes 'O''Neil'.
			sb.append(clientId.replace("'", "''"));
			sb.append("';");

			try
			{
				// The DAO class also comes from the module type, so the raw query and the mapper
				// work on that module's table.
				Dao<AbstractMsgHis, String> dao = BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType));
				// The single DataType LONG matches the single selected column, rowid.
				GenericRawResults<AbstractMsgHis> rawResults = dao.queryRaw(
						sb.toString(),
						new DataType[]
						{ DataType.LONG }, new RawRowObjectMapper<AbstractMsgHis>()
				{

					// Builds a new bean from the module type and copies any columns after the
					// first, then stores column 0 as rowid; with only rowid selected the loop body
					// never runs.
					@Override
					public AbstractMsgHis mapRow(String[] columnNames, DataType[] dataTypes, Object[] values) throws SQLException
					{
						AbstractMsgHis msgHis_ret = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(moduleType);
						for(int i = 1; i < columnNames.length; i++)
						{
							msgHis_ret.setValue(getValue(columnNames[i]), values[i]);

						}
						// The value is turned into a string and parsed so it works whatever object
						// type the driver gives for the column; a non-numeric value throws and
						// ends up in the outer catch.
						msgHis_ret.rowid = Long.parseLong(String.valueOf(values[0]));
						return msgHis_ret;
					}
				});

				// Only the first row is read; if several rows share the clientId, the rest are
				// ignored.
				Iterator<AbstractMsgHis> iterator = rawResults.iterator();
				if(iterator.hasNext())
				{
					AbstractMsgHis msgHis = iterator.next();
					rowid_ret = msgHis.rowid;
				}
				// Closing releases the underlying cursor; it runs only on the success path,
				// because an exception jumps straight to the catch.
				rawResults.close();

			}
			catch (Exception e)
			{
				// Failures are only printed, so a caller sees the same 0 as for "not found".
				e.printStackTrace();
			}
		}
		return rowid_ret;
	}
	

	/**
	 * Same lookup as the clientId overload but matches msg_id; a msgId of 0 or below skips the
	 * query and returns 0.
	 */
	public static long getMsgHisRowId(final String moduleType, long msgId)
	{
		
		long rowid_ret = 0;
		
		if(StringUtils.isNullOrEmpty(moduleType) == false && msgId > 0)
		{
			rowid_ret = 0;
				
			String tableName = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleTypeTableName(moduleType);
			StringBuffer sb = new StringBuffer("select rowid");
			sb.append(" from ");
			sb.append(tableName);
			// msgId is numeric, so it is appended without quotes or escaping.
			sb.append(" where msg_id=");
			sb.append(msgId);
			sb.append(";");

			try
			{
				Dao<AbstractMsgHis, String> dao = BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType));
				GenericRawResults<AbstractMsgHis> rawResults = dao.queryRaw(
						sb.toString(),
						new DataType[]
						{ DataType.LONG }, new RawRowObjectMapper<AbstractMsgHis>()
				{

					@Override
					public AbstractMsgHis mapRow(String[] columnNames, DataType[] dataTypes, Object[] values) throws SQLException
					{
						AbstractMsgHis msgHis_ret = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(moduleType);
						for(int i = 1; i < columnNames.length; i++)
						{
							msgHis_ret.setValue(getValue(columnNames[i]), values[i]);

						}
						msgHis_ret.rowid = Long.parseLong(String.valueOf(values[0]));
						return msgHis_ret;
					}
				});

				Iterator<AbstractMsgHis> iterator = rawResults.iterator();
				if(iterator.hasNext())
				{
					AbstractMsgHis msgHis = iterator.next();
					rowid_ret = msgHis.rowid;
				}
				rawResults.close();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return rowid_ret;
	}
	

	/**
	 * Returns the rowid of the first (isDesc false) or last (isDesc true) row in the module table,
	 * optionally narrowed to one conversation; 0 means empty module type, no rows, or a failed
	 * query.
	 */
	public static long getConversationMsgHisRowId(final String moduleType, long contactId, boolean isDesc)
	{
		long rowid_ret;
		if(StringUtils.isNullOrEmpty(moduleType))
		{
			rowid_ret = 0;
		}
		else
		{
			rowid_ret = 0;
				
			String tableName = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleTypeTableName(moduleType);
			StringBuffer sb = new StringBuffer("select rowid");
			sb.append(" from ");
			sb.append(tableName);
			// A contactId of 0 or less leaves the query unfiltered, so the result is the smallest
			// or largest rowid in the whole table.
			if(contactId > 0)
			{
				long userId = BaseApp.getUserId_2();
				sb.append(" where ");
				// For one-to-one modules both directions of the conversation count: rows sent from
				// the current user to the contact and rows sent from the contact to the user; for
				// example user 5 and contact 9 give (to_id=5 and from_id=9) or (from_id=5 and
				// to_id=9).
				if(moduleType.equalsIgnoreCase("SINGLE") || moduleType.equalsIgnoreCase("PUBLICNO"))
				{
					sb.append("((to_id=" + userId + " and from_id=" + contactId + ") or  (from_id=" + userId + " and to_id=" + contactId + "))");
				}
				else if(moduleType.equalsIgnoreCase("GROUP"))
				{
					// Group conversations are keyed only by group_id; the current user is not part
					// of the filter.
					sb.append("group_id=" + contactId);
				}
			}
			// Ordering by rowid and taking one row yields the extreme rowid: with isDesc true the
			// largest, with false the smallest.
			sb.append(" order by rowid");
			if(isDesc)
				sb.append(" desc ");
			else
				sb.append(" asc ");
			sb.append(" LIMIT 1");
			sb.append(";");

			try
			{
				Dao<AbstractMsgHis, String> dao = BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType));
				GenericRawResults<AbstractMsgHis> rawResults = dao.queryRaw(
						sb.toString(),
						new DataType[]
						{ DataType.LONG }, new RawRowObjectMapper<AbstractMsgHis>()
				{

					@Override
					public AbstractMsgHis mapRow(String[] columnNames, DataType[] dataTypes, Object[] values) throws SQLException
					{
						AbstractMsgHis msgHis_ret = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(moduleType);
						for(int i = 1; i < columnNames.length; i++)
						{
							msgHis_ret.setValue(getValue(columnNames[i]), values[i]);

						}
						msgHis_ret.rowid = Long.parseLong(String.valueOf(values[0]));
						return msgHis_ret;
					}
				});

				Iterator<AbstractMsgHis> iterator = rawResults.iterator();
				if(iterator.hasNext())
				{
					AbstractMsgHis msgHis = iterator.next();
					rowid_ret = msgHis.rowid;
				}
				rawResults.close();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return rowid_ret;
	}

	
	/**
	 * Returns rows from one module table ordered by rowid, bounded by a single rowid comparison
	 * and optionally filtered by contact and silence flag; null when moduleType is empty,
	 * otherwise a list that is empty or partial if the query fails.
	 */
	public static List<? extends AbstractMsgHis> getMsgHisListByRowId(final String moduleType, long contactId, long rowid, long limitSize, CompareType compareType,
			boolean isDesc, String isSilence)
	{
		List<AbstractMsgHis> list = new ArrayList<AbstractMsgHis>();
		
		// A new column array is made per call; the same array drives both the select list in
		// getSql and the DataType array below, which keeps the column positions aligned.
		HisBean[] bean = initHisBean();
		// No message type filter here, so null is passed in its place.
		String sql = getSql(moduleType, contactId, rowid, limitSize, compareType, isDesc, null, isSilence,bean);
		// getSql returns null only for an empty moduleType, and that case returns null rather than
		// an empty list.
		if(StringUtils.isNullOrEmpty(sql))
		{
			list = null;
		}
		else
		{
			// dataType[i] describes the i-th selected column, in the order produced by getSql from
			// the same bean array.
			DataType[] dataType = new DataType[bean.length];
			for (int i = 0; i < bean.length; i++)
			{
				dataType[i] = bean[i].getFieldType();
			}
			
			try
			{
				Dao<AbstractMsgHis, String> dao = BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType));
				GenericRawResults<AbstractMsgHis> rawResults = dao.queryRaw(
						sql,dataType, new RawRowObjectMapper<AbstractMsgHis>()
				{

					@Override
					public AbstractMsgHis mapRow(String[] columnNames, DataType[] dataTypes, Object[] values) throws SQLException
					{
						// Column 0 is rowid because initHisBean lists it first; every other column
						// is copied under the field name from getValue, and rowid is stored
						// separately.
						AbstractMsgHis msgHis_ret = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(moduleType);
						for(int i = 1; i < columnNames.length; i++)
						{
							msgHis_ret.setValue(getValue(columnNames[i]), values[i]);
						}
						msgHis_ret.rowid = Long.parseLong(String.valueOf(values[0]));
						return msgHis_ret;
					}
				});

				// Iterating the raw results runs mapRow once per row, in the SQL order.
				for(AbstractMsgHis h : rawResults)
				{
					list.add(h);
				}
				rawResults.close();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return list;
	}
	

	/**
	 * Same as getMsgHisListByRowId but also restricts MSG_TYPE to msgType when msgType is
	 * non-empty.
	 */
	public static List<AbstractMsgHis> getMsgHisListByRowIdWithMsgType(final String moduleType, long contactId, long rowid, long limitSize, CompareType compareType,
			boolean isDesc,String msgType, String isSilence)
	{
		List<AbstractMsgHis> list = new ArrayList<AbstractMsgHis>();
		
		HisBean[] bean = initHisBean();
		// msgType is passed through so getSql adds a MSG_TYPE condition.
		String sql = getSql(moduleType, contactId, rowid, limitSize, compareType, isDesc, msgType, isSilence,bean);
		if(StringUtils.isNullOrEmpty(sql))
		{
			list = null;
		}
		else
		{
			DataType[] dataType = new DataType[bean.length];
			for (int i = 0; i < bean.length; i++)
			{
				dataType[i] = bean[i].getFieldType();
			}
			
			try
			{
				Dao<AbstractMsgHis, String> dao = BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType));
				GenericRawResults<AbstractMsgHis> rawResults = dao.queryRaw(
						sql,dataType, new RawRowObjectMapper<AbstractMsgHis>()
				{

					@Override
					public AbstractMsgHis mapRow(String[] columnNames, DataType[] dataTypes, Object[] values) throws SQLException
					{
						AbstractMsgHis msgHis_ret = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(moduleType);
						for(int i = 1; i < columnNames.length; i++)
						{
							msgHis_ret.setValue(getValue(columnNames[i]), values[i]);
						}
						msgHis_ret.rowid = Long.parseLong(String.valueOf(values[0]));
						return msgHis_ret;
					}
				});

				for(AbstractMsgHis h : rawResults)
				{
					list.add(h);
				}
				rawResults.close();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return list;
	}
	
	
	/**
	 * Returns rows whose rowid satisfies two comparisons at once, such as a range between two
	 * rowids, with the same optional contact, message type and silence filters; null for an empty
	 * moduleType.
	 */
	public static List<AbstractMsgHis> getMsgHisListBetweenRowId(final String moduleType, long contactId,
			long rowid, CompareType rowIdCompareType, long rowid2, CompareType rowIdCompareType2, long limitSize, boolean isDesc,
			String msgType, String isSilence)
	{
		List<AbstractMsgHis> list = new ArrayList<AbstractMsgHis>();
		
		HisBean[] bean = initHisBean();

		// Both comparisons are used only when both compare types map to an operator; see
		// getSqlBetweenRowId.
		String sql = getSqlBetweenRowId(moduleType, contactId, rowid, rowIdCompareType,rowid2, rowIdCompareType2, limitSize, isDesc, msgType, isSilence,bean);
		if(StringUtils.isNullOrEmpty(sql))
		{
			list = null;
		}
		else
		{
			DataType[] dataType = new DataType[bean.length];
			for (int i = 0; i < bean.length; i++)
			{
				dataType[i] = bean[i].getFieldType();
			}
			
			try
			{
				Dao<AbstractMsgHis, String> dao = BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType));
				GenericRawResults<AbstractMsgHis> rawResults = dao.queryRaw(
						sql,dataType, new RawRowObjectMapper<AbstractMsgHis>()
				{

					@Override
					public AbstractMsgHis mapRow(String[] columnNames, DataType[] dataTypes, Object[] values) throws SQLException
					{
						AbstractMsgHis msgHis_ret = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(moduleType);
						for(int i = 1; i < columnNames.length; i++)
						{
							msgHis_ret.setValue(getValue(columnNames[i]), values[i]);
						}
						msgHis_ret.rowid = Long.parseLong(String.valueOf(values[0]));
						return msgHis_ret;
					}
				});

				for(AbstractMsgHis h : rawResults)
				{
					list.add(h);
				}
				rawResults.close();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return list;
	}
	

	/**
	 * Builds the select statement for the single-comparison list queries, or returns null for an
	 * empty moduleType.
	 */
	private static String getSql(String moduleType, long contactId, long rowid, long limitSize, CompareType rowIdCompareType,
			boolean isDesc, String msgType, String isSilence, HisBean[] bean)
	{
		String result;
		if(StringUtils.isNullOrEmpty(moduleType))
		{
			result = null;
		}
		else
		{
			String tableName = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleTypeTableName(moduleType);
			StringBuffer sb = new StringBuffer("select ");
			// Joins the column names with commas and no comma after the last one; for three
			// entries a, b, c this gives "a,b,c".
			for(int i = 0; i < bean.length; i++)
			{
				if(i==(bean.length-1))
				{
					sb.append(bean[i].getFieldName());
				}
				else
				{
					sb.append(bean[i].getFieldName()+",");
				}				
			}
			sb.append(" from ");
			sb.append(tableName);
			// isNeedAnd records whether a where clause is already open, so each later condition
			// starts with " and " instead of a second " where ".
			boolean isNeedAnd = false;
			// An empty operator (NULL or null compare type) adds no rowid condition, so the first
			// later filter opens the where clause.
			String type = getStrByCompareType(rowIdCompareType);
			if(StringUtils.isNullOrEmpty(type) == false)
			{
				sb.append(" where ");
				sb.append(" rowid");
				sb.append(type);
				sb.append(rowid);
				isNeedAnd = true;
			}
			// Trace: GROUP module, contactId 7, rowid 100, LT, limitSize 20, isDesc true gives
			// "select rowid,... from T where  rowid<100 and group_id=7 order by rowid desc  LIMIT
			// 20;".
			if(contactId > 0)
			{
				long userId = BaseApp.getUserId_2();

				if(isNeedAnd)
				{
					sb.append(" and ");
				}
				else
				{
					sb.append(" where ");
					isNeedAnd = true;
				}
				// Module names are compared without regard to case, so "group" and "GROUP" both
				// take the group_id branch.
				if(moduleType.equalsIgnoreCase("SINGLE") || moduleType.equalsIgnoreCase("PUBLICNO"))
				{
					sb.append("((to_id=" + userId + " and from_id=" + contactId + ") or  (from_id=" + userId + " and to_id=" + contactId + "))");
				}
				else if(moduleType.equalsIgnoreCase("GROUP"))
				{
					sb.append("group_id=" + contactId);
				}
			}
			
			// msgType is quoted and its single quotes doubled, like clientId above.
			if(StringUtils.isNullOrEmpty(msgType) == false)
			{
				if(isNeedAnd)
				{
					sb.append(" and ");
				}
				else
				{
					sb.append(" where ");
					isNeedAnd = true;
				}
				sb.append(" MSG_TYPE=");
				sb.append("'");
				sb.append(msgType.replace("'", "''"));
				sb.append("'");
			}
			
			// The silence filter is the last condition added, so isNeedAnd does not need updating
			// after it.
			if(StringUtils.isNullOrEmpty(isSilence) == false)
			{
				if(isNeedAnd)
				{
					sb.append(" and ");
				}
				else
				{
					sb.append(" where ");
				}
				
				sb.append(" IS_SILENCE= '");
				sb.append(isSilence.replace("'", "''"));
				sb.append("'");
			}
			
			// Without isDesc no direction is written, and SQL's default ascending order applies.
			sb.append(" order by rowid ");
			if(isDesc)
				sb.append("desc ");
			// A limitSize of 0 or below leaves out LIMIT and returns every matching row.
			if(limitSize > 0)
			{
				sb.append(" LIMIT ");
				sb.append(limitSize);
			}
			sb.append(";");
			result = sb.toString();
		}
		return result;
	}
	

	/**
	 * Builds the select statement for the two-comparison list query; column list, contact, message
	 * type, silence, order and limit handling are the same as in getSql.
	 */
	private static String getSqlBetweenRowId(String moduleType, long contactId, long rowid, CompareType rowIdCompareType, long rowid2,
			CompareType rowIdCompareType2, long limitSize, boolean isDesc, String msgType, String isSilence, HisBean[] bean)
	{
		String result;
		if(StringUtils.isNullOrEmpty(moduleType))
		{
			result = null;
		}
		else
		{
			String tableName = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleTypeTableName(moduleType);
			StringBuffer sb = new StringBuffer("select ");
			for(int i = 0; i < bean.length; i++)
			{
				if(i==(bean.length-1))
				{
					sb.append(bean[i].getFieldName());
				}
				else
				{
					sb.append(bean[i].getFieldName()+",");
				}				
			}
			sb.append(" from ");
			sb.append(tableName);
			boolean isNeedAnd = false;
			String type = getStrByCompareType(rowIdCompareType);
			String type2 = getStrByCompareType(rowIdCompareType2);
			// If either compare type maps to an empty operator, neither rowid condition is
			// written; the remaining filters then open the where clause themselves.
			if(StringUtils.isNullOrEmpty(type) == false && StringUtils.isNullOrEmpty(type2) == false)
			{
				sb.append(" where ");
				sb.append(" rowid ");
				sb.append(type);
				sb.append(rowid);
				sb.append(" and ");
				sb.append(" rowid ");
				sb.append(type2);
				sb.append(rowid2);
				
				// Trace: rowid 50 GT and rowid2 80 LE give " where  rowid >50 and  rowid <=80",
				// selecting rowids 51 to 80.
				isNeedAnd = true;
			}
			// The contact filter is joined with " and " when the rowid range is present and opens
			// the where clause otherwise.
			if(contactId > 0)
			{
				long userId = BaseApp.getUserId_2();
				if(isNeedAnd)
				{
					sb.append(" and ");
				}
				else
				{
					sb.append(" where ");

					isNeedAnd = true;
				}
				if(moduleType.equalsIgnoreCase("SINGLE") || moduleType.equalsIgnoreCase("PUBLICNO"))
				{
					sb.append("((to_id=" + userId + " and from_id=" + contactId + ") or  (from_id=" + userId + " and to_id=" + contactId + "))");
				}
				else if(moduleType.equalsIgnoreCase("GROUP"))
				{
					sb.append("group_id=" + contactId);
				}
			}
			if(StringUtils.isNullOrEmpty(msgType) == false)
			{
				if(isNeedAnd)
				{
					sb.append(" and ");
				}
				else
				{
					sb.append(" where ");
					isNeedAnd = true;
				}
				sb.append(" MSG_TYPE=");
				sb.append("'");
				sb.append(msgType.replace("'", "''"));
				sb.append("'");
			}

			// As in getSql, this is the last condition, so isNeedAnd is left as it is.
			if(StringUtils.isNullOrEmpty(isSilence) == false)
			{
				if(isNeedAnd)
				{
					sb.append(" and ");
				}
				else
				{
					sb.append(" where ");
				}
				
				sb.append(" IS_SILENCE= '");
				sb.append(isSilence.replace("'", "''"));
				sb.append("'");
			}
			
			sb.append(" order by rowid ");
			if(isDesc)
				sb.append("desc ");

			if(limitSize > 0)
			{
				sb.append(" LIMIT ");
				sb.append(limitSize);
			}
			sb.append(";");
			result = sb.toString();
		}
		return result;
	}

	
	/**
	 * Returns a new array each call describing the columns the list queries select, in select
	 * order, with each entry's getFieldName used in the select list and getFieldType as its
	 * DataType.
	 */
	public static HisBean[] initHisBean()
	{
		// rowid must stay first: every mapRow reads values[0] as rowid and starts copying from
		// index 1, so moving it would mistype or lose columns.
		HisBean[] bean = {
				new HisBean("rowid",DataType.LONG,"rowid"),
				new HisBean("ATTRIBUTE1",DataType.STRING,"attribute1"),
				new HisBean("ATTRIBUTE2",DataType.STRING,"attribute2"),
				new HisBean("ATTRIBUTE3",DataType.STRING,"attribute3"),
				new HisBean("ATTRIBUTE4",DataType.STRING,"attribute4"),
				new HisBean("ATTRIBUTE5",DataType.STRING,"attribute5"),
				new HisBean("ATTRIBUTE6",DataType.STRING,"attribute6"),
				new HisBean("ATTRIBUTE7",DataType.STRING,"attribute7"),
				new HisBean("ATTRIBUTE8",DataType.STRING,"attribute8"),
				new HisBean("ATTRIBUTE9",DataType.STRING,"attribute9"),
				new HisBean("ATTRIBUTE10",DataType.STRING,"attribute10"),
				new HisBean("ATTRIBUTE11",DataType.STRING,"attribute11"),
				new HisBean("ATTRIBUTE12",DataType.STRING,"attribute12"),
				new HisBean("ATTRIBUTE13",DataType.STRING,"attribute13"),
				new HisBean("ATTRIBUTE14",DataType.STRING,"attribute14"),
				new HisBean("ATTRIBUTE15",DataType.STRING,"attribute15"),
				new HisBean("ATTRIBUTE16",DataType.STRING,"attribute16"),
				new HisBean("ATTRIBUTE17",DataType.STRING,"attribute17"),
				new HisBean("ATTRIBUTE18",DataType.STRING,"attribute18"),
				new HisBean("ATTRIBUTE19",DataType.STRING,"attribute19"),
				new HisBean("ATTRIBUTE20",DataType.STRING,"attribute20"),
				new HisBean("CATEGORY_NAME",DataType.STRING,"categoryName"),
				new HisBean("CLIENT_ID",DataType.STRING,"clientId"),
				new HisBean("TO_TYPE",DataType.STRING,"toType"),
				new HisBean("CREATION_DATE",DataType.DATE_STRING,"creationDate"),
				new HisBean("DISPLAY_TEXT",DataType.STRING,"displayText"),
				new HisBean("FROM_AVATAR",DataType.STRING,"fromAvatar"),
				new HisBean("TO_NAME",DataType.STRING,"toName"),
				new HisBean("FROM_NAME",DataType.STRING,"fromName"),
				new HisBean("FROM_TYPE",DataType.STRING,"fromType"),
				new HisBean("GROUP_AVATAR",DataType.STRING,"groupAvatar"),
				new HisBean("TO_AVATAR",DataType.STRING,"toAvatar"),
				new HisBean("GROUP_NAME",DataType.STRING,"groupName"),
				new HisBean("INTENT_NAME",DataType.STRING,"intentName"),
				new HisBean("IS_IMPORTANT",DataType.STRING,"isImportant"),
				new HisBean("IS_PERSISTENT",DataType.STRING,"isPersistent"),
				new HisBean("IS_READ",DataType.STRING,"isRead"),
				new HisBean("IS_SILENCE",DataType.STRING,"isSilence"),
				new HisBean("IS_TRANSIENT",DataType.STRING,"isTransient"),
				new HisBean("LAST_UPDATE_DATE",DataType.DATE_STRING,"lastUpdateDate"),
				new HisBean("TAG_ID",DataType.STRING,"tagId"),
				new HisBean("LINK_ADDRESS",DataType.STRING,"linkAddress"),
				new HisBean("SUBJECT_INFO",DataType.STRING,"subjectInfo"),
				new HisBean("MODULE_TYPE",DataType.STRING,"moduleType"),
				new HisBean("SOURCE_ID",DataType.STRING,"sourceId"),
				new HisBean("SOURCE_CODE",DataType.STRING,"sourceCode"),
				new HisBean("MSG_TYPE",DataType.STRING,"msgType"),
				new HisBean("NEED_RECEIPT",DataType.STRING,"needReceipt"),
				new HisBean("OPEN_MDTHOD",DataType.STRING,"openMdthod"),
				new HisBean("OVERDUE_DATE",DataType.DATE_STRING,"overdueDate"),
				new HisBean("SEND_DATE",DataType.DATE_STRING,"sendDate"),
				new HisBean("SEND_STATE",DataType.STRING,"sendState"),
				new HisBean("SEND_TYPE",DataType.LONG,"sendType"),
				new HisBean("MSG_STAMP",DataType.LONG,"msgStamp"),
				new HisBean("MSG_ID",DataType.LONG,"msgId"),
				new HisBean("SPECIAL_FLAG",DataType.LONG,"specialFlag"),
				new HisBean("LINK_CHAT_ID",DataType.LONG,"linkChatId"),
				new HisBean("LAST_UPDATED_BY",DataType.LONG,"lastUpdatedBy"),
				new HisBean("GROUP_ID",DataType.LONG,"groupId"),
				new HisBean("TO_ID",DataType.LONG,"toId"),
				new HisBean("FROM_ID",DataType.LONG,"fromId"),
				
				new HisBean("CREATED_BY",DataType.LONG,"createdBy"),
				new HisBean("MESSAGE_CONTENT",DataType.STRING,"messageContent")
		};
		
		// Callers own the returned array; because it is rebuilt every time, changing one call's
		// array does not affect another call.
		return bean;
	}
	

	// Maps a raw result column name to the bean field name used by setValue
	public static String getValue(String key)
	{
		// Matching ignores case, so a column reported as FROM_ID or from_id both map to "fromId";
		// linkChatId is also accepted for link_chat_id. Any unlisted name, including rowid, yields
		// null, and the mappers never pass rowid here because their loops start after column 0.
		return key.equalsIgnoreCase("attribute20") ? "attribute20" : (key
				.equalsIgnoreCase("attribute19") ? "attribute19" : (key
				.equalsIgnoreCase("attribute18") ? "attribute18" : (key
				.equalsIgnoreCase("attribute17") ? "attribute17" : (key
				.equalsIgnoreCase("attribute16") ? "attribute16" : (key
				.equalsIgnoreCase("attribute15") ? "attribute15" : (key
				.equalsIgnoreCase("attribute14") ? "attribute14" : (key
				.equalsIgnoreCase("attribute13") ? "attribute13" : (key
				.equalsIgnoreCase("attribute12") ? "attribute12" : (key
				.equalsIgnoreCase("attribute11") ? "attribute11" : (key
				.equalsIgnoreCase("attribute10") ? "attribute10" : (key
				.equalsIgnoreCase("attribute9") ? "attribute9" : (key
				.equalsIgnoreCase("attribute8") ? "attribute8" : (key
				.equalsIgnoreCase("attribute7") ? "attribute7" : (key
				.equalsIgnoreCase("attribute6") ? "attribute6" : (key
				.equalsIgnoreCase("attribute5") ? "attribute5" : (key
				.equalsIgnoreCase("attribute4") ? "attribute4" : (key
				.equalsIgnoreCase("attribute3") ? "attribute3" : (key
				.equalsIgnoreCase("attribute2") ? "attribute2" : (key
				.equalsIgnoreCase("attribute1") ? "attribute1" : (key
				.equalsIgnoreCase("msg_Stamp") ? "msgStamp" : (key
				.equalsIgnoreCase("special_Flag") ? "specialFlag" 
				: (key.equalsIgnoreCase("is_Read") ? "isRead" 
				: (key.equalsIgnoreCase("last_Updated_By") ? "lastUpdatedBy" 
				: (key.equalsIgnoreCase("created_By") ? "createdBy"
				: (key.equalsIgnoreCase("last_Update_Date") ? "lastUpdateDate" 
				: (key.equalsIgnoreCase("creation_Date") ? "creationDate" 
				: (key.equalsIgnoreCase("link_Chat_Id") || key.equalsIgnoreCase("linkChatId") ? "linkChatId" 
				: (key.equalsIgnoreCase("category_Name") ? "categoryName" 
				: (key.equalsIgnoreCase("intent_Name") ? "intentName"
				: (key.equalsIgnoreCase("link_Address") ? "linkAddress"
				: (key.equalsIgnoreCase("message_Content") ? "messageContent" 
				: (key.equalsIgnoreCase("subject_Info") ? "subjectInfo" 
				: (key.equalsIgnoreCase("is_Silence") ? "isSilence"
				: (key.equalsIgnoreCase("display_Text") ? "displayText" 
				: (key.equalsIgnoreCase("group_Avatar") ? "groupAvatar" 
				: (key.equalsIgnoreCase("group_Name") ? "groupName"
				: (key.equalsIgnoreCase("group_Id") ? "groupId"
				: (key.equalsIgnoreCase("to_Avatar") ? "toAvatar" 
				: (key.equalsIgnoreCase("to_Name") ? "toName" 
				: (key.equalsIgnoreCase("to_Type") ? "toType"
				: (key.equalsIgnoreCase("to_Id") ? "toId" 
				: (key.equalsIgnoreCase("from_Avatar") ? "fromAvatar" 
				: (key.equalsIgnoreCase("from_Name") ? "fromName" 
				: (key.equalsIgnoreCase("from_Type") ? "fromType"
				: (key.equalsIgnoreCase("from_Id") ? "fromId" 
				: (key.equalsIgnoreCase("send_Date") ? "sendDate" 
				: (key.equalsIgnoreCase("msg_Type") ? "msgType"
				: (key.equalsIgnoreCase("need_Receipt") ? "needReceipt" 
				: (key.equalsIgnoreCase("is_Important") ? "isImportant" 
				: (key.equalsIgnoreCase("is_Transient") ? "isTransient"
				: (key.equalsIgnoreCase("send_State") ? "sendState" 
				: (key.equalsIgnoreCase("send_Type") ? "sendType" 
				: (key.equalsIgnoreCase("tag_Id") ? "tagId"
				: (key.equalsIgnoreCase("source_Id") ? "sourceId" 
				: (key.equalsIgnoreCase("open_Mdthod") ? "openMdthod" 
				: (key.equalsIgnoreCase("source_Code") ? "sourceCode"
				: (key.equalsIgnoreCase("module_Type") ? "moduleType" 
				: (key.equalsIgnoreCase("overdue_Date") ? "overdueDate" 
				: (key.equalsIgnoreCase("is_Persistent") ? "isPersistent"
				: (key.equalsIgnoreCase("client_Id") ? "clientId" 
				: (key.equalsIgnoreCase("msg_Id") ? "msgId" : null)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
	}

	/**
	 * Maps a CompareType to its SQL operator; GE to ">=", NE to "<>", and so on.
	 */
	public static String getStrByCompareType(CompareType type)
	{
		// Starts empty so a null type, which matches none of the branches, also yields "", the
		// value callers read as no rowid condition.
		String symbol = "";
		if(type == CompareType.EQ)
		{
			symbol = "=";
		}
		else if(type == CompareType.GE)
		{
			symbol = ">=";
		}
		else if(type == CompareType.GT)
		{
			symbol = ">";
		}
		else if(type == CompareType.LE)
		{
			symbol = "<=";
		}
		else if(type == CompareType.LT)
		{
			symbol = "<";
		}
		else if(type == CompareType.NE)
		{
			symbol = "<>";
		}
		else if(type == CompareType.NULL)
		{
			// NULL deliberately gives the same empty operator as a null type.
			symbol = "";
		}
		// The operator is placed directly between the column and the number, so "<>" with 12
		// becomes " rowid<>12" in getSql.
		return symbol;
	}



}
