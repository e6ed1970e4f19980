/*
 * Binds group members into a RecyclerView of avatar tiles, each with a name, an avatar and a badge
 * shown only for the member whose numeric sourceId equals the masterId passed in.
 * onCreateViewHolder inflates a tile and MemberViewHolder caches its views once. onBindViewHolder
 * then resets and refills those cached views for the member at each position. memberId -1 and -2
 * become tiles with no name. Taps and long taps go to the optional IRecycleItemClickListener
 * together with the position and the member.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoMemberAdapter extends RecyclerView.Adapter<GroupInfoMemberAdapter.MemberViewHolder> {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 列表数据
     */
    private List<MpGroupMembers> list = new ArrayList<>();
    /**
     * Compared with a USER member's parsed sourceId to decide whether that tile shows the badge
     * image.
     */
    private long masterId;

    public GroupInfoMemberAdapter(Context con, List<MpGroupMembers> list, IRecycleItemClickListener listener, long masterId) {
        mContext = con;
        this.list = list;
        this.listener = listener;
        this.masterId = masterId;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A null parent is passed, so the layout params on the item's root are not applied from
        // the RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_chat_info_member, null);
        return new MemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder viewHolder, final int i) {
        final MpGroupMembers bean = list.get(i);
        // The badge is hidden first because holders are reused; only a USER member whose sourceId
        // matches masterId turns it back on below.
        viewHolder.imageViewMaster.setVisibility(View.GONE);

        // Listeners are installed on each bind so a reused holder reports the member and position
        // it now shows.
        if (listener != null) {
            viewHolder.contectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, i, bean);
                }
            });
            viewHolder.contectView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(v, i, bean);
                    // Returning true consumes the long press, so the normal click does not also
                    // fire.
                    return true;
                }
            });
        }
        // memberId -1 and -2 are not real members: each gets an empty name and the add or remove
        // selector as its background instead of a loaded avatar.
        if (bean.memberId == -1) {
            viewHolder.textView.setText("");
            viewHolder.imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_member_add));
        } else if (bean.memberId == -2) {
            viewHolder.textView.setText("");
            viewHolder.imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_member_remove));
        } else {
            viewHolder.textView.setText(bean.memberName);
            // USER is matched ignoring case but DEPT only exactly; any other code, or a null one,
            // falls back to the default avatar.
            if (bean.sourceCode != null && bean.sourceCode.equalsIgnoreCase("USER")) {
                ImageLoaderUtils.loadAvatar(mContext, viewHolder.imageView, bean.memberAvatar, R.drawable.default_avatar);
                if (!TextUtils.isEmpty(bean.sourceId)) {
                    // sourceId must parse as a decimal long; the Long is unboxed, so this compares
                    // values, e.g. sourceId "42" with masterId 42 shows the badge.
                    if (Long.valueOf(bean.sourceId) == masterId) {
                        viewHolder.imageViewMaster.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.imageViewMaster.setVisibility(View.GONE);
                    }
                }
            } else if (bean.sourceCode != null && bean.sourceCode.equals("DEPT")) {
                ImageLoaderUtils.loadAvatar(mContext, viewHolder.imageView, bean.memberAvatar, R.drawable.contact_group);
            } else {
                ImageLoaderUtils.loadAvatar(mContext, viewHolder.imageView, bean.memberAvatar, R.drawable.default_avatar);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items instead of throwing.
        return list != null ? list.size() : 0;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {

        View contectView;
        TextView textView;
        ImageView imageView;
        ImageView imageViewMaster;

        public MemberViewHolder(View itemView) {
            super(itemView);
            contectView = itemView;
            textView = (TextView) itemView.findViewById(R.id.text_chat_info_member_name);
            imageView = (ImageView) itemView.findViewById(R.id.img_chat_info_member_avatar);
            imageViewMaster =(ImageView) itemView.findViewById(R.id.img_chat_info_member_avatar_master);
        }
    }

    /**
     * Item点击回调
     */
    IRecycleItemClickListener listener;
}
