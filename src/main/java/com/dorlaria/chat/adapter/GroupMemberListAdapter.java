/*
 * Lists group members in a RecyclerView and, in select mode, lets the user tick members with a
 * CheckBox. Ticks are kept as memberIds in a HashSet rather than on the beans, so they survive row
 * reuse, refresh and switching select mode. Each tick change reports the new count to the
 * DeleteMemberNumChangeListener. getSelectedUsers and getSelectedDepts turn the set back into
 * beans by walking the current list and filtering by sourceCode, and keepSelection lets a new
 * adapter share the previous adapter's set.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.MemberViewHolder> {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 列表数据
     */
    private List<MpGroupMembers> list = new ArrayList<>();

    /**
     * 当前选中的列表
     */
    private HashSet<Long> selectedList = new HashSet<Long>();

    /**
     * 是否是多选，如果是多选，会显示CheckBox可供选择
     */
    private boolean isSelect = false;

    protected final int REQUEST_CODE_SELECT_REMOVE = 123;
    protected final int REQUEST_CODE_SELECT_RIGHT = 124;
    protected final int REQUEST_CODE_SELECT_ADD = 125;

    DeleteMemberNumChangeListener deleteMemberNumChangeListener;

    /**
     * isSelect decides whether binding starts in select mode; the selection set starts empty.
     */
    public GroupMemberListAdapter(Context con, List<MpGroupMembers> list, IRecycleItemClickListener listener, boolean isSelect) {
        mContext = con;
        this.list = list;
        this.listener = listener;
        this.isSelect = isSelect;
    }

    /**
     * Rebinds every row so the checkboxes appear or disappear; the selection set is left
     * unchanged.
     */
    public void setIsSelected(boolean isSelect) {
        this.isSelect = isSelect;
        this.notifyDataSetChanged();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_group_member_list, null);
        return new MemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder viewHolder, final int i) {
        final MpGroupMembers bean = list.get(i);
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
                    return true;
                }
            });
        }

        if(isSelect){
            viewHolder.cbSelect.setVisibility(View.VISIBLE);
            // The old listener is detached before setChecked, otherwise restoring the box on a
            // reused holder would fire the previous member's listener and change the set for that
            // member.
            viewHolder.cbSelect.setOnCheckedChangeListener(null);;
            if(selectedList!=null&&selectedList.contains(bean.memberId)){
                viewHolder.cbSelect.setChecked(true);
            }else{
                viewHolder.cbSelect.setChecked(false);
            }

            viewHolder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking adds the id and unticking removes it; adding an id already present
                    // changes nothing, so the count passed on is the number of distinct ticked
                    // ids, users and departments together.
                    if(isChecked){
                        selectedList.add(bean.memberId);
                    }else if(selectedList.contains(bean.memberId)){
                        selectedList.remove(bean.memberId);
                    }
                    if(deleteMemberNumChangeListener!=null){
                        deleteMemberNumChangeListener.onDeleteMemberNumChangeListener(selectedList.size());
                    }
                }
            });
        }else{
            viewHolder.cbSelect.setVisibility(View.GONE);
        }

        // memberId -1 marks a row whose info, divider, more-data and arrow views are all hidden,
        // so it shows no member content.
        if(bean.memberId==-1){
            viewHolder.rlInfo.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.rlMoreData.setVisibility(View.GONE);
            viewHolder.imgArrow.setVisibility(View.GONE);
        }else {
            viewHolder.rlInfo.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.rlMoreData.setVisibility(View.GONE);
            viewHolder.tvName.setText(bean.memberName);
            // Only the exact codes USER and DEPT load an image; a DEPT row shows the arrow only
            // outside select mode.
            if (bean.sourceCode != null && bean.sourceCode.equals("USER")) {
                viewHolder.imgArrow.setVisibility(View.GONE);
                ImageLoaderUtils.loadAvatar(mContext, viewHolder.imgHead, bean.memberAvatar);
            } else if (bean.sourceCode != null && bean.sourceCode.equals("DEPT")) {
                if(isSelect){
                    viewHolder.imgArrow.setVisibility(View.GONE);
                }else{
                    viewHolder.imgArrow.setVisibility(View.VISIBLE);
                }
                // DEPT images use loadImage with contact_group as the placeholder, while USER rows
                // use loadAvatar with no drawable argument.
                ImageLoaderUtils.loadImage(mContext, viewHolder.imgHead, bean.memberAvatar, R.drawable.contact_group);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Returns beans in list order whose memberId is selected and whose sourceCode is exactly USER;
     * ids with no matching entry in the current list are skipped, and list entries sharing an id
     * are all returned. Example: list [A USER 1, B DEPT 2, C USER 3] with set {2, 3} returns [C].
     */
    public List<MpGroupMembers> getSelectedUsers() {
        List<MpGroupMembers> slist = new ArrayList<MpGroupMembers>();
        if (list != null && list.size() > 0 && selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                MpGroupMembers bean = list.get(i);
                if (selectedList.contains(bean.memberId)) {
                    if (bean.sourceCode != null && bean.sourceCode.equals("USER")) {
                        slist.add(bean);
                    }
                }
            }
        }
        return slist;
    }

    /**
     * Same walk as getSelectedUsers but keeps exact DEPT entries; the same example returns [B].
     */
    public List<MpGroupMembers> getSelectedDepts() {
        List<MpGroupMembers> slist = new ArrayList<MpGroupMembers>();
        if (list != null && list.size() > 0 && selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                MpGroupMembers bean = list.get(i);
                if (selectedList.contains(bean.memberId)) {
                    if (bean.sourceCode != null && bean.sourceCode.equals("DEPT")) {
                        slist.add(bean);
                    }
                }
            }
        }
        return slist;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        View contectView;
        TextView tvName;
        ImageView imgHead;
        CheckBox cbSelect;
        View divider;
        RelativeLayout rlMoreData;
        RelativeLayout rlInfo;
        ImageView imgArrow;

        public MemberViewHolder(View itemView) {
            super(itemView);
            contectView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.text_group_member_list_item_name);
            imgHead = (ImageView) itemView.findViewById(R.id.img_group_member_list_item_head);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_group_member_list_item);
            divider = itemView.findViewById(R.id.divider_group_member_list_item);
            rlMoreData = (RelativeLayout) itemView.findViewById(R.id.view_group_member_list_item_more_data);
            rlInfo = (RelativeLayout) itemView.findViewById(R.id.reallayout_group_member_list_item_info);
            imgArrow = (ImageView) itemView.findViewById(R.id.img_arrow);
        }
    }

    public void setDeleteMemberNumChangeListener(
            DeleteMemberNumChangeListener listener) {
        deleteMemberNumChangeListener = listener;
    }

    /**
     * Takes over the selection of the adapter this one replaces, so marks survive a new adapter.
     */
    public void keepSelection(GroupMemberListAdapter old) {
        if (old != null) {
            // Assigns the same HashSet object, not a copy, so later ticks in either adapter change
            // the set both see; the old adapter's list is not taken over.
            selectedList = old.selectedList;
        }
    }

    public interface DeleteMemberNumChangeListener {
        public void onDeleteMemberNumChangeListener(int deleteNum);
    }

    /**
     * Only the list is replaced; the selection set is kept, so ids still present in the new list
     * stay ticked.
     */
    public void refresh(List<MpGroupMembers> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Item点击回调
     */
    IRecycleItemClickListener listener;
}
