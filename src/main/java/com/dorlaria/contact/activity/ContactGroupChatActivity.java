/*
 * Lists active groups from the local database in an expandable list with up to three sections:
 * company, department and personal. A child click opens that group's chat. loadGroups rebuilds the
 * section titles and the title-to-groups map on every resume and pushes them to the adapter. The
 * click handler reads the same groupData and childData, so both must come from the same load.
 */
package com.dorlaria.contact.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.adapter.ContactGroupChatAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊列表：本地有效的群按类型（公司群、部门群、个人群）分组显示，点击进入群聊
 */
public class ContactGroupChatActivity extends BaseActivity {

    protected ExpandableListView listView;
    protected ContactGroupChatAdapter adapter;
    /**
     * Section titles in display order. This same list instance is handed to the adapter, so it is
     * cleared and refilled rather than replaced.
     */
    protected List<String> groupData = new ArrayList<String>();
    protected Map<String, List<MpGroups>> childData = new HashMap<String, List<MpGroups>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_group_chat);
        createCenterTitle(getString(R.string.group_chat));
        listView = (ExpandableListView) findViewById(R.id.expand_list_group_chat);
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                onChildItemClick(groupData, groupPosition, childPosition);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up groups that were added or changed while another
        // screen was on top.
        loadGroups();
    }

    /**
     * 只显示状态为 A 的群；ORG 为公司群、DEPT 为部门群、其余为个人群
     */
    protected void loadGroups() {
        String company = getString(R.string.company_group_chat);
        String dept = getString(R.string.department_group_chat);
        String personal = getString(R.string.personal_group_chat);
        Map<String, List<MpGroups>> map = new HashMap<String, List<MpGroups>>();
        List<MpGroups> groups = DbOperationUtils.getGroupsList();
        if (groups != null) {
            for (MpGroups g : groups) {
                if (g == null || !"A".equalsIgnoreCase(g.groupStatus)) {
                    continue;
                }
                String key = "ORG".equalsIgnoreCase(g.groupType) ? company
                        : "DEPT".equalsIgnoreCase(g.groupType) ? dept : personal;
                List<MpGroups> list = map.get(key);
                if (list == null) {
                    list = new ArrayList<MpGroups>();
                    map.put(key, list);
                }
                list.add(g);
            }
        }
        groupData.clear();
        // Walks the three titles in a fixed order, so sections appear as company, department,
        // personal, and a section with no groups is left out.
        for (String key : new String[]{company, dept, personal}) {
            if (map.containsKey(key)) {
                groupData.add(key);
            }
        }
        // childData is replaced by the new map. The first load builds the adapter with it, and
        // later loads pass it through refreshData.
        childData = map;
        if (adapter == null) {
            adapter = new ContactGroupChatAdapter(this, groupData, childData);
            listView.setAdapter(adapter);
        } else {
            adapter.refreshData(childData);
        }
        // Every section is expanded after each load, so all groups are visible without tapping.
        for (int i = 0; i < groupData.size(); i++) {
            listView.expandGroup(i);
        }
        // The empty-state image shows only when no section has any groups.
        findViewById(R.id.img_no_data).setVisibility(groupData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 打开所点的群聊
     */
    public void onChildItemClick(List<String> listGroup, int groupPosition, int childPosition) {
        // Out-of-range group or child positions are ignored rather than throwing.
        if (listGroup == null || groupPosition >= listGroup.size()) {
            return;
        }
        String key = listGroup.get(groupPosition);
        List<MpGroups> list = TextUtils.isEmpty(key) ? null : childData.get(key);
        if (list != null && childPosition < list.size()) {
            MpGroups group = list.get(childPosition);
            // The chat screen class comes from the module manager under GROUP. The group id and
            // name travel as the extras id and name.
            toActivity(VPIMClient.getInstance().getChatMouduleTypeManager().getActivity("GROUP"), 0,
                    "id", group.groupId, "name", group.groupName);
        }
    }

    @Override
    protected void registerRequestHandler() {
    }
}
