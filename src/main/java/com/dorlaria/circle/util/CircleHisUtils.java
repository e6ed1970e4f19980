/*
 * Static helpers over the local work-circle tables: they query, build and delete MpCircleMsgHis
 * rows and their attached MpPhysicalFiles, and turn stored content into display values. Praise and
 * review rows point at a post in two ways: LINK_CHAT_ID holds the post's numeric msgId, while
 * ATTRIBUTE20 holds its string clientId, and each method uses one key or the other. Most lookups
 * swallow SQL errors and fall back to null, 0, "N", "" or -1, so callers must handle those values.
 * deleteChatHisClientRecord also posts a RequestCompleteEvent on the default EventBus so listeners
 * can refresh after a delete.
 */
package com.dorlaria.circle.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.utils.TimeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleHisUtils {

    /**
     * Returns the first PRAISE row that userId made on the post whose msgId is linkChatId, or null
     * when there is none or the query fails; getMePraiseItem does the same lookup keyed by the
     * post's clientId.
     */
    public static MpCircleMsgHis getPraiseItem(long linkChatId, long userId) {
        MpCircleMsgHis result = null;
        try {
            QueryBuilder<MpCircleMsgHis, String> builder = BaseApp.getDao(MpCircleMsgHis.class)
                    .queryBuilder();
            builder.where().eq("LINK_CHAT_ID", linkChatId).and().eq("FROM_ID", userId).and()
                    .eq("MSG_TYPE", "PRAISE");
            result = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取MpCircleMsgsByLinkChatId
     *
     * @param msgId
     * @return
     */
    public static List<MpCircleMsgHis> getMpCircleMsgHissByLinkChatId(long msgId) {
        // Lists both praise and review rows linked to the post, newest first; on a SQL error the
        // result is null, not an empty list.
        List<MpCircleMsgHis> list = null;
        try {
            QueryBuilder<MpCircleMsgHis, String> builder = BaseApp.getDao(MpCircleMsgHis.class)
                    .queryBuilder();
            builder.where().eq("LINK_CHAT_ID", msgId).and().in("MSG_TYPE", "PRAISE", "REVIEW");
            list = builder.orderBy("SEND_DATE", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除本地记录及其子记录，并发送删除事件
     *
     * @param clientId
     */
    public static void deleteChatHisClientRecord(long userId, String clientId, boolean isRefreshLastMessage) {
        MpCircleMsgHis msg = DAOUtils.getEntity(MpCircleMsgHis.class, clientId);
        // An unknown clientId does nothing and posts no event.
        if (msg != null) {
            DAOUtils.deleteEntity(msg);
            // Children are removed by the deleted row's clientId, through the ATTRIBUTE20 link
            // rather than LINK_CHAT_ID.
            deleteWorkCircleSubItems(msg.clientId);
            RequestCompleteEvent evt = new RequestCompleteEvent();
            HashMap<String, Object> eventParams = new HashMap<>();
            // Praise and review deletions report the parent post's msgId so listeners can update
            // that post; any other type reports the deleted row's own clientId.
            if ("PRAISE".equals(msg.msgType)) {
                eventParams.put("msgId", msg.linkChatId);
                evt.what = -10004; // 删除点赞
            } else if ("REVIEW".equals(msg.msgType)) {
                eventParams.put("msgId", msg.linkChatId);
                evt.what = -10005; // 删除评论
            } else {
                eventParams.put("clientId", msg.clientId);
                evt.what = -10006; // 删除一条工作圈消息
            }
            evt.response = eventParams;
            EventBus.getDefault().post(evt);
        }
    }

    /**
     * 删除工作圈子记录
     * 根据ATTRIBUTE20关联的记录及其下一级记录
     *
     * @param linkClientId
     */
    public static void deleteWorkCircleSubItems(String linkClientId) {
        List<MpCircleMsgHis> list = new ArrayList<>();
        try {
            Dao dao = BaseApp.getDao(MpCircleMsgHis.class);
            QueryBuilder queryb = dao.queryBuilder();
            // Direct children are the rows whose ATTRIBUTE20 equals the given clientId.
            List<MpCircleMsgHis> result = queryb.where().eq("ATTRIBUTE20", linkClientId).query();

            // Child clientIds are deduplicated, then used to delete the grandchildren, the rows
            // pointing at those children. Deletion reaches only these two levels.
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                if (!ids.contains(result.get(i).clientId)) {
                    ids.add(result.get(i).clientId);
                }
            }
            DeleteBuilder deleteb = dao.deleteBuilder();
            deleteb.where().in("ATTRIBUTE20", ids);
            deleteb.delete();
            // The children are deleted last, after their ids have already been gathered for the
            // grandchild delete.
            DeleteBuilder qb = dao.deleteBuilder();
            qb.where().eq("ATTRIBUTE20", linkClientId);
            qb.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞人数
     *
     * @param linkClientId
     * @return
     */
    public static int getPraiseItemCount(String linkClientId, String chatType) {
        int result = 0;
        try {
            Dao dao = BaseApp.getInstance().getDaoManager().getDao(MpCircleMsgHis.class);
            QueryBuilder qb = dao.queryBuilder();
            qb.where().eq("ATTRIBUTE20", linkClientId).and().eq
                    ("MSG_TYPE", chatType).query();
            List<MpCircleMsgHis> list = qb.query();
            // Counts distinct senders, not rows: three matching rows from users 5, 5 and 7 give 2.
            // A SQL error returns 0 without logging.
            List<Long> ids = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (ids.contains(list.get(i).fromId)) {
                } else {
                    ids.add(list.get(i).fromId);
                    result++;
                }
            }
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 是否点赞
     *
     * @param linkClientId
     * @return
     */
    public static String getIsMePraise(String linkClientId, long userId) {
        String result = "N";
        try {
            Dao dao = BaseApp.getInstance().getDaoManager().getDao(MpCircleMsgHis.class);
            QueryBuilder qb = dao.queryBuilder();
            qb.where().eq("ATTRIBUTE20", linkClientId).and().eq("FROM_ID", userId).and().eq
                    ("MSG_TYPE", "PRAISE").query();
            // Any matching row, whatever the count, yields "Y"; no match or a SQL error yields
            // "N".
            if ((int) qb.countOf() == 0) {
                result = "N";
            } else {
                result = "Y";
            }
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 查询子记录数 （评论数 或 转发数）
     *
     * @param linkClientId
     * @return
     */
    public static int getSubItemCount(String linkClientId, String msgType) {
        int result = 0;
        try {
            Dao dao = BaseApp.getInstance().getDaoManager().getDao(MpCircleMsgHis.class);
            QueryBuilder qb = dao.queryBuilder();
            qb.where().eq("ATTRIBUTE20", linkClientId).and().eq("MSG_TYPE", msgType).query();
            // Counts every matching row, so unlike getPraiseItemCount one sender with two rows
            // counts twice.
            result = (int) qb.countOf();
        } catch (SQLException e) {
        }
        return result;
    }


    /**
     * 获取点过赞的记录
     *
     * @param linkChatId
     * @param userId
     * @return
     */
    public static MpCircleMsgHis getMePraiseItem(String linkChatId, long userId) {
        MpCircleMsgHis chat = null;
        try {
            Dao dao = BaseApp.getInstance().getDaoManager().getDao(MpCircleMsgHis.class);
            QueryBuilder qb = dao.queryBuilder();
            qb.where().eq("ATTRIBUTE20", linkChatId).and().eq("FROM_ID", userId).and().eq
                    ("MSG_TYPE", "PRAISE").query();
            // Keyed by the post's clientId through ATTRIBUTE20; gives the first match, or null
            // when nothing matches or the query fails.
            chat = (MpCircleMsgHis) qb.queryForFirst();
        } catch (SQLException e) {
        }
        return chat;
    }

    public static List<MpCircleMsgHis> getNoUploadCircleMsg() {
        List<MpCircleMsgHis> list = null;
        try {
            QueryBuilder builder = BaseApp.getDao(MpCircleMsgHis.class).queryBuilder();
            // Only top-level post types are picked up, never PRAISE or REVIEW, and only while
            // their state is ERROR or PENDING, newest first.
            builder.where().in("MSG_TYPE", "TEXT", "IMAGE", "VIDEO")
                    .and().in("SEND_STATE", "ERROR", "PENDING");
            list = builder.orderBy("SEND_DATE", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds an unsaved row; the caller decides whether and when to persist it.
     */
    public static MpCircleMsgHis getDefaultMsgBean(String messageContentClientId, long userId, String msgType, long specialFlag, long sendType,
                                                   String messageContent, String displayText, long linkChatId) {
        MpCircleMsgHis mpCircleMsgHis = new MpCircleMsgHis();
        if (TextUtils.isEmpty(messageContentClientId)) {
            // An empty or null id gets a fresh one generated from BaseApp.getUserId_2(), not from
            // the userId argument.
            mpCircleMsgHis.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
        } else {
            mpCircleMsgHis.clientId = messageContentClientId;
        }
        mpCircleMsgHis.createdBy = userId;
        mpCircleMsgHis.fromId = userId;
        mpCircleMsgHis.sendType = sendType;
        // New rows start as PENDING, the state getNoUploadCircleMsg looks for, and are marked
        // unread.
        mpCircleMsgHis.sendState = "PENDING";
        mpCircleMsgHis.sendDate = TimeUtils.newDate();
        mpCircleMsgHis.isRead = "N";
        mpCircleMsgHis.specialFlag = specialFlag;
        mpCircleMsgHis.msgType = msgType;
        mpCircleMsgHis.moduleType = "WORKCIRCLE";
        mpCircleMsgHis.displayText = displayText;
        mpCircleMsgHis.messageContent = messageContent;
        // Sender name and avatar always come from the current user, whatever userId is passed.
        mpCircleMsgHis.fromName = BaseApp.getInstance().getCurrentUser().userName;
        mpCircleMsgHis.fromAvatar = BaseApp.getInstance().getCurrentUser().avatar;
        mpCircleMsgHis.fromType = "WORKCIRCLE";
        mpCircleMsgHis.toType = "WORKCIRCLE";
        mpCircleMsgHis.linkChatId = linkChatId;
        return mpCircleMsgHis;
    }

    public static void deleteCircleMsgByMsgId(long msgId) {
        try {
            Dao<MpCircleMsgHis, Integer> dao = BaseApp.getDao(MpCircleMsgHis.class);
            // When no DAO is available the call does nothing.
            if (dao != null) {
                DeleteBuilder<MpCircleMsgHis, Integer> builder = dao.deleteBuilder();
                builder.where().eq("MSG_ID", msgId);
                builder.delete();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static long getLinkChatIdByMsgId(long msgId) {
        try {
            Dao<MpCircleMsgHis, Integer> dao = BaseApp.getDao(MpCircleMsgHis.class);
            if (dao != null) {
                // Only the first row with this msgId is consulted.
                List<MpCircleMsgHis> list = dao.queryForEq("MSG_ID", msgId);
                if (list != null && list.size() > 0) {
                    MpCircleMsgHis msg = list.get(0);
                    // A missing row, a link of zero or below, or a SQL error all give -1, so
                    // callers can treat -1 as "no parent".
                    if (msg != null && msg.linkChatId > 0) {
                        return msg.linkChatId;
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void deleteWorkCircleAndSubItems(MpCircleMsgHis msgHis) {
        if (null != msgHis) {
            try {
                DAOUtils.deleteEntity(msgHis);
                Dao<MpCircleMsgHis, Integer> dao = BaseApp.getDao(MpCircleMsgHis.class);
                DeleteBuilder<MpCircleMsgHis, Integer> builder = dao.deleteBuilder();
                // Unlike deleteWorkCircleSubItems, children are found through LINK_CHAT_ID against
                // the post's msgId, one level deep, and limited to WORKCIRCLE rows.
                builder.where().eq("LINK_CHAT_ID", msgHis.msgId).and().eq("MODULE_TYPE", "WORKCIRCLE");
                builder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only the size and type fields of the
        // options and allocates no bitmap, so large images can be measured cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 获取没有上传完成的文件
     *
     * @param msgClientId
     * @return
     */
    public static List<MpPhysicalFiles> getNoUploadMpPhysicalFilesByMsgClientId(String msgClientId) {
        List<MpPhysicalFiles> list = null;
        try {
            // Files belong to a message through SOURCE_ID holding its clientId. Together with the
            // next method this splits a message's files by status, though under SQL rules a row
            // whose UPLOAD_STATUS is NULL matches neither the ne nor the eq test.
            QueryBuilder<MpPhysicalFiles, String> queryBuilder = BaseApp.getDao(MpPhysicalFiles.class).queryBuilder();
            Where<MpPhysicalFiles, String> where = queryBuilder.where();
            where.eq("SOURCE_ID", msgClientId);
            where.and().ne("UPLOAD_STATUS", "COMPLETE");
            list = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取已经上传完成的文件
     *
     * @param msgClientId
     * @return
     */
    public static List<MpPhysicalFiles> getUploadMpPhysicalFilesByMsgClientId(String msgClientId) {
        List<MpPhysicalFiles> list = null;
        try {
            QueryBuilder<MpPhysicalFiles, String> queryBuilder = BaseApp.getDao(MpPhysicalFiles.class).queryBuilder();
            Where<MpPhysicalFiles, String> where = queryBuilder.where();
            where.eq("SOURCE_ID", msgClientId);
            where.and().eq("UPLOAD_STATUS", "COMPLETE");
            list = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取缩略图地址
     *
     * @param url
     * @return
     */
    public static String getThumbnailImgUrl(String url) {
        String str = "";
        if (!TextUtils.isEmpty(url)) {
            // Inserts the size suffix before the last dot, e.g. "img/a.b.jpg" becomes
            // "img/a.b!100x100.jpg". A file name without a dot gets the suffix at the end. Null or
            // empty input yields "".
            int index = url.lastIndexOf(".");
            // When there is no slash and no dot, both indexes are -1, so "photo" becomes
            // "photo!100x100". A dot only in a folder name, as in "img.v2/photo", also puts the
            // suffix at the end.
            if (index <= url.lastIndexOf("/")) {
                index = url.length();
            }
            str = url.substring(0, index) + "!100x100" + url.substring(index);
        }
        return str;
    }

    /**
     * 分页获取他人对当前人发布内容的点赞和评论
     *
     * @param pageIndex
     * @return
     */
    public static List<MpCircleMsgHis> getNewMsgList(int pageIndex, int pageSize) {
        List<MpCircleMsgHis> list = null;
        try {
            QueryBuilder<MpCircleMsgHis, String> queryBuilder = BaseApp.getDao(MpCircleMsgHis.class).queryBuilder();
            Where<MpCircleMsgHis, String> where = queryBuilder.where();
            where.eq("MODULE_TYPE", "WORKCIRCLE").and().eq("CREATED_BY", BaseApp.getUserId_2());
            where.and().notIn("MSG_TYPE", "PRAISE", "REVIEW");
            //获取当前人发布的所有数据
            List<MpCircleMsgHis> datas = queryBuilder.query();
            // First pass collects the msgIds of the current user's own posts, leaving out praise
            // and review rows.
            if (datas != null && datas.size() != 0) {
                List<Long> msgIdList = new ArrayList<Long>();
                //循环取出当前人发布的数据的msgId
                for (MpCircleMsgHis entitie : datas) {
                    // Rows without a positive msgId are skipped, so posts still waiting for a
                    // server id cannot match here.
                    if (entitie != null && entitie.msgId > 0) {
                        msgIdList.add(entitie.msgId);
                    }
                }
                // If the user has no posts with a msgId, the result stays null rather than empty.
                if (msgIdList.size() > 0) {
                    where.reset();
                    where.eq("MODULE_TYPE", "WORKCIRCLE").and().in("MSG_TYPE", "PRAISE", "REVIEW");
                    where.and().in("LINK_CHAT_ID", msgIdList);
                    where.and().ne("CREATED_BY", BaseApp.getUserId_2());
                    // pageIndex counts from zero: page 2 with size 20 skips 40 rows. The reset
                    // where clause is reused on the same builder, which had no order or limit from
                    // the first pass.
                    long offset = pageIndex * pageSize;
                    list = queryBuilder.offset(offset).limit(pageSize).orderBy("SEND_DATE", false).query();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取新消息（未读消息）列表
     *
     * @return
     */
    public static List<MpCircleMsgHis> getNewUnReadMsgList() {
        List<MpCircleMsgHis> list = null;
        try {
            QueryBuilder<MpCircleMsgHis, String> queryBuilder = BaseApp.getDao(MpCircleMsgHis.class).queryBuilder();
            Where<MpCircleMsgHis, String> where = queryBuilder.where();
            where.eq("MODULE_TYPE", "WORKCIRCLE").and().eq("CREATED_BY", BaseApp.getUserId_2());
            where.and().notIn("MSG_TYPE", "PRAISE", "REVIEW");
            //获取当前人发布的所有数据
            List<MpCircleMsgHis> datas = queryBuilder.query();
            // Same two passes as getNewMsgList, but the second pass keeps only unread rows and
            // returns every match without paging.
            if (datas != null && datas.size() != 0) {
                List<Long> msgIdList = new ArrayList<Long>();
                //循环取出当前人发布的数据的msgId
                for (MpCircleMsgHis entitie : datas) {
                    if (entitie != null && entitie.msgId > 0) {
                        msgIdList.add(entitie.msgId);
                    }
                }
                // The current user's own praise and review rows are left out, so only activity by
                // others on the user's posts counts.
                if (msgIdList.size() > 0) {
                    where.reset();
                    where.eq("MODULE_TYPE", "WORKCIRCLE").and().in("MSG_TYPE", "PRAISE", "REVIEW").and().eq("IS_READ", "N");
                    where.and().in("LINK_CHAT_ID", msgIdList);
                    where.and().ne("CREATED_BY", BaseApp.getUserId_2());
                    list = queryBuilder.orderBy("SEND_DATE", false).query();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据msgId获取数据对象
     *
     * @param msgId
     * @return
     */
    public static MpCircleMsgHis getMpCircleMsgHisByMsgId(long msgId) {
        MpCircleMsgHis result = null;
        try {
            QueryBuilder<MpCircleMsgHis, String> queryBuilder = BaseApp.getDao(MpCircleMsgHis.class).queryBuilder();
            // Returns the first row with this msgId, or null when there is none or the query
            // fails.
            result = queryBuilder.where().eq("MSG_ID", msgId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置带表情的消息文本
     *
     * @param textView
     * @param msgContent
     */
    public static void setMsgTextView(TextView textView, String msgContent) {
        if (null != textView) {
            // Null or empty content clears the view's text. Otherwise EmojiUtil turns the raw text
            // into a CharSequence using the view's paint. A null view is ignored.
            if (!TextUtils.isEmpty(msgContent)) {
                CharSequence content = EmojiUtil.getEmojiText(msgContent, textView.getPaint());
                textView.setText(content);
            } else {
                textView.setText("");
            }
        }
    }


    /**
     * 获取消息内容中的第一张图片地址
     *
     * @param msgHis
     * @return
     */
    public static String getFirstImgUrlFromCircleMsg(MpCircleMsgHis msgHis) {
        String imgUrl = "";
        if (null != msgHis) {
            try {
                // Only IMAGE rows are read, compared without regard to case; any other type
                // returns "".
                if ("IMAGE".equalsIgnoreCase(msgHis.msgType) && !TextUtils.isEmpty(msgHis.messageContent)) {
                    JSONObject obj = new JSONObject(msgHis.messageContent);
                    if (obj.has("files") && !obj.isNull("files") && obj.get("files") != null) {
                        // The files value is read as a string and parsed again, so it works
                        // whether it is stored as a JSON array or as a string holding one. For
                        // example, {"files":[{"webPath":"x/a.jpg"}]} gives "x/a.jpg".
                        JSONArray array = new JSONArray(obj.getString("files"));
                        if (array != null && array.length() > 0) {
                            JSONObject fileObj = array.getJSONObject(0);
                            // A missing or null webPath leaves the result as "". Malformed JSON,
                            // or a first entry that is not an object, throws a JSONException that
                            // is caught, so the result is also "".
                            if (fileObj != null && fileObj.has("webPath") && !fileObj.isNull("webPath")) {
                                imgUrl = fileObj.getString("webPath");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imgUrl;
    }


    /**
     * 获取工作圈点赞数据
     *
     * @param msgId
     * @return
     */
    public static List<MpCircleMsgHis> getWorkCirclePraiseMsg(long msgId) {
        List<MpCircleMsgHis> list = null;
        try {
            Dao<MpCircleMsgHis, Integer> dao = BaseApp.getDao(MpCircleMsgHis.class);
            if (dao != null) {
                // No order is set, so rows come back in whatever order the database returns them;
                // null when no DAO is available or on any exception.
                list = dao.queryBuilder().where().eq("MODULE_TYPE", "WORKCIRCLE").and().eq("LINK_CHAT_ID",
                        msgId).and().eq("MSG_TYPE", "PRAISE").query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取工作圈评论消息列表
     *
     * @param msgId
     * @return
     */
    public static List<MpCircleMsgHis> getWorkCircleCommentMsg(long msgId) {
        List<MpCircleMsgHis> list = null;
        try {
            Dao<MpCircleMsgHis, Integer> dao = BaseApp.getDao(MpCircleMsgHis.class);
            if (dao != null) {
                QueryBuilder<MpCircleMsgHis, Integer> queryBuilder = dao.queryBuilder();
                queryBuilder.where().eq("MODULE_TYPE", "WORKCIRCLE").and().eq("LINK_CHAT_ID", msgId).and().eq
                        ("MSG_TYPE", "REVIEW");
                // Comments are ordered oldest first, unlike the newest-first lists elsewhere in
                // this class.
                queryBuilder.orderBy("SEND_DATE", true);
                list = queryBuilder.query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
