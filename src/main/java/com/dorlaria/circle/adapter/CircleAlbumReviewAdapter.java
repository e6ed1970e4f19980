/*
 * Feeds a RecyclerView with review rows built from a list of circle messages, with an optional
 * header at adapter position 0. Every non-header row uses a ReviewHolder, but only messages whose
 * msgType is "REVIEW" reach its bind method. When a listener was given, every row gets click and
 * long-click handlers. The list is held by reference: add, addAll and remove change it without
 * notifying, while refreshData swaps in a new list and redraws everything.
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
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.manager.UserBaseInfoManager;

import java.util.ArrayList;
import java.util.List;

public class CircleAlbumReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View mHeaderView;
    private Context mContext;
    private LayoutInflater inflater;
    private List<MpCircleMsgHis> mDatas;
    protected UserBaseInfoManager manager;
    protected IRecycleItemClickListener mRecycleItemClickListener;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_REVIEW = 2;

    public CircleAlbumReviewAdapter(Context context, List<MpCircleMsgHis> datas,
                                    IRecycleItemClickListener listener) {
        this.mContext = context;
        this.mDatas = datas;
        this.inflater = LayoutInflater.from(mContext);
        manager = BaseApp.getInstance().getUserInfoManager();
        this.mRecycleItemClickListener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any non-header type, including TYPE_DEFAULT, gets a ReviewHolder, which the casts in
        // onBindViewHolder rely on.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderHolder(mHeaderView);
        }  else {
            return new ReviewHolder(inflater.inflate(R.layout.list_item_photoalbum_review_item, parent, false), mContext);
        }

    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }

        // A header shifts adapter positions by one, so position 1 reads mDatas[0].
        final MpCircleMsgHis cmh = mDatas.get(mHeaderView == null ? position : position - 1);
        if ("REVIEW".equals(cmh.msgType)) {
            return TYPE_REVIEW;
        } else {
            return TYPE_DEFAULT;
        }
    }

    /**
     * Returns a list index without the header offset; 0 comes back both for a match at the first
     * item and for no match.
     */
    public int getItemPostion(String clientId) {
        int pos = 0;
        for (int i = 0; i < mDatas.size(); i++) {

            if (mDatas.get(i).clientId.equals(clientId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Linear search by msgId; returns the first match, or null when none matches.
     */
    public MpCircleMsgHis getItem(long msgId) {
        MpCircleMsgHis item = null;
        for (int i = 0; i < mDatas.size(); i++) {

            if (mDatas.get(i).msgId == msgId) {
                item = mDatas.get(i);
                break;
            }
        }
        return item;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; a null list counts as empty.
        int itemCount = mDatas == null ? (mHeaderView == null ? 0 : 1) : (mHeaderView == null ? mDatas.size() : mDatas
                .size() + 1);
        return itemCount;
    }

    public void addAll(List<MpCircleMsgHis> list) {
        if (mDatas == null) {
            mDatas = new ArrayList<MpCircleMsgHis>();
        }
        mDatas.addAll(list);
    }

    public void remove(String clientId) {
        if (mDatas != null) {
            // Iterates backward so removals do not skip entries; all entries with the clientId are
            // removed.
            for (int i = mDatas.size() - 1; i >= 0; i--) {
                if (mDatas.get(i).clientId.equals(clientId)) {
                    mDatas.remove(i);
                }
            }
        }
    }

    public void add(int pos, MpCircleMsgHis msg) {
        if (mDatas == null) {
            mDatas = new ArrayList<MpCircleMsgHis>();
        }
        mDatas.add(pos, msg);
    }

    public void add(MpCircleMsgHis msg) {
        if (mDatas == null) {
            mDatas = new ArrayList<MpCircleMsgHis>();
        }
        mDatas.add(msg);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mHeaderView != null) {
            if (position == 0) {
                return;
            } else {
                position--;
            }
        }
        final int pos = position;
        // Adds the header offset back because getItemViewType expects an adapter position.
        final int viewType = getItemViewType(mHeaderView == null ? position : position + 1);
        final MpCircleMsgHis his = mDatas.get(position);
        // A TYPE_DEFAULT row skips binding, so its ReviewHolder keeps whatever it showed before,
        // but it still gets the listeners below.
        if (viewType == TYPE_REVIEW) {
            final ReviewHolder itemHolder = (ReviewHolder) holder;
            itemHolder.onBindItemViewHolder(itemHolder, his, position);
        }

        // Both listeners pass pos, the list index captured at this bind, rather than the adapter
        // position, together with the message.
        if (mRecycleItemClickListener != null) {
            ((ReviewHolder) holder).lyt_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mRecycleItemClickListener.onItemClick(v, pos, his);
                }
            });
            ((ReviewHolder) holder).lyt_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mRecycleItemClickListener.onItemLongClick(v, pos, his);
                    // Returning true consumes the long press, so the click listener does not
                    // also fire when the finger lifts.
                    return true;
                }
            });
        }
    }

    public void refreshData(List<MpCircleMsgHis> list) {
        // Keeps the caller's list object itself, so later changes to it show once the adapter is
        // notified. A null list yields a count of 0, or 1 with a header.
        this.mDatas = list;
        notifyDataSetChanged();
    }

}
