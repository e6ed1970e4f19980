/*
 * Feeds a RecyclerView with circle messages of type MpCircleMsgHis, with an optional header view
 * at adapter position 0. getItemViewType maps each message's msgType string to a view type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes the
 * message, its data index and the shared QCLayout to that holder's bind method. While a header is
 * set, adapter positions run one ahead of indexes into mDatas, and each position helper applies
 * that offset. The add and remove methods only edit the list, while refreshData replaces it and
 * notifies.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.circle.manager.CircleMsgTypeManager;
import com.dorlaria.circle.widget.QCLayout;

import java.util.ArrayList;
import java.util.List;

public class CircleRecycerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 默认的条目类型
     */
    public static final int TYPE_DEFAULT = 1;
    /**
     * 头部视图的条目类型
     */
    public static final int TYPE_HEADER = 0;
    /**
     * 文字的条目类型
     */
    public static final int TYPE_TEXT = 2;
    /**
     * 图片的条目类型
     */
    public static final int TYPE_IMAGE = 3;
    /**
     * 视频的条目类型
     */
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_LINK = 5;
    public static final int TYPE_PROMOTION = 6;

    /**
     * Holds the list passed in, not a copy, so the caller's later edits show through; it may be
     * null, in which case getItemCount counts only the header and the add methods create a new
     * ArrayList.
     */
    private List<MpCircleMsgHis> mDatas;
    private LayoutInflater inflater;
    /**
     * When non-null, this view takes adapter position 0 and shifts every data row down by one.
     */
    private View mHeaderView;

    private Context mContext;

    protected UserBaseInfoManager manager;//用户信息管理对象
    /**
     * Passed to each holder on every bind; it stays null until setQCBLayout is called.
     */
    QCLayout mITBLayout;

    protected CircleMsgTypeManager mCircleMsgTypeManager;

    public CircleRecycerListAdapter(Context context, List<MpCircleMsgHis> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.inflater = LayoutInflater.from(mContext);
        manager = BaseApp.getInstance().getUserInfoManager();
        mCircleMsgTypeManager = VPIMClient.getInstance().getCircleMsgTypeManager();
    }

    /**
     * TYPE_DEFAULT and any unlisted type use the generic list_item_workcircle layout but still get
     * a TextItemHolder, which is what the final branch of onBindViewHolder casts to.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderHolder(mHeaderView);
        }

        if (viewType == TYPE_TEXT) {
            view = inflater.inflate(R.layout.list_item_workcircle_text, parent, false);
            return new TextItemHolder(view, mContext);
        } else if (viewType == TYPE_IMAGE) {
            view = inflater.inflate(R.layout.list_item_workcircle_image, parent, false);
            return new ImageItemHolder(view, mContext);
        } else if (viewType == TYPE_VIDEO) {
            view = inflater.inflate(R.layout.list_item_workcircle_video, parent, false);
            return new VideoItemHolder(view, mContext);
        } else {
            view = inflater.inflate(R.layout.list_item_workcircle, parent, false);
            return new TextItemHolder(view, mContext);
        }
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        // Reports position 0 as inserted, which matches the extra row getItemCount adds for the
        // header.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        // 数据索引在存在头部视图时为 position - 1，否则为 position
        int index = mHeaderView == null ? position : position - 1;
        // The header check comes first, so the index of -1 computed for position 0 is never read.
        // With a header, position 3 reads mDatas.get(2). msgType must match exactly, so "text" or
        // null gives TYPE_DEFAULT.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        } else if ("TEXT".equals(mDatas.get(index).msgType)) {
            return TYPE_TEXT;
        } else if ("IMAGE".equals(mDatas.get(index).msgType)) {
            return TYPE_IMAGE;
        } else if ("VIDEO".equals(mDatas.get(index).msgType)) {
            return TYPE_VIDEO;
        }

        return TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // Adds one row for the header, so a null list with a header gives 1 and without one gives
        // 0.
        if (mDatas == null) {
            if (mHeaderView == null) {
                size = 0;
            } else {
                size = 1;
            }
        } else {
            if (mHeaderView == null) {
                size = mDatas.size();
            } else {
                size = mDatas.size() + 1;
            }
        }
        return size;
    }

    /**
     * Like every add and remove method here, this changes only the list and calls no notify
     * method, so the caller has to notify the RecyclerView afterwards.
     */
    public void addAll(List<MpCircleMsgHis> msgList) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.addAll(msgList);
    }

    public void add(MpCircleMsgHis msg) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.add(msg);
    }

    /**
     * 添加数据到指定的位置
     *
     * @param msgList 数据的集合
     * @param pos     要添加到的位置
     */
    public void addAll(int pos, List<MpCircleMsgHis> msgList) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // pos is an index into mDatas, not an adapter position, so the header offset must not be
        // added to it.
        mDatas.addAll(pos, msgList);
    }

    /**
     * 移除数据
     */
    public void remove(String clientId) {
        if (mDatas == null) {
            return;
        }

        // Walks backwards so that removing index i does not shift items still to be checked; every
        // item with a matching clientId is removed.
        for (int i = mDatas.size() - 1; i >= 0; i--) {
            // Each stored message needs a non-null clientId because equals is called on it.
            if (mDatas.get(i).clientId.equals(clientId)) {
                mDatas.remove(i);
            }
        }
    }

    /**
     * 添加数据到指定的位置
     *
     * @param pos 要添加到的位置
     * @param msg 数据
     */
    public void add(int pos, MpCircleMsgHis msg) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.add(pos, msg);
    }

    /**
     * 根据msgid获取itemPosition
     *
     * @param msgid 消息id
     * @return itemPosition，未找到时为-1
     */
    public int getItemPostion(long msgid) {
        int postion = -1;
        // Unlike the add methods, this reads mDatas without a null check, so the list must already
        // exist.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).msgId == msgid) {
                // Returns the adapter position, one past the data index while a header is set. For
                // example, data index 2 gives 3.
                postion = mHeaderView == null ? i : i + 1;
                break;
            }
        }
        return postion;
    }

    /**
     * 根据clientId获取itemPosition
     *
     * @param clientId 客户端id
     * @return itemPosition，未找到时为-1
     */
    public int getItemPostion(String clientId) {
        int postion = -1;
        // Returns the adapter position of the first match only.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).clientId.equals(clientId)) {
                postion = mHeaderView == null ? i : i + 1;
                break;
            }
        }
        return postion;
    }

    /**
     * 根据postion更新指定的item
     *
     * @param postion 数据索引
     * @param his     新的数据
     */
    public void updateItem(int postion, MpCircleMsgHis his) {
        // Replaces every item with the same clientId. postion is a data index, so the header
        // offset, when a header is set, is added for the notify.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).clientId.equals(his.clientId)) {
                mDatas.set(i, his);
                // The notify uses the caller's postion rather than i, so postion must be the data
                // index of the replaced item.
                notifyItemChanged(mHeaderView == null ? postion : postion + 1);
            }
        }
    }

    /**
     * 使用索引进行数据的绑定
     *
     * @param holder   要进行绑定的持有者
     * @param position 索引
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mHeaderView != null) {
            if (position == 0) {
                // The header view comes ready-made from setHeaderView, so there is nothing to bind
                // for it.
                return;
            }
            // From here on, position is the data index, and it is also the index the holders
            // receive.
            position = position - 1;
        }
        // getItemViewType takes an adapter position, so the data index is shifted back by one while
        // a header is set.
        int type = getItemViewType(mHeaderView == null ? position : position + 1);
        MpCircleMsgHis msg = mDatas.get(position);
        // The casts rely on onCreateViewHolder having built a holder class that matches this same
        // view type.
        if (type == TYPE_TEXT) {// 文字类型
            TextItemHolder vh = (TextItemHolder) holder;
            vh.setQCBLayout(mITBLayout);
            vh.onBindTextItemViewHolder(vh, msg, position);
        } else if (type == TYPE_IMAGE) {// 图片类型
            ImageItemHolder vh = (ImageItemHolder) holder;
            vh.setQCBLayout(mITBLayout);
            vh.onBindImageItemViewHolder(vh, msg, position);
        } else if (type == TYPE_VIDEO) {// 视频类型
            VideoItemHolder vh = (VideoItemHolder) holder;
            vh.setQCBLayout(mITBLayout);
            vh.onBindVideoItemViewHolder(vh, msg, position);
        } else {// 其他类型
            TextItemHolder vh = (TextItemHolder) holder;
            vh.setQCBLayout(mITBLayout);
            vh.onBindTextItemViewHolder(vh, msg, position);
        }
    }

    public void setQCBLayout(QCLayout mITBLayout) {
        // Rows that are already bound keep the earlier layout until they are bound again.
        this.mITBLayout = mITBLayout;
    }

    public void refreshData(List<MpCircleMsgHis> datas) {
        // A null list is accepted and leaves only the header row, if one is set.
        this.mDatas = datas;
        notifyDataSetChanged();
    }
}
