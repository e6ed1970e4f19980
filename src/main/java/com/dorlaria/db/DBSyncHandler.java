/*
 * Applies database writes described by a loosely typed operation. The operation is one of a raw
 * SQL string, a DBHandleWrapper carrying an opType bit mask, data and an optional callback, or a
 * bare entity or list paired with an opCode. push decodes the mask into one action bit plus the
 * 0x20 clear-table bit and routes to the matching write method. Each write method resolves an
 * ORMLite Dao from the entity's class and, for lists, runs String elements as raw SQL and the rest
 * as entity calls. Every database exception is printed and swallowed, so callers never see a
 * failure, and a failure partway through a list leaves earlier items written and later ones
 * skipped.
 */
package com.dorlaria.db;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.app.BaseApp;

import java.sql.SQLException;
import java.util.List;

public class DBSyncHandler {
    
    /**
     * opCode is only read when op is neither a String nor a DBHandleWrapper: a wrapper supplies
     * its own opType, and a String is executed whatever the code. Only one action bit may be set,
     * so a value such as 3 (add plus update) matches no case and does nothing.
     */
    public static void push(int opCode, Object op) {
        boolean clearTable = false;
        if (op == null) {
            return;
        }
        if (op instanceof String) {
            String sql = (String) op;
            executeSQL(sql);
        } else if (op instanceof DBHandleWrapper) {
            DBHandleWrapper dbWrapper = (DBHandleWrapper) op;
            // 0x20 marks "clear table before insert"
            if ((dbWrapper.opType & 0x20) != 0) {
                clearTable = true;
            }
            // The 0x20 bit stays in opCode only when no other low bit is set alongside it, so
            // case 32 is taken for it alone. Otherwise it is dropped and clearTable carries it.
            opCode = dbWrapper.opType & 0x3f;
            if (opCode != 0x20) {
                opCode = opCode & 0x1f;
            }
            switch (opCode) {
                case 32:
                    clearTableBeforeInsert(op);
                    break;
                case 1:
                    add(clearTable, dbWrapper.data);
                    break;
                case 2:
                    update(clearTable, dbWrapper.data);
                    break;
                case 4:
                    delete(clearTable, dbWrapper.data);
                    break;
                case 8:
                    createOrUpdate(clearTable, dbWrapper.data);
                    break;
                case 16:
                    createIfNotExists(clearTable, dbWrapper.data);
                    break;
            }
            // The callback fires after any outcome, even when no case matched or the write failed,
            // and it receives the unmasked opType.
            if (dbWrapper.callback != null) {
                dbWrapper.callback.callback(dbWrapper.opType, dbWrapper.data);
            }
        } else {
            // Here 0x20 has no case of its own and only sets clearTable, so an opCode of exactly
            // 0x20 masks to 0 and does nothing.
            if ((opCode & 0x20) != 0) {
                clearTable = true;
            }
            opCode = opCode & 0x1f;
            switch (opCode) {
                case 1:
                    add(clearTable, op);
                    break;
                case 2:
                    update(clearTable, op);
                    break;
                case 4:
                    delete(clearTable, op);
                    break;
                case 8:
                    createOrUpdate(clearTable, op);
                    break;
                case 16:
                    createIfNotExists(clearTable, op);
                    break;
            }
        }
    }
    
