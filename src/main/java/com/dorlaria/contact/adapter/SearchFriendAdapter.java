/*
 * Lists contacts found by a friend search in a ListView. Each row shows an avatar, the contact
 * name and, when present, a remark line formatted through the remark_name_params string. Row views
 * are reused through a ViewHolder stored in the view's tag, so every bound field is set again on
 * each call.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class SearchFriendAdapter extends BaseAdapter {

	private Context context;
	private List<MpContactsV> data;

	public SearchFriendAdapter(Context context,List<MpContactsV> data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_search_friend_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.tvRemarkName = (TextView)convertView.findViewById(R.id.tv_remark_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		MpContactsV contact = (MpContactsV) getItem(position);
		if (contact != null) {
			// A null or empty avatar URL falls back to the default drawable, so a reused row never
			// shows the previous contact's picture.
			if(!TextUtils.isEmpty(contact.contactAvatar)){
				ImageLoaderUtils.loadAvatar(context, holder.avatar, contact.contactAvatar);
			}else{
				holder.avatar.setImageResource(R.drawable.default_avatar);
			}
			holder.name.setText(TextUtils.isEmpty(contact.contactName) ? "" : contact.contactName);
			// The remark line is shown only for a non-empty remarkName and hidden otherwise, which
			// also clears a remark left by a recycled row.
			if (!TextUtils.isEmpty(contact.remarkName)) {
				holder.tvRemarkName.setVisibility(View.VISIBLE);
				holder.tvRemarkName.setText(context.getString(R.string.remark_name_params, contact.remarkName));
			} else {
				holder.tvRemarkName.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView tvRemarkName;
	}

	/**
	 * Unlike NewFriendAdapter, this accepts a null list, which getCount then shows as an empty
	 * list.
	 */
	public void refreshData(List<MpContactsV> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
