/*
 * Static helpers over the app's ORMLite tables for chat messages, conversations, groups, service
 * menus and read media markers; each method gets a DAO from BaseApp and builds one query or
 * delete. Most lookups return the first matching row or null. Most methods print and swallow
 * exceptions, so a failed query looks to callers like missing data. The four getMaxMsgStamp
 * methods and getMaxInvitationDate pair a table maximum with a per-user value in
 * SharedPreferences, so the reported maximum does not fall below the stored one. Batch saves go
 * through saveListData2DataBase, which wraps createOrUpdate calls in one transaction and calls
 * rollback on failure.
 */
package com.dorlaria.chat.util;

import android.text.TextUtils;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroupInvitation;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpMsgConfig;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpReadMediaMsg;
import com.dorlaria.beans.gen.MpServiceMenus;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.util.List;

/**
 * Holds no state; every member is static, and the user-dependent methods read the current user id
 * through BaseApp.getUserId_2() on each call.
 */
public class DbOperationUtils {

    /**
     * Returns the highest MSG_STAMP for single-chat history: the largest non-null value in the
     * MpMsgHis table, or the per-user value kept in SharedPreferences if that one is larger.
     */
    public static long getMaxMsgStampFromSingleHis() {
        long msgStamp = 0L;
        try {
            QueryBuilder<MpMsgHis, String> queryBuilder = BaseApp.getDao(MpMsgHis.class).queryBuilder();
            // Sorting descending and taking only the first row gives the maximum stamp without
            // loading the table; rows with a null stamp are filtered out by the where clause.
            queryBuilder.orderBy("MSG_STAMP", false);
            Where<MpMsgHis, String> where = queryBuilder.where();
            where.isNotNull("MSG_STAMP");
            MpMsgHis his = queryBuilder.queryForFirst();
            if (his != null) {
                msgStamp = his.msgStamp;
            }
        } catch (Exception e) {
            // An empty table or a failed query leaves msgStamp at 0, so the stored preference
            // decides the result.
            e.printStackTrace();
        }
        //去本地保留的另一个最大时间，取跟数据库对比，防止最大的数据值被删除的状况
        long preMsgStamp = SharedPreferencesUtils.getLong("SINGLE_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), 0);
        // Worked example: table max 800 and stored 700 give 800, and 800 is stored; table max 500
        // after newer rows were deleted and stored 700 give 700, and the preference is left alone.
        // The stored value therefore only grows.
        if (msgStamp >= preMsgStamp) {
            SharedPreferencesUtils.setLong("SINGLE_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), msgStamp);
        } else {
            msgStamp = preMsgStamp;
        }
        return msgStamp;
    }

    /**
     * Same high-water logic as getMaxMsgStampFromSingleHis, applied to MpGroupMsgHis with its own
     * GROUP_MAX_MSGSTAMP_ key per user.
     */
    public static long getMaxMsgStampFromGroupHis() {
        long msgStamp = 0L;
        try {
            QueryBuilder<MpGroupMsgHis, String> queryBuilder = BaseApp.getDao(MpGroupMsgHis.class).queryBuilder();
            queryBuilder.orderBy("MSG_STAMP", false);
            Where<MpGroupMsgHis, String> where = queryBuilder.where();
            where.isNotNull("MSG_STAMP");
            MpGroupMsgHis his = queryBuilder.queryForFirst();
            if (his != null) {
                msgStamp = his.msgStamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //去本地保留的另一个最大时间，取跟数据库对比，防止最大的数据值被删除的状况
        long preMsgStamp = SharedPreferencesUtils.getLong("GROUP_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), 0);
        // Equal values rewrite the key with the same number, which changes nothing. The group key
        // is separate from the single, service and circle keys, so each history keeps its own
        // maximum.
        if (msgStamp >= preMsgStamp) {
            SharedPreferencesUtils.setLong("GROUP_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), msgStamp);
        } else {
            msgStamp = preMsgStamp;
        }
        return msgStamp;
    }

    /**
     * Same high-water logic over MpSvrMsgHis, stored under the SERVICE_MAX_MSGSTAMP_ key for the
     * current user.
     */
    public static long getMaxMsgStampFromServiceHis() {
        long msgStamp = 0L;
        try {
            QueryBuilder<MpSvrMsgHis, String> queryBuilder = BaseApp.getDao(MpSvrMsgHis.class).queryBuilder();
            queryBuilder.orderBy("MSG_STAMP", false);
            Where<MpSvrMsgHis, String> where = queryBuilder.where();
            where.isNotNull("MSG_STAMP");
            MpSvrMsgHis his = queryBuilder.queryForFirst();
            if (his != null) {
                msgStamp = his.msgStamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //去本地保留的另一个最大时间，取跟数据库对比，防止最大的数据值被删除的状况
        long preMsgStamp = SharedPreferencesUtils.getLong("SERVICE_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), 0);
        // With an empty table and no stored key, both sides are 0, so 0 is written and returned.
        if (msgStamp >= preMsgStamp) {
            SharedPreferencesUtils.setLong("SERVICE_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), msgStamp);
        } else {
            msgStamp = preMsgStamp;
        }
        return msgStamp;
    }

    /**
     * Same high-water logic over MpCircleMsgHis, stored under the CIRCLE_MAX_MSGSTAMP_ key for the
     * current user.
     */
    public static long getMaxMsgStampFromCircleHis() {
        long msgStamp = 0L;
        try {
            QueryBuilder<MpCircleMsgHis, String> queryBuilder = BaseApp.getDao(MpCircleMsgHis.class).queryBuilder();
            queryBuilder.orderBy("MSG_STAMP", false);
            Where<MpCircleMsgHis, String> where = queryBuilder.where();
            where.isNotNull("MSG_STAMP");
            MpCircleMsgHis his = queryBuilder.queryForFirst();
            if (his != null) {
                msgStamp = his.msgStamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //去本地保留的另一个最大时间，取跟数据库对比，防止最大的数据值被删除的状况
        long preMsgStamp = SharedPreferencesUtils.getLong("CIRCLE_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), 0);
        // The value returned is never below what this method returned earlier for the same user,
        // as long as the preference is not changed elsewhere.
        if (msgStamp >= preMsgStamp) {
            SharedPreferencesUtils.setLong("CIRCLE_MAX_MSGSTAMP_" + BaseApp.getUserId_2(), msgStamp);
        } else {
            msgStamp = preMsgStamp;
        }
        return msgStamp;
    }

    /**
     * about db operation
     */
    @SuppressWarnings("unchecked")
    public static void saveListData2DataBase(List datas) {
        // A null or empty list does nothing. The DAO comes from the class of the first element, so
        // the list is expected to hold one entity type; each element is inserted, or updated if
        // its id already exists.
        if (datas != null && datas.size() > 0) {
            AndroidDatabaseConnection connection = null;
            try {
                connection =new AndroidDatabaseConnection (BaseApp.getInstance().getDaoManager().getWritableDatabase(),true);
                // setAutoCommit(false) begins a transaction on the writable database, and the
                // createOrUpdate calls below run inside it until the commit or the rollback.
                connection.setAutoCommit(false);
                Dao dao = BaseApp.getInstance().getDaoManager().getDao(datas.get(0).getClass());
                for (Object data : datas) {
                    dao.createOrUpdate(data);
                }
                // commit(null) commits the whole transaction without a savepoint. Auto-commit is
                // switched back on after it succeeds, or after a rollback below.
                connection.commit(null);
                connection.setAutoCommit(true);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including one from commit itself, rolls back the rows already
                // written in this batch.
                rollback(connection);
            }
        }
    }

    /**
     * Undoes a failed transaction and switches auto-commit back on. A null connection, one that
     * was never opened, is skipped.
     */
    public static void rollback(AndroidDatabaseConnection connection) {
        if (connection != null) {
            try {
                // The null savepoint rolls back the whole transaction. Exceptions here are only
                // printed, so callers never see a rollback failure.
                connection.rollback(null);
                connection.setAutoCommit(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //设置联系人是否置顶
    public static void updateConversationTop(MpConversationHis his, boolean isTop) {
        // A null conversation is ignored. The flag is stored as the strings Y and N. The change is
        // handed to DBSyncHandler.push with code 8 rather than saved here, so the write happens
        // wherever that handler processes it.
        if (his != null) {
            if (isTop) {
                his.isTop = "Y";
            } else {
                his.isTop = "N";
            }
            DBSyncHandler.push(8, his);
        }
    }

    //删除所有历史消息
    public static void deleteConversation(MpConversationHis his) {
        // moduleType must be set because it selects the message table; the class comes from the
        // module-type manager, so one method serves every chat type that manager maps.
        if (his != null && his.moduleType != null) {
            try {
                Class cls = VPIMClient.getInstance().getChatMouduleTypeManager()
                        .getMouduleClass(his.moduleType);
                DeleteBuilder<AbstractMsgHis, String> deleteBuilder = BaseApp.getDao(cls).deleteBuilder();
                Where<AbstractMsgHis, String> where = deleteBuilder.where();
                // Single and public-number chats match messages in both directions, from the
                // contact to the current user or from the current user to the contact; group chats
                // match on GROUP_ID alone.
                if (his.moduleType.equals("SINGLE") || his.moduleType.equals("PUBLICNO")) {
                    where.or(where.and(where.eq("FROM_ID", Long.valueOf(his.contactId)),
                            where.eq("TO_ID", Long.valueOf(BaseApp.getUserId_2()))),
                            where.and(where.eq("FROM_ID", Long.valueOf(BaseApp.getUserId_2())),
                                    where.eq("TO_ID", Long.valueOf(his.contactId))));
                } else if (his.moduleType.equals("GROUP")) {
                    where.eq("GROUP_ID", his.contactId);
                }
                deleteBuilder.delete();
                // The conversation goes to DBSyncHandler with code 4 only after the messages are
                // deleted; if the delete throws, this push is skipped.
                DBSyncHandler.push(4, his);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 查询某个会话
    public static MpConversationHis getMpConversationHisByCId(String moduleType, long contantId) {
        MpConversationHis his = null;
        // A null module type or an id of 0 returns null without touching the database.
        if (moduleType == null || contantId == 0) {
            return his;
        }
        try {
            QueryBuilder<MpConversationHis, String> builder = BaseApp.getDao(MpConversationHis.class)
                    .queryBuilder();
            Where<MpConversationHis, String> where = builder.where();
            // Conversation ids are the module type and the contact id joined by an underscore; for
            // example, GROUP and 42 give GROUP_42.
            String cid = moduleType + "_" + contantId;
            where.eq("C_ID", cid);
            return builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return his;
    }

    /**
     * Returns the message with the largest rowid in the single chat between the current user and
     * contactId, or null if there is none or the query fails.
     */
    public static MpMsgHis getLastestSingleHis(long contactId) {
        MpMsgHis msgHis = null;
        try {
            QueryBuilder<MpMsgHis, String> builder = BaseApp.getDao(MpMsgHis.class).queryBuilder();
            Where<MpMsgHis, String> where = builder.where();
            where.or(where.and(where.eq("FROM_ID", contactId),
                    where.eq("TO_ID", Long.valueOf(BaseApp.getUserId_2()))),
                    where.and(where.eq("FROM_ID", Long.valueOf(BaseApp.getUserId_2())),
                            where.eq("TO_ID", contactId)));
            // setCountOf turns this builder into a count query, so a second builder with the same
            // where clause is built to fetch the row itself.
            long count = builder.setCountOf(true).countOf();
            if (count > 0) {
                count = count - 1;
                QueryBuilder<MpMsgHis, String> builder2 = BaseApp.getDao(MpMsgHis.class).queryBuilder();
                Where<MpMsgHis, String> where2 = builder2.where();
                where2.or(where2.and(where2.eq("FROM_ID", contactId),
                        where2.eq("TO_ID", Long.valueOf(BaseApp.getUserId_2()))),
                        where2.and(where2.eq("FROM_ID", Long.valueOf(BaseApp.getUserId_2())),
                                where2.eq("TO_ID", contactId)));
                // Ordering by rowid and skipping count - 1 rows picks the last inserted match; for
                // example, 5 matches give offset 4 and return the fifth row.
                msgHis = builder2.offset(count).limit(1l).orderByRaw("rowid").queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    /**
     * Same count-then-offset lookup as getLastestSingleHis, filtered by GROUP_ID only.
     */
    public static MpGroupMsgHis getLastestGroupHis(long contactId) {
        MpGroupMsgHis msgHis = null;
        try {
            QueryBuilder<MpGroupMsgHis, String> builder = BaseApp.getDao(MpGroupMsgHis.class).queryBuilder();
            Where<MpGroupMsgHis, String> where = builder.where();
            where.eq("GROUP_ID", contactId);
            long count = builder.setCountOf(true).countOf();
            if (count > 0) {
                count = count - 1;
                QueryBuilder<MpGroupMsgHis, String> builder2 = BaseApp.getDao(MpGroupMsgHis.class).queryBuilder();
                Where<MpGroupMsgHis, String> where2 = builder2.where();
                where2.eq("GROUP_ID", contactId);
                // query().get(0) is reached only after a positive count; if the list came back
                // empty it would throw IndexOutOfBoundsException, which is caught, and null is
                // returned.
                msgHis = builder2.offset(count).limit(1l).orderByRaw("rowid").query().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    /**
     * Same two-step lookup as getLastestSingleHis over MpSvrMsgHis, matching messages in both
     * directions between the current user and contactId.
     */
    public static MpSvrMsgHis getLastestSvgNoHis(long contactId) {
        MpSvrMsgHis msgHis = null;
        try {
            QueryBuilder<MpSvrMsgHis, String> builder = BaseApp.getDao(MpSvrMsgHis.class).queryBuilder();
            Where<MpSvrMsgHis, String> where = builder.where();
            where.or(where.and(where.eq("FROM_ID", contactId),
                    where.eq("TO_ID", Long.valueOf(BaseApp.getUserId_2()))),
                    where.and(where.eq("FROM_ID", Long.valueOf(BaseApp.getUserId_2())),
                            where.eq("TO_ID", contactId)));
            long count = builder.setCountOf(true).countOf();
            if (count > 0) {
                count = count - 1;
                QueryBuilder<MpSvrMsgHis, String> builder2 = BaseApp.getDao(MpSvrMsgHis.class).queryBuilder();
                Where<MpSvrMsgHis, String> where2 = builder2.where();
                where2.or(where2.and(where2.eq("FROM_ID", contactId),
                        where2.eq("TO_ID", Long.valueOf(BaseApp.getUserId_2()))),
                        where2.and(where2.eq("FROM_ID", Long.valueOf(BaseApp.getUserId_2())),
                                where2.eq("TO_ID", contactId)));
                msgHis = builder2.offset(count).limit(1l).orderByRaw("rowid").queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    //删除单聊的消息历史记录
    public static void deleteSingleMsgHisById(long contactId) {
        // An id of 0 is ignored. Otherwise every single-chat message exchanged in either direction
        // between the current user and contactId is deleted; only MpMsgHis is touched, not the
        // conversation row.
        if (contactId != 0) {
            try {
                DeleteBuilder<MpMsgHis, String> builder = BaseApp.getDao(MpMsgHis.class).deleteBuilder();
                Where<MpMsgHis, String> where = builder.where();
                where.or(where.and(where.eq("FROM_ID", contactId),
                        where.eq("TO_ID", Long.valueOf(BaseApp.getUserId_2()))),
                        where.and(where.eq("FROM_ID", Long.valueOf(BaseApp.getUserId_2())),
                                where.eq("TO_ID", contactId)));
                builder.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first file record with the given CLIENT_ID, or null when none matches or the
     * query fails.
     */
    public static MpPhysicalFiles getMpPhysicalFilesByClientId(String clientId) {
        MpPhysicalFiles mpPhysicalFiles = null;
        try {
            QueryBuilder<MpPhysicalFiles, String> builder = BaseApp.getDao(MpPhysicalFiles.class).queryBuilder();
            Where<MpPhysicalFiles, String> where = builder.where();
            where.eq("CLIENT_ID", clientId);
            return builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpPhysicalFiles;
    }

    //删除群聊的消息历史记录
    public static void deleteGroupMsgHisById(long contactId) {
        // An id of 0 is ignored; otherwise the whole message history of that group is removed.
        if (contactId != 0) {
            try {
                DeleteBuilder<MpGroupMsgHis, String> builder = BaseApp.getDao(MpGroupMsgHis.class).deleteBuilder();
                Where<MpGroupMsgHis, String> where = builder.where();
                where.eq("GROUP_ID", contactId);
                builder.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the group row for groupId, or null if there is no match or an error occurs.
     */
    public static MpGroups getGroupsByGroupId(long groupId) {
        MpGroups groups = null;
        try {
            QueryBuilder<MpGroups, String> builder = BaseApp.getDao(MpGroups.class).queryBuilder();
            Where<MpGroups, String> where = builder.where();
            where.eq("GROUP_ID", groupId);
            return builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Returns every group row; the result is null rather than an empty list if the query throws,
     * so callers must handle both.
     */
    public static List<MpGroups> getGroupsList() {
        List<MpGroups> groups = null;
        try {
            QueryBuilder<MpGroups, String> builder = BaseApp.getDao(MpGroups.class)
                    .queryBuilder();
            return builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

    //获取未读的@消息
    public static MpGroupMsgHis getAtGroupMsgByGroupId(long groupId) {
        // Finds the first unread group message whose SPECIAL_FLAG is 1, 3 or 5 and whose text
        // mentions either the current user or all members; returns null if none matches or the
        // query fails.
        MpGroupMsgHis msg = null;
        try {
            QueryBuilder<MpGroupMsgHis, String> builder = BaseApp.getDao(MpGroupMsgHis.class).queryBuilder();
            // A mention is matched by text: @[, the user id, !, the user name, ] and a space, or
            // the same pattern with id 0 and the localized all-members string. A mention without
            // the trailing space does not match.
            Where<MpGroupMsgHis, String> where = builder.where();
            where.and(where.eq("GROUP_ID", groupId),
                    where.eq("IS_READ", "N"),
                    where.or(where.eq("SPECIAL_FLAG", 1),
                            where.eq("SPECIAL_FLAG", 3),
                            where.eq("SPECIAL_FLAG", 5)),
                    where.or(where.like("MESSAGE_CONTENT", "%@[" + BaseApp.getUserId_2() + "!" + BaseApp.getInstance().getCurrentUser().userName + "] %"),
                            where.like("MESSAGE_CONTENT", "%@[0!" + BaseApp.getInstance().getApplicationInstance().getString(R.string.message_group_at_all) + "] %")));
            msg = builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Looks up the app record by APP_ID; returns null if there is no match or an error occurs.
     */
    public static MpAppHisV getMpAppHisV(long appId) {
        MpAppHisV appHisV = null;
        try {
            QueryBuilder<MpAppHisV, String> builder = BaseApp.getDao(MpAppHisV.class).queryBuilder();
            Where<MpAppHisV, String> where = builder.where();
            where.eq("APP_ID", appId);
            return builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appHisV;
    }

    /**
     * Like getMpAppHisV, but matches on APP_HIS_ID instead of APP_ID.
     */
    public static MpAppHisV getMpAppHisVByHisId(long appHisId) {
        MpAppHisV appHisV = null;
        try {
            QueryBuilder<MpAppHisV, String> builder = BaseApp.getDao(MpAppHisV.class).queryBuilder();
            Where<MpAppHisV, String> where = builder.where();
            where.eq("APP_HIS_ID", appHisId);
            return builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appHisV;
    }

    // 查询某个会话
    public static MpConversationHis getMpConversationHisByGroupId(long groupId) {
        MpConversationHis his = null;
        // A group id of 0 returns null at once; otherwise the conversation is matched on its
        // GROUP_ID column rather than on the composed C_ID.
        if (groupId == 0) {
            return his;
        }
        try {
            QueryBuilder<MpConversationHis, String> builder = BaseApp.getDao(MpConversationHis.class)
                    .queryBuilder();
            Where<MpConversationHis, String> where = builder.where();
            where.eq("GROUP_ID", groupId);
            return builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return his;
    }

    public static void deleteMsgConfig(long contactId, String moduleType) {
        try {
            // Returns early only when contactId is 0 and moduleType is empty at the same time;
            // with either one set, the delete still runs.
            if (contactId == 0 && TextUtils.isEmpty(moduleType)) {
                return;
            }
            DeleteBuilder<MpMsgConfig, String> builder = BaseApp.getDao(MpMsgConfig.class).deleteBuilder();
            Where<MpMsgConfig, String> where = builder.where();
            // CLIENT_ID has the form moduleType_contactId; for example, SINGLE and 7 give
            // SINGLE_7, and a null moduleType is joined as the text null.
            String mClientId = moduleType + "_" + contactId;
            where.eq("CLIENT_ID", mClientId);
            builder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除聊天记录
    public static int deleteMsgHis(AbstractMsgHis his, long deleteMsgId) {
        int result = 0;
        // Returns the number of rows deleted. It returns 0 when the id is not positive, the
        // message or its module type is missing, or the delete fails. Only his.moduleType is read
        // from the message; the row removed is the one whose MSG_ID equals deleteMsgId in that
        // module's table.
        if (deleteMsgId <= 0 || his == null || StringUtils.isNullOrEmpty(his.moduleType)) {
            return result;
        }
        try {
            Class cls = VPIMClient.getInstance().getChatMouduleTypeManager()
                    .getMouduleClass(his.moduleType);
            DeleteBuilder<AbstractMsgHis, String> deleteBuilder = BaseApp.getDao(cls).deleteBuilder();
            Where<AbstractMsgHis, String> where = deleteBuilder.where();
            where.eq("MSG_ID", deleteMsgId);
            result = deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //根据sourceId删除对应的消息记录
    public static int deleteWithRawalMsgHis(AbstractMsgHis his) {
        int result = 0;
        // Deletes the message named by his.sourceId from the table of his module type and returns
        // how many rows were removed, or 0 if a field is missing or the delete fails.
        if (his == null || StringUtils.isNullOrEmpty(his.moduleType) || StringUtils.isNullOrEmpty(his.sourceId)) {
            return result;
        }
        // sourceId must parse as a long. This parse runs outside the try, so a
        // NumberFormatException reaches the caller instead of producing 0.
        long deleteMsgId = Long.parseLong(his.sourceId);
        try {
            Class cls = VPIMClient.getInstance().getChatMouduleTypeManager()
                    .getMouduleClass(his.moduleType);
            DeleteBuilder<AbstractMsgHis, String> deleteBuilder = BaseApp.getDao(cls).deleteBuilder();
            Where<AbstractMsgHis, String> where = deleteBuilder.where();
            where.eq("MSG_ID", deleteMsgId);
            result = deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same high-water logic as the getMaxMsgStamp methods, applied to INVITATION_DATE in
     * MpGroupInvitation; the date is turned into epoch milliseconds before the comparison.
     */
    public static long getMaxInvitationDate() {
        long lastDate = 0L;
        try {
            QueryBuilder<MpGroupInvitation, String> queryBuilder = BaseApp.getDao(MpGroupInvitation.class).queryBuilder();
            queryBuilder.orderBy("INVITATION_DATE", false);
            Where<MpGroupInvitation, String> where = queryBuilder.where();
            where.isNotNull("INVITATION_DATE");
            MpGroupInvitation invitation = queryBuilder.queryForFirst();
            if (invitation != null) {
                lastDate = invitation.invitationDate.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //去本地保留的另一个最大时间，取跟数据库对比，防止最大的数据值被删除的状况
        long preGroupInvitationDate = SharedPreferencesUtils.getLong("GROUP_MAX_INVITATION_DATE_" + BaseApp.getUserId_2(), 0);
        // For example, a newest invitation at 1000 ms and a stored 1500 return 1500, so a deleted
        // later invitation does not lower the result.
        if (lastDate >= preGroupInvitationDate) {
            SharedPreferencesUtils.setLong("GROUP_MAX_INVITATION_DATE_" + BaseApp.getUserId_2(), lastDate);
        } else {
            lastDate = preGroupInvitationDate;
        }
        return lastDate;
    }

    //删除服务号码的消息历史记录
    public static void deleteSvrNoMsgHisById(long contactId) {
        // An id of 0 is ignored; otherwise service-number messages in both directions between the
        // current user and contactId are deleted.
        if (contactId != 0) {
            try {
                DeleteBuilder<MpSvrMsgHis, String> builder = BaseApp.getDao(MpSvrMsgHis.class).deleteBuilder();
                Where<MpSvrMsgHis, String> where = builder.where();
                where.or(where.and(where.eq("FROM_ID", contactId),
                        where.eq("TO_ID", Long.valueOf(BaseApp.getUserId_2()))),
                        where.and(where.eq("FROM_ID", Long.valueOf(BaseApp.getUserId_2())),
                                where.eq("TO_ID", contactId)));
                builder.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns all menus whose SERVICE_ID equals appId. A query with no match gives an empty list,
     * and an exception gives null.
     */
    public static List<MpServiceMenus> getServiceMenusByAppId(long appId) {
        List<MpServiceMenus> list = null;
        try {
            QueryBuilder<MpServiceMenus, String> builder = BaseApp.getDao(MpServiceMenus.class).queryBuilder();
            Where<MpServiceMenus, String> where = builder.where();
            where.eq("SERVICE_ID", appId);
            return builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void saveServiceMenusByAppId(List<MpServiceMenus> data) {
        // Replaces the stored menus of one service: every row with the first item's serviceId is
        // deleted, then the whole list is saved, so all items are expected to share that
        // serviceId.
        if (data == null || data.size() == 0) {
            return;
        }
        try {
            DeleteBuilder<MpServiceMenus, String> builder = BaseApp.getDao(MpServiceMenus.class).deleteBuilder();
            Where<MpServiceMenus, String> where = builder.where();
            where.eq("SERVICE_ID", data.get(0).serviceId);
            // The delete completes on its own before the transaction in saveListData2DataBase
            // begins, so a rolled-back save leaves that service with no stored menus.
            builder.delete();
            saveListData2DataBase(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MpMsgHis getMpMsgHisByMsgId(long msgId) {
        MpMsgHis msgHis = null;
        // An id of 0 returns null; otherwise the single-chat message with that MSG_ID is returned,
        // or null.
        if (msgId == 0) {
            return msgHis;
        }
        try {
            QueryBuilder<MpMsgHis, String> builder = BaseApp.getDao(MpMsgHis.class).queryBuilder();
            Where<MpMsgHis, String> where = builder.where();
            where.eq("MSG_ID", msgId);
            return builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    public static MpGroupMsgHis getMpGroupMsgHisByMsgId(long msgId) {
        MpGroupMsgHis msgHis = null;
        // An id of 0 returns null; otherwise the group message with that MSG_ID is returned, or
        // null.
        if (msgId == 0) {
            return msgHis;
        }
        try {
            QueryBuilder<MpGroupMsgHis, String> builder = BaseApp.getDao(MpGroupMsgHis.class).queryBuilder();
            Where<MpGroupMsgHis, String> where = builder.where();
            where.eq("MSG_ID", msgId);
            return builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    public static MpSvrMsgHis getMpSvrMsgHisByMsgId(long msgId) {
        MpSvrMsgHis msgHis = null;
        // An id of 0 returns null; otherwise the service-number message with that MSG_ID is
        // returned, or null.
        if (msgId == 0) {
            return msgHis;
        }
        try {
            QueryBuilder<MpSvrMsgHis, String> builder = BaseApp.getDao(MpSvrMsgHis.class).queryBuilder();
            Where<MpSvrMsgHis, String> where = builder.where();
            where.eq("MSG_ID", msgId);
            return builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    public static MpGroupPreference getMpGroupPreference(long groupId, String preferenceItem, long userId) {
        MpGroupPreference groupPreference = null;
        // Returns null at once if the group id is 0, the preference item is empty or the user id
        // is 0.
        if (groupId == 0 || StringUtils.isNullOrEmpty(preferenceItem) || userId == 0) {
            return groupPreference;
        }
        try {
            QueryBuilder<MpGroupPreference, String> builder = BaseApp.getDao(MpGroupPreference.class).queryBuilder();
            Where<MpGroupPreference, String> where = builder.where();
            where.eq("GROUP_ID", groupId).and().eq("PREFERENCE_ITEM", preferenceItem).and().isNotNull("CLIENT_ID").and().eq("OWNER_USER_ID", userId);
            groupPreference = builder.queryForFirst();
            return groupPreference;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupPreference;
    }

    public static boolean isUnreadMediaMsg(String clientId) {
        boolean result = false;
        // A clientId for which StringUtils.isMobile is true is always reported as not unread,
        // without querying.
        if (StringUtils.isMobile(clientId)) {
            return false;
        }
        MpReadMediaMsg readMediaMsg = null;
        try {
            QueryBuilder<MpReadMediaMsg, String> builder = BaseApp.getDao(MpReadMediaMsg.class).queryBuilder();
            Where<MpReadMediaMsg, String> where = builder.where();
            where.eq("CLIENT_ID", clientId);
            readMediaMsg = builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unread means no MpReadMediaMsg row carries this clientId; a failed query leaves the row
        // null, so it also counts as unread.
        result = readMediaMsg == null;
        return result;
    }

    public static void addReadMediaMsg(String clientId) {
        // Uses the same isMobile check as isUnreadMediaMsg, so ids that method never queries are
        // never recorded either.
        if (StringUtils.isMobile(clientId)) {
            return;
        }
        MpReadMediaMsg mpReadMediaMsg = new MpReadMediaMsg();
        // Records the clientId so that isUnreadMediaMsg returns false for it afterwards.
        // createOrUpdate means recording the same id twice is harmless.
        mpReadMediaMsg.clientId = clientId;
        try {
            BaseApp.getDao(MpReadMediaMsg.class).createOrUpdate(mpReadMediaMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除服务号菜单
    public static void deleteServiceMenu(long appId) {
        try {
            // Deletes every menu whose SERVICE_ID equals appId; unlike the history deletes, an id
            // of 0 is not filtered out first.
            DeleteBuilder<MpServiceMenus, String> deleteBuilder = BaseApp.getDao(MpServiceMenus.class).deleteBuilder();
            Where<MpServiceMenus, String> where = deleteBuilder.where();
            where.eq("SERVICE_ID", appId);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
