/*
 * Shared logic for message modules, each backed by one message table. It decides whether a message
 * is the current user's, maps a message to a contact id, counts unread rows, and reduces lists to
 * one latest message per contact. Subclasses supply the entity class, names, contact type and chat
 * screen. getContactId and isNewer are the hooks every grouping method uses, so an override of
 * either changes how all of them key and rank messages.
 */
package com.dorlaria.chat.moduletype;

import android.support.v4.util.LongSparseArray;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IMsgMouduleTypeDetail;

import java.util.List;

/**
 * 消息模块的公共实现：会话按联系人分组，联系人是消息的另一方（自己发出的取 toId，收到的取 fromId）。
 * 子类给出模块名、消息实体类、表名、联系人类型与聊天界面。
 */
public abstract class AbstractMouduleType implements IMsgMouduleTypeDetail {
    protected List<ChatConfigParams> configParams;

    @Override
    public void init(List<ChatConfigParams> configParams) {
        this.configParams = configParams;
    }

    @Override
    public String getMouduleTypeClassName() {
        return getMouduleTypeClass().getName();
    }

    @Override
    public AbstractMsgHis getMsgHisBeanClass() {
        try {
            // Creates a new instance of the subclass's entity class through its no-argument
            // constructor. Any reflection failure is printed and returns null.
            return (AbstractMsgHis) getMouduleTypeClass().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 消息是否为当前用户发出 */
    protected boolean isMine(AbstractMsgHis msg) {
        // A message counts as mine only when the sender id is the current user's and the sender
        // type is USER, ignoring case.
        return msg.fromId == BaseApp.getUserId_2() && "USER".equalsIgnoreCase(msg.fromType);
    }

    @Override
    public long getContactId(AbstractMsgHis msg) {
        return isMine(msg) ? msg.toId : msg.fromId;
    }

    @Override
    public String getContactType(AbstractMsgHis msg) {
        return getToType();
    }

    @Override
    public String getNotifyContent(AbstractMsgHis msg) {
        return msg.displayText == null ? "" : msg.displayText;
    }

    /** 联系人发给当前用户的未读消息数 */
    @Override
    public long getUnReadCount(long contactId) {
        try {
            QueryBuilder builder = BaseApp.getDao(getMouduleTypeClass()).queryBuilder();
            // Counts rows sent by this contact to the current user with IS_READ equal to N. A
            // query failure is printed and the count falls back to 0.
            Where where = builder.where();
            where.eq("FROM_ID", contactId).and().eq("TO_ID", BaseApp.getUserId_2()).and().eq("IS_READ", "N");
            return builder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    @Override
    public AbstractMsgHis broadcastMessage(AbstractMsgHis message) {
        return message;
    }

    /** 自己发出的消息与撤回通知不计未读 */
    @Override
    public void resetUnReadState(List<? extends AbstractMsgHis> list) {
        if (list == null) {
            return;
        }
        for (AbstractMsgHis his : list) {
            // Own messages and WITHDRAWAL notices are marked read in place. Null entries and all
            // other messages stay as they were.
            if (his != null && (isMine(his) || "WITHDRAWAL".equalsIgnoreCase(his.msgType))) {
                his.isRead = "Y";
            }
        }
    }

    /** 每个联系人取 sendDate 最新的一条 */
    @Override
    public LongSparseArray getConversationLastestMsg(List msgs) {
        LongSparseArray<AbstractMsgHis> array = new LongSparseArray<AbstractMsgHis>();
        if (msgs == null) {
            return array;
        }
        for (Object o : msgs) {
            AbstractMsgHis his = (AbstractMsgHis) o;
            if (his == null) {
                continue;
            }
            long contactId = getContactId(his);
            AbstractMsgHis last = array.get(contactId);
            // Keeps, for each contact id, the message that isNewer ranks highest. For one contact,
            // stamps 5 then 7 leave the message with stamp 7.
            if (last == null || isNewer(his, last)) {
                array.put(contactId, his);
            }
        }
        return array;
    }

    @Override
    public LongSparseArray getNoticicationLastestMsg(LongSparseArray<? extends AbstractMsgHis> conversations) {
        LongSparseArray<AbstractMsgHis> array = new LongSparseArray<AbstractMsgHis>();
        if (conversations == null) {
            return array;
        }
        for (int i = 0; i < conversations.size(); i++) {
            // Builds a new array with the same keys and message objects, so adding or removing
            // entries in the result does not touch the input array.
            array.put(conversations.keyAt(i), conversations.valueAt(i));
        }
        return array;
    }

    /** 需要通知的消息：别人发来的未读消息，每个联系人取最新一条 */
    @Override
    public LongSparseArray getNoticeMsgArrays(List<? extends AbstractMsgHis> list) {
        LongSparseArray<AbstractMsgHis> array = new LongSparseArray<AbstractMsgHis>();
        if (list == null) {
            return array;
        }
        for (AbstractMsgHis his : list) {
            // Skips nulls, own messages and rows already marked Y, so only unread messages from
            // others compete for each contact's slot.
            if (his == null || isMine(his) || "Y".equalsIgnoreCase(his.isRead)) {
                continue;
            }
            long contactId = getContactId(his);
            AbstractMsgHis last = array.get(contactId);
            if (last == null || isNewer(his, last)) {
                array.put(contactId, his);
            }
        }
        return array;
    }

    /**
     * Ranks by msgStamp first and compares sendDate only when the stamps are equal; an equal date
     * counts as newer. When either date is null it returns true, so on a tie the message later in
     * the list wins.
     */
    protected boolean isNewer(AbstractMsgHis a, AbstractMsgHis b) {
        if (a.msgStamp != b.msgStamp) {
            return a.msgStamp > b.msgStamp;
        }
        if (a.sendDate != null && b.sendDate != null) {
            return !a.sendDate.before(b.sendDate);
        }
        return true;
    }
}
