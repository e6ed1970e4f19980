/*
 * Draws a mixed list of selected contacts (MpContactsV), employees (MpEmployeeUserV) and
 * departments (MpDepartments) as avatar-and-name cells. getView checks each item's runtime type to
 * pick the name field and the image source. Departments get a fixed icon instead of a loaded
 * avatar. The caller owns the list, and refreshData swaps in another list and redraws.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 已选联系人（联系人、员工、部门）横向列表
 */
public class HorizontalAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes appear after a notify. A null
     * list counts as empty.
     */
    private List<Object> data;

    public HorizontalAdapter(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the reference rather than copying, then redraws with the new list.
     */
    public void refreshData(List<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder caches both child views in the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_horizontal, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object obj = getItem(position);
        if (obj instanceof MpContactsV) {
            MpContactsV c = (MpContactsV) obj;
            holder.name.setText(c.contactName);
            ImageLoaderUtils.loadImage(context, holder.img, c.contactAvatar, R.drawable.default_avatar);
        } else if (obj instanceof MpEmployeeUserV) {
            MpEmployeeUserV e = (MpEmployeeUserV) obj;
            holder.name.setText(e.userName);
            ImageLoaderUtils.loadImage(context, holder.img, e.avatar, R.drawable.default_avatar);
        } else if (obj instanceof MpDepartments) {
            holder.name.setText(((MpDepartments) obj).deptName);
            // Departments always use the built-in org icon and load nothing.
            holder.img.setImageResource(R.drawable.contact_org);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
    }
}
