/*
 * Shows group members in a RecyclerView. When selection mode is on, each row also gets a checkbox
 * the user can tick. Ids in selectMembersList start checked and, when that list is non-empty,
 * their checkboxes are disabled. selectedList holds those ids, the ids passed as newSelectLis and
 * any ids ticked later, and it is the shared state that the checkbox handlers write and that
 * getSelectedUsers and getSelectedDepts read. Each checkbox change reports the size of
 * selectedList to the delete listener, and each newly ticked non-preset id goes to the add
 * listener.
 */
package com.dorlaria.meeting.adapter;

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

public class GroupMeetingMemberListAdapter extends RecyclerView.Adapter<GroupMeetingMemberListAdapter.MemberViewHolder> {
    private Context mContext;
    private List<MpGroupMembers> list = new ArrayList<MpGroupMembers>();
    /**
     * Ids of every checked row, meaning the preset ids, the newSelectLis ids and later ticks;
     * being a set, a duplicate id is stored once.
     */
    private HashSet<Long> selectedList = new HashSet<Long>();
    private IRecycleItemClickListener listener;
    /**
     * When false, onBindViewHolder hides every checkbox and skips all selection logic.
     */
    private boolean isSelect = false;
    /**
     * Preset ids that are shown checked, cannot be unticked through the handler, and are left out
     * by both getters.
     */
    private List<Long> selectMembersList;
    DeleteMemberNumChangeListener deleteMemberNumChangeListener;
    private AddMemberNumChangeListener addMemberNumChangeListener;

