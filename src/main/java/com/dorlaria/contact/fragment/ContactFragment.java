/*
 * Shows the signed-in user's contacts as a list grouped by first letter. The list is built from
 * the local mp_contacts_v table and refreshed from the server one page at a time. A
 * pull-to-refresh, also fired once when the view is built, resets the page and calls
 * getLocalContact(true): that reloads and sorts the rows, hands them to the adapter, then asks the
 * server for the next page. syncContactListSuccess saves the returned contacts and either loads
 * the next page or ends with a local reload. Tapping a contact's avatar opens a five-entry
 * circular menu, and the page, lastSyncTime, data, contacts, isCurrentRequest and deleteUserId
 * fields carry state between requests and their replies.
 */
package com.dorlaria.contact.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.ServiceNoListActivity;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactTags;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.activity.ContactGroupChatActivity;
import com.dorlaria.contact.activity.LocalGroupActivity;
import com.dorlaria.contact.activity.NewFriendActivity;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.activity.SearchFriendActivity;
import com.dorlaria.contact.adapter.ContactAdapter;
import com.dorlaria.contact.beans.SortModel;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.interfaces.IMainFragmentPage;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.PinyinComparator;
import com.dorlaria.contact.widget.PathMenuWindow;
import com.dorlaria.contact.widget.SideBar;
import com.dorlaria.contact.widget.SwpipeListViewOnScrollListener;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.NetworkUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录
 */
public class ContactFragment extends BaseMainFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IMainFragmentPage {
    /**
     * The activity's content view, found in onCreate; PathMenuWindow gets it as its last argument.
     * It is a different view from the one inflated in onCreateView.
     */
    protected View view;
    protected static final String TAG = "ContactFragment";

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper;
     * syncContactList uses it to stop the refresh spinner shortly after sending a request.
     */
    protected Handler handler = new Handler();

    protected SwipeRefreshLayout contactSwipeRefresh;
    protected ListView contactList;

    protected SideBar contactSideBar;
    protected TextView contactLetter;
    protected ContactAdapter contactAdapter;

    protected CharacterParser characterParser;
    protected PinyinComparator pinyinComparator;


    /**
     * Loaded lazily by several methods; dealDeleteContactSuccess skips the database delete and its
     * toasts while this is still null.
     */
    protected Dao<MpContactsV, Integer> contactDao;

    protected Dao<MpContactTags, Integer> contactTagDao;

    /**
     * Owner id read once in onCreate; while it is zero or below, no sync request is sent and no
     * default groups are created.
     */
    protected long userId;

    protected PathMenuWindow wnd;
    /**
     * Icon order defines the menu index passed to initMenuItemClick: 0 chat, 1 user detail, 2
     * dial, 3 move to local group, 4 delete.
     */
    protected int[] res = new int[]{R.drawable.contact_circle_menu_single_chat,
            R.drawable.contact_circle_menu_userinfo_detail,
            R.drawable.contact_circle_menu_dial_phone,
            R.drawable.contact_circle_menu_move_local_group,
            R.drawable.contact_circle_menu_delete};

    /**
     * Paging cursor for the server sync; each refresh resets begin to PAGE_BEGIN, and every
     * successful reply replaces the whole object with the one the server returned.
     */
    protected Page page;

    /**
     * Sync cut-off in milliseconds; zero means none has been read yet, and nothing in this class
     * sets it back to zero, so a value read once is reused by later refreshes.
     */
    protected long lastSyncTime;

    protected Dao<MpUsers, Integer> userDao;


    /**
     * Rows shown by the adapter. The same list is handed to the adapter's constructor and to
     * refreshData, and it is cleared and refilled in place on each load.
     */
    protected List<SortModel> data = new ArrayList<SortModel>();

    /**
     * Raw rows from the last local load; getContactSourceId searches this list to turn a contact
     * id into the contact's source (user) id.
     */
    protected List<MpContactsV> contacts = new ArrayList<MpContactsV>();
    /**
     * Returns a new fragment on every call; no state is shared between instances except through
     * the database and BaseApp.
     */
    public static BaseMainFragment getInstance() {
        return new ContactFragment();
    }

