/*
 * Backs an ExpandableListView of group chats. Each top-level row is a category name from
 * groupData, and that name is the key into childData for the list of MpGroups shown under it.
 * Child lookups go through the name each time, so an empty name, or one with no map entry, has no
 * children. Group rows pick an icon by matching the name against three string resources.
 * refreshData swaps only the child map, and the category list stays as given.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;
import java.util.Map;

/**
 * 当前群类型适配器
 * 
 */
public class ContactGroupChatAdapter extends BaseExpandableListAdapter {

	private Context context;
	
	/**
	 * The order of this list is the display order of the categories, and each value is also a key
	 * into childData.
	 */
	private List<String> groupData;
	private Map<String, List<MpGroups>> childData;
	
	public ContactGroupChatAdapter(Context context, List<String> groupData, Map<String, List<MpGroups>> childData) {
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
	}
	
	@Override
	public int getGroupCount() {
		return groupData == null ? 0 : groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupData != null
				&& groupData.size() > 0) {
			// Throws when groupPosition is outside groupData, like any plain list access.
			String groupDateStr = groupData.get(groupPosition);
			if (!TextUtils.isEmpty(groupDateStr)
					&& childData != null) {
				List<MpGroups> list = childData.get(groupDateStr);
				return list != null ? list.size() : 0;
			}
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData == null ? null : groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupData != null
				&& groupData.size() > 0) {
			String groupDateStr = groupData.get(groupPosition);
			if (!TextUtils.isEmpty(groupDateStr)
					&& childData != null) {
				List<MpGroups> list = childData.get(groupDateStr);
				// A missing list gives null, while a childPosition past the list's end throws.
				return list != null ? list.get(childPosition) : null;
			}
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so rows are not tracked by id
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_group_group, null);
			groupViewHolder.imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			groupViewHolder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
			groupViewHolder.imgGroupType = (ImageView) convertView.findViewById(R.id.img_group_type);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		Object obj = getGroup(groupPosition);
		// The name picks the icon case-insensitively against the company, department and personal
		// chat names. Any other name leaves the icon unchanged, so a recycled row keeps its
		// previous one.
		if (obj != null && obj instanceof String) {
			String strGroupName = String.valueOf(obj);
			groupViewHolder.tvGroupName.setText(strGroupName);
			if (strGroupName.equalsIgnoreCase(context.getString(R.string.company_group_chat))) {
				groupViewHolder.imgGroupType.setImageResource(R.drawable.contact_company_chat);
			} else if (strGroupName.equalsIgnoreCase(context.getString(R.string.department_group_chat))) {
				groupViewHolder.imgGroupType.setImageResource(R.drawable.contact_dept_chat);
			} else if (strGroupName.equalsIgnoreCase(context.getString(R.string.personal_group_chat))) {
				groupViewHolder.imgGroupType.setImageResource(R.drawable.contact_personal_chat);
			}
		}
		
		// The arrow is set on every bind from isExpanded, so a recycled row always shows the
		// current expansion state.
		if (isExpanded) {
			groupViewHolder.imgArrow.setImageResource(R.drawable.contact_expand);
		} else {
			groupViewHolder.imgArrow.setImageResource(R.drawable.contact_collapse);
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_group_child, null);
			childViewHolder.imgChild = (ImageView) convertView.findViewById(R.id.img_child);
			childViewHolder.tvChildName = (TextView) convertView.findViewById(R.id.tv_child_name);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		Object obj = getChild(groupPosition, childPosition);
		if (obj != null && obj instanceof MpGroups) {
			MpGroups group = (MpGroups) obj;

			// loadImage gets the group placeholder as fallback. The name falls back to an empty
			// string, so a recycled row never shows a stale name.
			ImageLoaderUtils.loadImage(context, childViewHolder.imgChild, group.groupAvatar, R.drawable.default_avatar_group);
			childViewHolder.tvChildName.setText(!TextUtils.isEmpty(group.groupName) ? group.groupName : "");
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child clicks reach the list's child click listener.
		return true;
	}

	private class GroupViewHolder {
		ImageView imgArrow;
		TextView tvGroupName;
		ImageView imgGroupType;
	}
	
	private class ChildViewHolder {
		ImageView imgChild;
		TextView tvChildName;
	}

	/**
	 * 更新数据
	 * @param childData
 	 */
	public void refreshData(Map<String, List<MpGroups>> childData) {
		// Only the map is replaced; groupData keeps the list passed to the constructor.
		this.childData = childData;
		this.notifyDataSetChanged();
	}
	
}
