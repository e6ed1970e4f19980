/*
 * Browses the current user's contact tags from the local database, each shown with the number of
 * contacts carrying it, and then lists the contacts under a tapped tag. The inherited tabs list
 * acts as a breadcrumb path of MyContactTagItem entries for opened tags, with at most one String
 * search key after the last tag. Both search and onColumnClick read that path to decide whether to
 * filter the tag list or one tag's contacts. Each load clears data and fills it with one kind of
 * row: tag items or MpContactsV contacts. The other methods use the type of those rows to tell
 * which level is on screen. Contacts are multi-selected through the base class's child map, and
 * the right menu only reflects selection at the contact level.
 */
package com.dorlaria.contact.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactTags;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.beans.MyContactTagItem;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:联系人标签Fragment<br>
 */
public class TagLocalGroupFragment extends TagAbstractFragment implements AdapterView.OnItemClickListener {

    /**
     * Both DAOs are fetched from BaseApp on first use and reused afterwards.
     */
    private Dao<MpContactTags, Integer> mpContactTagDao;
    private Dao<MpContactsV, Integer> mpContactsDao;
    /**
     * The tag last opened by tapping an item. search filters that tag's contacts by it, and
     * onColumnClick does not update it.
     */
    private String tagName;

    public static TagLocalGroupFragment getInstance() {
        return new TagLocalGroupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        scanTreeView.hidePanel();
        scanTreeView.setOnItemClickListener(this);
        // The rows are local, so a refresh only stops the indicator.
        scanTreeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshOrLoadCompelte();
            }
        });
        getContactTags("");
        // The tag level starts with the right menu hidden.
        showRightMenu(false, false);

        return rootView;
    }

    /**
     * 描述:获取用户标签
     */
    private void getContactTags(String filter) {
        try {
            // data is emptied first. If a query throws, the catch skips the adapter refresh.
            if (data != null) {
                data.clear();
            }
            if (mpContactsDao == null) {
                mpContactsDao = BaseApp.getDao(MpContactsV.class);
            }
            if (mpContactTagDao == null) {
                mpContactTagDao = BaseApp.getDao(MpContactTags.class);
            }

            List<MpContactTags> mpContactTagList = null;
            if (mpContactTagDao != null) {

                if (TextUtils.isEmpty(filter)) {
                    // With no filter, every tag owned by the current user is listed.
                    mpContactTagList = mpContactTagDao.queryForEq("OWNER_USER_ID", BaseApp.getUserId_2());
                } else {
                    // Apostrophes are doubled, so the filter a'b is matched with the pattern
                    // %a''b% against TAG_NAME.
                    String ft = filter.replaceAll("'", "''");
                    QueryBuilder<MpContactTags, Integer> builder = mpContactTagDao.queryBuilder();
                    Where<MpContactTags, Integer> where = builder.where().eq("OWNER_USER_ID", BaseApp.getUserId_2())
                            .and().like("TAG_NAME", "%" + ft + "%");
                    mpContactTagList = where.query();
                }

                if (mpContactTagList != null && mpContactTagList.size() > 0) {
                    if (mpContactsDao != null) {
                        for (MpContactTags mpContactTags : mpContactTagList) {
                            // Tags with an empty name get no row.
                            if (!TextUtils.isEmpty(mpContactTags.tagName)) {

                                // Counts the current user's contacts whose TAGS_NAME equals this
                                // tag, using the same apostrophe doubling as getContactByTag. For
                                // example, three matching contacts give num 3, and a null result
                                // gives 0.
                                Map<String, Object> queryMap = new HashMap<String, Object>();
                                queryMap.put("OWNER_ID", BaseApp.getUserId_2());
                                queryMap.put("TAGS_NAME", (mpContactTags.tagName).replaceAll("'", "''"));

                                List<MpContactsV> mpContacts = mpContactsDao.queryForFieldValues(queryMap);

                                MyContactTagItem item = new MyContactTagItem();
                                item.tagName = mpContactTags.tagName;

                                if (mpContacts == null) {
                                    item.num = 0;
                                } else {
                                    item.num = mpContacts.size();
                                }

                                item.clientId = mpContactTags.clientId;
                                item.ownerUserId = mpContactTags.ownerUserId;
                                data.add(item);
                            }
                        }
                    }
                }
            }
            if (adapter != null) {
                adapter.refreshData(data);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    /**
     * Returns false for every push message batch.
     */
    @Override
    public boolean handlePushMsg(List<MpMsgHis> tmpMsg) {
        return false;
    }

    /**
     * Only contact rows are selected, so at the tag level the loop adds nothing.
     */
    @Override
    protected void selectAll() {
        if (data != null && data.size() > 0) {
            for (Object obj : data) {
                if (obj != null && obj instanceof MpContactsV) {
                    MpContactsV contacts = (MpContactsV) obj;
                    // Skips contacts already in the child map or already found among the selected
                    // ids, so none is added twice.
                    if (getChildMap() != null && !getChildMap().containsKey(contacts.contactSourceId)
                            && !childIdExist(contacts.contactSourceId, null, getSelectedContact(), getChildMap())) {
                        // Passes false, unlike onCheckBoxClick, and refreshes the UI once after
                        // the loop.
                        addSelectChildItem(contacts.contactSourceId, contacts, false);
                    }
                }
            }

            notifyRefreshUI();
        }
    }

    @Override
    protected void cancleSelectAll() {
        if (data != null && data.size() > 0) {
            for (Object obj : data) {
                if (obj != null && obj instanceof MpContactsV) {
                    MpContactsV contacts = (MpContactsV) obj;
                    // Only contacts currently in the child map are removed.
                    if (getChildMap() != null && getChildMap().containsKey(contacts.contactSourceId)) {
                        removeSelectChildItem(contacts.contactSourceId, contacts, false);
                    }
                }
            }

            notifyRefreshUI();
        }

    }

    @Override
    protected boolean isSelectAll() {
        // Returns true only if every contact row is in the child map or among the selected ids. An
        // empty list gives false. Rows that are not contacts are skipped, so a list of only tag
        // items gives true.
        if (data != null && data.size() > 0) {
            for (Object obj : data) {
                if (obj != null && obj instanceof MpContactsV) {
                    MpContactsV contacts = (MpContactsV) obj;
                    if (getChildMap() != null && !getChildMap().containsKey(contacts.contactSourceId)
                            && !childIdExist(contacts.contactSourceId, null, getSelectedContact(), getChildMap())) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public List<Object> columnData() {
        return tabs;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public String getColumnName(int index) {
        // A tag entry shows its name, and a search key shows itself. Anything else, or a tag with
        // an empty name, shows an empty label.
        if (tabs != null && tabs.size() > 0) {
            Object obj = tabs.get(index);
            if (obj != null) {
                if (obj instanceof MyContactTagItem) {
                    MyContactTagItem contactTag = (MyContactTagItem) obj;
                    if (contactTag != null && !TextUtils.isEmpty(contactTag.tagName)) {
                        return contactTag.tagName;
                    }
                } else if (obj instanceof String) {
                    return String.valueOf(obj);
                }
            }
        }

        return "";
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void onColumnClick(int positon, Object data) {
        // With the path [Team, "li"], clicking position 1 lists Team's contacts that match "li",
        // and clicking position 0 lists all of Team's contacts. A key at position 0 filters the
        // tag list instead. The path itself is not trimmed here.
        if (tabs != null && tabs.size() > 0) {
            Object obj = tabs.get(positon);
            if (obj instanceof String) {
                if (positon == 0) {
                    getContactTags(String.valueOf(obj));
                } else {
                    if (tabs.get(positon - 1) instanceof MyContactTagItem) {
                        MyContactTagItem contactTag = (MyContactTagItem) tabs.get(positon - 1);
                        getContactByTag(contactTag.tagName, String.valueOf(obj));
                    }
                }
            } else if (obj instanceof MyContactTagItem) {
                MyContactTagItem contactTag = (MyContactTagItem) obj;
                getContactByTag(contactTag.tagName, "");
            }


        }
    }

    @Override
    public void deleteBtn() {
        // Back always returns to the full, unfiltered tag list with the menu hidden.
        if (tabs != null) {
            tabs.clear();
        }
        clearEditSearch();
        scanTreeView.hidePanel();
        showRightMenu(false, false);
        getContactTags("");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void search(String key) {
        // A trailing search key is replaced rather than stacked. For example, [Team, "a"] with the
        // key "b" becomes [Team, "b"], and ["x"] with the key "y" becomes ["y"].
        if (tabs != null) {
            scanTreeView.showPanel();
            if (tabs.size() > 0) {
                Object o = tabs.get(tabs.size() - 1);
                if (o instanceof String) {

                    tabs.remove(tabs.size() - 1);
                }
                tabs.add(key);
            } else {
                tabs.add(key);
            }
            scanTreeView.initTabColumn();

            Object lastObj = tabs.get(tabs.size() - 1);
            // A path of only the key filters the tag list. A key that follows a tag filters that
            // tag's contacts.
            if (tabs.size() == 1) {
                getContactTags(key);
            } else if (tabs.size() > 1) {

                Object lastSecondOjb = tabs.get(tabs.size() - 2);
                if (lastObj instanceof String) {
                    if (lastSecondOjb instanceof MyContactTagItem) {
                        // Uses the tagName field from the last item tap, not the tag entry found
                        // in the path.
                        getContactByTag(tagName, key);
                    }
                } else if (lastObj instanceof MyContactTagItem) {
                    getContactTags(key);
                }
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object obj = adapterView.getItemAtPosition(position);
        // Only tag rows open a level, so a tap on a contact row does nothing here.
        if (obj != null && obj instanceof MyContactTagItem) {
            MyContactTagItem item = (MyContactTagItem) obj;
            if (item != null) {
                // The tag is appended after any search key, so ["x"] becomes ["x", Team], and a
                // later search then filters Team's contacts.
                tabs.add(item);
                if (scanTreeView != null) {
                    scanTreeView.showPanel();
                    scanTreeView.initTabColumn();
                }

                tagName = item.tagName;
                getContactByTag(item.tagName, "");
            }
        }
    }

    private void getContactByTag(final String tagName, String filter) {
        try {

            // Unlike getContactTags, this method does not null-check data.
            data.clear();

            if (mpContactsDao == null) {
                mpContactsDao = BaseApp.getDao(MpContactsV.class);
            }
            List<MpContactsV> mpContactsVList;

            if (TextUtils.isEmpty(filter)) {

                // The tag name is compared with its apostrophes doubled, the same form used to
                // count contacts for each tag item.
                mpContactsVList = mpContactsDao
                        .queryBuilder().where().eq("OWNER_ID", BaseApp.getUserId_2())
                        .and().eq("TAGS_NAME", tagName.replaceAll("'", "''")).query();
            } else {
                String ft = filter.replaceAll("'", "''");

                mpContactsVList = mpContactsDao.queryBuilder().where().eq("OWNER_ID", BaseApp.getUserId_2())
                        .and().eq("TAGS_NAME", tagName.replaceAll("'", "''"))
                        .and().like("CONTACT_NAME", "%" + ft + "%").query();
            }

            if (mpContactsVList != null && mpContactsVList.size() > 0) {
                data.addAll(mpContactsVList);
            }

            adapter.refreshData(data);
            // The contact level decides whether the menu shows and whether it reports select-all.
            showRightMenu(needShowRightMenu(), isSelectAll());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCheckBoxClick(CheckBox v) {
        Object checkObj = v.getTag();
        if (checkObj != null && checkObj instanceof MpContactsV) {
            MpContactsV contacts = (MpContactsV) checkObj;
            // Checking a contact recomputes the select-all state. Unchecking one always reports
            // select-all as false.
            if (v.isChecked()) {
                addSelectChildItem(contacts.contactSourceId, contacts, true);
                showRightMenu(true, isSelectAll());
            } else {
                removeSelectChildItem(contacts.contactSourceId, contacts, true);
                showRightMenu(true, false);
            }
        }
    }

    @Override
    protected boolean needShowRightMenu() {
        if(data != null && data.size() > 0){
            Object obj = data.get(0);

            // The first row decides the level: tag items never show the menu.
            if(obj instanceof MyContactTagItem){
                return false;
            }else if(obj instanceof MpContactsV){
                long[] ids = getSelectedContact();
                // With no contact selected yet, the menu is shown.
                if(ids == null || ids.length == 0){
                    return true;
                }

                for(Object object : data){
                    if(object instanceof MpContactsV){
                        MpContactsV contactsV = (MpContactsV)object;
                        // Contacts whose id is not positive are ignored. For example, with
                        // selected ids {5, 7} and contacts 5 and 9, contact 9 is not found, so the
                        // menu is shown.
                        if(contactsV != null && contactsV.contactSourceId > 0){
                            if(!childIdExist(contactsV.contactSourceId, null, ids, getChildMap())){
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }
}
