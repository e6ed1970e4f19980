/*
 * Loads, caches and updates the conversation list and its drafts, and notifies registered
 * MsgRefreshListener objects. refreshConversationList runs an AsyncTask that queries conversation
 * rows and enriches each with its unread count, top and mute flags and current group or public
 * account details. The task then stores the result in hisList and hands it to every listener on
 * the main thread. Requests arriving while a load runs collapse into one follow-up load. Draft
 * edits go to the database and trigger a reload, while group syncs and deletes edit the cached
 * hisList; clear cancels loading and drops listeners and cache.
 */
package com.dorlaria.chat.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationManager {
    /**
     * Row limit passed to the conversation query.
     */
    private long conversationSize = 100;
    private List<MsgRefreshListener> msgRefreshListener;
    private AsyGetConversationList asyGetConversationList;
    /**
     * Last list delivered by the loader; updateConversationHisAfterSyncGroup and
     * deleteConversation edit it in place.
     */
    private List<MpConversationHis> hisList;
    /**
     * isRefreshing marks a running load, and hasNextRefreshing records that another request came
     * in meanwhile.
     */
    private boolean isRefreshing = false;
    private boolean hasNextRefreshing = false;

    public ConversationManager() {
        msgRefreshListener = new ArrayList<ConversationManager.MsgRefreshListener>();
    }

    /**
     * Compares by identity, so registering the same object twice keeps one entry, while equal but
     * distinct objects are both kept.
     */
    public void registerMsgRefreshListener(MsgRefreshListener object) {
        if (!msgRefreshListenerRegisted(object)) {
            msgRefreshListener.add(object);
        }
    }

    private boolean msgRefreshListenerRegisted(Object object) {
        boolean b = false;
        for (MsgRefreshListener m : msgRefreshListener) {
            if (m == object) {
                b = true;
                break;
            }
        }

        return b;
    }

    public void unregisterMsgRefreshListener(MsgRefreshListener object) {
        for (int i = 0; i < msgRefreshListener.size(); i++) {
            MsgRefreshListener r = msgRefreshListener.get(i);
            if (r == object) {
                msgRefreshListener.remove(i);
                break;
            }
        }
    }


    /**
     * Coalesces requests: while a load runs, only the flag is set, and onPostExecute starts one
     * more load when it finishes. Example: five calls during one load give exactly one extra load,
     * which reads the latest data.
     */
    public void refreshConversationList() {
        if (!isRefreshing) {
            isRefreshing = true;
            asyGetConversationList = new AsyGetConversationList();
            asyGetConversationList.execute();
            hasNextRefreshing = false;
        } else {
            hasNextRefreshing = true;
        }
    }

    private void checkNextRefresh() {
        if (hasNextRefreshing) {
            isRefreshing = true;
            asyGetConversationList = new AsyGetConversationList();
            asyGetConversationList.execute();
            hasNextRefreshing = false;
        }
    }

    class AsyGetConversationList extends AsyncTask<Integer, Object, List<MpConversationHis>> {

        @Override
        protected List<MpConversationHis> doInBackground(Integer... params) {
            // If the query throws, this empty list is returned, but a missing DAO manager returns
            // null instead; listeners receive either.
            List<MpConversationHis> hisList = new ArrayList<MpConversationHis>();
            try {
                if (BaseApp.getInstance().getDaoManager() == null) {
                    return null;
                }
                QueryBuilder builder = BaseApp.getDao(MpConversationHis.class).queryBuilder();
                // Pinned rows (IS_TOP 'Y') come first, then newest LAST_UPDATE_DATE first, capped
                // at conversationSize rows.
                hisList = builder.orderByRaw("IS_TOP is 'Y' desc").orderBy("LAST_UPDATE_DATE", false).limit(conversationSize).query();
            } catch (Exception e) {
                e.printStackTrace();
            }
            VPIMClient client = VPIMClient.getInstance();
            MpConversationHis bean = null;
            if (hisList != null && hisList.size() > 0) {
                for (int i = 0; i < hisList.size(); i++) {
                    bean = hisList.get(i);
                    // Stored unread count, mute and pinned flags are overwritten with current
                    // values from VPIMClient. GROUP and PUBLICNO rows take their current name and
                    // avatar from local tables when a record is found.
                    bean.newmsgCount = VPIMClient.getInstance().getChatMouduleTypeManager().getUnReadCount(bean.contactId, bean.moduleType);
                    bean.banNotice = (client.getMsgBanNotice(bean.contactId, bean.contactType) ? "Y" : "N");
                    bean.isTop = client.getIsMsgTop(bean.contactId, bean.contactType) ? "Y" : "N";
                    if (bean.moduleType.equalsIgnoreCase("GROUP")) {
                        MpGroups group = DbOperationUtils.getGroupsByGroupId(bean.contactId);
                        if (group != null) {
                            // 更新
                            bean.contactAvatar = group.groupAvatar;
                            bean.contactName = group.groupName;
                        }
                    }
                    if (bean.moduleType.equalsIgnoreCase("PUBLICNO")) {
                        MpAppHisV app = DbOperationUtils.getMpAppHisV(bean.contactId);
                        if (app != null) {
                            // 更新
                            bean.contactAvatar = app.appLogo;
                            bean.contactName = app.appName;
                        }
                    }
                }
            }
            return hisList;
        }

        @Override
        protected void onPostExecute(List<MpConversationHis> result) {
            // Assigns the outer cache field; the list inside doInBackground is a local that
            // shadows it.
            hisList = result;
            if (msgRefreshListener != null && msgRefreshListener.size() > 0) {
                for (int i = 0; i < msgRefreshListener.size(); i++) {
                    msgRefreshListener.get(i).onRefreshFinish(result);
                }
            }
            // The busy flag is cleared only after all listeners ran, then a pending request, if
            // any, starts a new load.
            isRefreshing = false;
            checkNextRefresh();
            super.onPostExecute(result);
        }
    }

    /**
     * 返回草稿信息
     *
     * @return String
     */
    public String getDraft(String type, long contactId) {
        // A null type, a zero contact id or a missing conversation yields an empty string.
        if (type == null || contactId == 0)
            return "";
        MpConversationHis his = DbOperationUtils.getMpConversationHisByCId(type, contactId);
        return his != null ? his.draft : "";
    }

    /**
     * 设置草稿信息
     *
     * @param draft
     */
    public void updateDraft(String conatactType, long contactId, String name, String avatar, String moduleType, long specialFlag, String draft) {
        if (moduleType == null || contactId == 0 || draft == null || TextUtils.isEmpty(conatactType)) {
            return;
        }
        MpConversationHis his = DbOperationUtils.getMpConversationHisByCId(conatactType, contactId);
        // Clearing a draft never creates a conversation row.
        if (his == null && TextUtils.isEmpty(draft)) {
            // 原会话记录为空，原草稿为空，
            return;
        }
        if (his == null) {
            his = getNewMpConversationHis(conatactType, contactId, name, avatar, moduleType, specialFlag, "", draft);
        } else {
            his.noticeMsgId = 0;
            his.contactName = name;
            // A changed non-empty draft bumps lastUpdateDate, so the conversation sorts up within
            // its pinned group. Clearing the draft resets it to sendDate, moving the conversation
            // back to where its last message places it.
            if (!TextUtils.isEmpty(draft)) {// 编辑草稿
                if (!draft.equals(his.draft)) {
                    his.lastUpdateDate = TimeUtils.newDate();
                }
            } else {
                his.lastUpdateDate = his.sendDate;
            }
            his.draft = draft;
        }
        if (his != null) {
            // After the row is handed to DBSyncHandler, the list is reloaded so listeners see the
            // new order.
            DBSyncHandler.push(8, his);
            refreshConversationList();
        }
    }


    public MpConversationHis getNewMpConversationHis(String conatactType, long contactId, String name, String avatar, String moduleType, long specialFlag, String displayText, String draft) {
        MpConversationHis bean = null;
        if (moduleType == null || contactId == 0) {
            return null;
        }
        bean = new MpConversationHis();
        // The key joins contact type and id; for example, type T with id 42 gives T_42.
        bean.cId = conatactType + "_" + contactId;
        bean.msgId = 0;
        bean.clientId = "";
        bean.contactId = contactId;
        bean.contactType = conatactType;
        bean.moduleType = moduleType;
        bean.msgType = "TEXT";
        bean.sendDate = TimeUtils.newDate();
        bean.sendState = "NORMAL";
        bean.specialFlag = specialFlag;
        bean.displayText = displayText;
        bean.contactAvatar = avatar;
        bean.contactName = name;
        bean.draft = draft;
        // A new row sorts by its creation time until a draft edit changes lastUpdateDate.
        bean.lastUpdateDate = bean.sendDate;
        bean.isTop = VPIMClient.getInstance().getIsMsgTop(bean.contactId, bean.contactType) ? "Y" : "N";
        bean.banNotice = VPIMClient.getInstance().getMsgBanNotice(bean.contactId, bean.contactType) ? "Y" : "N";
        // GROUP and PUBLICNO replace the passed name and avatar only when a local record exists,
        // while SINGLE always takes them from the user info manager. Other module types keep the
        // passed values. For groups, noticeMsgId is the id of the message from
        // getAtGroupMsgByGroupId, or 0 when there is none.
        if (bean.moduleType.equalsIgnoreCase("GROUP")) {
            MpGroups group = DbOperationUtils.getGroupsByGroupId(bean.contactId);
            if (group != null) {
                // 更新
                bean.contactAvatar = group.groupAvatar;
                bean.contactName = group.groupName;
            }
            MpGroupMsgHis unreadGroupMsg = DbOperationUtils.getAtGroupMsgByGroupId(bean.contactId);
            if (unreadGroupMsg != null) {
                bean.noticeMsgId = unreadGroupMsg.msgId;
            } else {
                bean.noticeMsgId = 0;
            }
        } else if (bean.moduleType.equalsIgnoreCase("SINGLE")) {
            bean.contactAvatar = BaseApp.getInstance().getUserInfoManager().getAvatar(bean.contactId);
            bean.contactName = BaseApp.getInstance().getUserInfoManager().getName(bean.contactId);
        } else if (bean.moduleType.equalsIgnoreCase("PUBLICNO")) {
            MpAppHisV app = DbOperationUtils.getMpAppHisV(bean.contactId);
            if (app != null) {
                // 更新
                bean.contactAvatar = app.appLogo;
                bean.contactName = app.appName;
            }
        }

        return bean;
    }

    /**
     * Only edits the cached list, not the database, and notifies listeners only when a cached list
     * exists.
     */
    public void updateConversationHisAfterSyncGroup(List<MpGroups> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (hisList != null && hisList.size() != 0) {
            MpConversationHis his = null;
            for (int i = 0; i < hisList.size(); i++) {
                his = hisList.get(i);
                if (his.moduleType.equalsIgnoreCase("GROUP")) {
                    for (int j = 0; j < list.size(); j++) {
                        if (his.contactId == list.get(j).groupId) {
                            //当前 会话的群信息有修改
                            his.contactAvatar = list.get(j).groupAvatar;
                            his.contactName = list.get(j).groupName;
                            // Removing the matched group from the caller's list means each group
                            // updates at most one conversation and shortens later searches; the
                            // caller sees its list shrink.
                            list.remove(j);
                            break;
                        }
                    }
                }
            }

            if (msgRefreshListener != null && msgRefreshListener.size() > 0) {
                for (int i = 0; i < msgRefreshListener.size(); i++) {
                    msgRefreshListener.get(i).onRefreshFinish(hisList);
                }
            }
        }
    }

    public void clear() {
        if (asyGetConversationList != null) {
            // A cancelled AsyncTask does not run onPostExecute, so isRefreshing has to be reset
            // here by hand.
            asyGetConversationList.cancel(true);
        }
        hasNextRefreshing = false;
        msgRefreshListener = null;
        hisList = null;
        isRefreshing = false;
    }

    public void deleteConversation(MpConversationHis his) {
        if (his != null) {
            // The database row goes first; then the first cached entry whose clientId matches,
            // ignoring case, is dropped. Listeners are not notified.
            DbOperationUtils.deleteConversation(his);
            if (hisList == null || hisList.size() == 0) {
                return;
            }
            for (int i = 0; i < hisList.size(); i++) {
                if (his.clientId.equalsIgnoreCase(hisList.get(i).clientId)) {
                    hisList.remove(i);
                    break;
                }
            }
        }
    }


    public interface MsgRefreshListener {
        void onRefreshFinish(List<MpConversationHis> pHisList);
    }


}
