/*
 * Binds a list of live-room records to RecyclerView rows, each showing the room owner's name,
 * avatar, title and last-update time. onCreateViewHolder inflates a row and its holder caches the
 * subviews; onBindViewHolder fills them from the record at that position and, when a listener was
 * given, forwards taps and long presses with the position and record. The adapter keeps the
 * caller's list itself, so counting and binding read whatever that list holds at the moment they
 * run.
 */
package com.dorlaria.huajiao;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.plugin.beans.gen.MpLiveRoomV;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.util.List;

/**
 * 华椒直播列表适配器
 */
public class HJLiveListAdapter extends RecyclerView.Adapter<HJLiveListAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private Context mContext;

    /**
     * The caller's list, held by reference; it may be null, in which case getItemCount reports
     * zero rows.
     */
    private List<MpLiveRoomV> mDatas;
    /**
     * Optional; when it is null no click or long-click handlers are ever attached to rows.
     */
    protected IRecycleItemClickListener mRecycleItemClickListener;

    public HJLiveListAdapter(Context context, List<MpLiveRoomV> datas, IRecycleItemClickListener mRecycleItemClickListener) {
        this.mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(mContext);
        this.mRecycleItemClickListener = mRecycleItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // supplies layout params for the row's root.
        View view = inflater.inflate(R.layout.item_hjlive_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The handlers capture this index at bind time and read the record from mDatas with it
        // only when the row is actually clicked.
        final int pos = position;
        if(mRecycleItemClickListener != null) {
            holder.contectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRecycleItemClickListener.onItemClick(view, pos, mDatas.get(pos));
                }
            });
            holder.contectView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mRecycleItemClickListener.onItemLongClick(view, pos, mDatas.get(pos));
                    // Returning true consumes the long press, so the plain click handler does not
                    // also fire for the same gesture.
                    return true;
                }
            });
        }

        MpLiveRoomV bean = mDatas.get(pos);

        // An empty avatar URL becomes null here and is passed on together with default_avatar as
        // the fallback resource.
        String avatar = null;
        if (!StringUtils.isNullOrEmpty(bean.roomUserAvatar)) {
            avatar = bean.roomUserAvatar;
        }

        if (!StringUtils.isNullOrEmpty(bean.roomUserName)) {
            String name = bean.roomUserName;

            holder.tvName.setText(name);
            holder.tvName.setVisibility(View.VISIBLE);
        } else {
            // Text is cleared as well as hidden because holders are reused for other rows; without
            // this a recycled row could show the previous room's name.
            holder.tvName.setText("");
            holder.tvName.setVisibility(View.GONE);
        }

        ImageLoaderUtils.loadAvatar(mContext, holder.imgHead, avatar, R.drawable.default_avatar);
        holder.tvDate.setText(TimeUtil.getConversationSimpleDate(bean.lastUpdateDate));

        if (!StringUtils.isNullOrEmpty(bean.roomName)) {
            holder.tvTitle.setText(bean.roomName);
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            // Same reuse reason as the name: a room without a title must not keep an earlier row's
            // title.
            holder.tvTitle.setText("");
            holder.tvTitle.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Subviews are looked up once per inflated row here, so binding only sets their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout contectView; // 内容view
        ImageView imgHead;          // 封面图
        TextView tvName;            // 昵称
        TextView tvTitle;           // 直播标题
        TextView tvDate;            // 更新时间
        public MyViewHolder(View view) {
            super(view);
            contectView = (RelativeLayout) view.findViewById(R.id.reallayout_hjlive_list);
            imgHead = (ImageView) view.findViewById(R.id.img_hjlive_avatar);
            tvName = (TextView) view.findViewById(R.id.txt_hjlive_name);
            tvTitle = (TextView) view.findViewById(R.id.txt_hjlive_title);
            tvDate = (TextView) view.findViewById(R.id.txt_hjlive_time);
        }

    }
}
