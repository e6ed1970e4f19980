/*
 * Lists incoming friend requests in a ListView, reusing row views through a ViewHolder stored in
 * each view's tag. Each row shows the requester's avatar (or a default one), name, remark, and a
 * status label whose look depends on requestStatus. Only a "P" row makes the label clickable, and
 * it puts the request in the label's tag for the listener given to setOnClickListener.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpNewFriendRequest;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class NewFriendAdapter extends BaseAdapter {

	private Context context;
	private List<MpNewFriendRequest> data;
	private View.OnClickListener onClickListener;

	public NewFriendAdapter(Context context,List<MpNewFriendRequest> data) {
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
		// A fresh view is inflated without a parent and gets a new ViewHolder tag. A recycled view
		// reuses its holder, so any field not set below keeps the earlier row's value.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_new_friend_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.remark = (TextView) convertView.findViewById(R.id.text_remark);
			holder.status = (TextView) convertView.findViewById(R.id.text_status);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		MpNewFriendRequest model = (MpNewFriendRequest) getItem(position);
		if (model != null) {
			// A null or empty avatar URL falls back to the default drawable, so a recycled row
			// never keeps another requester's picture.
			if(!TextUtils.isEmpty(model.requestUserAvatar)){
				ImageLoaderUtils.loadAvatar(context, holder.avatar, model.requestUserAvatar);
			}else{
				holder.avatar.setImageResource(R.drawable.default_avatar);
			}
			holder.name.setText(TextUtils.isEmpty(model.requestUserName) ? "" : model.requestUserName);
			holder.remark.setText(TextUtils.isEmpty(model.requestRemark) ? "" : model.requestRemark);
			// Status letters are compared ignoring case, so "p" matches like "P". A value other
			// than P, A or R leaves the label as the recycled view had it.
			if("P".equalsIgnoreCase(model.requestStatus)){
				holder.status.setText(context.getString(R.string.add));
				holder.status.setTextColor(Color.WHITE);
				// The same listener serves every row; it tells which request was tapped from the
				// tag set on the next line.
				holder.status.setOnClickListener(onClickListener);
				holder.status.setTag(model);
				holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mm_btn_blue));
			}else if("A".equalsIgnoreCase(model.requestStatus)){
				holder.status.setText(context.getString(R.string.accepted));
				holder.status.setTextColor(context.getResources().getColor(R.color.gray));
				// Clearing the background and the listener undoes what a recycled P row may have
				// set.
				holder.status.setBackgroundDrawable(null);
				holder.status.setOnClickListener(null);
			}else if("R".equalsIgnoreCase(model.requestStatus)){
				holder.status.setText(context.getString(R.string.refused));
				holder.status.setTextColor(context.getResources().getColor(R.color.gray));
				holder.status.setBackgroundDrawable(null);
				holder.status.setOnClickListener(null);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView remark;
		public TextView status;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * A null list is ignored and the current rows stay; any other list replaces them and redraws.
	 */
	public void refreshData(List<MpNewFriendRequest> data) {
		if (data != null) {
			this.data = data;
			notifyDataSetChanged();
		}
	}
}
