/*
 * A RecyclerView adapter for the member grid of the one-to-one chat info screen. Each MemberBean
 * becomes an avatar and a name. An entry whose id is -1 becomes an add button drawn with a
 * selector background. A click on any cell goes to the optional listener with the cell's position
 * and bean.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.chat.bean.MemberBean;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 单聊信息页的成员网格：联系人头像与一个 id 为 -1 的添加按钮。
 */
public class SingleMemberListAdapter extends RecyclerView.Adapter<SingleMemberListAdapter.MemberViewHolder> {
    private Context mContext;
    private List<MemberBean> list;
    private IRecycleItemClickListener listener;

    public SingleMemberListAdapter(Context con, List<MemberBean> list, IRecycleItemClickListener listener) {
        mContext = con;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_chat_info_member, parent, false);
        return new MemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, final int position) {
        final MemberBean bean = list.get(position);
        // With a null listener no click handler is attached, so cells do not respond to taps.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, not the holder's current
                    // adapter position.
                    listener.onItemClick(v, position, bean);
                }
            });
        }
        // The master badge is hidden for every entry in this adapter.
        holder.imageViewMaster.setVisibility(View.GONE);
        // The -1 entry has no name or avatar, so its text and image are cleared and only the add
        // selector background shows.
        if (bean.getId() == -1) {
            holder.textView.setText("");
            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_member_add));
        } else {
            holder.textView.setText(bean.getName());
            // default_avatar is passed to the loader as the fallback when no avatar is available.
            ImageLoaderUtils.loadAvatar(mContext, holder.imageView, bean.getAvatar(), R.drawable.default_avatar);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the three views of item_chat_info_member once per holder, so binding does not
     * search the layout again.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        ImageView imageViewMaster;

        public MemberViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_chat_info_member_name);
            imageView = (ImageView) itemView.findViewById(R.id.img_chat_info_member_avatar);
            imageViewMaster = (ImageView) itemView.findViewById(R.id.img_chat_info_member_avatar_master);
        }
    }
}
