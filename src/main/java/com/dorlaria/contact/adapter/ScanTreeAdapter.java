/*
 * Shows a mixed list of departments, organisations and employees in a ListView, one row per item.
 * getView picks each row's look from the item's runtime type. Departments and organisations get
 * the group icon and a visible arrow. Employees get their avatar, their name and a department
 * line, with no arrow. Row views are reused through a ViewHolder kept in the view's tag.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class ScanTreeAdapter extends BaseAdapter {
	protected Context context;
	/**
	 * Holds MpDepartments, MpEmployeeUserV and MpOrgs items; an item of any other type is still
	 * counted as a row but is not bound.
	 */
	protected List<Object> data;

	public ScanTreeAdapter(Context context, List<Object> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 :data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.scan_tree_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);
			holder.tvContent = (TextView) convertView.findViewById(R.id.text_content);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object obj = getItem(position);
		// Each branch sets the visibility of both tvContent and arrow, because a recycled view may
		// come from a row of another type. A null item or an unlisted type leaves the recycled
		// view's content unchanged.
		if (obj != null) {
			if(obj instanceof MpDepartments) {
				MpDepartments model = (MpDepartments) obj;
				holder.tvContent.setVisibility(View.GONE);
				holder.avatar.setImageResource(R.drawable.contact_group);
				holder.name.setText(TextUtils.isEmpty(model.deptName) ? "" : model.deptName);
				holder.arrow.setVisibility(View.VISIBLE);
			}else if(obj instanceof MpEmployeeUserV) {
				MpEmployeeUserV model = (MpEmployeeUserV) obj;
				if(!TextUtils.isEmpty(model.avatar)){
					ImageLoaderUtils.loadAvatar(context, holder.avatar, model.avatar);
				}else{
					holder.avatar.setImageResource(R.drawable.default_avatar);
				}
				holder.name.setText(TextUtils.isEmpty(model.userName) ? "" : model.userName);
				holder.arrow.setVisibility(View.GONE);
				// The department line appears only when deptName is non-empty; otherwise it is
				// hidden and the name stands alone.
				if(!TextUtils.isEmpty(model.deptName)) {
					holder.tvContent.setVisibility(View.VISIBLE);
					holder.tvContent.setText(model.deptName);
				}else{
					holder.tvContent.setVisibility(View.GONE);
				}
			}else if(obj instanceof MpOrgs) {
				MpOrgs model = (MpOrgs) obj;
				holder.tvContent.setVisibility(View.GONE);
				holder.avatar.setImageResource(R.drawable.contact_group);
				holder.name.setText(TextUtils.isEmpty(model.orgName) ? "" : model.orgName);
				holder.arrow.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Replaces the list, even with null, which getCount then reports as zero rows.
	 */
	public void refreshData(List<Object> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView tvContent;
		public ImageView arrow;
		public CheckBox checkBox;
	}
}
