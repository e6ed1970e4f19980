/*
 * Lists group members and can switch into a multi-select mode, which keeps the chosen memberIds in
 * a set. Each checkbox change updates the set and reports the new count through
 * DeleteMemberNumChangeListener. getSelectedUsers and getSelectedDepts walk the list and keep
 * members that are in the set and have sourceCode "USER" or "DEPT". A member whose memberId is -1
 * is drawn as a "more" row instead of a member row. Row clicks and long clicks go to the supplied
 * IRecycleItemClickListener with the position and member.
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
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactMenuListAdapter extends RecyclerView.Adapter<ContactMenuListAdapter.MemberViewHolder>{

	private Context mContext;
	private List<MpGroupMembers> list = new ArrayList<MpGroupMembers>();
	/**
	 * Selected memberIds. The set survives rebinds and mode changes, and re-checking an id does
	 * not add it twice.
	 */
	private HashSet<Long> selectedList = new HashSet<>();
	private boolean isSelect = false;

	protected final int REQUEST_CODE_SELECT_REMOVE = 123;
	protected final int REQUEST_CODE_SELECT_RIGHT= 124;
	protected final int REQUEST_CODE_SELECT_ADD = 125;
	
	private IRecycleItemClickListener listener;
	public ContactMenuListAdapter(Context con, List<MpGroupMembers> list, IRecycleItemClickListener listener,boolean isSelect ){
		mContext = con;
		this.list = list;
		this.listener = listener;
		this.isSelect = isSelect;
	}
	
	/**
	 * Rebinds every row so that checkboxes appear or disappear. The selection set is kept as it
	 * is.
	 */
	public void setIsSelected(boolean isSelect){
		this.isSelect = isSelect;
		notifyDataSetChanged();
	}
	
	@Override
	public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_group_member_list, null);
		return new MemberViewHolder(v);
	}

	@Override
	public void onBindViewHolder(MemberViewHolder viewHolder, final int position) {
		
		final MpGroupMembers bean = list.get(position);
		// Without a listener the rows get no click handlers. The listener receives the bound
		// position and member.
		if(listener != null){
			viewHolder.contectView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onItemClick(v,position,bean);
				}
			});
			viewHolder.contectView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					listener.onItemLongClick(v,position,bean);
					return true;
				}
			});
		}
		
		if(isSelect){
			// A checkbox appears only for members whose sourceCode is non-null and not "DEPT" and
			// whose sourceId differs from the current user id. A member with a null sourceCode has
			// its checkbox hidden.
			if(isSelect && bean.sourceCode != null && !bean.sourceCode.equals("DEPT") && Long.valueOf(bean.sourceId) != BaseApp.getUserId_2()){
				viewHolder.cbSelect.setVisibility(View.VISIBLE);
			}else{
				viewHolder.cbSelect.setVisibility(View.GONE);
			}
			// The old listener is removed before setChecked. Otherwise restoring the checked state
			// of a recycled view would fire the previous row's listener and alter the selection
			// set.
			viewHolder.cbSelect.setOnCheckedChangeListener(null);
			viewHolder.cbSelect.setChecked(selectedList.contains(bean.memberId));
			viewHolder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The count is reported after every change. For example, checking two members
					// and then unchecking one reports 1, 2, 1.
					if(isChecked){
						selectedList.add(bean.memberId);
					}else{
						if(selectedList.contains(bean.memberId)){
							selectedList.remove(bean.memberId);
						}
					}
					
					if(deleteMemberNumChangeListener != null){
						deleteMemberNumChangeListener.onDeleteMemberNumChangeListener(selectedList.size());
					}
				}
			});
		}else{
			viewHolder.cbSelect.setVisibility(View.GONE);
		}
		
		// For the -1 row, the info block and divider are hidden and only the "more" block shows.
		if (bean.memberId == -1) {
			viewHolder.rlInfo.setVisibility(View.GONE);
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.rlMoreData.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rlInfo.setVisibility(View.VISIBLE);
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.rlMoreData.setVisibility(View.GONE);
			viewHolder.tvName.setText(bean.memberName);
			// "USER" members load an avatar, and "DEPT" members load an image with the group
			// default drawable. Any other sourceCode leaves whatever image the recycled holder
			// showed before.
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
	
	class MemberViewHolder extends RecyclerView.ViewHolder{

		TextView tvName;
		ImageView imgHead;
		CheckBox cbSelect;
		View contectView;
		View divider;
		RelativeLayout rlMoreData ;
		RelativeLayout rlInfo ;
		
		public MemberViewHolder(View itemView) {
			super(itemView);
			contectView = itemView;
			tvName = (TextView)itemView.findViewById(R.id.text_group_member_list_item_name);
			imgHead = (ImageView)itemView.findViewById(R.id.img_group_member_list_item_head);
			cbSelect = (CheckBox)itemView.findViewById(R.id.cb_group_member_list_item);
			divider = itemView.findViewById(R.id.divider_group_member_list_item);
			rlMoreData = (RelativeLayout)itemView.findViewById(R.id.view_group_member_list_item_more_data);
			rlInfo = (RelativeLayout)itemView.findViewById(R.id.reallayout_group_member_list_item_info);
		}

	}
	
	/**
	 * 
	 * 获取选择的用户
	 */
	public List<MpGroupMembers> getSelectedUsers(){
		// The result follows list order, not selection order, and is empty when either the list or
		// the set is empty.
		List<MpGroupMembers> slist = new ArrayList<>();
		if(list != null && list.size() > 0 && selectedList != null && selectedList.size() > 0){
			for(int i = 0 ; i < list.size() ; i++){
				MpGroupMembers bean = list.get(i);
				if(selectedList.contains(bean.memberId) && bean.sourceCode != null && bean.sourceCode.equals("USER")){
					slist.add(bean);
				}
			}
		}
		return slist;
	}
	
	/**
	 * 
	 * 获取选择的部门
	 */
	public List<MpGroupMembers> getSelectedDepts(){
		List<MpGroupMembers> slist = new ArrayList<>();
		if(list != null && list.size() > 0 && selectedList != null && selectedList.size() > 0){
			for(int i = 0 ; i < list.size() ; i++){
				MpGroupMembers bean = list.get(i);
				if(selectedList.contains(bean.memberId) && bean.sourceCode != null && bean.sourceCode.equals("DEPT")){
					slist.add(bean);
				}
			}
		}
		return slist;
	}
	
	/**
	 * Optional; with none set, selection changes are only stored in the set.
	 */
	DeleteMemberNumChangeListener deleteMemberNumChangeListener;
	public void setDeleteMemberNumChangeListener(DeleteMemberNumChangeListener deleteMemberNumChangeListener){
		this.deleteMemberNumChangeListener = deleteMemberNumChangeListener;
	}
	public interface DeleteMemberNumChangeListener{
		void onDeleteMemberNumChangeListener(int number);
	}
}