    /**
     * userId must be read before initExistForeverGroup runs, because that method does nothing
     * while userId is zero or below.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = BaseApp.getUserId_2();

        page = new Page();
        page.setBegin(Constant.PAGE_BEGIN);
        page.setLength(Constant.PAGE_LENGTH);

        // getActivity() is used here, so this relies on the fragment already being attached when
        // onCreate runs.
        view = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

        initExistForeverGroup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it to the container, which is left to the fragment
        // framework, and hands it to initUI.
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        initUI(view);
        return view;
    }

    /**
     * Order matters here: the adapter is set and characterParser and pinyinComparator are created
     * before refreshListener.onRefresh(), because getLocalContact uses all three. The header is
     * added before showNewFriendRemind so the badge can be found inside the list.
     */
    protected void initUI(View view) {
        // The header is inflated without a parent and becomes list position 0, so every contact
        // row sits one position after its index in the adapter.
        View topview = LayoutInflater.from(getActivity()).inflate(R.layout.contact_topview, null);
        topview.findViewById(R.id.rl_search).setOnClickListener(this);
        topview.findViewById(R.id.rl_contact_new_friend).setOnClickListener(this);
        topview.findViewById(R.id.rl_contact_group_chat).setOnClickListener(this);
        topview.findViewById(R.id.rl_contact_org).setOnClickListener(this);
        topview.findViewById(R.id.rl_contact_public_account).setOnClickListener(this);
        topview.findViewById(R.id.rl_contact_local_group).setOnClickListener(this);

        contactSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_contact);
        contactSwipeRefresh.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
        contactSwipeRefresh.setOnRefreshListener(refreshListener);

        contactList = (ListView) view.findViewById(R.id.list_contact);
        // The header is added before setAdapter, which older Android versions of ListView require.
        contactList.addHeaderView(topview);

        contactList.setOnScrollListener(new SwpipeListViewOnScrollListener(contactSwipeRefresh));

        contactAdapter = new ContactAdapter(getActivity(), data);
        contactAdapter.setOnClickListener(this);

        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(this);

        contactLetter = (TextView) view.findViewById(R.id.tv_contact_letter);