    /**
     * Both id collections are copied into selectedList with addAll, so neither may be null; list
     * and selectMembersList are kept as the same references the caller passed.
     */
    public GroupMeetingMemberListAdapter(Context context, List<MpGroupMembers> list, IRecycleItemClickListener listener,List<Long> selectMembersList , HashSet<Long> newSelectLis, boolean isSelected) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
        isSelect = isSelected;
        this.selectMembersList = selectMembersList;
        selectedList.addAll(selectMembersList);
        selectedList.addAll(newSelectLis);
    }

    protected final int REQUEST_CODE_SELECT_REMOVE = 123;
    protected final int REQUEST_CODE_SELECT_RIGHT = 124;
    protected final int REQUEST_CODE_SELECT_ADD = 125;
    /**
     * Toggles checkbox mode and rebinds every row so the checkboxes appear or disappear.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelect = isSelected;
        notifyDataSetChanged();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_group_member_list, null);
        return new MemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder viewHolder, final int position) {
        // The click and long-click handlers pass this row's bound position and bean to the
        // listener.
        final MpGroupMembers bean = list.get(position);
        if (listener != null) {
            viewHolder.contectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position, bean);
                }
            });
            viewHolder.contectView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(view, position, bean);
                    return true;
                }
            });
        }
        if (isSelect) {
            viewHolder.cbSelect.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked so that restoring a recycled row's
            // state does not fire it and change selectedList.
            viewHolder.cbSelect.setOnCheckedChangeListener(null);
            if (selectedList != null && selectedList.contains(bean.memberId)) {
                viewHolder.cbSelect.setChecked(true);
            } else {
                viewHolder.cbSelect.setChecked(false);
            }
            // With an empty preset list no checkbox is ever disabled, so this block is skipped.
            if (selectMembersList.size() > 0 ){
                if (selectMembersList.contains(bean.memberId)){
                    viewHolder.cbSelect.setEnabled(false);
                } else {
                    viewHolder.cbSelect.setEnabled(true);
                }
            }
            viewHolder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking adds the id only when it is not preset, and unticking removes only
                    // non-preset ids, so preset ids never leave selectedList. Example: presets
                    // {7}, ticking 9 then 12 leaves selectedList {7, 9, 12} and reports 3.
                    if (isChecked) {
                        if (! selectMembersList.contains(bean.memberId)) {
                            selectedList.add(bean.memberId);
                            if(null != addMemberNumChangeListener){
                                addMemberNumChangeListener.onAddMemberListener(bean.memberId);
                            }
                        }
                    } else {
                        if (selectedList.contains(bean.memberId) && !selectMembersList.contains(bean.memberId)){
                            selectedList.remove(bean.memberId);
                        }
                    }
                    // The count includes the preset ids and is sent after every change, whether
                    // ticked or unticked.
                    if (deleteMemberNumChangeListener !=null){
                        deleteMemberNumChangeListener.onDeleteMemberNumChangeListener(selectedList.size());
                    }
                }
            });
        } else {
            viewHolder.cbSelect.setVisibility(View.GONE);
        }

        // A memberId of -1 hides the info block and divider, so that row shows no member data;
        // rlMoreData is hidden in both branches.
        if (bean.memberId == -1) {
            viewHolder.rlInfo.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.rlMoreData.setVisibility(View.GONE);
        } else {
            viewHolder.rlInfo.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.rlMoreData.setVisibility(View.GONE);
            viewHolder.tvName.setText(bean.memberName);
            // USER rows load the avatar with loadAvatar and DEPT rows use loadImage with the group
            // placeholder; a null or other sourceCode leaves imgHead untouched.
            if (bean.sourceCode != null && bean.sourceCode.equals("USER")) {
                ImageLoaderUtils.loadAvatar(mContext, viewHolder.imgHead, bean.memberAvatar);
            } else if (bean.sourceCode != null && bean.sourceCode.equals("DEPT")) {
                ImageLoaderUtils.loadImage(mContext, viewHolder.imgHead, bean.memberAvatar, R.drawable.default_avatar_group);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Looks up the row's views once so that binding does not search the layout again; contectView
     * is the whole row, which takes the clicks.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {
        View contectView;
        ImageView imgHead;
        TextView tvName;
        RelativeLayout rlMoreData;
        RelativeLayout rlInfo;
        CheckBox cbSelect;
        View divider;

        public MemberViewHolder(View itemView) {
            super(itemView);
            contectView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.text_group_member_list_item_name);
            imgHead = (ImageView) itemView.findViewById(R.id.img_group_member_list_item_head);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_group_member_list_item);
            divider = itemView.findViewById(R.id.divider_group_member_list_item);
            rlMoreData = (RelativeLayout) itemView.findViewById(R.id.view_group_member_list_item_more_data);
            rlInfo = (RelativeLayout) itemView.findViewById(R.id.reallayout_group_member_list_item_info);
        }
    }

    /**
     * Walks list in order and keeps rows whose id is checked, not preset and whose sourceCode is
     * USER. Example: presets {7} and selectedList {7, 9, 12}, with 9 a USER and 12 a DEPT, give
     * [member 9].
     */
    public List<MpGroupMembers> getSelectedUsers() {
        List<MpGroupMembers> slist = new ArrayList<MpGroupMembers>();
        if (list != null && list.size() > 0) {
            if (selectedList != null && selectedList.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    MpGroupMembers bean = list.get(i);
                    if (selectedList.contains(bean.memberId)) {
                        if (!selectMembersList.contains(bean.memberId)
                                && bean.sourceCode != null
                                && bean.sourceCode.equals("USER")){
                            slist.add(bean);
                        }

                    }
                }
            }
        }
        return slist;
    }

    /**
     * Same filter as getSelectedUsers but keeps DEPT rows, so that example returns [member 12].
     */
    public List<MpGroupMembers> getSelectedDepts(){
        List<MpGroupMembers> slist = new ArrayList<>();
        if (list != null && list.size() > 0) {
            if (selectedList != null && selectedList.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        MpGroupMembers bean = list.get(i);
                        if (selectedList.contains(bean.memberId)) {
                            if (!selectMembersList.contains(bean.memberId)
                                    && bean.sourceCode != null
                                    && bean.sourceCode.equals("DEPT")){
                                slist.add(bean);
                            }

                        }
                    }
            }
        }
        return slist;
    }

    public void setDeleteMemberNumChangeListener(DeleteMemberNumChangeListener deleteMemberNumChangeListener) {
        this.deleteMemberNumChangeListener = deleteMemberNumChangeListener;
    }

    /**
     * Receives the size of selectedList after each checkbox change.
     */
    public interface DeleteMemberNumChangeListener {
        void onDeleteMemberNumChangeListener(int number);
    }

    /**
     * Receives the id of each non-preset member when it is ticked; nothing is sent on unticking.
     */
    public interface AddMemberNumChangeListener {
        void onAddMemberListener(long memberId);
    }

    public void setAddMemberNumChangeListener(AddMemberNumChangeListener addMemberNumChangeListener) {
        this.addMemberNumChangeListener = addMemberNumChangeListener;
    }
}
