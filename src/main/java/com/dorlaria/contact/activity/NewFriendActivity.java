/*
 * Shows the friend requests the current user has received, and lets the user accept or reject
 * them. On create it reads cached rows from the local MP_NEW_FRIEND_REQUEST table with raw ORMLite
 * queries, shows them, and asks the server for requests. When cached rows exist, it passes the
 * newest stored request date so only later ones come back. Server replies reach the public
 * callbacks named in registerRequestHandler. A query reply pushes each request to DBSyncHandler
 * and then rereads the table. An accept or reject reply updates the tapped request's status in
 * memory and in the database. The `request` field carries the tapped row from onClick to that
 * reply, so only one pending decision is tracked at a time.
 */
package com.dorlaria.contact.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpNewFriendRequest;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.adapter.NewFriendAdapter;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.widget.PublicSearch;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "NewFriendActivity";
    /**
     * Id of the logged-in user, set in initData and sent with every server request.
     */
    private long userId;

    private ListView listview;
    /**
     * The list the adapter was built with in initUI. Later loads reassign it and hand the new list
     * over through refreshData.
     */
    private List<MpNewFriendRequest> data = new ArrayList<>();

    private NewFriendAdapter adapter;
    private Dao<MpNewFriendRequest, Integer> dao;
    private ImageView imgNoData;

    private SwipeRefreshLayout swipeRefreshLayout;
    private PublicSearch publicSearch;

    /**
     * Set in onClick from the tapped view's tag. changRequestStatus matches on its requestId, so a
     * second tap before a reply arrives changes which row the reply updates.
     */
    private MpNewFriendRequest request;//请求记录
    /**
     * Milliseconds of the newest stored REQUEST_DATE. It stays 0 until getLastSyncTime parses one,
     * and 0 makes queryNewFriedRequest leave the parameter out.
     */
    private long lastSyncTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_new_friend);
        // initUI has to come first because initData checks adapter != null. Without the adapter,
        // the cached path is skipped and a query without lastSyncTime is sent.
        initUI();
        initData();
        EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_CLEAR_NEW_FRIEND));
        CommUtil.saveNewFriendState(false);
    }

    private void initData() {
        userId = BaseApp.getUserId_2();
        try {
            dao = BaseApp.getDao(MpNewFriendRequest.class);
            if (dao != null) {
                data.clear();
                // An empty token selects every row, newest first.
                data = getNewFriendRequestByToken("");
                // With cached rows, only requests after the newest stored date are asked for.
                // Otherwise 0 sends the query without lastSyncTime.
                if (data != null && data.size() > 0 && adapter != null) {
                    adapter.refreshData(data);
                    getLastSyncTime();
                    queryNewFriedRequest(lastSyncTime);
                } else {
                    queryNewFriedRequest(0);
                }
            }
        } catch (Exception e) {
            // Any exception from getting the DAO or reading rows leaves the screen on the no-data
            // image with the mask hidden.
            e.printStackTrace();
            showNoData();
            hideMask();
        }
    }

    private void getLastSyncTime() {
        try {
            dao = BaseApp.getDao(MpNewFriendRequest.class);
            if (dao != null) {
                // "limit 0,1" means offset 0 and count 1, so at most the single newest row for
                // this target user comes back.
                String sql = "select REQUEST_DATE from MP_NEW_FRIEND_REQUEST where TARGET_USER_ID = " + userId + " order by REQUEST_DATE desc limit 0,1";
                GenericRawResults<String[]> rawResult = dao.queryRaw(sql);
                List<String[]> list = rawResult.getResults();
                if (list != null && list.size() == 1) {
                    String[] strs = list.get(0);
                    if (strs != null && strs.length > 0) {
                        String time = strs[0];
                        // An empty date leaves lastSyncTime unchanged, and so does a parse
                        // failure, which the catch below absorbs.
                        if (!TextUtils.isEmpty(time)) {
                            // Stored dates are parsed as "yyyy-MM-dd HH:mm:ss" in the device's
                            // default time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = sdf.parse(time);
                            lastSyncTime = date.getTime();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryNewFriedRequest(long lastSyncTime) {
        // Armed before sending: 10 * 1000 = 10,000 ms later the handler stops the spinner, whether
        // or not a reply has come. Each call queues another message, and none are removed.
        handler.sendEmptyMessageDelayed(0, 10 * 1000);
        if (lastSyncTime > 0) {
            // Parameters are alternating key/value pairs. lastSyncTime is included only when it is
            // positive.
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST, new Object[]{"userId", userId, "lastSyncTime", lastSyncTime});
        } else {
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST, new Object[]{"userId", userId});
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity. It
     * treats every message the same and just stops the spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeRefreshing();
        }
    };

    @SuppressWarnings("unchecked")
    public void queryNewFriedRequestSuccess(HashMap<String, Object> items) {
        try {
            if (items != null && items.containsKey("reqs")) {
                List<MpNewFriendRequest> data1 = (List<MpNewFriendRequest>) items.get("reqs");
                if (data1 != null && data1.size() > 0) {
                    for (MpNewFriendRequest request : data1) {
                        if (request != null) {

                            DBSyncHandler.push(8, request);
                        }
                    }
                }
            }
            // The table is reread whether or not "reqs" was present, so the screen also shows
            // statuses changed locally.
            data = getNewFriendRequestByToken("");
            closeRefreshing();
            if (data != null && data.size() > 0) {
                hideNoData();
                adapter.refreshData(data);
            } else {
                showNoData();
            }
        } catch (Exception e) {
            closeRefreshing();
            e.printStackTrace();
        }
    }

    /**
     * Returns true when data already holds an entry with the same requestId, compared as longs. A
     * null or empty list gives false.
     */
    private boolean isExist(MpNewFriendRequest request) {
        if (data != null && data.size() > 0) {
            for (MpNewFriendRequest request1 : data) {
                if (request1.requestId == request.requestId) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showNoData() {
        // Hiding the mask here means an empty result never leaves the overlay up.
        hideMask();
        if (listview != null) {
            listview.setVisibility(View.GONE);
        }
        if (imgNoData != null) {
            imgNoData.setVisibility(View.VISIBLE);
        }
    }


    protected void hideNoData() {
        if (listview != null) {
            listview.setVisibility(View.VISIBLE);
        }
        if (imgNoData != null) {
            imgNoData.setVisibility(View.GONE);
        }
    }

    /**
     * On failure only the spinner stops, and the list keeps what was loaded from the database.
     */
    public void queryNewFriedRequestFail(RequestErrorEvent ee) {
        closeRefreshing();
    }


    private void initUI() {
        imgNoData = (ImageView) findViewById(R.id.img_no_data);
        listview = (ListView) findViewById(R.id.list_new_friend);
        // The adapter starts on the still-empty data list. Filled lists reach it later through
        // refreshData.
        adapter = new NewFriendAdapter(this, data);
        // Rows pass their clicks back to this activity, so a status view's click arrives in
        // onClick with its request in the tag.
        adapter.setOnClickListener(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_color_1,
                R.color.swipe_color_2,
                R.color.swipe_color_3,
                R.color.swipe_color_4
        );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the spinner is stopped at once and nothing is sent. Otherwise
                // only requests after lastSyncTime are asked for.
                if (!NetworkUtils.checkNet(NewFriendActivity.this)) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    queryNewFriedRequest(lastSyncTime);
                }
            }
        });
        if (NetworkUtils.checkNet(this)) {
            // Posted to the view's message queue so setRefreshing runs after the layout is
            // attached. The spinner is then cleared by a reply or by the ten-second handler
            // message.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }

        publicSearch = (PublicSearch) findViewById(R.id.public_search);
        publicSearch.setSearchTip(getString(R.string.name));
        publicSearch.setOnPubicSearchListener(new PublicSearch.OnPubicSearchListener() {
            @Override
            public void onSearch(String token) {
                CommUtil.hideSoftInputFromWindow(NewFriendActivity.this);
                showUIAfterSearch(token);
            }

            @Override
            public void onClear() {
                // Clearing the search shows every stored request again.
                showUIAfterSearch("");
            }
        });
    }

    protected void showUIAfterSearch(String token) {
        // Single quotes are doubled because the token is pasted inside a LIKE literal, so it's
        // becomes it''s. The filtered list goes only to the adapter. data is left unchanged, so a
        // later status change refreshes the adapter with the full list.
        List<MpNewFriendRequest> list = getNewFriendRequestByToken(token.replaceAll("'", "''"));
        if (list != null && list.size() > 0) {
            hideNoData();
            adapter.refreshData(list);
        } else {
            showNoData();
        }
    }

    private void closeRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.new_friend));
    }


    @Override
    protected void registerRequestHandler() {
        // Each request code is paired with the name of a public callback in this class as a plain
        // string. Renaming a callback also means changing its entry here.
        this.requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST, "queryNewFriedRequestSuccess");
        this.requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST, "queryNewFriedRequestFail");
        this.requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ACCEPTNEWFRIENDREQUEST, "acceptNewFriendRequestSuccess");
        this.requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ACCEPTNEWFRIENDREQUEST, "acceptNewFriendRequestFail");
        this.requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_REJECTNEWFRIENDREQUEST, "rejectNewFriendRequestSuccess");
        this.requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_REJECTNEWFRIENDREQUEST, "rejectNewFriendRequestFail");
    }

    public void acceptNewFriendRequestSuccess(HashMap<String, Object> items) {
        hideMask();
        if (items != null && items.size() > 0) {
            // String.valueOf turns a missing errCode into "null", not an empty string. Only "S",
            // in any case, counts as success.
            String code = String.valueOf(items.get("errCode"));
            if (!TextUtils.isEmpty(code) && "S".equalsIgnoreCase(code)) {
                Toast.makeText(this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
                // "A" is written into the list and the database as the accepted status.
                changRequestStatus("A");
                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_CONTACT_UPDATE));
                // The returned friend's avatar, nickname, id and user name are copied into a
                // base-info record for the user info manager.
                MpUsers user = (MpUsers) items.get("friendInfo");
                if (user != null) {
                    MpUserBaseIinfo userInfo = new MpUserBaseIinfo();
                    userInfo.avatar = user.avatar;
                    userInfo.nickName = user.nickName;
                    userInfo.userId = user.userId;
                    userInfo.userName = user.userName;
                    BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(userInfo);
                }
            } else {
                // The explicit null check matters because String.valueOf of a missing entry would
                // show the text "null" instead of the fallback message.
                String errMsg = items.get("errMsg") == null ? null : String.valueOf(items.get("errMsg"));
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.add_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Does nothing if data is empty or no request was tapped. Otherwise it updates the first entry
     * with the tapped requestId, redraws, then writes the status with a parameterised update.
     */
    private void changRequestStatus(String status) {
        if (data != null && data.size() > 0 && request != null) {
            for (MpNewFriendRequest r : data) {
                if (r.requestId == request.requestId) {
                    r.requestStatus = status;
                    break;
                }
            }
            if (adapter != null) {
                adapter.refreshData(data);
            }
            if (dao != null) {
                try {
                    // The tapped request object gets the status too, since it comes from the view
                    // tag and may not be the list entry.
                    request.requestStatus = status;
                    dao.updateRaw("update MP_NEW_FRIEND_REQUEST set REQUEST_STATUS = ? where REQUEST_ID = ?", status, String.valueOf(request.requestId));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void acceptNewFriendRequestFail(RequestErrorEvent ee) {
        hideMask();
    }

    private void acceptNewFriendRequest(long requestId, long userId) {
        // The mask is shown only for accept. Both accept callbacks hide it.
        showMask();
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_ACCEPTNEWFRIENDREQUEST,
                new Object[]{"requestId", requestId, "userId", userId});
    }

    private void rejectNewFriendRequest(long requestId, long userId) {
        // No mask is shown here, yet both reject callbacks still call hideMask.
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_REJECTNEWFRIENDREQUEST,
                new Object[]{"requestId", requestId, "userId", userId});
    }


    public void rejectNewFriendRequestSuccess(HashMap<String, Object> items) {
        hideMask();
        if (items != null && items.size() > 0) {
            String code = String.valueOf(items.get("errCode"));
            if (!TextUtils.isEmpty(code) && "S".equalsIgnoreCase(code)) {
                Toast.makeText(this, getString(R.string.reject_success), Toast.LENGTH_SHORT).show();
                // "R" is written as the rejected status.
                changRequestStatus("R");
            } else {
                String errMsg = items.get("errMsg") == null ? null : String.valueOf(items.get("errMsg"));
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.reject_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void rejectNewFriendRequestFail(RequestErrorEvent ee) {
        hideMask();
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> data) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_status:
                request = (MpNewFriendRequest) v.getTag();
                // requestId must be positive; it stays 0 when the stored id column was empty.
                if (request != null && request.requestId > 0) {
                    showNewFriendRequestDialog(request.requestUserName, request.requestId, userId);
                }
                break;
        }
    }

    private void showNewFriendRequestDialog(String username, final long requestId, final long userId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null or empty user name is formatted into the message as an empty string.
        builder.setMessage(getString(R.string.request_add_friend, TextUtils.isEmpty(username) ? "" : username));
        builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptNewFriendRequest(requestId, userId);
            }
        });
        builder.setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rejectNewFriendRequest(requestId, userId);
            }
        });
        AlertDialog dialog = builder.create();
        // Dismissing by back or an outside touch sends nothing, but the request field stays set.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MpNewFriendRequest newFriendRequest = (MpNewFriendRequest) parent.getItemAtPosition(position);
        // requestUserId is 0 when its column was empty, and then no detail screen opens.
        if (newFriendRequest != null && newFriendRequest.requestUserId > 0) {
            BaseApp.getInstance().toUserDetailActivity(NewFriendActivity.this, "targetUserId", newFriendRequest.requestUserId,
                    "name", newFriendRequest.requestUserName, "avatar", newFriendRequest.requestUserAvatar);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_friend, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_friend) {
            // Opens the add-friend screen with request code 0, then still defers to the base
            // class.
            toActivity(AddNewFriendActivity.class, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the query by string concatenation, so the caller must have already doubled any quotes
     * in the token. Columns are read by position and must keep the order of the select list. Only
     * SQLException is caught here; on it the list built so far is returned, empty if no rows were
     * read. A non-numeric id would throw out of this method.
     */
    private List<MpNewFriendRequest> getNewFriendRequestByToken(String token) {
        List<MpNewFriendRequest> list = new ArrayList<>();
        try {
            // This also reassigns the dao field that changRequestStatus later uses for its update.
            dao = BaseApp.getDao(MpNewFriendRequest.class);
            String sql;
            if (!TextUtils.isEmpty(token)) {
                // Matches the token anywhere in the requester's name; neither query filters by
                // target user.
                sql = "select a.REQUEST_ID,a.REQUEST_STATUS,a.REQUEST_USER_AVATAR,a.REQUEST_USER_NAME,a.REQUEST_REMARK,a.REQUEST_USER_ID from MP_NEW_FRIEND_REQUEST a where a.REQUEST_USER_NAME like '%" + token + "%' order by REQUEST_DATE desc";
            } else {
                sql = "select a.REQUEST_ID,a.REQUEST_STATUS,a.REQUEST_USER_AVATAR,a.REQUEST_USER_NAME,a.REQUEST_REMARK,a.REQUEST_USER_ID from MP_NEW_FRIEND_REQUEST a order by REQUEST_DATE desc";
            }
            GenericRawResults<String[]> rawResult = dao.queryRaw(sql);
            List<String[]> strs = rawResult.getResults();
            if (strs != null && strs.size() > 0) {
                for (String[] s : strs) {
                    MpNewFriendRequest request = new MpNewFriendRequest();
                    // An empty id column leaves requestId at 0, which onClick then ignores.
                    if (!TextUtils.isEmpty(s[0]))
                        request.requestId = Long.parseLong(s[0]);
                    request.requestStatus = s[1];
                    request.requestUserAvatar = s[2];
                    request.requestUserName = s[3];
                    request.requestRemark = s[4];
                    if (!TextUtils.isEmpty(s[5]))
                        request.requestUserId = Long.parseLong(s[5]);
                    list.add(request);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