        contactSideBar = (SideBar) view.findViewById(R.id.sidrbar_contact);
        contactSideBar.setTextView(contactLetter);
        contactSideBar.setmSwipeRefreshLayout(contactSwipeRefresh);
        // The side bar passes the touched letter. "↑" jumps to the header; any other letter jumps
        // to the first row in that section.
        contactSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s, int position) {
                if (s.equals("↑")) {
                    contactList.setSelection(0);
                } else {
                    // getPositionForSection gives the adapter index of the first row with this
                    // letter, or -1 when no row has it. One is added because of the header: if "B"
                    // first appears at adapter index 4, the list selects position 5.
                    int b = contactAdapter.getPositionForSection(s.charAt(0));
                    if (b != -1) {
                        contactList.setSelection(b + 1);
                    }
                }
            }
        });

        characterParser = new CharacterParser();
        pinyinComparator = new PinyinComparator();

        // Starts the first load as if the user had pulled to refresh; lastRefreshTime is still 0,
        // so the interval check lets it through.
        refreshListener.onRefresh();

        // Sets the badge from the state stored by CommUtil, since events raised before this view
        // existed could not reach it.
        showNewFriendRemind(CommUtil.getNewFriendState());
    }


    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getActivity().getString(R.string.contact));
    }


    /**
     * Rebuilds contacts and data from the local table, sorts data by letter and refreshes the
     * adapter. With syncContact set, it then asks the server for the current page: with the stored
     * cut-off when local rows exist, or with 0 when the table is empty, so an empty table pulls
     * every contact.
     */
    protected void getLocalContact(boolean syncContact) {
        try {
            contactDao = BaseApp.getDao(MpContactsV.class);
            if (contacts == null) {
                contacts = new ArrayList<MpContactsV>();
            } else {
                contacts.clear();
            }
            data.clear();

            // Columns come back as strings in this order: 0 source id, 1 contact id, 2 name, 3
            // remark, 4 avatar. Grouping by contact_source_id gives one row per source id, and the
            // HAVING test is true for every group, so it filters nothing.
            String sql = "select contact_source_id," +
                    "contact_id,contact_name,remark_name,contact_avatar from mp_contacts_v " +
                    "where contact_type='USER' and contat_status='A' and owner_id=" + userId + " " +
                    "group by contact_source_id" +
                    " having count(*)=1 or count(*)>1";

            GenericRawResults<String[]> results = contactDao.queryRaw(sql);
            if (results != null) {
                List<String[]> list = results.getResults();
                if (list != null && list.size() > 0) {
                    for (String[] ss : list) {
                        // A row missing its name, source id or contact id is skipped, while remark
                        // and avatar may be empty. A non-numeric id makes Long.parseLong throw,
                        // which ends the whole load in the catch below.
                        if (ss != null && !TextUtils.isEmpty(ss[2]) && !TextUtils.isEmpty(ss[0]) && !TextUtils.isEmpty(ss[1])) {
                            MpContactsV c = new MpContactsV();
                            c.contactSourceId = Long.parseLong(ss[0]);
                            c.contactId = Long.parseLong(ss[1]);
                            c.contactName = ss[2];
                            c.remarkName = ss[3];
                            c.contactAvatar = ss[4];
                            contacts.add(c);
                        }
                    }
                }
            }

            // An empty local result takes the else branch: either a full sync or an adapter
            // refresh with the now-empty list.
            if (contacts != null && contacts.size() > 0) {

                for (MpContactsV c : contacts) {
                    if (c == null || TextUtils.isEmpty(c.contactName)) {
                        continue;
                    }

                    SortModel sortModel = new SortModel();
                    sortModel.setId(c.contactId);
                    //不要对c.contactAvatar进行转换操作
                    sortModel.setAvatar(c.contactAvatar);
                    sortModel.setName(c.contactName);
                    sortModel.setRemarkName(c.remarkName);
                    // 汉字转换成拼音
                    String pinyin = characterParser.getSelling(c.contactName);
                    // A contact whose name gives no pinyin is left out of data but stays in
                    // contacts, so getContactSourceId can still find it.
                    if (TextUtils.isEmpty(pinyin)) {
                        continue;
                    }
                    // Only the first pinyin letter is used; pinyin "zhang" gives "Z", and a name
                    // starting with a digit or symbol falls to "#" below.
                    String sortString = pinyin.substring(0, 1).toUpperCase();

                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetters(sortString);
                    } else {
                        sortModel.setSortLetters("#");
                    }

                    data.add(sortModel);
                }


                // 根据a-z进行排序源数据
                Collections.sort(data, pinyinComparator);
                // Guarded because getLocalContact can run from an event before initUI has created
                // the adapter.
                if (contactAdapter != null) {
                    contactAdapter.refreshData(data);
                }

                if (syncContact) {
                    // The cut-off is read from the database only on the first page and then kept
                    // in the field, so every following page of the same sync uses the same
                    // lastSyncTime.
                    if (lastSyncTime <= 0 && page.getBegin() == 0) {
                        // getLastSyncTime returns 0 when no usable date is found, and then the
                        // request below goes out without a cut-off.
                        lastSyncTime = getLastSyncTime();
                    }
                    syncContactList(lastSyncTime);
                }
            } else {
                if (syncContact) {
                    syncContactList(0);
                } else {
                    if (contactAdapter != null) {
                        contactAdapter.refreshData(data);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a bad id or a database error, only logs the error and stops
            // the spinner so the user can pull again.
            e.printStackTrace();
            if (contactSwipeRefresh != null) {
                contactSwipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Reads the newest LAST_UPDATE_DATE among the owner's active rows and parses it as "yyyy-MM-dd
     * HH:mm:ss" in the device's default time zone. It returns milliseconds, or 0 when there are no
     * rows, the value is empty or parsing fails.
     */
    protected long getLastSyncTime() {
        long result = 0;
        try {
            if (contactDao == null) {
                contactDao = BaseApp.getDao(MpContactsV.class);
            }
            String sql = "select LAST_UPDATE_DATE from MP_CONTACTS_V where OWNER_ID = "
                    + userId + " and CONTAT_STATUS='A' "
                    + "order by LAST_UPDATE_DATE desc limit 0,1";
            GenericRawResults<String[]> rawResult = contactDao.queryRaw(sql);
            List<String[]> list = rawResult.getResults();
            // "limit 0,1" gives at most one row, so a size of exactly one means a date was found.
            if (list != null && list.size() == 1) {
                String[] strs = list.get(0);
                if (strs != null && strs.length > 0) {
                    String time = strs[0];
                    LogUtils.e(TAG, "------------getLastSyncTime----------" + time);
                    if (!TextUtils.isEmpty(time)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = sdf.parse(time);
                        result = date.getTime();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends one sync request for the current page and does nothing while userId is zero or below.
     * The page object itself is sent, and the Object array alternates parameter names and values.
     */
    protected void syncContactList(long lastSyncTime) {
        if (userId > 0) {
            // The spinner is stopped 20 ms after sending, without waiting for the reply, so a slow
            // or lost reply does not leave it spinning.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (contactSwipeRefresh != null) {
                        contactSwipeRefresh.setRefreshing(false);
                    }
                }
            }, 20);
            // lastSyncTime is sent only when positive; without it the request has no cut-off.
            if (lastSyncTime > 0) {
                BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_SYNCCONTACTLIST, new Object[]{"userId", userId, "page", page, "lastSyncTime", lastSyncTime});
            } else {
                BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_SYNCCONTACTLIST, new Object[]{"userId", userId, "page", page});
            }
        }
    }

    /**
     * Each returned contact first updates the shared user info, then is saved locally. The
     * returned page decides what happens next: getSize() below 10 ends paging with a local reload,
     * otherwise begin moves on by 10 and getLocalContact(true) requests the next page. Example:
     * begin 0 with size 10 leads to a request at begin 10, and if that reply has size 4 the loop
     * stops.
     */
    public void syncContactListSuccess(HashMap<String, Object> response) {
        LogUtils.e(TAG, "-----syncContactListSuccess-----" + response.toString());
        
        if (contactSwipeRefresh != null) {
            contactSwipeRefresh.setRefreshing(false);
        }
        if (response != null) {
            if (response.containsKey("contacts")) {
                List<MpContactsV> list = (List<MpContactsV>) response.get("contacts");
                if (list != null && list.size() > 0) {
                    for (MpContactsV c : list) {
                    	updateUserInfo(c);
                        updateLocalData(c);
                    }
                }
            }

            if (response.containsKey("page")) {
                // The server's page replaces the local one, so the next request continues from the
                // server's begin value.
                page = (Page) response.get("page");
                if (page.getSize() < 10) {
                    getLocalContact(false);
                } else {
                    int begin = page.getBegin();
                    page.setBegin(begin + 10);
                    getLocalContact(true);
                }
            }
        }
    }

    /**
     * Saves a server contact by its id. Before saving, tagsName is copied from the existing local
     * row with the same CONTACT_ID, so a local group set through showAddLocalGroupDailog is kept
     * when server data overwrites the row. Errors are logged, and that contact is not saved.
     */
    private void updateLocalData(MpContactsV c) {
        try {
            if (contactDao == null) {
                contactDao = BaseApp.getDao(MpContactsV.class);
            }

            List<MpContactsV> lists = contactDao.queryBuilder().where()
                    .eq("CONTACT_ID", c.contactId)
                    .query();

            if (lists != null && lists.size() > 0) {
                MpContactsV localMpContact = lists.get(0);
                if (localMpContact != null) {
                    c.tagsName = localMpContact.tagsName;
                }
            }
            contactDao.createOrUpdate(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only stops the spinner; page keeps its current begin until the next refresh resets it.
     */
    public void syncContactListFail(RequestErrorEvent event) {
        LogUtils.e(TAG, "--------syncContactListFail--------");
        if (contactSwipeRefresh != null) {
            contactSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Pairs each request entry point with the names of the methods below that handle its success
     * and its error.
     */
    @Override
    protected void registerRequestHandler() {

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACT, "deleteContactSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACT, "deleteContactFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SYNCCONTACTLIST, "syncContactListSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SYNCCONTACTLIST, "syncContactListFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, "getUserDetailSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, "getUserDetailFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsSuccess");
    }

    /**
     * Set by getUserDetail and cleared by the first reply. Both detail handlers act only while it
     * is true, so a GETUSERDETAIL reply that arrives when this fragment has no request pending is
     * ignored.
     */
    protected boolean isCurrentRequest = false;

    /**
     * Hides the mask and dials the returned user's telNo. When the reply is empty, has no user or
     * has an empty number, it shows the "no phone" toast instead.
     */
    public void getUserDetailSuccess(HashMap<String, Object> response) {
        if (isCurrentRequest) {
            isCurrentRequest = false;
            if (getActivity() != null && getActivity() instanceof BaseActivity && !getActivity().isFinishing()) {
                ((BaseActivity) getActivity()).hideMask();
            }
            if (response != null && response.size() > 0) {
                MpUsers user = (MpUsers) response.get("userInfo");
                if (user != null && !TextUtils.isEmpty(user.telNo)) {
                    CommUtil.dialPhone(getActivity(), user.telNo);
                    return;
                }
            }
            Toast.makeText(getActivity(), R.string.no_find_phone, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the mask and reports a network problem for the pending dial request.
     */
    public void getUserDetailFail(RequestErrorEvent error) {
        if (isCurrentRequest) {
            isCurrentRequest = false;
            if (getActivity() != null && getActivity() instanceof BaseActivity && !getActivity().isFinishing()) {
                ((BaseActivity) getActivity()).hideMask();
            }
            Toast.makeText(getActivity(), getString(R.string.request_nonetwork), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Does not handle pushed messages here and returns false for every list.
     */
    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
    	return false;
    }

    
    /**
     * Starts the dial flow: marks a pending request, shows the mask if the activity is a live
     * BaseActivity, and sends the target and own user ids. The number is dialed in
     * getUserDetailSuccess.
     */
    protected void getUserDetail(long targetUserId) {
        isCurrentRequest = true;
        if (getActivity() != null && getActivity() instanceof BaseActivity && !getActivity().isFinishing()) {
            ((BaseActivity) getActivity()).showMask();
        }
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, new Object[]{"targetUserId", targetUserId, "userId", userId});
    }

    /**
     * Linear search over the rows from the last local load. It returns 0 when the id is not there,
     * and callers treat 0 as "no relation data".
     */
    protected long getContactSourceId(long contactId) {
        if (contacts != null && contacts.size() > 0) {
            for (MpContactsV c : contacts) {
                if (c.contactId == contactId) {
                    return c.contactSourceId;
                }
            }
        }
        return 0;
    }

    /**
     * Loads the row by its contact id through DAOUtils; callers check the result for null.
     */
    protected MpContactsV getContact(long contactId) {
        return DAOUtils.getEntity(MpContactsV.class, contactId);
    }

    /**
     * Returns the first MpUsers row whose USER_ID equals the source id, or null when none matches
     * or the query throws.
     */
    protected MpUsers getMpUsers(long contactSourceId) {
        try {
            if (userDao == null) {
                userDao = BaseApp.getDao(MpUsers.class);
            }
            List<MpUsers> users = userDao.queryForEq("USER_ID", contactSourceId);
            if (users != null && users.size() > 0) {
                return users.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The avatar branch expects the clicked view's tag to hold the row's SortModel. The other
     * branches handle the header rows added in initUI.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_contact_item_head) {
            final SortModel sortModel = (SortModel) v.getTag();
            if (sortModel != null) {
                LogUtils.e(TAG, "--onClick imgHead--getId:" + sortModel.getId() + "--getName:" + sortModel.getName());
                // The menu size is 35 dp converted to pixels and rounded: at density 1.5, 52.5 +
                // 0.5 gives 53.
                wnd = new PathMenuWindow(getActivity(), (int) ((35 * getResources().getDisplayMetrics().density) + 0.5f),
                        null, res, new PathMenuWindow.OnMenuItemEvent() {
                    public void afterMenuItemClick(int index) {
                        // The menu is dismissed before the action runs, so a dialog opened by the
                        // action is not shown under it.
                        if (wnd != null) {
                            wnd.dismiss();
                        }
                        initMenuItemClick(index, sortModel);
                    }
                }, view);
                wnd.attachTo(v);
            }
        } else if (v.getId() == R.id.rl_contact_new_friend) {
            Intent intent = new Intent(getActivity(), NewFriendActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_contact_group_chat) {
            Intent intent = new Intent(getActivity(), ContactGroupChatActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_contact_org) {
            toOrg();
        } else if (v.getId() == R.id.rl_contact_public_account) {
            Intent intent = new Intent(getActivity(), ServiceNoListActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_contact_local_group) {
            Intent intent = new Intent(getActivity(), LocalGroupActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_search) {
            toSearch();
        }
    }

    protected void toSearch() {
        Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
        startActivity(intent);
    }

    protected void toOrg() {
        Intent intent = new Intent(getActivity(), OrgActivity.class);
        startActivity(intent);
    }

    /**
     * i is the index of the tapped icon in res. Chat and user detail read the contact from the
     * database. Dial and delete need the source id from contacts and show a toast when it is 0.
     * Moving to a local group uses the contact id directly.
     */
    protected void initMenuItemClick(int i, final SortModel sortModel) {
        switch (i) {
            case 0: {
                MpContactsV c = getContact(sortModel.getId());
                if (c != null && c.contactSourceId > 0 && !TextUtils.isEmpty(c.contactName)) {
                    if (getActivity() != null && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).toActivity(VPIMClient.getInstance().getChatMouduleTypeManager().getActivity("SINGLE"),
                                0, "id", c.contactSourceId, "name", c.contactName);
                    }
                }
            }
            break;
            case 1:
                toUserDetailActivity(sortModel);
                break;
            case 2: {
                long contactSourceId = getContactSourceId(sortModel.getId());
                if (contactSourceId > 0) {
                    getUserDetail(contactSourceId);
                } else {
                    Toast.makeText(getActivity(), R.string.no_get_relation_data, Toast.LENGTH_SHORT).show();
                }
            }

            break;
            case 3:
                showAddLocalGroupDailog(sortModel.getId());
                break;
            case 4: {
                // This local userId hides the field; it holds the contact's source id, which is
                // the id the delete request targets.
                long userId = getContactSourceId(sortModel.getId());
                if (userId > 0) {
                    showDeleteContactDailog(userId);
                } else {
                    Toast.makeText(getActivity(), R.string.no_get_relation_data, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Deletes only after the user confirms and NetworkUtils reports a connection; cancel does
     * nothing beyond closing the dialog.
     */
    protected void showDeleteContactDailog(final long userId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.make_sure_delete);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null && NetworkUtils.checkNetAndTip(getActivity(), null)) {
                    deleteContact(userId);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Source id of the contact whose delete is pending. Only one is tracked, so a second delete
     * sent before the first reply replaces it.
     */
    protected long deleteUserId;

    /**
     * Ids of zero or below are ignored. fromId is read again from BaseApp rather than taken from
     * the userId field.
     */
    protected void deleteContact(long targetId) {
        if (targetId > 0) {
            deleteUserId = targetId;
            showMask(getString(R.string.app_name), getString(R.string.deleting_contact));
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACT,
                    new Object[]{"fromId", BaseApp.getUserId_2(), "toId", targetId});
        }
    }

    public void deleteContactSuccess(HashMap<String, Object> response) {
        hideMask();
        dealDeleteContactSuccess(response, contactAdapter);
    }

    /**
     * errCode "S", in any case, means success. The contact is then removed from the IM client and
     * from the local table and the list. Any other code shows the server's errMsg, or a generic
     * failure toast when errMsg is empty or missing.
     */
    protected void dealDeleteContactSuccess(HashMap<String, Object> response, ContactAdapter adapter) {
        if (response != null) {
            // String.valueOf turns a missing errCode into the text "null", which does not match
            // "S".
            if ("S".equalsIgnoreCase(String.valueOf(response.get("errCode")))) {
                VPIMClient.getInstance().deleteContact(deleteUserId);
                if (data != null && data.size() > 0 && contactDao != null) {
                    DeleteBuilder<MpContactsV, Integer> deleteBuilder = contactDao.deleteBuilder();
                    try {
                        // Only the first row whose source id matches is removed. The break right
                        // after data.remove is needed, because going on with the for-each after
                        // removing would throw ConcurrentModificationException.
                        for (SortModel sortModel : data) {
                            long userId = getContactSourceId(sortModel.getId());
                            if (userId == deleteUserId) {
                                // Rows are deleted by CONTACT_ID, the id shown in the list, even
                                // though the match was made on the source id.
                                deleteBuilder.where().eq("CONTACT_ID", sortModel.getId());
                                deleteBuilder.delete();
                                data.remove(sortModel);
                                break;
                            }
                        }

                        if (adapter != null) {
                            adapter.refreshData(data);
                        }

                        Toast.makeText(getActivity(), R.string.delete_contact_success, Toast.LENGTH_SHORT).show();
                        return;
                    } catch (SQLException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.delete_contact_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A missing errMsg becomes the text "null" through String.valueOf, which is why
                // that string is treated as empty.
                String errMsg = String.valueOf(response.get("errMsg"));
                if (!TextUtils.isEmpty(errMsg) && !errMsg.equalsIgnoreCase("null")) {
                    Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.delete_contact_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void deleteContactFail(RequestErrorEvent errorEvent) {
        hideMask();
        // Same rule as the success path: an empty message or the text "null" falls back to the
        // generic failure toast.
        if (!TextUtils.isEmpty(errorEvent.errMsg) && !errorEvent.errMsg.equalsIgnoreCase("null")) {
            Toast.makeText(getActivity(), errorEvent.errMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.delete_contact_fail, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Lists the owner's tag names and, on a pick, writes that name into the contact's tagsName. If
     * a row with this contact id already has that tag, it only shows a toast. No dialog appears
     * when the owner has no tags.
     */
    protected void showAddLocalGroupDailog(final long contactId) {
        try {
            if (contactTagDao == null) {
                contactTagDao = BaseApp.getDao(MpContactTags.class);
            }
            List<MpContactTags> contactTags = contactTagDao.queryForEq("OWNER_USER_ID", userId);
            if (contactTags != null && contactTags.size() > 0) {
                final String[] tags = new String[contactTags.size()];
                for (int i = 0; i < tags.length; i++) {
                    tags[i] = contactTags.get(i).tagName;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.local_group));
                builder.setItems(tags, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int pos) {
                        try {
                            MpContactsV contact = DAOUtils.getEntity(MpContactsV.class, contactId);
                            if (contact != null) {
                                // tagsName is changed on the loaded entity before the check, but
                                // the entity is saved only in the else branch below.
                                contact.tagsName = tags[pos];
                                contactDao = BaseApp.getDao(MpContactsV.class);
                                // Apostrophes in the tag name are doubled before comparing, so
                                // "Tom's" is matched as "Tom''s".
                                List<MpContactsV> list = contactDao.queryBuilder().where().eq("TAGS_NAME", contact.tagsName.replaceAll("'", "''")).and().eq("CONTACT_ID", contact.contactId).query();
                                if (list != null && list.size() > 0) {
                                    Toast.makeText(getActivity(), getString(R.string.contact_exist_local_group, contact.contactName, contact.tagsName), Toast.LENGTH_SHORT).show();
                                } else {
                                    contactDao.createOrUpdate(contact);
                                    contactDao.queryForAll();
                                    Toast.makeText(getActivity(), R.string.add_success, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.add_fail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), R.string.add_fail, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
                builder.create().show();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * None of the tab or title callbacks from IMainFragmentPage needs any action on this page.
     */
    @Override
    public void singleTabClick() {

    }

    @Override
    public void doubleTabClick() {

    }

    @Override
    public void doubleTitleClick() {

    }

    @Override
    public void titleRightBtnClick() {

    }

    /**
     * Hides the floating letter whenever this page becomes visible, so a letter shown by the side
     * bar is not left on screen.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hideContactLetter();
        }
    }

    @Subscribe
    public void contactRefreshEvent(ContactEvent event) {
        // EVENT_BUS_CODE_CONTACT_UPDATE reloads from the local table only, without a server sync.
        if (event.getCode() == Constant.EVENT_BUS_CODE_CONTACT_UPDATE) {
            getLocalContact(false);
        }
    }


    /**
     * When the owner has fewer than three tags, it writes three default groups with fixed tag ids
     * and new random client ids. The names come from string resources, so they follow the app
     * language at the time they are created.
     */
    protected void initExistForeverGroup() {
        if (userId > 0) {
            try {
                contactTagDao = BaseApp.getDao(MpContactTags.class);
                if (contactTagDao != null) {
                    List<MpContactTags> mpContactTags = contactTagDao.queryForEq("OWNER_USER_ID", userId);
                    // A null result is treated like an empty one. Three is the number of default
                    // groups written below.
                    if (mpContactTags == null || mpContactTags.size() < 3) {
                        MpContactTags t = new MpContactTags();
                        t.ownerUserId = userId;
                        t.tagId = 88888888;
                        t.tagName = getString(R.string.frequent_contact);
                        t.clientId = UUID.randomUUID().toString();
                        contactTagDao.createOrUpdate(t);

                        t = new MpContactTags();
                        t.ownerUserId = userId;
                        t.tagId = 88888887;
                        t.tagName = getString(R.string.colleagues);
                        t.clientId = UUID.randomUUID().toString();
                        contactTagDao.createOrUpdate(t);

                        t = new MpContactTags();
                        t.ownerUserId = userId;
                        t.tagId = 88888886;
                        t.tagName = getString(R.string.customer);
                        t.clientId = UUID.randomUUID().toString();
                        contactTagDao.createOrUpdate(t);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getItemAtPosition already takes the header into account. The header was added with
     * addHeaderView(View), so it has no data item and a tap on it yields null, which
     * toUserDetailActivity ignores.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SortModel model = (SortModel) parent.getItemAtPosition(position);
        toUserDetailActivity(model);
    }

    /**
     * Opens user detail only for a positive id whose local row has a source id. "isFriend" is
     * passed as "Y" because every row in this list is one of the owner's contacts.
     */
    protected void toUserDetailActivity(SortModel model) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            if (model != null && model.getId() > 0) {
                MpContactsV c = getContact(model.getId());
                if (c != null && c.contactSourceId > 0) {
                    BaseApp.getInstance().toUserDetailActivity(getActivity(), "targetUserId", c.contactSourceId,
                            "name", c.contactName, "avatar", c.contactAvatar, "isFriend", "Y");
                }
            }
        }
    }
    
    /**
     * Copies the contact's avatar, source id and name into a MpUserBaseIinfo and hands it to
     * BaseApp's user info manager, so other screens can use the synced values.
     */
    protected void updateUserInfo(MpContactsV c) {
    	MpUserBaseIinfo info = new MpUserBaseIinfo();
    	info.avatar = c.contactAvatar;
    	info.userId = c.contactSourceId;
    	info.userName = c.contactName;
    	BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(info);
    }

    /**
     * Each pager callback hides the floating letter, so it does not stay over a page being swiped
     * away.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        hideContactLetter();
    }

    @Override
    public void onPageSelected(int position) {
        hideContactLetter();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        hideContactLetter();
    }

    /**
     * Null until initUI has run, so it is safe to call from pager callbacks that come before the
     * view exists.
     */
    protected void hideContactLetter() {
        if (contactLetter != null) {
            contactLetter.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFriendRemind(ContactEvent event) {
        // EVENT_BUS_CODE_NEW_FRIEND shows the new-friend badge and EVENT_BUS_CODE_CLEAR_NEW_FRIEND
        // hides it; other codes are ignored here.
        if (event.getCode() == Constant.EVENT_BUS_CODE_NEW_FRIEND) {
            showNewFriendRemind(true);
        } else if (event.getCode() == Constant.EVENT_BUS_CODE_CLEAR_NEW_FRIEND) {
            showNewFriendRemind(false);
        }
    }

    /**
     * The badge lives in the list header, so this has no effect before initUI has run or if the
     * header does not contain it.
     */
    public void showNewFriendRemind(boolean show) {
        if (contactList != null) {
            ImageView imageView = (ImageView) contactList.findViewById(R.id.img_contact_have_new_friend);
            if (imageView != null) {
                if (show) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Starts at 0, so the first refresh always passes the interval check.
     */
    protected long lastRefreshTime;
    protected SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // With an interval of 20,000 ms, a refresh at 1,005,000 ms after one at 1,000,000 ms
            // differs by 5,000, so it only stops the spinner and loads nothing.
            long currentTime = System.currentTimeMillis();
            // ignore pull-to-refresh within 20 seconds of the last one
            if (currentTime - lastRefreshTime < Constant.REFRESH_INTERVAL) {
                if (contactSwipeRefresh != null) {
                    contactSwipeRefresh.setRefreshing(false);
                }
            } else {
                lastRefreshTime = currentTime;
                if (contactList != null) {
                    contactList.setSelection(0);
                }
                hideContactLetter();
                // Paging restarts from the first page; lastSyncTime is kept, so a repeated refresh
                // asks only for contacts changed since the stored cut-off.
                page.setBegin(Constant.PAGE_BEGIN);
                getLocalContact(true);
            }
        }
    };
}
