/*
 * Feeds a RecyclerView with album rows built from a list of circle messages, with an optional
 * header at adapter position 0. getItemViewType maps msgType to a type number, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder converts the adapter position
 * to a list index, stores the previous row's formatted date in the holder, then calls that
 * holder's bind method. The list is held by reference, and add, addAll and remove change it
 * without any notify call, so callers must notify the adapter themselves.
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
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.manager.CircleMsgTypeManager;

import java.util.ArrayList;
import java.util.List;

public class CircleAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View mHeaderView;
    private Context mContext;
    private LayoutInflater inflater;
    private List<MpCircleMsgHis> mDatas;
    protected UserBaseInfoManager manager;
    protected CircleMsgTypeManager mCircleMsgTypeManager;
    protected IRecycleItemClickListener mRecycleItemClickListener;

    public CircleAlbumAdapter(Context context, List<MpCircleMsgHis> datas,
                              IRecycleItemClickListener listener) {
        this.mContext = context;
        this.mDatas = datas;
        this.inflater = LayoutInflater.from(mContext);
        manager = BaseApp.getInstance().getUserInfoManager();
        mCircleMsgTypeManager = VPIMClient.getInstance().getCircleMsgTypeManager();
        this.mRecycleItemClickListener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every non-header type yields an AlbumItemHolder subclass, which onBindViewHolder relies
        // on when it casts to AlbumItemHolder.
        if (mHeaderView != null && viewType == 0) {
            return new HeaderHolder(mHeaderView);
        } else if (viewType == 2) {// 文字
            return new AlbumTextItemHolder(inflater.inflate(R.layout.list_item_myphotoalbum_text, parent, false), mContext);
        } else if (viewType == 3) {// 图片
            return new AlbumImageItemHolder(inflater.inflate(R.layout.list_item_myphotoalbum_photo, parent, false),
                    mContext);
        } else if (viewType == 4) {// 视频
            return new AlbumVideoItemHolder(inflater.inflate(R.layout.list_item_myphotoalbum_video, parent, false),
                    mContext);
        } else {
            // other types are bound as text
            return new AlbumTextItemHolder(inflater.inflate(R.layout.list_item_myphotoalbum_text, parent, false), mContext);
        }

    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Signals an insert at 0 on every call, including when a header was already set.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return 0;
        }

        // Expects an adapter position that counts the header, hence the minus one when a header is set.
        final MpCircleMsgHis cmh = mDatas.get(mHeaderView == null ? position : position - 1);
        // Example: with a header, position 3 reads mDatas[2]; a msgType of "IMAGE" gives 3, and
        // any string other than the three listed gives 1.
        if ("TEXT".equals(cmh.msgType)) {
            return 2;
        } else if ("IMAGE".equals(cmh.msgType)) {
            return 3;
        } else if ("VIDEO".equals(cmh.msgType)) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * Returns a list index, not an adapter position, so the header offset is not included. It
     * returns 0 both for a match at the first item and when no clientId matches.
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

    @Override
    public int getItemCount() {
        // The header adds one row; a null list counts as empty.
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
            // Walks from the end so a removal does not shift entries still to be checked; every
            // entry with the clientId is removed.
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
        // From here on, position is a list index: with a header, adapter position 1 binds
        // mDatas[0], and the header row itself binds nothing.
        if (mHeaderView != null) {
            if (position == 0) {
                return;
            } else {
                position--;
            }
        }
        final int pos = position;
        // getItemViewType takes an adapter position, so with a header the data index is shifted forward again.
        final int viewType = getItemViewType(mHeaderView == null ? position : position + 1);
        final MpCircleMsgHis his = mDatas.get(position);
        // The date labels compare each row with the row above, whatever order rows are bound in.
        final MpCircleMsgHis above = position > 0 ? mDatas.get(position - 1) : null;
        ((AlbumItemHolder) holder).dateStr = above != null && above.sendDate != null ? TimeUtil.getCircleAlbumTimeFormat(above.sendDate) : null;
        if (viewType == 2) {
            final AlbumTextItemHolder textItemHolder = (AlbumTextItemHolder) holder;
            textItemHolder.onBindTextItemViewHolder(textItemHolder, his, position);
        } else if (viewType == 3) {
            final AlbumImageItemHolder imageItemHolder = (AlbumImageItemHolder) holder;
            imageItemHolder.onBindImageItemViewHolder(imageItemHolder, his, position);
        } else if (viewType == 4) {
            final AlbumVideoItemHolder videoItemHolder = (AlbumVideoItemHolder) holder;
            videoItemHolder.onBindVideoItemViewHolder(videoItemHolder, his, position);
        } else {
            final AlbumTextItemHolder textItemHolder = (AlbumTextItemHolder) holder;
            textItemHolder.onBindTextItemViewHolder(textItemHolder, his, position);
        }

        // pos is the list index captured at bind time, so the listener gets an index into mDatas
        // together with the message.
        if (mRecycleItemClickListener != null) {
            ((AlbumItemHolder) holder).lyt_circle_album_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mRecycleItemClickListener.onItemClick(v, pos, his);
                }
            });
        }
    }

}
