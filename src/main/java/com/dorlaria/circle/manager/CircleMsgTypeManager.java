/*
 * Registry of ICircleItemDetail implementations, keyed by message type and filled from the circle
 * type XML through initDefaultItem. Each registration creates and inits a fresh instance by
 * reflection. getItemViewType and onBindViewHolder choose an entry by the same two-pass rule, so
 * the layout and the binding agree. onCreateViewHolder inflates the view type directly as a layout
 * resource id, and onStop and onDestroy are forwarded to every entry.
 */
package com.dorlaria.circle.manager;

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
import com.dorlaria.chat.msgtype.ChatDefaultView;
import com.dorlaria.chat.util.MsgTypePullUtil;
import com.dorlaria.circle.interfaces.ICircleItemDetail;
import com.dorlaria.circle.interfaces.ICircleTypeCallBack;
import com.dorlaria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleMsgTypeManager {
    /**
     * Tracks the size of itemConfig, going up on each add and down on each replaced entry.
     */
    protected int viewSize = 0;
    /**
     * ViewConfigItem 列表
     */
    private List<ViewConfigItem> itemConfig = new ArrayList<ViewConfigItem>();

    /**
     * 初始化系统默认MsgType类型
     */
    public void initDefaultItem() {
        // Types parsed from FILE_CIRCLE_TYPE are registered in file order, so a later entry for
        // the same type replaces an earlier one.
        viewSize = 0;
        MsgTypePullUtil msgTypePull = new MsgTypePullUtil();
        List<MsgTypeBean> list = msgTypePull.getMsgTypeDataFromXml(BaseApp.getInstance(), MsgTypePullUtil.FILE_CIRCLE_TYPE);
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                addMsgItemType(list.get(i).getType(), list.get(i).getClassName(), list.get(i).getConfigParams());
            }
        }
    }

    /**
     * 增加或覆盖现有 MsgTypeKey item
     *
     * @param msgType 消息类型
     * @param clz     ICircleItemDetail对应实现类
     */
    public void addMsgItemType(String msgType, Class clz, List<ChatConfigParams> configParams) {
        if (null == clz || null == msgType) {
            return;
        }
        if (null == itemConfig) {
            itemConfig = new ArrayList<>();
        }
        // Removes every existing entry for msgType; i-- keeps the loop from skipping the element
        // that shifts into the removed slot.
        for (int i = 0; i < itemConfig.size(); i++) {
            if (itemConfig.get(i).getMsgType().equals(msgType)) {
                itemConfig.remove(i);
                i--;
                viewSize--;
            }
        }
        ViewConfigItem item = new ViewConfigItem();
        try {
            // clz must have an accessible no-argument constructor and implement ICircleItemDetail;
            // any failure is caught. In that case the type stays unregistered, because its old
            // entry was already removed.
            ICircleItemDetail detail = (ICircleItemDetail) clz.newInstance();
            detail.init(configParams);
            item.setCacheItem(detail);
            item.setMsgType(msgType);
            itemConfig.add(item);
            viewSize++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addMsgItemType(String msgType, String clzName, List<ChatConfigParams> configParams) {
        // A null type or an empty class name is logged and ignored.
        if (TextUtils.isEmpty(clzName) || null == msgType) {
            LogUtils.e("ChatMsgTypeManager.addMsgItemType.params msgType(" + msgType + ") is empty or clzName(" + clzName + ") is empty");
            return;
        }
        try {
            addMsgItemType(msgType, Class.forName(clzName), configParams);
        } catch (ClassNotFoundException e) {
            LogUtils.e("ChatMsgTypeManager.addMsgItemType.params clzName(" + clzName + ") is not found");
            e.printStackTrace();
        }
    }

    /**
     * 获取item布局 type
     *
     * @param bean 获取数据实体
     * @return layout type
     */
    public int getItemViewType(AbstractMsgHis bean) {

        // First pass: the first non-default entry that claims the bean.
        for (int i = 0; i < itemConfig.size(); i++) {
            ICircleItemDetail detail = itemConfig.get(i).getCacheItem();
            if (detail.isSupport(bean) && detail.isDefaultLayout() == false) {
                return itemConfig.get(i).getCacheItem().getViewType(bean);
            }
        }
        // Fallback: the first default-layout entry that does not claim the bean.
        for (int i = 0; i < itemConfig.size(); i++) {
            ICircleItemDetail detail = itemConfig.get(i).getCacheItem();
            if (detail.isSupport(bean) == false && detail.isDefaultLayout()) {
                return itemConfig.get(i).getCacheItem().getViewType(bean);
            }
        }
        // Used when no entry matches either pass.
        ChatDefaultView defaultView = new ChatDefaultView();
        return defaultView.getViewType(bean);
    }


    public void onStop() {
        if (itemConfig == null || itemConfig.size() == 0) {
            return;
        }
        for (int i = 0; i < itemConfig.size(); i++) {
            itemConfig.get(i).getCacheItem().onStop();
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

    public String getDisplayTextPrefixStr(String msgType) {
        if (TextUtils.isEmpty(msgType)) {
            return "";
        }
        for (int i = 0; i < itemConfig.size(); i++) {
            ViewConfigItem item = itemConfig.get(i);
            // Matches the type ignoring case, whereas addMsgItemType replaces entries by exact
            // match.
            if (item.getMsgType().equalsIgnoreCase(msgType)) {
                return item.getCacheItem().getDisplayTextPrefixStr();
            }
        }
        return "";
    }

    public RecyclerView.ViewHolder onCreateViewHolder(Context con, ViewGroup parent, int viewType, ICircleTypeCallBack circleTypeCallBack) {

        // The viewType from getItemViewType is inflated as a layout resource id.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is created.
        return new RecyclerView.ViewHolder(view) {
        };

    }

    /**
     * Uses the same two passes as getItemViewType but has no ChatDefaultView fallback, so an
     * unmatched message leaves the holder unbound.
     */
    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, AbstractMsgHis his, ICircleTypeCallBack circleTypeCallBack) {

        for (int i = 0; i < itemConfig.size(); i++) {
            ICircleItemDetail detail = itemConfig.get(i).getCacheItem();
            if (detail.isSupport(his) && detail.isDefaultLayout() == false) {
                detail.onBindViewHolder(mContext, holder, position, his, circleTypeCallBack);
                return;
            }
        }
        for (int i = 0; i < itemConfig.size(); i++) {
            ICircleItemDetail detail = itemConfig.get(i).getCacheItem();
            if (detail.isSupport(his) == false && detail.isDefaultLayout()) {
                detail.onBindViewHolder(mContext, holder, position, his, circleTypeCallBack);
                return;
            }
        }

    }
}
