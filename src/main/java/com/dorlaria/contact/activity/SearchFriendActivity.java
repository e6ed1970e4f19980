/*
 * Searches the current user's active USER contacts stored locally and lists the matches; tapping a
 * match opens that contact's detail screen. A keyboard submit action or a tap on the search text
 * calls showFilterData. That method runs a raw SQL LIKE query through the ORMLite contacts DAO and
 * rebuilds the shared contacts list from the result columns. It then switches the screen between
 * the list and the no-data image. The clear icon empties the input and hands null to the adapter
 * through refreshData.
 */
package com.dorlaria.contact.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.adapter.SearchFriendAdapter;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.contact.utils.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read in initData and spliced into the search SQL as the owner filter.
     */
    protected long userId;//当前用户id

    protected CharacterParser characterParser; // 汉字转换成拼音的类

    protected ImageView imgBack;//返回键
    protected ImageView imgClean;//清空搜索内容
    protected ImageView imgNoData;//无数据显示
    protected EditText editContent;//用于设置搜索内容
    protected TextView textSearch;//搜索功能
    protected ListView listview;
    /**
     * The same list object is given to the adapter in initUI and again through refreshData; each
     * search clears and refills it.
     */
    protected List<MpContactsV> contacts = new ArrayList<MpContactsV>();

    protected SearchFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search_friend);
        // initData runs first so userId is set before any search can be triggered from the UI
        // built next.
        initData();
        initUI();
    }

    /**
     * Looked up again from BaseApp on every search rather than once in onCreate.
     */
    protected Dao<MpContactsV, Integer> contactDao;

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    protected void initData() {
        userId = BaseApp.getUserId_2();
        characterParser = new CharacterParser();

    }

    protected void initUI() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        imgClean = (ImageView) findViewById(R.id.img_search_clean);
        imgClean.setOnClickListener(this);
        imgClean.setVisibility(View.GONE);
        imgNoData = (ImageView) findViewById(R.id.img_no_data);
        editContent = (EditText) findViewById(R.id.edit_content);
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, search and done IME actions count as a submit, and so does the Enter key,
                // but only on ACTION_DOWN, so one Enter press searches once rather than on both
                // down and up.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (editContent != null) {
                        String searchData = editContent.getText().toString().trim();
                        if (TextUtils.isEmpty(searchData)) {
                            toast(getString(R.string.input_search_content));
                            // Consumes the action on blank input so only the prompt appears.
                            return true;
                        }
                        showFilterData(searchData);
                    }
                    // Returns false after searching so the editor's default handling of the action
                    // still runs.
                    return false;
                }
                return false;
            }
        });
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    imgClean.setVisibility(View.GONE);
                } else {
                    imgClean.setVisibility(View.VISIBLE);
                }
            }
        });
        textSearch = (TextView) findViewById(R.id.text_search);
        textSearch.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.list_search);
        adapter = new SearchFriendAdapter(SearchFriendActivity.this, contacts);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MpContactsV contact = (MpContactsV) parent.getItemAtPosition(position);
                if (contact != null) {
                    toUserDetailActivity(contact);
                }
            }
        });
        // The soft keyboard is toggled 200 ms later through the list's message queue instead of
        // directly during onCreate.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommUtil.toggleSoftInput(SearchFriendActivity.this);
            }
        }, 200);
    }

    protected void toUserDetailActivity(MpContactsV contact) {
        // Contacts whose source id is 0 or negative are ignored. Every result comes from the
        // user's own contacts, so isFriend is always passed as "Y".
        if (contact != null && contact.contactSourceId > 0) {
            BaseApp.getInstance().toUserDetailActivity(this, "targetUserId", contact.contactSourceId,
                    "name", contact.contactName, "avatar", contact.contactAvatar,
                    "isFriend", "Y");
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.img_search_clean) {
            if (editContent != null) {
                editContent.setText("");
            }
            // The input is emptied, null is handed to the adapter, and the list view is made
            // visible again.
            refreshData(null);
        } else if (v.getId() == R.id.text_search) {
            // The keyboard is hidden before searching, using the window token of the tapped view.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            if (editContent != null) {
                String searchData = editContent.getText().toString().trim();
                if (!TextUtils.isEmpty(searchData)) {
                    showFilterData(searchData);
                } else {
                    toast(getString(R.string.input_search_content));
                }
            }
        }
    }

    /**
     * Passes data to the adapter and then always switches to the list view, even for null.
     */
    protected void refreshData(List<MpContactsV> data) {
        if (adapter != null) {
            adapter.refreshData(data);
        }
        showData();
    }

    protected void showFilterData(String content) {
        // The mask covers the query and is hidden on both the success and the exception paths.
        showMask();
        try {
            contactDao = BaseApp.getDao(MpContactsV.class);
            if (contactDao != null) {
                contacts.clear();
                StringBuffer sql = new StringBuffer();
                sql.append("select a.CONTACT_AVATAR,a.CONTACT_NAME,a.CONTACT_SOURCE_ID,a.CONTACT_ID,a.REMARK_NAME from ");
                // The inner select keeps only USER contacts owned by userId with status 'A'.
                // userId is a long concatenated into the SQL, while the typed text is bound
                // through the three placeholders below.
                sql.append("(select * from MP_CONTACTS_V where CONTACT_TYPE='USER' and OWNER_ID=").append(userId).append(" and CONTAT_STATUS = 'A')a ");
                sql.append("where a.CONTACT_PY_NAME like ? ");
                sql.append("or a.CONTACT_NAME like ? ");
                sql.append("or a.REMARK_NAME like ?");
                // Wraps the text for a substring match; for example, "li" becomes "%li%". That
                // value is bound to the pinyin-name, name and remark-name conditions alike.
                String likeArg = "%" + content + "%";
                GenericRawResults<String[]> rawResults = contactDao.queryRaw(sql.toString(), likeArg, likeArg, likeArg);
                // Each row is a String array in the order of the select list: avatar, name, source
                // id, contact id, remark name.
                List<String[]> list = rawResults.getResults();
                if (list != null && list.size() > 0) {
                    for (String[] strs : list) {
                        MpContactsV contact = new MpContactsV();
                        contact.contactAvatar = strs[0];
                        contact.contactName = strs[1];
                        // An empty id column leaves the field unset. A non-numeric value throws
                        // NumberFormatException, which the catch below handles, so the view is not
                        // switched for that search.
                        if (!TextUtils.isEmpty(strs[2])) {
                            contact.contactSourceId = Long.parseLong(strs[2]);
                        }
                        if (!TextUtils.isEmpty(strs[3])) {
                            contact.contactId = Long.parseLong(strs[3]);
                        }
                        contact.remarkName = strs[4];
                        contacts.add(contact);
                    }
                }
                if (contacts != null && contacts.size() > 0) {
                    refreshData(contacts);
                } else {
                    // With no match, the list is hidden and the no-data image is shown; the
                    // adapter is not refreshed here.
                    showNoData();
                }
            }
        } catch (Exception e) {
            hideMask();
            e.printStackTrace();
        }
        // Reached after success and after a caught exception alike; on failure hideMask has
        // already run once inside the catch.
        hideMask();
    }

    /**
     * showNoData and showData set opposite visibilities on the list and the no-data image.
     */
    protected void showNoData() {
        if (listview != null) {
            listview.setVisibility(View.GONE);
        }
        if (imgNoData != null) {
            imgNoData.setVisibility(View.VISIBLE);
        }
    }

    protected void showData() {
        if (listview != null) {
            listview.setVisibility(View.VISIBLE);
        }
        if (imgNoData != null) {
            imgNoData.setVisibility(View.GONE);
        }
    }
}
