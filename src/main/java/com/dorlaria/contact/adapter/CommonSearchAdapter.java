/*
 * Feeds a RecyclerView of search results where each entry is a contact (MpContactsV) or a group
 * (MpGroups), shown under a header row. In combined search a "see more" footer is added as well.
 * getItemViewType picks each row's kind from its position and from the search type of a hosting
 * ForwardActivity. onCreateViewHolder inflates the matching layout, and the view holder looks up
 * only that layout's views. One click listener serves item rows, tagged with their data object,
 * and the footer, tagged with mainItemViewType as an Integer, so the listener can tell them apart
 * by the tag's type.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.contact.activity.ForwardActivity;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 联系人和群聊的公用适配器（目前用于转发选择聊天对象搜索）
 *
 */

public class CommonSearchAdapter extends RecyclerView.Adapter {

    /**
     * Picks the header and footer texts and the footer's tag. Any value other than 0 or 1 leaves
     * those texts unset.
     */
    protected int mainItemViewType; //联系人或者群聊item类型，0-好友；1-群聊

    protected Context context;

    /**
     * Every entry counts as a row, including the slots at index 0 and, in combined search, index 4
     * that become header and footer. Those slots' objects are never read.
     */
    protected List<Object> data; //数据集合

    private final static int VIEW_TYPE_NORMAL_HEAD = 0x123;
    private final static int VIEW_TYPE_NORMAL_ITEM = 0x124;
    private final static int VIEW_TYPE_NORMAL_FOOT = 0x125;

    protected View.OnClickListener onClickListener;

