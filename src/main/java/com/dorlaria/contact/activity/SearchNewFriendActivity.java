/*
 * Searches users on the server by a typed token, a page at a time, and shows them in a
 * RecyclerView that loads more on demand. Tapping a user opens the detail screen, with the friend
 * flag taken from the local contacts loaded in onCreate. A search click resets the Page offset to
 * 0, clears the shared userList and sends REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN. Each load-more
 * advances the offset by the page length and resends the same token. The responses reach
 * searchUserByTokenSuccess or searchUserByTokenFail, which append results, mark the end of paging,
 * and close either the load-more footer or the mask. isLoadingMore and searchPending allow one
 * page request at a time: a search made during a load-more waits for that page, whose response is
 * then discarded.
 */
package com.dorlaria.contact.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.adapter.BaseLoadMoreAdapter;
import com.dorlaria.adapter.ILoadMoreEven;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchNewFriendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by onLoadMore and cleared when a response is handled or a pending search is sent; while
     * true, further load-more events are ignored.
     */
    private boolean isLoadingMore = false;//是否正在加载更多
    /**
     * Set when a page comes back short or empty, or the request fails; a new search sets it back
     * to false.
     */
    private boolean isLast = false;//是否已没有更多数据
    private boolean searchPending = false;//a new search waits for the old load-more page to return
    /**
     * The trimmed token from the last accepted search click; load-more resends it so later pages
     * follow the same query.
     */
    private String searchData = "";//搜索

    protected long userId;//当前用户id

    protected CharacterParser characterParser; // 汉字转换成拼音的类

    protected ImageView imgBack;//返回键
    protected ImageView imgClean;//清空搜索内容
    protected ImageView imgNoData;//无数据显示
    protected EditText editContent;//用于设置搜索内容
    protected TextView textSearch;//搜索功能
    protected RecyclerView recyclerView;
    protected List<MpUsers> userList = new ArrayList<MpUsers>();

    protected SearchNewFriendAdapter adapter;
    /**
     * A response with fewer than this many users marks the last page.
     */
    protected final int PAGE_SIZE = 20;
    protected Page page;
    protected Dao<MpContactsV, Integer> contactDao;
    /**
     * Used only by isFriend; stays an empty list if the query in onCreate throws.
     */
    protected List<MpContactsV> contacts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search_new_friend);
        userId = BaseApp.getUserId_2();
        characterParser = new CharacterParser();
        // initUI must run before initSearchData, which attaches the adapter to the recyclerView
        // found here.
        initUI();
        initSearchData();
        contacts = new ArrayList<>();
        try {
            contactDao = BaseApp.getDao(MpContactsV.class);
            // No status filter is applied, so any USER contact owned by the current user counts as
            // a friend.
            contacts = contactDao.queryBuilder().where().eq("CONTACT_TYPE", "USER")
                    .and().eq("OWNER_ID", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Offset 0 and length 20; this same object is sent with every request and mutated between
        // them.
        page = new Page();
        page.setLength(PAGE_SIZE);
        page.setBegin(0);
        page.setCount(false);


    }

    protected void initUI() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        imgClean = (ImageView) findViewById(R.id.img_search_clean);
        imgClean.setOnClickListener(this);
        imgClean.setVisibility(View.GONE);
        imgNoData = (ImageView) findViewById(R.id.img_no_data);
        editContent = (EditText) findViewById(R.id.edit_content);

        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    imgClean.setVisibility(View.GONE);
                } else {
                    imgClean.setVisibility(View.VISIBLE);
                }
            }
        });
        textSearch = (TextView) findViewById(R.id.text_search);
        textSearch.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_contact_search_new_friend);
    }

    private void initSearchData() {
        if (userList == null) {
            userList = new ArrayList<MpUsers>();
        }
        // The adapter gets the same userList instance that the responses append to, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new SearchNewFriendAdapter(this, userList, new ILoadMoreEven.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                MpUsers user = (MpUsers) object;
                if (user != null) {
                    toUserDetailActivity(user);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position, Object object) {
                return true;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        adapter.attachRecyclerView(recyclerView);
        adapter.setEnableLoadMore(true);
        adapter.enableShowOtherState(true);
        TextView textView = new TextView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(R.string.search_new_friend_no_date));
        // Shown through showEmpty only when a search returns nothing and no rows have been
        // collected.
        adapter.setEmptyView(textView);
        adapter.setOnLoadMoreListener(new ILoadMoreEven.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Allows one page request at a time. With length 20, successive load-mores request
                // offsets 20, 40, 60 and so on.
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    page.setBegin(page.getBegin() + page.getLength());
                    searchUser(searchData);
                }
            }
        });
    }

    /**
     * Scans the local contacts linearly, comparing each contactSourceId with the given user id.
     */
    protected boolean isFriend(long id) {
        for (MpContactsV mp : contacts) {
            if (mp.contactSourceId == id) {
                return true;
            }
        }
        return false;
    }

    protected void toUserDetailActivity(MpUsers user) {
        // Users without a positive id do not open the detail screen; the friend flag is "Y" or "N"
        // depending on the local contacts.
        if (user != null && user.userId > 0) {
            BaseApp.getInstance().toUserDetailActivity(this, "targetUserId", user.userId,
                    "name", user.userName, "avatar", user.avatar,
                    "isFriend", isFriend(user.userId) ? "Y" : "N");
        }
    }

    protected void searchUser(String content) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN, new Object[]{
                "userId", userId,
                "token", content,
                "page", page
        });
    }

    @Override
    protected void registerRequestHandler() {
        // Handlers are registered by method name, so the two public methods below must keep
        // exactly these names.
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN, "searchUserByTokenSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN, "searchUserByTokenFail");
    }

    /**
     * Sends the search that waited for an old load-more page, whose response is then dropped.
     * Returns whether it did.
     */
    private boolean sendPendingSearch() {
        if (!searchPending) {
            return false;
        }
        searchPending = false;
        // Cleared so that the new query's first response is handled as a fresh search: it hides
        // the mask instead of closing the footer.
        isLoadingMore = false;
        searchUser(searchData);
        return true;
    }

    public void searchUserByTokenSuccess(HashMap<String, Object> params) {
        // A stale load-more response is dropped here without appending rows or hiding the mask;
        // the mask stays up until the new search's response arrives.
        if (sendPendingSearch()) {
            return;
        }
        //底部加载是否显示的封装方法
        if (isLoadingMore) {
            isLoadingMore = false;
            adapter.closeLoadmoreView();
        } else {
            hideMask();
        }
        // A response without a "users" key changes neither the rows nor the hasMore state.
        if (params != null && params.size() > 0 && params.containsKey("users")) {
            List<MpUsers> list = (List<MpUsers>) params.get("users");
            if (list != null && list.size() > 0) {//不足一页说明已是最后一页
                userList.addAll(list);
                adapter.notifyDataSetChanged();
                // With length 20, a page of 13 users ends paging. A full page of 20 allows another
                // load-more, and if that one returns nothing, the else branch ends paging.
                if (list.size() < page.getLength()) {
                    isLast = true;
                    adapter.setHasMore(false);
                }
            } else {//没有一条数据
                isLast = true;
                adapter.setHasMore(false);
                // An empty later page keeps the rows already shown; the empty view appears only
                // when nothing has been collected.
                if (userList.size() == 0) {
                    adapter.showEmpty();
                }
            }
        }
    }

    public void searchUserByTokenFail(RequestErrorEvent errorEvent) {
        if (sendPendingSearch()) {
            return;
        }
        //底部加载是否显示的封装方法
        if (isLoadingMore) {
            isLoadingMore = false;
            adapter.closeLoadmoreView();
        } else {
            hideMask();
        }
        // A failed request stops paging for this query until the next search click re-enables it.
        isLast = true;
        adapter.setHasMore(false);
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.img_search_clean) {
            if (editContent != null) {
                editContent.setText("");
            }
            // Clearing empties the rows but keeps searchData and the page offset; the next search
            // click resets both.
            if (userList == null) {
                userList = new ArrayList<MpUsers>();
            } else {
                userList.clear();
            }
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.text_search) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            if (editContent != null) {
                searchData = editContent.getText().toString().trim();
                if (!TextUtils.isEmpty(searchData)) {
                    // A new search restarts at offset 0 and re-enables paging before the request
                    // goes out. A load-more page still in flight belongs to the old query: its
                    // response is dropped and the new search is sent then, as requests can finish
                    // out of order.
                    if (isLoadingMore) {
                        // A load-more is still in flight, so this search is only marked pending
                        // and the footer is closed; sendPendingSearch sends it once the old page
                        // responds.
                        searchPending = true;
                        adapter.closeLoadmoreView();
                    }
                    // The reset happens in both cases, so a pending search also goes out at offset
                    // 0 when sendPendingSearch sends it.
                    page.setBegin(0);
                    isLast = false;
                    adapter.setHasMore(true);
                    if (userList == null) {
                        userList = new ArrayList<MpUsers>();
                    } else {
                        userList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    if (!searchPending) {
                        searchUser(searchData);
                    }
                    // The mask is shown even when the request is deferred, and the new query's
                    // response hides it.
                    showMask();
                } else {
                    toast(getString(R.string.input_search_content));
                }
            }
        }
    }

    /**
     * Binds the shared MpUsers list to rows that show each user's name and forward clicks and long
     * clicks to the listener together with the bound user.
     */
    public class SearchNewFriendAdapter extends BaseLoadMoreAdapter {
        private Context mContext;
        private List<MpUsers> list = new ArrayList<MpUsers>();
        private LayoutInflater inflater;
        private ILoadMoreEven.OnItemClickListener listener;

        public SearchNewFriendAdapter(Context con, List<MpUsers> list, ILoadMoreEven.OnItemClickListener listener) {
            this.mContext = con;
            this.list = list;
            this.listener = listener;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public void onViewHolderBind(RecyclerView.ViewHolder holder, final int position) {
            final MpUsers bean = list.get(position);
            if (bean != null) {
                final SearchNewFriendViewHolder vh = (SearchNewFriendViewHolder) holder;
                if (listener != null) {
                    vh.relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports a data index: when a header view exists, one is subtracted
                            // from the adapter position, so position 3 becomes 2.
                            listener.onItemClick(view, hasHeaderView() ? vh.getAdapterPosition() - 1 : vh.getAdapterPosition(), bean);
                        }
                    });
                    vh.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return listener.onItemLongClick(view, hasHeaderView() ? vh.getAdapterPosition() - 1 : vh.getAdapterPosition(), bean);
                        }
                    });

                }
                if (bean != null) {
                    vh.tvName.setText(TextUtils.isEmpty(bean.userName) ? "" : bean.userName);
                }

            }
        }

        @Override
        public int getItemCounts() {
            // Counts only user rows; a null list counts as zero.
            return list == null ? 0 : list.size();
        }

        @Override
        public RecyclerView.ViewHolder onViewHolderCreate(ViewGroup parent, int viewType) {
            View layout = inflater.inflate(R.layout.contact_search_new_friend_item, parent, false);
            return new SearchNewFriendViewHolder(layout);
        }

        class SearchNewFriendViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName;
            private RelativeLayout relativeLayout;

            public SearchNewFriendViewHolder(View itemView) {
                super(itemView);
                // Clicks are attached to this RelativeLayout, not to the whole item view.
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.realyout_contact_search_new_friend_item);
                tvName = (TextView) itemView.findViewById(R.id.text_contact_search_new_friend_item_name);
            }
        }

    }
}
