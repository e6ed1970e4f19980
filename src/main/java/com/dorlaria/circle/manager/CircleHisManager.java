/*
 * Pages work-circle message history out of the local ORMLite database. The constructor collects
 * the source ids of the active user contacts of the owner (fromId, or the current user when it is
 * 0) plus the current user's id, counts the matching rows and derives the page count. loadMoreHis
 * pages newest-first through offsetPageIndex, while loadNewHis reads oldest-first from
 * currentTotleSize onward; addNewMsg and delete move that counter. All three queries apply the
 * same filter, and showHisDate decides which messages carry a date header.
 */
package com.dorlaria.circle.manager;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.chat.manager.VPIMClient;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CircleHisManager {
    private String type;
    private long fromId = 0;
    /**
     * Compared in seconds, after the millisecond gap is divided by 1000 in showHisDate.
     */
    private long intervalTime = 5;//默认5秒内显示日期
    private long intervalContinuationTime = 600000;//默认10分钟内显示日期
    private long totalSize = 0;
    private long pageCount = 0;
    private long offsetPageIndex = 0;
    private long pageSize = 10;//每次加载的历史记录的条数
    private long lastPageCount = 0;//最后一页剩余的数据
    private long linkChatId = 0;//联系人

    /**
     * Number of matching rows already accounted for; loadNewHis uses it as its offset.
     */
    private long currentTotleSize = 0;

    Dao contactDao = null;
    List<MpContactsV> contacts = null;

    /**
     * FROM_ID values allowed when fromId is 0.
     */
    List<Long> ids = new ArrayList<>();

    /**
     * The whole paging setup happens here, so pageCount reflects the pageSize in effect at
     * construction.
     */
    public CircleHisManager(String type, long fromId, long linkChatId) {
        this.linkChatId = linkChatId;
        this.type = type;
        this.fromId = fromId;

        try {
            contactDao = BaseApp.getDao(MpContactsV.class);
            // Active contacts of type USER owned by fromId, or by the current user when fromId is
            // 0.
            contacts = BaseApp.getDao(MpContactsV.class).queryBuilder().where().eq("CONTACT_TYPE", "USER").and().eq("CONTAT_STATUS", "A")
                    .and().eq("OWNER_ID", fromId == 0 ? BaseApp.getUserId_2() : fromId).query();

            for (int i = 0; i < contacts.size(); i++) {
                ids.add(contacts.get(i).contactSourceId);
            }
            // Adds the current user's own id so that their own posts also match the FROM_ID
            // filter.
            ids.add(BaseApp.getUserId_2());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        totalSize = getHisTotalCount();

        currentTotleSize = totalSize;

        // Example: totalSize 25 with pageSize 10 gives lastPageCount 5 and pageCount 2 + 1 = 3.
        lastPageCount = totalSize % pageSize;

        pageCount = (int) (totalSize / pageSize) + (lastPageCount == 0 ? 0 : 1);
    }

    /**
     * Counts the rows that loadMoreHis and loadNewHis page through, using the same filter; returns
     * 0 if the query throws.
     */
    public long getHisTotalCount() {
        long number = 0;
        QueryBuilder querybuilder = getBuilder();
        try {
            Where<AbstractMsgHis, String> where = querybuilder.where();
            // With no linked chat, all circle messages except PRAISE and REVIEW match; otherwise
            // only the rows linked to linkChatId match.
            if (linkChatId == 0) {
                where.eq("MODULE_TYPE", "WORKCIRCLE").and().ne("MSG_TYPE", "PRAISE")
                        .and().ne("MSG_TYPE", "REVIEW");
            } else {
                where.eq("MODULE_TYPE", "WORKCIRCLE").and().eq("LINK_CHAT_ID", linkChatId);
            }

            // fromId 0 widens the sender filter to every id in ids; otherwise only that one sender
            // matches.
            if (fromId == 0) {
                where.and().in("FROM_ID", ids);
            } else {
                where.and().eq("FROM_ID", fromId);
            }
            where.and().ne("MSG_TYPE", "WITHDRAWAL");
            number = querybuilder.setCountOf(true).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Returns null when there is nothing to page or the index is out of range; otherwise it
     * returns a list, which may be empty.
     */
    public List<MpCircleMsgHis> loadMoreHis() {
        List<MpCircleMsgHis> models = null;

        // The index may equal pageCount: with pageCount 3, index 3 queries offset 30 and gets an
        // empty list.
        if (offsetPageIndex > pageCount || offsetPageIndex < 0 || totalSize == 0 || pageCount == 0) {
            return models;
        }

        models = new ArrayList<>();
        try {
            QueryBuilder querybuilder = getBuilder();
            Where<MpCircleMsgHis, String> where = querybuilder.where();
            if (linkChatId == 0) {
                where.eq("MODULE_TYPE", "WORKCIRCLE").and().ne("MSG_TYPE", "PRAISE")
                        .and().ne("MSG_TYPE", "REVIEW");
            } else {
                where.eq("MODULE_TYPE", "WORKCIRCLE").
                        and().eq("LINK_CHAT_ID", linkChatId);
            }
            if (fromId == 0) {
                where.and().in("FROM_ID", ids);
            } else {
                where.and().eq("FROM_ID", fromId);
            }
            where.and().ne("MSG_TYPE", "WITHDRAWAL");
            // Example: index 2 with pageSize 10 gives offset 20, so rows 21 to 30 in newest-first
            // order.
            long offset = offsetPageIndex * pageSize;
            models = querybuilder.offset(offset).limit(pageSize).orderBy("SEND_DATE", false).query();
            // Advances only after the query succeeds, so a failed page is retried on the next
            // call.
            offsetPageIndex += 1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (models == null) {
            models = new ArrayList<>();
        }
        return models;
    }

    /**
     * 加载最多1000条未读消息
     *
     * @return 未读消息集合
     */
    public List<AbstractMsgHis> loadNewHis() {
        List<AbstractMsgHis> models = new ArrayList<>();
        try {
            QueryBuilder querybuilder = getBuilder();
            Where<AbstractMsgHis, String> where = querybuilder.where();

            if (linkChatId == 0) {
                where.eq("MODULE_TYPE", "WORKCIRCLE").and().ne("MSG_TYPE", "PRAISE")
                        .and().ne("MSG_TYPE", "REVIEW");
            } else {
                where.eq("MODULE_TYPE", "WORKCIRCLE").
                        and().eq("LINK_CHAT_ID", linkChatId);
            }
            if (fromId == 0) {
                where.and().in("FROM_ID", ids);
            } else {
                where.and().eq("FROM_ID", fromId);
            }

            where.and().ne("MSG_TYPE", "WITHDRAWAL");

            // Ascending order with offset currentTotleSize skips the rows already counted. For
            // example, with 25 rows counted and 3 new ones, offset 25 returns those 3 and the
            // counter becomes 28.
            models = querybuilder.offset(currentTotleSize).limit(1000L).orderBy("SEND_DATE", true).query();
            currentTotleSize += models == null ? 0 : models.size();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (models == null) {
            models = new ArrayList<>();
        }
        return models;
    }

    public void setLoadHisLength(long pageSize) {
        this.pageSize = pageSize;
    }

    public long getLoadDataLength() {
        return pageSize;
    }

    /**
     * Returns null when type is empty or fromId is 0; otherwise it returns a new empty list.
     */
    public List<AbstractMsgHis> loadUnredHis() {
        List<AbstractMsgHis> models = null;
        if (TextUtils.isEmpty(type) || fromId == 0) {
            return models;
        }
        QueryBuilder querybuilder = getBuilder();
        models = new ArrayList<>();
        return models;
    }

    /**
     * Resolves the DAO class for type through the chat module type manager; returns null if type
     * is null or the DAO lookup throws.
     */
    private QueryBuilder getBuilder() {
        QueryBuilder queryBuilder = null;
        if (type == null) {
            return queryBuilder;
        }
        Class clz = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(type);
        try {
            queryBuilder = BaseApp.getDao(clz).queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return queryBuilder;
    }

    /**
     * Sets isShowDate to Y or N for each item in list order. The first item is always Y, and so is
     * any item on a new calendar day. Within a day, an item is Y if it comes more than
     * intervalContinuationTime ms after the last item shown with a date, or more than intervalTime
     * seconds after the previous item. Example: 10:00:00 shown, 10:00:03 is 3 s later so N, and
     * 10:00:10 is 7 s after that so Y.
     */
    public void showHisDate(List<AbstractMsgHis> his) {
        String date_show = null;
        String date_new = null;
        Date showTime = null;
        long interval;

        // Only the text before the first space, the yyyy-MM-dd part plus the space, is used as the
        // day key, so the 12-hour hh field does not matter.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        if (his != null) {
            for (int i = 0; i < his.size(); i++) {
                if (i == 0) {
                    his.get(0).isShowDate = "Y";
                    date_show = mFormat.format(his.get(0).sendDate).substring(0, mFormat.format(his.get(0).sendDate).indexOf(" ") + 1);
                    showTime = his.get(0).sendDate;
                }
                if (i > 0 && i < his.size()) {
                    date_new = mFormat.format(his.get(i).sendDate).substring(0, mFormat.format(his.get(i).sendDate).indexOf(" ") + 1);
                    if (!date_new.equals(date_show)) {
                        his.get(i).isShowDate = "Y";
                        date_show = date_new;
                        showTime = his.get(i).sendDate;
                    } else {
                        // Measured from showTime, the last item given a date, not from the
                        // previous item.
                        interval = (his.get(i).sendDate.getTime() - showTime.getTime());
                        if (interval > intervalContinuationTime) {
                            his.get(i).isShowDate = "Y";
                            showTime = his.get(i).sendDate;
                        } else {
                            // Divided by 1000 so the gap is compared in seconds against
                            // intervalTime.
                            interval = (his.get(i).sendDate.getTime() - his.get(i - 1).sendDate.getTime()) / 1000;
                            if (interval > intervalTime) {
                                his.get(i).isShowDate = "Y";
                                showTime = his.get(i).sendDate;
                            } else {
                                his.get(i).isShowDate = "N";
                            }
                        }
                    }
                }
            }
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * With totalSize 0, loadMoreHis returns null afterwards; currentTotleSize is kept.
     */
    public void clear() {
        totalSize = 0;
        pageCount = 0;
        offsetPageIndex = 0;
    }

    /**
     * Keeps the loadNewHis offset in step when a message is added outside a load.
     */
    public void addNewMsg(AbstractMsgHis msg) {
        if (msg != null) {
            currentTotleSize += 1;
        }
    }

    /**
     * Lowers the loadNewHis offset by one whatever pos is.
     */
    public void delete(int pos) {
        currentTotleSize -= 1;
    }

    public void setOffsetPageIndex(long offsetPageIndex) {
        this.offsetPageIndex = offsetPageIndex;
    }
}
