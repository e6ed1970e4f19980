/*
 * Runs a combined search over the user's friends and over the departments and employees of the
 * current organization, and shows all results in one RecyclerView list. A keyword search from
 * showFilterDataKeyBoard resets the three Page cursors and the adapter, then calls showFilterData.
 * showFilterData asks for friends and, in either callback, chains to the department/employee
 * search; that search's success sends a department-and-employee tree request, whose reply comes
 * back through the handler names registered in registerRequestHandler. Every step appends tagged
 * AllSearchData rows to the shared searchDatas list the adapter was built on. Pull-to-refresh
 * repeats the search, and scrolling to the bottom advances the Page offsets and sets isUpPlush so
 * that rows are appended instead of replaced.
 */
package com.dorlaria.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllSearchFrament extends BaseFragment {
    protected Dao<MpContactsV, Integer> contactDao; //好友dao
    protected List<MpContactsV> contacts = new ArrayList<>();  //好友列表
    /**
     * Cursor for the friend search and the tree query; it is reassigned from the friend result,
     * then from the employee page, then from the tree response.
     */
    protected Page page = new Page();
    /**
     * Department offset sent to the department/employee search; the server's returned page
     * replaces it on success.
     */
    protected Page deptPage = new Page();
    protected Page employPage = new Page();
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Raw department and employee beans gathered by the searches, kept apart from the display rows
     * in searchDatas.
     */
    protected List<Object> data = new ArrayList<>();
    /**
     * Only when true do the success handlers empty data before adding to it; while false, beans
     * accumulate across searches.
     */
    protected boolean clear;
    protected long orgId = 0L, userId;
    /**
     * The last keyword searched, reused by pull-to-refresh and load-more, which take no keyword of
     * their own.
     */
    protected String content;
    protected List<MpOrgs> orgs = new ArrayList<>();
    protected Handler refreshHandler = null;
    /**
     * Delay in milliseconds (5 seconds) after which refreshRunnable stops the refresh spinner,
     * whether or not the results have arrived.
     */
    protected long autoRefreshFinish = 5000L;
    protected RecyclerView mRecyclerView;
    protected AllSearchAdapter searchAdapter;
    protected CharacterParser characterParser;
    /**
     * Backing list handed to every AllSearchAdapter; the handlers add rows to it and clear it in
     * place rather than replacing it.
     */
    private List<AllSearchData> searchDatas;
    private boolean isDownPlush = false;
    /**
     * True while a load-more is in progress: the lists are not cleared, no section headers are
     * added, and the existing dept/employee offsets are kept; the tree success handler sets it
     * back to false.
     */
    private boolean isUpPlush = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_all_search, container, false);
        // initView needs the inflated view, because it looks up the RecyclerView and
        // SwipeRefreshLayout inside it.
        initView(view);
        return view;
    }

    protected void initView(View layout) {
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.rv);
        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.refresh_layout);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // initValues must run after the layout manager is set, because it attaches the adapter to
        // mRecyclerView.
        initValues();
        setSwipeRefreshLayout();
    }

    /**
     * 初始化下拉刷新控件
     */
    private void setSwipeRefreshLayout() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    //获取弹出键盘时的搜索组织结构关键字content
                    showFilterData(content);
                    if (refreshHandler == null) {
                        refreshHandler = new Handler();
                    }
                    // The spinner is not stopped by the search callbacks, so this delayed post is
                    // what ends it, 5 seconds after each pull.
                    refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);

                }
            });
        }
        // A no-argument Handler binds to the looper of the thread it is created on (here the main
        // thread during onCreateView), and it replaces any Handler already held.
        refreshHandler = new Handler();
        loadMore();
    }

    /**
     * RecyclerView 上拉加载更多
     */
    private void loadMore() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll event and read when scrolling stops, so the bottom check
            // uses the last position seen.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the final adapter item visible, e.g. 21 items
                // and last visible index 20 gives 20 + 1 == 21; it reads the searchAdapter field,
                // so it follows adapter replacements.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == searchAdapter.getItemCount()) {
                    if (page != null) {
                        //设置正在加载更多
                        searchAdapter.changeMoreStatus(AllSearchAdapter.LOADING_MORE);
                        isDownPlush = false;
                        isUpPlush = true;
                        // Each cursor moves forward by its own length, e.g. begin 0 with length 20
                        // becomes begin 20, so the next request asks for the following page.
                        page.setBegin(page.getBegin() + page.getLength());
                        if (deptPage != null) {
                            deptPage.setBegin(deptPage.getBegin() + deptPage.getLength());
                        }
                        if (employPage != null) {
                            employPage.setBegin(employPage.getBegin() + employPage.getLength());
                        }
                        //获取弹出键盘时的搜索组织结构关键字content
                        showFilterData(content);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Stops the spinner only if it is still running, so calling it after the refresh has already
     * ended does nothing.
     */
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    private void initValues() {
        // The user and organization ids are read once here; orgId may later be replaced by
        // dealOrgs when the user belongs to exactly one organization.
        userId = BaseApp.getUserId_2();
        orgId = BaseApp.getInstance().getCurrentUserOrgId();
        //汉字转拼音
        characterParser = new CharacterParser();
        searchDatas = new ArrayList<>();
        searchAdapter = new AllSearchAdapter(getContext(), searchDatas);
        mRecyclerView.setAdapter(searchAdapter);
        // The organization query is sent without waiting, so a search started before its reply
        // arrives uses the orgId read from BaseApp.
        queryUserOrgs();
    }

    //完成键盘弹出搜索
    public void showFilterDataKeyBoard(String content) {
        this.content = content;
        initPage();
        searchDatas.clear();
        contacts.clear();
        isUpPlush = false;
        isDownPlush = true;
        // A fresh adapter is built around the same searchDatas list, which was just emptied, so
        // the list shows no old rows and no old load-more state.
        searchAdapter = null;
        searchAdapter = new AllSearchAdapter(getContext(), searchDatas);
        mRecyclerView.setAdapter(searchAdapter);
        showFilterData(content);
    }

    private void initPage() {
        page = new Page();
        deptPage = new Page();
        employPage = new Page();
    }

    //下拉刷新 / 上拉加载
    public void showFilterData(String content) {
        this.content = content;
        // Without a network searchFriends only shows a toast and calls back neither way, so the
        // mask is shown only when the department/employee search that follows will hide it.
        if (NetworkUtils.checkNet(getContext())) {
            showMask();
        }
        try {
            // For a new search or a refresh, the rows are emptied and the adapter is given the
            // emptied list; during load-more, the rows already shown stay and new rows are
            // appended.
            if (!isUpPlush) {
                searchDatas.clear();
                contacts.clear();
                if (searchAdapter != null)
                    searchAdapter.setAllSearchData(searchDatas);
            }

            ContactRequestUtil.searchFriends(getContext(), userId, content, page, new ContactRequestUtil.OnSeachFriendListener() {
                @Override
                public void onSuccess(List<MpContactsV> mpContactsVs, Page resultPage) {
                    // resultPage is the page returned by the friend search. page takes it, so the
                    // next load-more advances from the friend page the server returned.
                    page = resultPage;
                    // The friends header row (tag 0) is added only when at least one friend
                    // matched, and each friend row uses tag 1.
                    if (mpContactsVs != null && mpContactsVs.size() > 0) {//有我的好友
                        AllSearchData dataTitle = new AllSearchData();
                        dataTitle.tag = 0;
                        searchDatas.add(dataTitle);
                        for (MpContactsV contactsV : mpContactsVs) {
                            AllSearchData data = new AllSearchData();
                            data.contactAvatar = contactsV.contactAvatar;
                            data.contactName = contactsV.contactName;
                            data.tag = 1;
                            data.contactSourceId = contactsV.contactSourceId;
                            searchDatas.add(data);
                        }

                    }
                    // A new search resets the dept/employee offsets to the first page, while
                    // load-more keeps the offsets advanced by the scroll listener.
                    if (!isUpPlush) {
                        search(content);
                    } else {
                        searchPull(content);
                    }
                    searchAdapter.changeMoreStatus(AllSearchAdapter.NO_LOAD_MORE);
                }

                @Override
                public void onFail(String errMsg) {
                    // A failed friend search still runs the department/employee search, so those
                    // results appear without friends.
                    if (!isUpPlush) {
                        search(content);
                    } else {
                        searchPull(content);
                    }
                    searchAdapter.changeMoreStatus(AllSearchAdapter.NO_LOAD_MORE);
                }
            });
        } catch (Exception e) {
            // Clears the mask shown above if searchFriends throws before either callback can
            // continue the chain.
            hideMask();
            e.printStackTrace();
        }
    }

    @Override
    protected void registerRequestHandler() {
        // The request codes below map to the handler method names. Keep these strings
        // in step if a handler is renamed.
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN, "seachDeptAndEmployeeByTokenSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN, "seachDeptAndEmployeeByTokenFail");
    }

    /**
     * Does nothing here; being protected, it can be overridden by a subclass to react after
     * department/employee rows are added.
     */
    protected void refreshData() {

    }

    public void searchPull(String content) {
        // Keeps the current dept/employee offsets, so this serves load-more; it always asks for
        // the progress mask.
        seachDeptAndEmployeeByToken(content, true);
    }

    public void search(String content) {
        if (employPage == null) {
            employPage = new Page();
        }
        if (deptPage == null) {
            deptPage = new Page();
        }
        // Both offsets are set back to Constant.PAGE_BEGIN, so a new search or refresh starts
        // dept/employee results from the first page.
        employPage.setBegin(Constant.PAGE_BEGIN);
        deptPage.setBegin(Constant.PAGE_BEGIN);
        seachDeptAndEmployeeByToken(content, true);
    }

    protected void seachDeptAndEmployeeByToken(String token, Boolean showProDialog) {
        if (showProDialog) {
            showMask();
        }
        // The dept/employee header (tag 2) is added on every new search even when nothing matches,
        // but it is not added again on load-more.
        if (!isUpPlush) {
            AllSearchData dataTitle = new AllSearchData();
            dataTitle.tag = 2;
            searchDatas.add(dataTitle);
        }

        ContactRequestUtil.seachDeptAndEmployeeByToken(getActivity(), BaseApp.getUserId_2(), orgId, token, employPage, deptPage, ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN, new ContactRequestUtil.OnSeachDeptAndEmpListener() {
            @Override
            public void onSuccess(List<MpDepartments> departments, List<MpEmployeeUserV> employees, Page empPage, Page deptPage) {
                // The deptPage parameter hides the field, so the field must be named through
                // AllSearchFrament.this; the parameter assigned to itself would leave the field
                // unchanged.
                employPage = empPage;
                AllSearchFrament.this.deptPage = deptPage;
                hideMask();
                if (clear) {
                    data.clear();
                }
                if (departments != null && departments.size() > 0) {//搜索的部门有数据
                    // Departments go to the front of data and employees to its end, but in
                    // searchDatas both are appended in order: departments as tag 4, then employees
                    // as tag 3.
                    data.addAll(0, departments);
                    for (MpDepartments mpDepartments : departments) {
                        AllSearchData data = new AllSearchData();
                        data.contactAvatar = "";
                        data.contactName = mpDepartments.deptName;
                        // A department without a sourceId keeps 0; a given sourceId must hold a
                        // decimal number, or Long.parseLong throws NumberFormatException.
                        data.contactSourceId = TextUtils.isEmpty(mpDepartments.sourceId) ? 0 : Long.parseLong(mpDepartments.sourceId);
                        data.tag = 4;
                        searchDatas.add(data);
                    }
                }
                if (employees != null && employees.size() > 0) {//搜索的人员有数据
                    data.addAll(employees);
                    for (MpEmployeeUserV employeeUserV : employees) {
                        AllSearchData data = new AllSearchData();
                        data.contactAvatar = employeeUserV.avatar;
                        data.contactName = employeeUserV.userName;
                        data.userId = employeeUserV.userId;
                        data.orgId = employeeUserV.orgId;
                        data.tag = 3;
                        data.contactSourceId = employeeUserV.employeeId;
                        searchDatas.add(data);
                    }
                }
                // When an employee page comes back, it replaces page and so becomes the cursor for
                // the next friend search and tree query.
                if (empPage != null) {
                    page = empPage;
                }
                //查询部门和人员树
                queryDeptAndEmployeeTree(0, 0, true);
                refreshData();
                searchAdapter.changeMoreStatus(AllSearchAdapter.NO_LOAD_MORE);
            }

            @Override
            public void onFail(String errMsg) {
                hideMask();
            }
        });
    }

    /**
     * Does nothing here; being protected, it can be overridden by a subclass.
     */
    protected void refreshOrgData(List<Object> data) {

    }

    /**
     * The orgId parameter hides the field of the same name, so the request uses the value passed
     * in.
     */
    protected void queryDeptAndEmployeeTree(long orgId, long deptId, boolean showProDialog) {
        if (NetworkUtils.checkNetAndTip(getActivity(), "")) {
            if (showProDialog) {
                showMask();
            }
            // A positive deptId adds a parentDept bean holding only that id; zero or a negative
            // value sends the query without it.
            if (deptId > 0) {
                MpDepartments department = new MpDepartments();
                department.deptId = deptId;
                BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "userId", BaseApp.getUserId_2(), "orgId", orgId, "parentDept", department, "page", page);
            } else {
                BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "userId", BaseApp.getUserId_2(), "orgId", orgId, "page", page);
            }
        }
    }

    /**
     * Reached through the name registered for REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE; the
     * response map is read for the keys depts, employees and page.
     */
    public void queryDeptAndEmployeeTreeSuccess(HashMap<String, Object> response) {
        hideMask();
        if (data == null) {
            data = new ArrayList<>();
        } else if (clear) {
            data.clear();
        }
        if (response != null) {
            List<MpDepartments> departments = (List<MpDepartments>) response.get("depts");
            if (departments != null && departments.size() > 0) {
                data.addAll(departments);
                for (MpDepartments mpDepartments : departments) {
                    AllSearchData data = new AllSearchData();
                    data.contactAvatar = "";
                    data.contactName = mpDepartments.deptName;
                    // Tree departments and employees are both added as tag 1, the same tag as
                    // friend rows, with no header row before them.
                    data.tag = 1;
                    searchDatas.add(data);
                }
            }

            List<MpEmployeeUserV> employeeUsers = (List<MpEmployeeUserV>) response.get("employees");
            if (employeeUsers != null && employeeUsers.size() > 0) {
                data.addAll(employeeUsers);
                for (MpEmployeeUserV employeeUserV : employeeUsers) {
                    AllSearchData data = new AllSearchData();
                    data.contactAvatar = employeeUserV.avatar;
                    data.contactName = employeeUserV.userName;
                    data.tag = 1;
                    searchDatas.add(data);
                }

            }
            // If the response has no page entry, page becomes null, and the scroll listener's null
            // check then blocks any further load-more.
            page = (Page) response.get("page");
            if (isUpPlush) {
                Toast.makeText(getContext(), "加载完毕！", Toast.LENGTH_SHORT).show();
            }
            if (searchAdapter != null) {

                searchAdapter.changeMoreStatus(AllSearchAdapter.NO_LOAD_MORE);
            }
            // Ending a load-more here means the next search or refresh clears the lists again.
            isUpPlush = false;
            isDownPlush = true;
        }
    }

    public void queryDeptAndEmployeeTreeFail(RequestErrorEvent event) {
        hideMask();
    }

    /**
     * 查询用户所属组织
     */
    protected void queryUserOrgs() {
        if (NetworkUtils.checkNetAndTip(getActivity(), "")) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "userId", BaseApp.getUserId_2());
        }
    }


    /**
     * Takes effect only when the map contains orgs; without it, orgs and orgId stay unchanged.
     */
    public void queryUserOrgsSuccess(HashMap<String, Object> response) {
        if (response != null) {
            if (response.containsKey("orgs")) {
                List<MpOrgs> list = (List<MpOrgs>) response.get("orgs");
                dealOrgs(list, false);
            }
        }
    }

    protected void dealOrgs(List<MpOrgs> list, boolean isLocal) {
        // orgs is emptied before filtering, so only the newest response's entries whose orgType
        // equals ORG, ignoring case, are kept.
        orgs.clear();
        if (list != null && list.size() > 0) {
            for (MpOrgs mpOrgs : list) {
                if ("ORG".equalsIgnoreCase(mpOrgs.orgType)) {
                    orgs.add(mpOrgs);
                }
            }
        }
        if (orgs != null && orgs.size() > 0) {
            // Only a single matching organization sets orgId and the centre title; with several,
            // orgId keeps its earlier value, and with none a toast is shown.
            if (orgs.size() == 1) {//只有一个企业 找到默认企业的部门和人员
                MpOrgs org = orgs.get(0);
                if (org != null) {
                    orgId = org.orgId;
                    String orgName = org.orgName;
                    if (!TextUtils.isEmpty(orgName)) {
                        createCenterTitle(orgName);
                    }
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.get_org_no_data, Toast.LENGTH_SHORT).show();
        }
    }
}
