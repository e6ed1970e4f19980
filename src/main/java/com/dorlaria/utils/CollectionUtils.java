/*
 * Saves chat messages as favourites in the local database through the app's DAO for
 * MpCollectionBean, and reads, updates and deletes them per user. collectMsg copies a message
 * history entry into a bean and fills the sender's avatar and name according to the module type.
 * It then sets the collectionId of an earlier favourite of the same message, found by checkDate,
 * and starts an async download for image items before calling createOrUpdate. Both list queries
 * filter on CREATED_BY, but only getCollectionList also requires FROM_AVATAR and FROM_NAME to be
 * non-null; checkDate uses the unfiltered list. getHisWebPath reads the webPath field from a
 * message's JSON content.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpCollectionBean;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class CollectionUtils {

    /**
     * Module type values, compared case-insensitively with AbstractMsgHis.moduleType in
     * collectMsg.
     */
    public static final String STATUS_GROUP = "GROUP";
    public static final String STATUS_SINGLE = "SINGLE";

    /**
     * Item type values; collectMsg checks only TYPE_IMAGE, with a case-sensitive equals against
     * the message's msgType, to decide whether to download the picture.
     */
    public static final String TYPE_MESSAGE = "TEXT";
    public static final String TYPE_IMAGE = "IMAGE";

    /**
     * 收藏
     *
     * @param his
     */
    public static void collectMsg(AbstractMsgHis his, Context con) {
        MpCollectionBean bean = new MpCollectionBean();
        bean.sourceId = his.msgId;
        // The contact type from the chat module manager is the default fromStatus; the group
        // branch below replaces it with USER.
        bean.fromStatus = VPIMClient.getInstance().getChatMouduleTypeManager().getContactType(his);
        bean.fromId = his.fromId;
        bean.fromCreationDate = his.creationDate;
        bean.creationDate = Calendar.getInstance().getTime();
        bean.createdBy = BaseApp.getUserId_2();
        bean.itemType = his.msgType;
        bean.messageContent = his.messageContent;

        // Sender details come from one of three sources, chosen by module type. Group and single
        // chats use the user info manager keyed by fromId, and public accounts use the local app
        // record. Any other module type leaves avatar and name unset.
        if (CollectionUtils.STATUS_GROUP.equalsIgnoreCase(his.moduleType)) {
            MpGroups mpGroups = DbOperationUtils.getGroupsByGroupId(his.groupId);
            bean.fromStatus = "USER";
            // Avatar and name are filled only when the group exists locally, but they are still
            // looked up by the sender's id, not the group's id.
            if(null != mpGroups) {
                bean.fromAvatar = BaseApp.getInstance().getUserInfoManager().getAvatar(bean.fromId);
                bean.fromName = BaseApp.getInstance().getUserInfoManager().getName(bean.fromId);
            }
        } else if (CollectionUtils.STATUS_SINGLE.equalsIgnoreCase(his.moduleType)) {
            bean.fromAvatar = BaseApp.getInstance().getUserInfoManager().getAvatar(his.fromId);
            bean.fromName = BaseApp.getInstance().getUserInfoManager().getName(his.fromId);
        } else if (his.moduleType.equalsIgnoreCase("PUBLICNO")) { // 公共号
            MpAppHisV appInfo = DbOperationUtils.getMpAppHisV(his.fromId); // 根据fromId获取本地数据库目标mp_app表信息
            if (appInfo != null) {
                bean.fromAvatar = appInfo.appLogo;
                bean.fromName = appInfo.appName;
            }
        }
        // Duplicate check against this user's earlier favourites. A result of -1 leaves
        // collectionId as the bean initialises it; any value of 0 or more is copied into the bean
        // before the write below.
        long collectionId = CollectionUtils.checkDate(his, BaseApp.getUserId_2());
        if (collectionId >= 0) {
            bean.collectionId = collectionId;
        }

        // The image file is named by the current time in milliseconds, so a value of 12345 gives
        // 12345.jpg under the collection root. localPath is set right away, while the download
        // from the message's webPath runs asynchronously.
        if (bean.itemType.equals(CollectionUtils.TYPE_IMAGE)) {
            String fileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
            bean.localPath = FilePathConstants.APP_COLLECTION_ROOT_PATH + fileName;
            FileUtils.savePicAsync(con, getHisWebPath(his), FilePathConstants.APP_COLLECTION_ROOT_PATH, fileName);
        }
        try {
            // The success toast is shown only after the write returns; on a SQLException the trace
            // is printed and the user sees no message.
            Dao collectionDao = BaseApp.getDao(MpCollectionBean.class);
            collectionDao.createOrUpdate(bean);
            Toast.makeText(con, R.string.collect_success, Toast.LENGTH_SHORT).show();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除收藏
     *
     * @param id
     */
    public static void delectCollection(long userId, long id) {
        // Deletes only rows that match both the user and the collection id, so a collection id
        // stored under a different CREATED_BY is left untouched. No matching rows is not an error.
        try {
            Dao collectionDao = BaseApp.getDao(MpCollectionBean.class);
            DeleteBuilder deleteBuilder = collectionDao.deleteBuilder();
            Where<AbstractMsgHis, String> delwhere = deleteBuilder.where();
            delwhere.and(
                    delwhere.eq("CREATED_BY", userId),
                    delwhere.eq("COLLECTION_ID", id)
            );
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判重
     *
     * @param his
     * @param fromId
     * @return
     */
    public static long checkDate(AbstractMsgHis his, long fromId) {
        // Returns the collectionId of this user's earlier collection of the same message, matched
        // by sourceId == msgId. Returns -1 when there is none, when his is null, when fromId is 0
        // or when the query failed. Rows with a null avatar or name are matched as well.
        List<MpCollectionBean> list = getCollectionListNotNameOrAvatar(fromId);
        // -1 means no earlier favourite was found; collectMsg tests for a value of 0 or more.
        long collectionId = -1;
        if (list != null && !list.isEmpty()) {
            if (his != null) {
                if (fromId != 0) {
                    for (MpCollectionBean bean : list) {
                        if (bean.sourceId == his.msgId) {
                            collectionId = bean.collectionId;
                            break;
                        }
                    }
                }
            }
        }
        return collectionId;
    }

    /**
     * 获取收藏列表
     *
     * @param fromId
     * @return
     */
    public static List<MpCollectionBean> getCollectionListNotNameOrAvatar(long fromId) {
        // Returns null, not an empty list, when the query throws, so callers such as checkDate
        // must check for null.
        List<MpCollectionBean> list = null;
        try {
            Dao<MpCollectionBean, String> collectionDao = BaseApp.getDao(MpCollectionBean.class);
            QueryBuilder<MpCollectionBean, String> queryBuilder = collectionDao.queryBuilder();
            // 查询条件 CREATED_BY为当前用户Id
            queryBuilder.where().eq("CREATED_BY", fromId);
            // Unlike getCollectionList, this includes rows with a null FROM_AVATAR or FROM_NAME,
            // so checkDate sees every favourite of the user.
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取收藏列表
     *
     * @param fromId
     * @return
     */
    public static List<MpCollectionBean> getCollectionList(long fromId) {
        // Leaves out rows whose sender avatar or name is missing, such as a group favourite saved
        // while the group was not found locally. Returns null on SQLException.
        List<MpCollectionBean> list = null;
        try {
            Dao<MpCollectionBean, String> collectionDao = BaseApp.getDao(MpCollectionBean.class);
            QueryBuilder<MpCollectionBean, String> queryBuilder = collectionDao.queryBuilder();
            // 查询条件 CREATED_BY为当前用户Id，头像和名字不为空
            queryBuilder.where().eq("CREATED_BY", fromId).and().isNotNull("FROM_AVATAR").and().isNotNull("FROM_NAME");
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析获取消息图片的webPath
     *
     * @param msgChatBean
     * @return
     */
    public static String getHisWebPath(AbstractMsgHis msgChatBean) {
        String webPath = null;
        try {
            // Null or unparsable content, or a missing webPath key, is caught here, so the result
            // is null rather than an exception.
            JSONObject json = new JSONObject(msgChatBean.messageContent);
            webPath = json.getString("webPath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webPath;
    }

    /**
     * 更新头像、姓名
     * @param bean
     */
    public static void updateCollectionInfo(MpCollectionBean bean) {
        try {
            Dao collectionDao = BaseApp.getDao(MpCollectionBean.class);
            // createOrUpdate updates the row matching the bean's id if one exists and inserts
            // otherwise. Errors are printed and are not reported to the caller.
            collectionDao.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
