/*
 * Builds a deduplicated pick list from recent USER and GROUP conversations followed by friends,
 * shows a name-filtered view of it, and returns the picked entries as the result. allList holds
 * every candidate in load order, and showList is the filtered slice the adapter renders.
 * selectedKeys records picks by a type-and-id key, so choices survive filtering. Pressing send
 * collects the picks from allList and finishes with RESULT_OK.
 */
package com.dorlaria.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.chat.adapter.CommonAdapter;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择转发/分享的对象：最近的单聊、群聊会话与好友，可多选、按名字筛选。
 * 返回 extra "contact"：ArrayList&lt;SelectedModel&gt;（type 为 USER 或 GROUP）。
 */
public class ForwardActivity extends BaseActivity {

    protected ListView listView;
    protected EditText editSearch;
    protected List<SelectedModel> allList = new ArrayList<>();
    /**
     * The adapter's backing list. filter clears and refills this same instance so the adapter sees
     * the change.
     */
    protected List<SelectedModel> showList = new ArrayList<>();
    /**
     * Picks are stored as type_id keys rather than list positions, so they stay correct when
     * showList is refiltered.
     */
    protected Set<String> selectedKeys = new HashSet<>();
    protected CommonAdapter<SelectedModel> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        createCenterTitle(getString(R.string.forward_select_title));
        listView = (ListView) findViewById(R.id.list_forward);
        editSearch = (EditText) findViewById(R.id.edit_forward_search);
        loadData();
        adapter = new CommonAdapter<SelectedModel>(this, R.layout.item_forward_select, showList) {
            @Override
            public void convert(ViewHolder holder, SelectedModel model, int position) {
                holder.setText(R.id.text_forward_name, model.getName() == null ? "" : model.getName());
                ImageView avatar = holder.getView(R.id.img_forward_avatar);
                // Groups fall back to the group icon and users to the default avatar. The checkbox
                // is then set from selectedKeys, so recycled or refiltered rows show the right
                // state.
                ImageLoaderUtils.loadAvatar(ForwardActivity.this, avatar, model.getAvatar(),
                        "GROUP".equals(model.getType()) ? R.drawable.contact_group : R.drawable.default_avatar);
                ((CheckBox) holder.getView(R.id.check_forward)).setChecked(selectedKeys.contains(key(model)));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String k = key(showList.get(position));
                // remove returns false when the key was absent, so a tap turns the pick on;
                // otherwise the same tap has turned it off.
                if (!selectedKeys.remove(k)) {
                    selectedKeys.add(k);
                }
                adapter.notifyDataSetChanged();
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Type plus id, such as GROUP_42, so a user and a group with the same id stay distinct.
     */
    protected String key(SelectedModel model) {
        return model.getType() + "_" + model.getContactId();
    }

    /** 最近会话在前，其余好友在后 */
    protected void loadData() {
        Set<String> keys = new HashSet<>();
        try {
            // Newest conversations come first. A query failure is printed, and the friend list
            // still loads.
            List<MpConversationHis> list = BaseApp.getDao(MpConversationHis.class).queryBuilder()
                    .orderBy("SEND_DATE", false).where().in("CONTACT_TYPE", "USER", "GROUP").query();
            for (MpConversationHis his : list) {
                add(his.contactType, his.contactId, his.contactName, his.contactAvatar, keys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            List<MpContactsV> friends = BaseApp.getDao(MpContactsV.class).queryForAll();
            for (MpContactsV c : friends) {
                // Friends already added from conversations are dropped by the shared key set, so
                // each contact appears once, at its conversation position.
                add("USER", c.contactSourceId, c.contactName, c.contactAvatar, keys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no filter text yet, the list starts with every candidate.
        showList.addAll(allList);
    }

    private void add(String type, long id, String name, String avatar, Set<String> keys) {
        // Id 0, and the current user as a USER entry, are never offered.
        if (id == 0 || (type.equals("USER") && id == BaseApp.getUserId_2())) {
            return;
        }
        SelectedModel model = new SelectedModel();
        model.setType(type);
        model.setContactId(id);
        model.setModelId(id);
        model.setName(name);
        model.setAvatar(avatar);
        // Set.add returns false for a key already seen, so only the first occurrence enters
        // allList.
        if (keys.add(key(model))) {
            allList.add(model);
        }
    }

    protected void filter(String text) {
        showList.clear();
        for (SelectedModel model : allList) {
            // Empty text shows everything. Otherwise the match is a case-sensitive substring test
            // on the name, and entries without a name are hidden.
            if (text.length() == 0 || (model.getName() != null && model.getName().contains(text))) {
                showList.add(model);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** 搜索类型，0 为联系人（CommonSearchAdapter 使用） */
    public int getSearchType() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            ArrayList<SelectedModel> result = new ArrayList<>();
            // Iterating allList rather than showList also returns picks hidden by the current
            // filter, in load order.
            for (SelectedModel model : allList) {
                if (selectedKeys.contains(key(model))) {
                    result.add(model);
                }
            }
            // When nothing is picked, a toast is shown and the screen stays open with no result.
            if (result.isEmpty()) {
                Toast.makeText(this, getString(R.string.forward_select_empty), Toast.LENGTH_SHORT).show();
                return true;
            }
            Intent intent = new Intent();
            intent.putExtra("contact", result);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void registerRequestHandler() {
    }
}
