/*
 * Builds and evolves the app's SQLite schema with ORMLite, driven by XML resources named "install"
 * and "upgrade" instead of the version numbers SQLite passes in. onCreate and onUpgrade both read
 * the last applied version from shared preferences, keyed per USER_ID. With no stored version they
 * parse the install file, otherwise the upgrade file. Table and column changes run as elements are
 * read, while SQL element bodies are queued in statements and run afterwards by initData. Dao
 * instances are cached by class name in allDao, so both getDao overloads share one instance per
 * entity class.
 */
package com.dorlaria.db;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class DAOHelper<T> extends OrmLiteSqliteOpenHelper {

	/**
	 * 数据库名
	 */
	public static String DATABASE_NAME = "xb.db";

	/**
	 * 用户ID
	 */
	public static long USER_ID = 0;

	/**
	 * 数据库版本号
	 */
	public static int DATABASE_VERSION = 1;

	/**
	 * 升级配置文件
	 */
	public static String DDL_CONFIG_FILE_UPGRADE = "upgrade";

	/**
	 * 安装配置文件
	 */
	public static String DDL_CONFIG_FILE_NEW_INSTALL = "install";

	/**
	 * xml配置文件中标签 - TABLE代表表的栏位设定
	 */
	public static final String NODE_TYPE_TABLE = "TABLE";

	/**
	 * xml配置文件中标签 - FIELD代表字段的栏位设定
	 */
	public static final String NODE_TYPE_FILED = "FIELD";

	/**
	 * xml配置文件中标签 - SQL代表通过SQL语句执行数据库增删改
	 */
	public static final String NODE_TYPE_SQL = "SQL";

	/**
	 * xml配置文件中属性 - 表格的的属性 表示对表格的操作方式（新建表、删除表、清空表）
	 */
	public static final String OPERATION_TYPE_CREATE_TABLE = "create";

	public static final String OPERATION_TYPE_DROP_TABLE = "drop";

	public static final String OPERATION_TYPE_TRUNCATE_TABLE = "truncate";

	/**
	 * xml配置文件中属性 - 字段的的属性 表示对表的操作方式（增加字段）
	 */
	public static final String OPERATION_TYPE_ADD_FIELD = "add";


	/**
	 * 当前类的保存类，保持了当前配置文件内所有的Dao类
	 */
	private HashMap<String, Dao<T, Integer>> allDao = new HashMap<String, Dao<T, Integer>>();

	/**
	 * 执行DATA_INIT的语句
	 */
	private ArrayList<String> statements;

	/**
	 * 上次记录的数据库版本，-1 表示新安装
	 */
	private int lastDBVersion = -1;

	/**
	 * @param context
	 *            ：上下文
	 */
	public DAOHelper(Context context) {
		// DATABASE_NAME and DATABASE_VERSION are static and read here, so changing them only
		// affects helpers built afterwards.
		super(context, DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.ormlite_config);
	}


	@SuppressWarnings("unchecked")
	@Override
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		// Keyed by the class's fully qualified name, the same key the String overload uses, so
		// either overload returns the same cached Dao after the first lookup.
		Dao dao = allDao.get(clazz.getName());
		if (dao == null) {
			dao = super.getDao(clazz);
			allDao.put(clazz.getName(), dao);
		}
		return (D) dao;
	}


	/**
	 * 功能描述：根据传入的类名获取Dao类
	 * 
	 * @param clazz
	 *            ：类名
	 * @return ： Dao类
	 * @throws SQLException
	 * @throws ClassNotFoundException 
	 */
	@SuppressWarnings("unchecked")
	public <D extends Dao<T, ?>, T> D getDao(String clazz)
			throws SQLException, ClassNotFoundException {
		Dao dao = allDao.get(clazz);
		if (dao == null) {
			dao = super.getDao(Class.forName(clazz));
			allDao.put(clazz, dao);
		}
		return (D) dao;
	}

	@Override
	public void onCreate(SQLiteDatabase database,ConnectionSource connectionSource) {
		// Versions 0 and 0 are placeholders, because onUpgrade ignores both version arguments and
		// relies on the stored preference.
		onUpgrade(database,connectionSource, 0, 0);
	}


	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,int oldVersion, int newVersion) {
		if (statements == null) {
			statements = new ArrayList<String>();
		}
		statements.clear();
		// The key is per user, e.g. USER_ID 42 reads "last_db_version_42". The default -1 means
		// nothing was recorded, which selects the install file.
		lastDBVersion = SharedPreferencesUtils.getInt("last_db_version_" + USER_ID, -1);
		XmlResourceParser xml = loadDDLXML(lastDBVersion == -1? DDL_CONFIG_FILE_NEW_INSTALL: DDL_CONFIG_FILE_UPGRADE);
		if (xml != null) {
			try {
				if (lastDBVersion == -1) {
					parseNewInstallConfig(xml);
				} else {
					parseUpgradeConfig(database,connectionSource, xml);
				}
				// Runs after the whole document is parsed, so queued SQL can use tables that TABLE
				// elements created earlier in the same pass.
				initData(connectionSource);
				// Saved only after parsing and DATA_INIT finish. An XML or IO error, or a
				// RuntimeException from createTable or a failed DATA_INIT statement, leaves the old
				// value, so the same steps run again next time.
				SharedPreferencesUtils.setInt("last_db_version_" + USER_ID, DATABASE_VERSION);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure. It closes the parser and drops the queued
				// statements, so nothing from a failed pass is carried into the next call.
				xml.close();
				if (statements != null) {
					statements.clear();
					statements = null;
				}
			}
		}
	}

	private void initData(ConnectionSource connectionSource) {
		if (statements != null && statements.size() >= 0) {
			try {
				DatabaseConnection conn = connectionSource.getReadWriteConnection();
				try {
					// Statements run in document order on one read-write connection. The first
					// SQLException is rethrown as a RuntimeException, skipping the remaining
					// statements, and the connection is still released.
					for (String sql : statements) conn.executeStatement(sql, DatabaseConnection.DEFAULT_RESULT_FLAGS);
				} finally {
					connectionSource.releaseConnection(conn);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}			
		}
	}

	private XmlResourceParser loadDDLXML(String file) {
		int resId = BaseApp.getInstance().getApplicationInstance().getResources()
				.getIdentifier(file, "xml", BaseApp.getInstance().getApplicationInstance().getPackageName());
		// getIdentifier returns 0 when no xml resource has that name. Returning null then makes
		// onUpgrade and clearBizTableOnExit do nothing.
		if (resId > 0) {
			return BaseApp.getInstance().getApplicationInstance().getResources().getXml(resId);
		}
		return null;
	}

	private void createTable(String entityClass) {
		try {
			// trim lets the attribute contain surrounding whitespace. Unlike dropTable and
			// truncateTable, a failure here is rethrown and aborts the whole pass.
			TableUtils.createTable(connectionSource, Class.forName(entityClass.trim()));
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 功能描述：解析安装配置并建表
	 * 
	 * @param xml
	 *            :声明一个XmlResourceParser对象来解析xml配置文件
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseNewInstallConfig(XmlResourceParser xml)
			throws XmlPullParserException, IOException {
		int type = -1;
		// TABLE elements create their table as soon as they are read. An SQL element's text is
		// only queued, and nextText consumes that element's body.
		while ((type = xml.next()) != XmlResourceParser.END_DOCUMENT) {
			if (type == XmlResourceParser.START_TAG) {
				String node = xml.getName();
				if (NODE_TYPE_TABLE.equalsIgnoreCase(node)) {
					createTable(xml.getAttributeValue(null,"entityClass"));
				} else if (NODE_TYPE_SQL.equalsIgnoreCase(node)) {
					statements.add(xml.nextText());
				}
			}
		}
	}

	private void dropTable(String entityClass) {
		try {
			// Passing true makes ORMLite ignore errors from the drop, e.g. when the table does not
			// exist.
			TableUtils.dropTable(connectionSource, Class.forName(entityClass.trim()),true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void truncateTable(String entityClass) {
		try {
			TableUtils.clearTable(connectionSource, Class.forName(entityClass.trim()));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} 
	}
	
	public void truncateTable(Class clzz) {
		try {
			TableUtils.clearTable(connectionSource, clzz);
		}catch (SQLException e) {
			e.printStackTrace();
		} 
	}
	
	
	private void addFiled(SQLiteDatabase database,ConnectionSource connectionSource,String table, String field, String dataType){
		// The statement is built from the element's attributes, e.g. table "user", column "age",
		// dataType "INTEGER" gives "ALTER TABLE user ADD COLUMN age INTEGER". Failures from
		// execSQL are not caught here.
		database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field + " " + dataType);
	}

	/**
	 * 功能描述：升级配置并执行相关的升级操作
	 * 
	 * @param database
	 *            ：数据库
	 * @param connectionSource
	 *            ：数据库连接源
	 * @param xml
	 *            ：声明一个XmlResourceParser对象来解析xml配置文件
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseUpgradeConfig(SQLiteDatabase database, ConnectionSource connectionSource,XmlResourceParser xml)
			throws XmlPullParserException, IOException {
		int type = -1;
		// Each SQL, TABLE or FIELD element is applied only if checkUpgradeVersion accepts its
		// version attribute. Unrecognised operation values are silently skipped.
		while ((type = xml.next()) != XmlResourceParser.END_DOCUMENT) {
			if (type == XmlResourceParser.START_TAG) {
				String node = xml.getName();
				if (NODE_TYPE_SQL.equalsIgnoreCase(node)) {
					if (checkUpgradeVersion(xml)) {
						statements.add(xml.nextText());
					}
				} else if (NODE_TYPE_TABLE.equalsIgnoreCase(node)) {
					if (checkUpgradeVersion(xml)) {
						String operation = xml.getAttributeValue(null,"operation");
						if (OPERATION_TYPE_CREATE_TABLE.equalsIgnoreCase(operation)) {
							createTable(xml.getAttributeValue(null,"entityClass"));
						} else if (OPERATION_TYPE_DROP_TABLE.equalsIgnoreCase(operation)) {
							dropTable(xml.getAttributeValue(null,"entityClass"));
						} else if (OPERATION_TYPE_TRUNCATE_TABLE.equalsIgnoreCase(operation)) {
							truncateTable(xml.getAttributeValue(null,"entityClass"));
						}
					}
				} else if (NODE_TYPE_FILED.equalsIgnoreCase(node)) {
					if (checkUpgradeVersion(xml)) {
						String operation = xml.getAttributeValue(null,"operation");
						if (OPERATION_TYPE_ADD_FIELD.equalsIgnoreCase(operation)) {
							addFiled(database,connectionSource, xml.getAttributeValue(null,"table"), xml.getAttributeValue(null,"column"),xml.getAttributeValue(null,"dataType"));
						}
					}
				}
			}
		}
	}

	/**
	 * 功能描述：当App退出时，清空业务表数据
	 */
	public void clearBizTableOnExit() {
		if (statements == null) {
			statements = new ArrayList<String>();
		}
		statements.clear();
		lastDBVersion = SharedPreferencesUtils.getInt("last_db_version_" + USER_ID, -1);
		// Always reads the install file, because it lists every entity table, whatever version is
		// stored.
		XmlResourceParser xml = loadDDLXML(DDL_CONFIG_FILE_NEW_INSTALL);
		if (xml != null) {
			try {
				int type = -1;
				while ((type = xml.next()) != XmlResourceParser.END_DOCUMENT) {
					if (type == XmlResourceParser.START_TAG) {
						String node = xml.getName();
						if (NODE_TYPE_TABLE.equalsIgnoreCase(node)) {
							String tb = xml.getAttributeValue(null,"entityClass");
							String clear = xml.getAttributeValue(null,"clearOnExit");
							// A table is kept only when clearOnExit is "N" in any letter case. A
							// missing attribute means the table is cleared.
							if (!"N".equalsIgnoreCase(clear)) {
								truncateTable(tb);
							}
						}
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				xml.close();
				if (statements != null) {
					statements.clear();
					statements = null;
				}
			}
		}
	}

	/**
	 * 功能描述：判断是否执行升级操作
	 * 
	 * @param xml
	 *            ：声明一个XmlResourceParser对象来解析xml配置文件
	 * @return ：true代表需要执行相关的升级操作，false代表此节点对应的数据库不需要进行升级操作
	 */
	protected boolean checkUpgradeVersion(XmlResourceParser xml) {
		// A missing or empty version counts as 0. With lastDBVersion 2, version "3" gives true and
		// "2" gives false, and a missing version gives 0 > 2, which is false. A non-numeric value
		// throws NumberFormatException.
		String v = xml.getAttributeValue(null, "version");
		int version = 0;
		if (!StringUtils.isNullOrEmpty(v)) {
			version = Integer.parseInt(v);
		}
		return version > lastDBVersion;
	}

	/**
	 * 功能描述：清空待执行的语句
	 */
	public void clear() {
		for (String key : allDao.keySet()) {
			Dao<T, Integer> dao = allDao.get(key);
		}
		// Leaves statements as an empty list rather than null, so later calls find an empty queue.
		if (statements == null) {
			statements = new ArrayList<String>();
		}
		statements.clear();
	}
}
