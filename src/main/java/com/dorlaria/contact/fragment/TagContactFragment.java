/*
 * Contact tab of the picker: lists the current user's active contacts of type USER from the local
 * ORMLite table, optionally with the current user first, and filters them by name or by the string
 * CharacterParser derives from it. onCreateView loads the unfiltered list; a search puts the
 * keyword into a single tab column, shows the panel and reloads filtered, and deleteBtn undoes
 * that. Each contact is selected as a child item keyed by contactSourceId. After every load or
 * checkbox change the host's right menu is updated.
 */
package com.dorlaria.contact.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TagContactFragment extends TagAbstractFragment {
    protected CharacterParser characterParser;
    protected Dao<MpContactsV, Integer> contactsDao;
    /**
     * Read from the arguments in onCreate; when true, addMySelf puts the current user at the top
     * of each loaded list.
     */
    protected boolean addMySelf;

    public static TagContactFragment getInstance(boolean addMySelf) {
        return new TagContactFragment(addMySelf);
    }

    /**
     * The flag goes into the arguments so that onCreate can read it back when the framework
     * recreates the fragment through the no-argument constructor.
     */
    public TagContactFragment(boolean addMySelf) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("addMySelf", addMySelf);
        setArguments(bundle);
    }

    public TagContactFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            addMySelf = getArguments().getBoolean("addMySelf", false);
        }
        characterParser = new CharacterParser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // No keyword column is shown on the first load.
        scanTreeView.hidePanel();
        scanTreeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only ends the indicator; it does not reload.
                onRefreshOrLoadCompelte();
            }
        });
        // Runs after super.onCreateView has built the adapter, which getContact notifies.
        getContact("");
        return view;
    }

    @Override
    protected void registerRequestHandler() {

    }


    @Override
    public boolean handlePushMsg(List<MpMsgHis> mpMsgHises) {
        return false;
    }


    @Override
    protected void cancleSelectAll() {
        // Removes only contacts present in the child map, with notify false for each, then posts
        // one refresh event for all tabs.
        if (data != null && data.size() > 0) {
            for (Object object : data) {
                if (object != null && object instanceof MpContactsV) {
                    MpContactsV contacts = (MpContactsV) object;
                    if (getChildMap() != null && getChildMap().containsKey(contacts.contactSourceId)) {
                        removeSelectChildItem(contacts.contactSourceId, contacts, false);
                    }
                }
            }
            notifyRefreshUI();
        }
    }

    @Override
    protected void selectAll() {
        if (data != null && data.size() > 0) {
            for (Object object : data) {
                if (object != null && object instanceof MpContactsV) {
                    MpContactsV contacts = (MpContactsV) object;
                    // Skips contacts already in the child map or the host's selected contacts.
                    // addSelectChildItem may still reject an item, so once the limit is reached
                    // each remaining item is rejected in turn.
                    if (getChildMap() != null && !getChildMap().containsKey(contacts.contactSourceId) && !childIdExist(contacts.contactSourceId, null, getSelectedContact(), getChildMap())) {
                        addSelectChildItem(contacts.contactSourceId, contacts, false);
                    }
                }
            }
            notifyRefreshUI();
        }
    }


    @Override
    public List<Object> columnData() {
        return tabs;
    }

    @Override
    public String getColumnName(int p) {
        return tabs != null ? String.valueOf(tabs.get(p)) : "";
    }

    @Override
    public void onColumnClick(int positon, Object o) {

    }

    @Override
    public void deleteBtn() {
        // Clears the keyword column, hides the panel, empties the host's search box and reloads
        // the full list.
        tabs.clear();
        scanTreeView.hidePanel();
        clearEditSearch();
        getContact("");
    }


    @Override
    public void search(String content) {
        // An empty keyword is ignored and the current list stays as it is.
        if (!StringUtils.isNullOrEmpty(content)) {
            if (data == null) {
                data = new ArrayList<Object>();
            }
            tabs.clear();
            tabs.add(content);
            scanTreeView.showPanel();
            scanTreeView.initTabColumn();
            getContact(content);

        }
    }

    /**
     * Both branches run the same query. A keyword keeps contacts whose name, or whose getSelling
     * result, contains it in any letter case: key "AN" keeps "Anna". Contacts with an empty name
     * never match a keyword, and the self entry is added before filtering, so it is filtered too.
     */
    protected void getContact(String key) {
        try {
            if (contactsDao == null) {
                contactsDao = BaseApp.getDao(MpContactsV.class);
            }
            List<MpContactsV> contacts = new ArrayList<>();
            if (TextUtils.isEmpty(key)) {
                contacts = contactsDao.queryBuilder().where().eq("CONTACT_TYPE", "USER").and().eq("CONTAT_STATUS", "A").and().eq("OWNER_ID", BaseApp.getUserId_2()).query();
                addMySelf(contacts);
            } else {
                List<MpContactsV> originData = contactsDao.queryBuilder().where().eq("CONTACT_TYPE", "USER").and().eq("CONTAT_STATUS", "A").and().eq("OWNER_ID", BaseApp.getUserId_2()).query();
                addMySelf(originData);
                if (originData != null && originData.size() > 0) {
                    for (MpContactsV c : originData) {
                        if (c != null && !TextUtils.isEmpty(c.contactName)) {
                            if (characterParser == null) {
                                characterParser = new CharacterParser();
                            }
                            String spell = characterParser.getSelling(c.contactName);
                            if (!TextUtils.isEmpty(spell)) {
                                if (c.contactName.toLowerCase().contains(key.toLowerCase()) || spell.toLowerCase().contains(key.toLowerCase())) {
                                    contacts.add(c);
                                }
                            } else {
                                if (c.contactName.toLowerCase().contains(key.toLowerCase())) {
                                    contacts.add(c);
                                }
                            }
                        }
                    }
                }
            }
            // data is replaced only after the query succeeds; on an exception the stack trace is
            // printed and the previous list stays.
            data.clear();
            data.addAll(contacts);
            adapter.notifyDataSetChanged();
            // Passes true directly instead of asking needShowRightMenu; showRightMenu still forces
            // false when a limit is set.
            showRightMenu(true, isSelectAll());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCheckBoxClick(CheckBox checkBox) {

        Object object = checkBox.getTag();
        if (object != null && object instanceof MpContactsV) {
            MpContactsV contacts = (MpContactsV) object;
            // A tick may be rejected inside addSelectChildItem; the menu is then synced with
            // isSelectAll. Unticking always means not all selected.
            if (checkBox.isChecked()) {
                addSelectChildItem(contacts.contactSourceId, contacts, true);
                showRightMenu(true, isSelectAll());
            } else {
                removeSelectChildItem(contacts.contactSourceId, contacts, true);
                showRightMenu(true, false);
            }
        }
    }

    @Override
    protected boolean isSelectAll() {
        // True only when every contact is in the child map or the host's selected contacts. An
        // empty list gives false. Outside the picker getChildMap is null, the test never fails,
        // and a non-empty list counts as all selected.
        if (data != null && data.size() > 0) {
            for (Object object : data) {
                if (object != null && object instanceof MpContactsV) {
                    MpContactsV contacts = (MpContactsV) object;
                    if (getChildMap() != null && !getChildMap().containsKey(contacts.contactSourceId) && !childIdExist(contacts.contactSourceId, null, getSelectedContact(), getChildMap())) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean needShowRightMenu() {
        // True when there are contacts and either nothing is preselected or some contact with a
        // positive id is not yet selected; ids of 0 or less are skipped.
        if (data != null && data.size() > 0) {
            long[] selectedContactIds = getSelectedContact();
            if (selectedContactIds == null || (selectedContactIds != null && selectedContactIds.length == 0)) {
                return true;
            } else {
                for (Object object : data) {
                    if (object instanceof MpContactsV) {
                        MpContactsV contacts = (MpContactsV) object;
                        if (contacts != null) {
                            if (contacts.contactSourceId > 0) {
                                if (!childIdExist(contacts.contactSourceId, null, selectedContactIds, getChildMap())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Builds an entry for the current user holding only id, avatar and name, and inserts it at
     * index 0, so the list passed in must accept insertion. Nothing is added when the user row is
     * missing.
     */
    protected void addMySelf(List<MpContactsV> contacts) {
        if (addMySelf) {
            if (contacts != null) {
                MpUsers users = DAOUtils.getEntity(MpUsers.class, BaseApp.getUserId_2());
                if (users != null) {
                    MpContactsV contactsVs = new MpContactsV();
                    contactsVs.contactSourceId = BaseApp.getUserId_2();
                    contactsVs.contactAvatar = users.avatar;
                    contactsVs.contactName = users.userName;
                    contacts.add(0, contactsVs);
                }
            }
        }
    }
}