    private static void executeSQL(String sql) {
        try {
            // The DummyTable Dao is used only as a carrier for updateRaw, so the statement may
            // target any table.
            Dao daoBizTemp = BaseApp.getDao(DummyTable.class);
            daoBizTemp.updateRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    private static void add(boolean clearTable, Object op) {
        try {
            if (isNull(op)) {
                return;
            }
            if (op instanceof List) {
                List<Object> oList = (List) op;
                if (oList.size() == 0) {
                    return;
                }
                // The Dao comes from the first element's class, or from the second's when the
                // first is a String. A list may therefore open with one SQL statement but should
                // otherwise hold a single entity type.
                Dao addDao = BaseApp.getInstance().getDaoManager().getDao(
                    getListElementClass(oList));
                // A DeleteBuilder with no where clause removes every row of the table before the
                // inserts.
                if (addDao != null && clearTable == true) {
                    addDao.delete(addDao.deleteBuilder().prepare());
                }
                // Elements are written in list order, and String elements run as raw SQL through
                // the same Dao, so SQL can run between entity inserts.
                for (Object o : oList) {
                    if (o instanceof String) {
                        addDao.updateRaw((String) o);
                    } else {
                        addDao.create(o);
                    }
                }
                
            } else if (op instanceof String) {
                Dao daoBizTemp = BaseApp.getDao(DummyTable.class);
                daoBizTemp.updateRaw((String) op);
            } else {
                Dao daoBizTemp = BaseApp.getInstance().getDaoManager()
                    .getDao(op.getClass());
                daoBizTemp.create(op);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Null, an empty String, an empty List, and a DBHandleWrapper whose data is null or an empty
     * List all count as nothing to do; every other object counts as present.
     */
    private static boolean isNull(Object op) {
        if (op == null) {
            return true;
        }
        if (op instanceof String) {
            if (((String) op).length() == 0) {
                return true;
            }
        } else if (op instanceof DBHandleWrapper) {
            DBHandleWrapper dbWrapper = (DBHandleWrapper) op;
            if (dbWrapper.data == null) {
                return true;
            }
            if (dbWrapper.data instanceof List) {
                List<Object> oList = (List) dbWrapper.data;
                if (oList.size() == 0) {
                    return true;
                }
            }
        } else if (op instanceof List) {
            List<Object> oList = (List) op;
            if (oList.size() == 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Assumes a non-empty list. When element 0 is a String, the list needs a second element or
     * get(1) throws, which the callers' catch blocks absorb.
     */
    private static Class getListElementClass(List<Object> oList) {
        return oList.get(0) instanceof String ? oList.get(1).getClass()
            : oList.get(0).getClass();
    }
    
    private static void createIfNotExists(boolean clearTable, Object op) {
        try {
            if (isNull(op)) {
                return;
            }
            if (op instanceof List) {
                List<Object> oList = (List) op;
                Dao listDao = BaseApp.getInstance().getDaoManager().getDao(
                    getListElementClass(oList));
                if (listDao != null && clearTable == true) {
                    listDao.delete(listDao.deleteBuilder().prepare());
                }
                for (Object o : oList) {
                    if (o instanceof String) {
                        listDao.updateRaw((String) o);
                    } else {
                        // ORMLite inserts here only when no row with the same id exists, so
                        // existing rows keep their stored values.
                        listDao.createIfNotExists(o);
                    }
                }
            } else if (op instanceof String) {
                Dao daoBizTemp = BaseApp.getDao(DummyTable.class);
                daoBizTemp.updateRaw((String) op);
            } else {
                Dao dao = BaseApp.getInstance().getDaoManager()
                    .getDao(op.getClass());
                dao.createIfNotExists(op);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * clearTable is not read here, so the 0x20 bit has no effect on this action. A row with a
     * matching id is updated, and otherwise the entity is inserted.
     */
    private static void createOrUpdate(boolean clearTable, Object op) {
        try {
            if (isNull(op)) {
                return;
            }
            if (op instanceof List) {
                List<Object> oList = (List) op;
                Dao listDao = BaseApp.getInstance().getDaoManager().getDao(
                    getListElementClass(oList));
                for (Object o : oList) {
                    if (o instanceof String) {
                        listDao.updateRaw((String) o);
                    } else {
                        listDao.createOrUpdate(o);
                    }
                }
            } else if (op instanceof String) {
                Dao daoBizTemp = BaseApp.getDao(DummyTable.class);
                daoBizTemp.updateRaw((String) op);
            } else {
                Dao dao = BaseApp.getInstance().getDaoManager()
                    .getDao(op.getClass());
                dao.createOrUpdate(op);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike the other actions, a list is deleted in one Dao call keyed by the first element's
     * class, String elements in it are not run as SQL, and clearTable is not read.
     */
    private static void delete(boolean clearTable, Object op) {
        try {
            if (isNull(op)) {
                return;
            }
            if (op instanceof String) {
                Dao daoBizTemp = BaseApp.getDao(DummyTable.class);
                daoBizTemp.updateRaw((String) op);
            } else if (op instanceof List) {
                List<Object> oList = (List) op;
                Dao delDao = BaseApp.getInstance().getDaoManager()
                    .getDao(oList.get(0).getClass());
                delDao.delete(oList);
            } else {
                Dao dao = BaseApp.getInstance().getDaoManager()
                    .getDao(op.getClass());
                dao.delete(op);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reached only for a wrapper whose opType is exactly 0x20, so op is the whole DBHandleWrapper
     * and the cast holds. isNull has already rejected null or empty data.
     */
    private static void clearTableBeforeInsert(Object op) {
        if (isNull(op)) {
            return;
        }
        DBHandleWrapper dbWrapper = (DBHandleWrapper) op;
        try {
            if (dbWrapper.data instanceof List) {
                List<Object> oList = (List) dbWrapper.data;
                BaseApp.getInstance()
                    .clearBizTable(getListElementClass(oList));
                
            } else {
                BaseApp.getInstance().clearBizTable(dbWrapper.data.getClass());
            }
            // clearBizTable has just emptied the table, so add is told not to clear it again; its
            // list and String handling then apply as usual.
            add(false, dbWrapper.data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * clearTable is not read. A list is updated element by element, matching rows by id, with
     * String elements run as raw SQL.
     */
    private static void update(boolean clearTable, Object op) {
        try {
            if (isNull(op)) {
                return;
            }
            if (op instanceof String) {
                Dao daoBizTemp = BaseApp.getDao(DummyTable.class);
                daoBizTemp.updateRaw((String) op);
            } else if (op instanceof List) {
                List<Object> oList = (List) op;
                Dao listDao = BaseApp.getInstance().getDaoManager().getDao(
                    getListElementClass(oList));
                for (Object o : oList) {
                    if (o instanceof String) {
                        listDao.updateRaw((String) o);
                    } else {
                        listDao.update(o);
                    }
                }
            } else {
                Dao dao = BaseApp.getInstance().getDaoManager()
                    .getDao(op.getClass());
                dao.update(op);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
