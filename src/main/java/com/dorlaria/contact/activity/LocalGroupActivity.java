/*
 * Lists the current user's local contact groups from the ORMLite database, each with the number of
 * contacts whose TAGS_NAME equals the group name. Contacts are linked to a group only by that
 * name, not by the tag's id. The shared data list is rebuilt by loadData on every onResume and
 * after each add or delete. The inner adapter reads the same list, so click positions index
 * straight into it. A tap opens SelectLocalGroupActivity for the group, a long press confirms and
 * then runs deleteGroup, and the menu item opens showAddDialog.
 */
package com.dorlaria.contact.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactTags;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.contact.beans.MyContactTagItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 本地分组：列出当前用户的分组及成员数；点击编辑成员，长按删除分组，菜单新建分组
 */
public class LocalGroupActivity extends BaseActivity {

    protected ListView listView;
    /**
     * Owned by this activity. loadData refills it, the adapter renders it and the click handlers
     * index into it.
     */
    protected List<MyContactTagItem> data = new ArrayList<MyContactTagItem>();
    protected LocalGroupAdapter adapter;
    /**
     * Read once in onCreate. It is matched against OWNER_USER_ID for tags and against OWNER_ID for
     * contacts.
     */
    protected long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_local_group);
        createCenterTitle(getString(R.string.local_group));
        userId = BaseApp.getUserId_2();
        listView = (ListView) findViewById(R.id.list_local_group);
        adapter = new LocalGroupAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group is identified to the next screen by its name under the key "tagName",
                // not by clientId.
                toActivity(SelectLocalGroupActivity.class, 0, "tagName", data.get(position).tagName);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(data.get(position));
                // Returning true consumes the long press, so the item click does not fire as well.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up membership changes made while this screen was hidden.
        loadData();
    }

    protected void loadData() {
        // Clearing first means a query that throws leaves only the groups read before the failure,
        // and the empty-state image shows if there were none.
        data.clear();
        try {
            Dao<MpContactTags, String> tagDao = BaseApp.getDao(MpContactTags.class);
            Dao<MpContactsV, Long> contactDao = BaseApp.getDao(MpContactsV.class);
            List<MpContactTags> tags = tagDao.queryForEq("OWNER_USER_ID", userId);
            for (MpContactTags tag : tags) {
                // Unnamed tags are skipped because counts match by name, and an empty name would
                // count every contact that deleteGroup ungrouped by setting TAGS_NAME to "".
                if (TextUtils.isEmpty(tag.tagName)) {
                    continue;
                }
                MyContactTagItem item = new MyContactTagItem();
                item.tagName = tag.tagName;
                item.clientId = tag.clientId;
                item.ownerUserId = tag.ownerUserId;
                // One count query runs per tag, so 3 tags cost 1 tag query plus 3 counts. The long
                // from countOf is narrowed to int.
                item.num = (int) contactDao.queryBuilder().where().eq("OWNER_ID", userId)
                        .and().eq("TAGS_NAME", tag.tagName).countOf();
                data.add(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        // The placeholder image shows whenever no named groups were loaded, including after a
        // query failure.
        findViewById(R.id.img_no_data).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_local_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_add_local_group) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showAddDialog() {
        final EditText editText = new EditText(this);
        editText.setHint(R.string.input_local_group_name);
        new AlertDialog.Builder(this).setTitle(R.string.add_local_group).setView(editText)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addGroup(editText.getText().toString().trim());
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    protected void addGroup(String name) {
        // The dialog text is trimmed before this check, so a name of spaces only is rejected here.
        if (TextUtils.isEmpty(name)) {
            toast(getString(R.string.input_local_group_name));
            return;
        }
        // Duplicates are checked against the loaded list only, and the comparison is
        // case-sensitive, so "Work" and "work" can both exist.
        for (MyContactTagItem item : data) {
            if (name.equals(item.tagName)) {
                toast(getString(R.string.local_group_exist, name));
                return;
            }
        }
        try {
            Dao<MpContactTags, String> tagDao = BaseApp.getDao(MpContactTags.class);
            MpContactTags tag = new MpContactTags();
            tag.ownerUserId = userId;
            tag.tagName = name;
            // clientId is the DAO's String key, and deleteGroup later deletes by it. A random UUID
            // keeps it unique on this device.
            tag.clientId = UUID.randomUUID().toString();
            tag.tagId = System.currentTimeMillis();
            // Failures are only printed, and the loadData call below still shows what is actually
            // stored.
            tagDao.create(tag);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        loadData();
    }

    protected void showDeleteDialog(final MyContactTagItem item) {
        new AlertDialog.Builder(this).setMessage(getString(R.string.delete_local_group_confirm, item.tagName))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteGroup(item);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * 删除分组，并把该组成员移出分组
     */
    protected void deleteGroup(MyContactTagItem item) {
        try {
            Dao<MpContactTags, String> tagDao = BaseApp.getDao(MpContactTags.class);
            // Deletes by clientId, the key type of this DAO.
            tagDao.deleteById(item.clientId);
            Dao<MpContactsV, Long> contactDao = BaseApp.getDao(MpContactsV.class);
            UpdateBuilder<MpContactsV, Long> ub = contactDao.updateBuilder();
            // Members are ungrouped by blanking their TAGS_NAME. Without this, a group created
            // later with the same name would inherit them, because membership is matched by name.
            ub.updateColumnValue("TAGS_NAME", "");
            ub.where().eq("OWNER_ID", userId).and().eq("TAGS_NAME", item.tagName);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        loadData();
    }

    @Override
    protected void registerRequestHandler() {
    }

    /**
     * Renders the outer data list directly, without a copy, so it must be notified after every
     * change to that list.
     */
    protected class LocalGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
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
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view. With no holder, both
                // text views are looked up again on every bind.
                convertView = LayoutInflater.from(LocalGroupActivity.this).inflate(R.layout.item_local_group, parent, false);
            }
            MyContactTagItem item = data.get(position);
            ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(item.tagName);
            ((TextView) convertView.findViewById(R.id.tv_group_num)).setText("(" + item.num + ")");
            return convertView;
        }
    }
}