    public CommonSearchAdapter(Context context, List<Object> data, int mainItemViewType) {
        this.context = context;
        this.data = data;
        this.mainItemViewType = mainItemViewType;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Replaces the list reference and redraws every row. Row kinds are worked out again by
     * position, so the new list must also hold the header and footer slots.
     */
    public void refreshData(List<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // Inflating with a null parent means the layout_ attributes on each layout's root are not
        // applied. getItemViewType returns only these three types, so view is always set.
        if (viewType == VIEW_TYPE_NORMAL_HEAD) {
            view = LayoutInflater.from(context).inflate(R.layout.item_forward_search_item_head , null, false);
        } else if (viewType == VIEW_TYPE_NORMAL_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.item_forward_conversation, null, false);
        } else if (viewType == VIEW_TYPE_NORMAL_FOOT) {
            view = LayoutInflater.from(context).inflate(R.layout.item_forward_search_item_foot, null, false);
        }
        return new CommonSearchViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            if (viewHolder instanceof CommonSearchAdapter.CommonSearchViewHolder) {
                CommonSearchViewHolder holder = (CommonSearchViewHolder) viewHolder;
                // The type is worked out again from the position, the same input that chose the
                // holder's layout, so the two always agree.
                int viewType = getItemViewType(position);
                if (viewType == VIEW_TYPE_NORMAL_HEAD) { //头部标签
                    if (mainItemViewType == 0) { //好友选项
                        holder.tvHead.setText(R.string.contact_tip);
                    } else if (mainItemViewType == 1) { //群聊选项
                        holder.tvHead.setText(R.string.group_tip);
                    }
                } else if (viewType == VIEW_TYPE_NORMAL_ITEM) {
                    // Row positions map straight to indexes in data, so an item row reads the
                    // entry at its own index.
                    Object obj = data.get(position);
                    if (obj != null) {
                        if (obj instanceof MpContactsV) {
                            MpContactsV contact = (MpContactsV) obj;
                            holder.tvName.setText(!TextUtils.isEmpty(contact.contactName) ? contact.contactName : "");
                            if (!TextUtils.isEmpty(contact.contactAvatar)) {
                                ImageLoaderUtils.loadAvatar(context, holder.imgAvatar, contact.contactAvatar);
                            } else {
                                holder.imgAvatar.setImageResource(R.drawable.default_avatar);
                            }
                        } else if (obj instanceof MpGroups) {
                            MpGroups group = (MpGroups) obj;
                            holder.tvName.setText(!TextUtils.isEmpty(group.groupName) ? group.groupName : "");
                            if (!TextUtils.isEmpty(group.groupAvatar)) {
                                // Groups use loadImage with the group placeholder as fallback,
                                // while contacts go through loadAvatar.
                                ImageLoaderUtils.loadImage(context, holder.imgAvatar, group.groupAvatar, R.drawable.default_avatar_group);
                            } else {
                                holder.imgAvatar.setImageResource(R.drawable.default_avatar_group);
                            }
                        }
                        if (onClickListener != null) {
                            // The tag is the bound object, so the listener can tell a contact from
                            // a group with instanceof.
                            holder.llItem.setTag(obj);
                            holder.llItem.setOnClickListener(onClickListener);
                        }
                    }
                } else if (viewType == VIEW_TYPE_NORMAL_FOOT) { //底部查看更多
                    holder.rlFoot.setVisibility(View.VISIBLE);
                    if (mainItemViewType == 0) { //好友选项
                        holder.tvFoot.setText(R.string.see_more_contact);
                    } else if (mainItemViewType == 1) { //群聊选项
                        holder.tvFoot.setText(R.string.see_more_group);
                    }
                    if (onClickListener != null) {
                        // The footer's tag is 0 or 1 boxed as an Integer. Item rows never carry an
                        // Integer tag, which lets the listener single out the footer.
                        holder.rlFoot.setTag(Integer.valueOf(mainItemViewType));
                        holder.rlFoot.setOnClickListener(onClickListener);
                    }
                }
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        int viewTypeInner;
        int searchType = getSearchType();
        // A negative search type means contacts and groups are searched together, with the header
        // at 0, the footer at 4 and items elsewhere. Example: with 7 entries the rows are head,
        // items 1 to 3, foot, then items 5 and 6. Otherwise only index 0 is special.
        if (searchType < 0) { //好友和群聊的搜索
            if (position == 0) {
                viewTypeInner = VIEW_TYPE_NORMAL_HEAD;
            } else if (position == 4) {
                viewTypeInner = VIEW_TYPE_NORMAL_FOOT;
            } else {
                viewTypeInner = VIEW_TYPE_NORMAL_ITEM;
            }
        } else { //好友和群聊的单独搜索
            if (position == 0) {
                viewTypeInner = VIEW_TYPE_NORMAL_HEAD;
            } else {
                viewTypeInner = VIEW_TYPE_NORMAL_ITEM;
            }
        }
        return viewTypeInner;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    public class CommonSearchViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llItem;

        public RelativeLayout rlFoot;
        public TextView tvHead;
        public TextView tvFoot;

        public TextView tvName;
        public ImageView imgAvatar;

        /**
         * Only the views of the given type are looked up and the other fields stay null. Each
         * field may be used only with rows of its own type.
         */
        public CommonSearchViewHolder(View itemView, int viewTpye) {
            super(itemView);
            if (viewTpye == VIEW_TYPE_NORMAL_HEAD) {
                tvHead = (TextView) itemView.findViewById(R.id.tv_head);
            } else if (viewTpye == VIEW_TYPE_NORMAL_ITEM) {
                llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            } else if (viewTpye == VIEW_TYPE_NORMAL_FOOT) {
                rlFoot = (RelativeLayout) itemView.findViewById(R.id.rl_foot);
                tvFoot = (TextView) itemView.findViewById(R.id.tv_foot);
            }
        }
    }

    /**
     * 获取当前的搜索类型
     * @return
     */
    private int getSearchType() {
        // Defaults to 0, a single-kind search with no footer, when the context is not a
        // ForwardActivity.
        int searchType = 0;
        if (context != null && context instanceof ForwardActivity) {
            ForwardActivity forwardActivity = (ForwardActivity) context;
            searchType = forwardActivity.getSearchType();
        }
        return searchType;
    }
}
