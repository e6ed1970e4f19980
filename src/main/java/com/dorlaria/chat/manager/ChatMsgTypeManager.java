/*
 * Keeps a registry of chat message item renderers, each an IChatItemDetail built by reflection
 * from a class name and keyed by a message type string. The default entries come from a
 * message-type XML file. For each message, getItemViewType and onBindViewHolder walk the registry
 * in the same order with the same two-pass rule, so the type chosen and the renderer that binds it
 * agree. When nothing matches, a new ChatDefaultView handles both. The lifecycle calls onCreate,
 * onResume, onStop and onDestroy are forwarded to every registered renderer.
 */
package com.dorlaria.chat.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.MsgTypeBean;
import com.dorlaria.chat.interfaces.IChatItemDetail;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.msgtype.ChatDefaultView;
import com.dorlaria.chat.util.MsgTypePullUtil;
import com.dorlaria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMsgTypeManager {
    protected int viewSize = 0;// 多少种类型的holder
    /**
     * Registration order matters because both lookup passes return the first matching entry.
     */
    private List<ViewConfigItem> itemConfig = new ArrayList<ViewConfigItem>();// 配置信息

    /**
     * 初始化默认类型
     */
    public void initDefaultItem() {
        viewSize = 0;
        List<MsgTypeBean> msgTypeBeans = new MsgTypePullUtil().getMsgTypeDataFromXml(BaseApp.getInstance(), MsgTypePullUtil.FILE_MSG_TYPE);
        if (msgTypeBeans != null && msgTypeBeans.size() > 0) {
            for (int i = 0; i < msgTypeBeans.size(); i++) {
                // Each entry goes through the string overload, so an unknown class name is logged
                // and skipped without stopping the rest.
                addMsgItemType(msgTypeBeans.get(i).getType(), msgTypeBeans.get(i).getClassName(), msgTypeBeans.get(i).getConfigParams());
            }
        }
    }

    /**
     * 增加类型---防止重复添加
     *
     * @param msgType 消息类型
     * @param clz     自定义样式类
     */
    public void addMsgItemType(String msgType, Class clz, List<ChatConfigParams> params) {
        if (clz == null || msgType == null) {
            return;
        }
        if (itemConfig == null) {
            itemConfig = new ArrayList<ViewConfigItem>();
        }
        // Drops every existing entry for the same message type before adding, and i-- re-checks
        // the slot the next element shifted into. Example: entries [A, B, A] plus a new A leave
        // [B] before the new A is appended.
        for (int i = 0; i < itemConfig.size(); i++) {
            if (itemConfig.get(i).getMsgType().equals(msgType)) {
                itemConfig.remove(i);
                i--;
                viewSize--;
            }
        }

        ViewConfigItem item = new ViewConfigItem();
        // The class needs a public no-arg constructor and must implement IChatItemDetail, or
        // newInstance or the cast throws here. In that case the earlier entry for this type is
        // already gone, so the type ends up unregistered.
        try {
            IChatItemDetail detail = (IChatItemDetail) clz.newInstance();
            detail.init(params);
            item.setCacheItem(detail);
            item.setMsgType(msgType);
            itemConfig.add(item);
            viewSize++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加类型---防止重复添加
     *
     * @param msgType 消息类型
     * @param clzName 自定义样式类
     */
    public void addMsgItemType(String msgType, String clzName, List<ChatConfigParams> params) {
        if (TextUtils.isEmpty(clzName) || msgType == null) {
            LogUtils.e("ChatMsgTypeManager.addMsgItemType.params msgType(" + msgType + ") is empty or clzName(" + clzName + ") is empty");
            return;
        }

        try {
            addMsgItemType(msgType, Class.forName(clzName), params);
        } catch (ClassNotFoundException e) {
            LogUtils.e("ChatMsgTypeManager.addMsgItemType.params clzName(" + clzName + ") is not found");
            e.printStackTrace();
        }
    }

    /**
     * Must stay in step with onBindViewHolder, which repeats this selection so the layout inflated
     * for this type is bound by the same renderer.
     */
    public int getItemViewType(AbstractMsgHis his) {
        IChatItemDetail detail;
        // First pass: the first renderer that supports the message and is not a default layout
        // wins.
        for (int i = 0; i < itemConfig.size(); i++) {
            detail = itemConfig.get(i).getCacheItem();
            if (detail.isSupport(his) && !detail.isDefaultLayout()) {
                return itemConfig.get(i).getCacheItem().getViewType(his);
            }
        }

        // Second pass: the first renderer flagged as a default layout that does not claim the
        // message is used.
        for (int i = 0; i < itemConfig.size(); i++) {
            detail = itemConfig.get(i).getCacheItem();
            if (!detail.isSupport(his) && detail.isDefaultLayout()) {
                return itemConfig.get(i).getCacheItem().getViewType(his);
            }
        }

        ChatDefaultView chatDefaultView = new ChatDefaultView();
        return chatDefaultView.getViewType(his);
    }

    public void onStop() {
        if (itemConfig == null || itemConfig.size() == 0) {
            return;
        }
        for (int i = 0; i < itemConfig.size(); i++) {
            itemConfig.get(i).getCacheItem().onStop();
        }
    }

    public void onResume() {
        if (itemConfig == null || itemConfig.size() == 0) {
            return;
        }
        for (int i = 0; i < itemConfig.size(); i++) {
            itemConfig.get(i).getCacheItem().onResume();
        }
    }

    public void onDestroy() {
        if (itemConfig == null || itemConfig.size() == 0) {
            return;
        }
        for (int i = 0; i < itemConfig.size(); i++) {
            itemConfig.get(i).getCacheItem().onDestroy();
        }
    }

    /**
     * Does nothing while the registry is empty, so it only reaches renderers registered
     * beforehand.
     */
    public void onCreate(Context con, Map<String, Object> config) {
        if (itemConfig == null || itemConfig.size() == 0) {
            return;
        }
        for (int i = 0; i < itemConfig.size(); i++) {
            itemConfig.get(i).getCacheItem().onCreate(con, config);
        }
    }

    // Return a new holder instance
    public RecyclerView.ViewHolder onCreateViewHolder(Context con, ViewGroup parent, int viewType, IMsgTypeCallBack msgTypeCallBack) {
        // The view type is inflated directly as a layout resource id, so each getViewType has to
        // return a layout id. The holder is an empty anonymous subclass, and all binding is left
        // to the chosen renderer.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, AbstractMsgHis his,
                                 IMsgTypeCallBack msgTypeCallBack) {
        IChatItemDetail detail;
        // Same two-pass selection as getItemViewType; the first match binds and returns.
        for (int i = 0; i < itemConfig.size(); i++) {
            detail = itemConfig.get(i).getCacheItem();
            if (detail.isSupport(his) && !detail.isDefaultLayout()) {
                detail.onBindViewHolder(mContext, holder, position, his, msgTypeCallBack);
                return;

            }
        }

        for (int i = 0; i < itemConfig.size(); i++) {
            detail = itemConfig.get(i).getCacheItem();
            if (!detail.isSupport(his) && detail.isDefaultLayout()) {
                detail.onBindViewHolder(mContext, holder, position, his, msgTypeCallBack);
                return;

            }
        }

        ChatDefaultView chatDefaultView = new ChatDefaultView();
        chatDefaultView.onBindViewHolder(mContext, holder, position, his, msgTypeCallBack);
    }
}
