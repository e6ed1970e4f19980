/*
 * Binds a mixed list of contact-tree rows (contacts, tags, orgs, departments, employees,
 * conversation history, friends and groups) to one shared row layout, choosing per row type which
 * of the arrow, checkbox and count text are shown. Selection and "already chosen" state are not
 * kept here: each bind asks the host activity, when it is a SelectContactActivity, whether an id
 * is selected or fixed from outside. Each checkbox carries its row object as its tag, and the
 * listener set through setOnClickListener receives clicks with that tag. refreshData swaps the
 * whole list and redraws.
 */
package com.dorlaria.contact.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpFriendsAndGroups;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.beans.MyContactTagItem;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class TagScanTreeAdapter extends BaseAdapter {

    /**
     * Host used for inflation and image loading, and also queried for selection state; any other
     * Activity type makes every selection query answer false.
     */
    protected Activity activity;

    /**
     * Heterogeneous rows, told apart only by instanceof in getView; a null list is treated as
     * empty.
     */
    protected List<Object> data;
    /** 拓展的CheckBox 的选择事件 **/
    protected View.OnClickListener onClickListener;

    public TagScanTreeAdapter(Activity activity, List<Object> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across refreshData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.scan_tree_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            holder.arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            holder.content = (TextView) convertView.findViewById(R.id.text_content);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object obj = getItem(position);
        // getItem returns null only when the list is null; such a row is left exactly as it was
        // recycled.
        if (obj != null) {
            // The row object is stored on the checkbox so the shared click listener can tell which
            // item was toggled.
            holder.checkBox.setTag(obj);
            holder.checkBox.setOnClickListener(onClickListener);
            // Every branch sets the visibility of arrow, checkbox and content itself, because a
            // recycled row may still show another type's layout.
            if (obj instanceof MpContactsV) {
                holder.arrow.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);

                MpContactsV contact = (MpContactsV) obj;
                // An empty or null avatar URL falls back to the bundled default image instead of
                // loading.
                if (!TextUtils.isEmpty(contact.contactAvatar)){
                    ImageLoaderUtils.loadAvatar(activity, holder.avatar, contact.contactAvatar);
                }else {
                    holder.avatar.setImageResource(R.drawable.default_avatar);
                }
                holder.name.setText(TextUtils.isEmpty(contact.contactName) ? "" : contact.contactName);
                // A contact already passed in from outside gets a disabled checkbox and keeps
                // whatever checked state it already had; otherwise the checkbox mirrors the
                // activity's child selection.
                if (childHasExistFromOutsideParams(contact.contactSourceId)) {
                    holder.checkBox.setEnabled(false);
                } else {
                    holder.checkBox.setEnabled(true);
                    if (isChildSelected(contact.contactSourceId)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }

            } else if (obj instanceof MyContactTagItem) {
                // Tag rows are for drilling down, so they show an arrow and no checkbox.
                holder.arrow.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);

                MyContactTagItem item = (MyContactTagItem) obj;
                holder.avatar.setImageResource(R.drawable.contact_group);
                holder.name.setText(TextUtils.isEmpty(item.tagName) ? "" : item.tagName);
                // Shows the tag's member count in brackets, for example num 5 gives "(5)".
                holder.content.setText("(" + item.num + ")");

            } else if (obj instanceof MpOrgs) {
                // Organisation rows are only navigable: arrow shown, checkbox and count hidden.
                holder.arrow.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);

                MpOrgs org = (MpOrgs) obj;
                holder.avatar.setImageResource(R.drawable.contact_group);
                holder.name.setText(TextUtils.isEmpty(org.orgName) ? "" : org.orgName);
            } else if (obj instanceof MpDepartments) {
                holder.content.setVisibility(View.GONE);
                // In parent-selection mode a department is itself selectable, so the checkbox
                // replaces the arrow; otherwise the row only opens its children.
                if (isSelectParent()) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.arrow.setVisibility(View.GONE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.arrow.setVisibility(View.VISIBLE);
                }

                MpDepartments dep = (MpDepartments) obj;
                holder.avatar.setImageResource(R.drawable.contact_group);
                holder.name.setText(TextUtils.isEmpty(dep.deptName) ? "" : dep.deptName);
                if (parentHasExistFromOutsideParams(dep.deptId)) {
                    holder.checkBox.setEnabled(false);
                } else {
                    holder.checkBox.setEnabled(true);
                    // Checked state is synced from the parent selection only in parent-selection
                    // mode; when the checkbox is hidden its state is not touched.
                    if (isSelectParent()) {
                        if (isParentSelected(dep.deptId)) {
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                        }
                    }
                }
            } else if (obj instanceof MpEmployeeUserV) {
                holder.arrow.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);

                MpEmployeeUserV employee = (MpEmployeeUserV) obj;
                // The department name is the employee's secondary line and is hidden when empty.
                if (!TextUtils.isEmpty(employee.deptName)) {
                    holder.content.setText(employee.deptName);
                    holder.content.setVisibility(View.VISIBLE);
                } else {
                    holder.content.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(employee.avatar)){
                    ImageLoaderUtils.loadAvatar(activity, holder.avatar, employee.avatar);
                }else{
                    holder.avatar.setImageResource(R.drawable.default_avatar);
                }
                holder.name.setText(TextUtils.isEmpty(employee.userName) ? "" : employee.userName);
                // Employees use their userId as the child key, the same key space as contacts'
                // contactSourceId.
                if (childHasExistFromOutsideParams(employee.userId)) {
                    holder.checkBox.setEnabled(false);
                } else {
                    holder.checkBox.setEnabled(true);
                    if (isChildSelected(employee.userId)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }

            } else if (obj instanceof MpConversationHis) {
                holder.arrow.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);

                MpConversationHis conversationHis = (MpConversationHis) obj;
                holder.name.setText(TextUtils.isEmpty(conversationHis.contactName) ? "" : conversationHis.contactName);
                // The contact type, compared case-insensitively, picks the fallback image: group
                // picture for "GROUP", default avatar for "USER"; any other type leaves the avatar
                // as it was.
                if("GROUP".equalsIgnoreCase(conversationHis.contactType)){
                    if (!TextUtils.isEmpty(conversationHis.contactAvatar)){
                        ImageLoaderUtils.loadAvatar(activity, holder.avatar, conversationHis.contactAvatar);
                    }else{
                        holder.avatar.setImageResource(R.drawable.contact_group);
                    }
                }else if("USER".equalsIgnoreCase(conversationHis.contactType)){
                    if (!TextUtils.isEmpty(conversationHis.contactAvatar)){
                        ImageLoaderUtils.loadAvatar(activity, holder.avatar, conversationHis.contactAvatar);
                    }else{
                        holder.avatar.setImageResource(R.drawable.default_avatar);
                    }
                }
            }else if (obj instanceof MpFriendsAndGroups){
                holder.arrow.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);

                MpFriendsAndGroups friendsAndGroups = (MpFriendsAndGroups) obj;
                holder.name.setText(TextUtils.isEmpty(friendsAndGroups.contactName) ? "" : friendsAndGroups.contactName);
                // Same avatar rule as conversation history, but the URL comes from the avatar
                // field.
                if("USER".equalsIgnoreCase(friendsAndGroups.contactType)){
                    if (!TextUtils.isEmpty(friendsAndGroups.avatar)){
                        ImageLoaderUtils.loadAvatar(activity, holder.avatar, friendsAndGroups.avatar);
                    }else{
                        holder.avatar.setImageResource(R.drawable.default_avatar);
                    }
                }else if("GROUP".equalsIgnoreCase(friendsAndGroups.contactType)){
                    if (!TextUtils.isEmpty(friendsAndGroups.avatar)){
                        ImageLoaderUtils.loadAvatar(activity, holder.avatar, friendsAndGroups.avatar);
                    }else{
                        holder.avatar.setImageResource(R.drawable.contact_group);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Replaces the list reference rather than copying it, then triggers a full rebind through
     * notifyDataSetChanged.
     */
    public void refreshData(List<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on rows as they are next bound, since getView attaches the listener on every
     * bind.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * True only when the host is a SelectContactActivity whose child map is non-null and contains
     * the id.
     */
    protected boolean isChildSelected(long id) {
        if (activity != null && activity instanceof SelectContactActivity) {
            SelectContactActivity contactActivity = (SelectContactActivity) activity;
            if (contactActivity.getChildMap() != null) {
                return contactActivity.getChildMap().containsKey(id);
            }
        }
        return false;
    }

    /**
     * Looks the department id up in the activity's parent map; a host of any other type yields
     * false.
     */
    protected boolean isParentSelected(long id) {
        if (activity != null && activity instanceof SelectContactActivity) {
            SelectContactActivity contactActivity = (SelectContactActivity) activity;
            if (contactActivity.getChildMap() != null) {
                return contactActivity.getParentMap().containsKey(id);
            }
        }
        return false;
    }

    /**
     * Reports whether the host activity allows selecting whole departments; false for any host
     * that is not a SelectContactActivity.
     */
    public boolean isSelectParent() {
        boolean hasData = false;
        if (activity != null && activity instanceof SelectContactActivity) {
            SelectContactActivity contactActivity = (SelectContactActivity) activity;
            hasData = contactActivity.isSelectParent();
        }

        return hasData;
    }


    /**
     * Asks the host whether this department was already supplied from outside and so must not be
     * toggled here.
     */
    public boolean parentHasExistFromOutsideParams(long id) {
        boolean hasData = false;
        if (activity != null && activity instanceof SelectContactActivity) {
            SelectContactActivity contactActivity = (SelectContactActivity) activity;
            hasData = contactActivity.parentHasExistFromOutsideParams(id);
        }

        return hasData;
    }

    /**
     * Same outside-supplied check for contacts and employees, keyed by their user or source id.
     */
    protected boolean childHasExistFromOutsideParams(long id) {
        boolean hasData = false;
        if (activity != null && activity instanceof SelectContactActivity) {
            SelectContactActivity contactActivity = (SelectContactActivity) activity;
            hasData = contactActivity.childHasExistFromOutsideParams(id);
        }

        return hasData;
    }

    /**
     * Caches the five row views found in scan_tree_item so recycled rows skip the lookups.
     */
    public class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public ImageView arrow;
        public TextView content;
        public CheckBox checkBox;
    }
}
