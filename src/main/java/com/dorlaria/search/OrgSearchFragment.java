/*
 * Browses an organisation's departments and employees, or the results of a text search, in a
 * ScanTreeView whose tab bar records the path taken. initData picks the starting point from the
 * activity intent (a given department) or from the user's organisations. Item clicks, tab clicks,
 * pull-to-refresh and load-more then send requests, and their responses fill the shared data list
 * that the adapter displays. The clear flag is set before each request and tells the response
 * handlers whether to replace that list or append to it. page and deptPage carry the employee and
 * department paging offsets between calls, and the last tab entry decides what refresh and
 * load-more query again.
 */
package com.dorlaria.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.adapter.ScanTreeAdapter;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.fragment.TagAbstractFragment;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.contact.widget.ScanTreeView;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own tab-bar listener (column data, tab clicks, delete button) and as the list's item
 * click listener; the selection hooks it overrides from TagAbstractFragment do nothing or return
 * false.
 */
public class OrgSearchFragment extends TagAbstractFragment implements ScanTreeView.ScanTreeListener<Object>, AdapterView.OnItemClickListener{
    protected ScanTreeView scanTreeView;
    private String title = "";
    protected ScanTreeAdapter adapter;
    /**
     * Holds only the entries with orgType "ORG" from the last organisation response; spinner
     * positions index into this list in the same order.
     */
    protected List<MpOrgs> orgs = new ArrayList<>();
    /**
     * Organisation id used by every tree query; it is set from the intent, from a single
     * organisation, from the stored current organisation, or from a clicked or selected
     * organisation.
     */
    protected long orgId;
    /**
     * Department passed in the intent; when set, deleteBtn returns to it instead of emptying the
     * list.
     */
    protected MpDepartments dep;
    /**
     * Breadcrumb of MpOrgs, MpDepartments or a search String; its last entry is what refresh and
     * load-more query again.
     */
    protected List<Object> tablist = new ArrayList<>();
    /**
     * True makes the next response replace data; only load-more sets it false, so later pages are
     * appended to what is shown.
     */
    protected boolean clear;
    protected Spinner spinner;

    /**
     * The same list instance is given to the adapter, so handlers change it in place and then call
     * refreshData.
     */
    protected List<Object> data = new ArrayList<>();
    protected String content;
    /**
     * Employee paging; the tree and search handlers replace it with the page object from the
     * response, so load-more advances from the begin the server returned.
     */
    protected Page page = new Page();
    /**
     * Department paging for token searches; initData gives it length 200, so each load-more moves
     * its begin on by 200.
     */
    protected Page deptPage = new Page();

    //顶部搜索框判断
    protected boolean isSearch = false;

    public OrgSearchFragment() {
    }

    public OrgSearchFragment(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData uses scanTreeView and its query
        // responses refresh through the adapter.
        View view = inflater.inflate(R.layout.activity_org_search, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        scanTreeView = (ScanTreeView) view.findViewById(R.id.view_scan_tree);
        scanTreeView.setScanTreeListener(this);
        scanTreeView.setOnItemClickListener(this);
        //下拉刷新，上拉加载
        scanTreeView.setOnRefreshListener(refreshListener);
        scanTreeView.setOnLoadListener(loadListener);
        scanTreeView.hidePanel();

        // The adapter must wrap data, since every handler redraws by passing that list to it.
        initScanTreeAdapter();
        scanTreeView.setAdapter(adapter);
    }

    /**
     * Rewinds both pagings to the first page and leaves their lengths as they are; pull-to-refresh
     * calls it.
     */
    protected void initPageBegin() {
        page.setBegin(Constant.PAGE_BEGIN);
        deptPage.setBegin(Constant.PAGE_BEGIN);
    }

    protected void initData() {
        if(page == null){
            page = new Page();
        }
        if(deptPage == null){
            deptPage = new Page();
        }
        // Employees page by Constant.PAGE_LENGTH and departments by 200, and neither asks for a
        // total count.
        page.setBegin(Constant.PAGE_BEGIN);
        page.setLength(Constant.PAGE_LENGTH);
        page.setCount(false);
        deptPage.setBegin(Constant.PAGE_BEGIN);
        deptPage.setLength(200);
        deptPage.setCount(false);

        // Intent with "dep": show that department under orgId, titled with the locally stored
        // organisation name or a generic string. Without it, fetch the user's organisations.
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.hasExtra("dep")) {
            dep = (MpDepartments) intent.getSerializableExtra("dep");
            orgId = intent.getLongExtra("orgId", 0);
            if (dep != null) {
                MpOrgs org = DAOUtils.getEntity(MpOrgs.class, orgId);
                if (org != null && !TextUtils.isEmpty(org.orgName)) {
                    createCenterTitle(org.orgName);
                } else {
                    createCenterTitle(getString(R.string.organizational_structure));
                }
                // The department becomes the first tab, so refresh and load-more query it again.
                tablist.add(dep);
                scanTreeView.initTabColumn();
                // No mask is shown for the first load.
                queryDeptAndEmployeeTree(orgId, dep.deptId, false);
            }
        } else {
            queryUserOrgs();
        }
    }

    @Override
    protected void selectAll() {
    }

    protected void initScanTreeAdapter() {
        adapter = new ScanTreeAdapter(getActivity(), data);
    }

    @Override
    protected void cancleSelectAll() {
    }

    @Override
    protected void onRefreshOrLoadCompelte() {
        // Stops both the load-more and the refresh indicators; refreshData calls this after every
        // redraw.
        if (scanTreeView != null) {
            scanTreeView.onLoadComplete();
            scanTreeView.onRefreshComplete();
        }
    }

    @Override
    protected boolean isSelectAll() {
        return false;
    }

    @Override
    protected boolean needShowRightMenu() {
        return false;
    }

    @Override
    protected void onCheckBoxClick(CheckBox checkBox) {

    }

    /**
     * 不同层级显示不同的view
     *
     * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View,
     * int,
     * long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A department drills down and adds a tab, an employee opens the user detail screen and
        // leaves the list as it is, and an organisation becomes orgId and lists its top level
        // (deptId 0).
        Object obj = parent.getItemAtPosition(position);
        if (obj != null) {
            clear = true;
            if(page == null){
                page = new Page();
            }
            if(deptPage == null){
                deptPage = new Page();
            }
            // Only employee paging is rewound here; deptPage keeps its offset.
            page.setBegin(Constant.PAGE_BEGIN);

            if (obj instanceof MpDepartments) {
                MpDepartments dep = (MpDepartments) obj;
                if (dep != null && dep.deptId > 0) {
                    if (tablist != null) {
                        tablist.add(dep);
                        if (scanTreeView != null) {
                            scanTreeView.initTabColumn();
                        }
                    }
                    queryDeptAndEmployeeTree(orgId, dep.deptId, true);
                }
            } else if (obj instanceof MpEmployeeUserV) {
                MpEmployeeUserV user = (MpEmployeeUserV) obj;
                if (user != null && user.userId > 0) {
                    BaseApp.getInstance().toUserDetailActivity(getActivity(), "targetUserId", user.userId,
                            "name", user.userName, "avatar", user.avatar,
                            "orgId", user.orgId);
                }
            } else if (obj instanceof MpOrgs) {
                MpOrgs org = (MpOrgs) obj;
                // orgId is updated before the query so that later tab clicks, refreshes and loads
                // use the new organisation.
                orgId = org.orgId;
                tablist.add(org);
                scanTreeView.initTabColumn();
                queryDeptAndEmployeeTree(org.orgId, 0, true);
            }
        }
    }

    @Override
    public List<Object> columnData() {
        return tablist;
    }

    /*
     * 返回标签栏中指定位置的名称
     */
    @Override
    public String getColumnName(int index) {
        // Organisations and departments show their names and search text shows as typed; a missing
        // name or any other type gives an empty string.
        if (tablist != null && tablist.size() > 0) {
            Object obj = tablist.get(index);
            if (obj != null) {
                if (obj instanceof MpOrgs) {
                    MpOrgs org = (MpOrgs) obj;
                    if (org != null && !TextUtils.isEmpty(org.orgName)) {
                        return org.orgName;
                    }
                } else if (obj instanceof MpDepartments) {
                    MpDepartments dep = (MpDepartments) obj;
                    if (dep != null && !TextUtils.isEmpty(dep.deptName)) {
                        return dep.deptName;
                    }
                } else if (obj instanceof String) {
                    return String.valueOf(obj);
                }
            }
        }
        return "";
    }

    @Override
    public void onColumnClick(int positon, Object o) {
        // A pending token search is cancelled first, because its success listener would also write
        // into data.
        cancleRequestByTag(ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN);
        clear = true;
        if (tablist != null && tablist.size() > 0) {
            Object obj = tablist.get(positon);
            if (obj != null) {
                if(page == null){
                    page = new Page();
                }
                if(deptPage == null){
                    deptPage = new Page();
                }
                page.setBegin(Constant.PAGE_BEGIN);
                deptPage.setBegin(Constant.PAGE_BEGIN);
                // An organisation tab queries the orgId field, not the tab's own id. A department
                // with id 0 or less sends nothing, and a String tab runs that text as a search
                // again.
                if (obj instanceof MpOrgs) {
                    queryDeptAndEmployeeTree(orgId, 0, true);
                } else if (obj instanceof MpDepartments) {
                    MpDepartments dep = (MpDepartments) obj;
                    if (dep != null && dep.deptId > 0) {
                        queryDeptAndEmployeeTree(orgId, dep.deptId, true);
                    }
                }else if (obj instanceof String){
                    seachDeptAndEmployeeByToken(String.valueOf(obj),true);
                }
            }
        }
    }

    @Override
    public void deleteBtn() {
        // Clears the path. When started with an intent department, the view restarts from it
        // without a mask; otherwise an empty list is shown.
        tablist.clear();
        scanTreeView.hidePanel();
        clear = true;
        if(page == null){
            page = new Page();
        }
        if(deptPage == null){
            deptPage = new Page();
        }
        page.setBegin(Constant.PAGE_BEGIN);
        deptPage.setBegin(Constant.PAGE_BEGIN);

        if (dep != null) {
            tablist.add(dep);
            scanTreeView.initTabColumn();
            queryDeptAndEmployeeTree(orgId, dep.deptId, false);
        } else {
            data.clear();
            refreshData(data);
        }
    }

    @Override
    public void search(String content) {

    }

    @Override
    protected void registerRequestHandler() {
        // Each string equals the name of a public handler below that takes either the HashMap
        // response or a RequestErrorEvent.
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN, "seachDeptAndEmployeeByTokenSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN, "seachDeptAndEmployeeByTokenFail");
    }

    protected void refreshData(List<Object> data) {
        // The indicators are stopped even when there is no adapter.
        if (adapter != null) {
            adapter.refreshData(data);
        }
        onRefreshOrLoadCompelte();
    }

    /**
     * A failure empties the list so that results from the previous path are not left on screen.
     */
    public void seachDeptAndEmployeeByTokenFail(RequestErrorEvent event) {
        hideMask();
        scanTreeViewComplete();
        if (data != null) {
            data.clear();
            refreshData(data);
        }
    }

    /**
     * Departments go to the front and employees to the end. With clear false, earlier rows stay in
     * between: data [d1, e1] plus depts [d2] and employees [e2] gives [d2, d1, e1, e2]. The list
     * is only redrawn when isSearch is set.
     */
    public void seachDeptAndEmployeeByTokenSuccess(final HashMap<String, Object> response) {
        hideMask();
        scanTreeViewComplete();
        if (clear) {
            data.clear();
        }
        if (response != null) {
            List<MpDepartments> deptList = (List<MpDepartments>) response.get("depts");
            if (deptList != null && deptList.size() > 0) {
                data.addAll(0, deptList);
            }
            List<MpEmployeeUserV> dataList = (List<MpEmployeeUserV>) response.get("employees");
            if (dataList != null && dataList.size() > 0) {
                data.addAll(dataList);
            }
            // Employee paging is taken from the "empPage" entry of this response.
            page = (Page) response.get("empPage");
            if(isSearch)
                refreshData(data);
        }
    }

    public void queryDeptAndEmployeeTreeFail(RequestErrorEvent event) {
        hideMask();
        scanTreeViewComplete();
        if (data != null) {
            data.clear();
            refreshData(data);
        }
    }

    protected void scanTreeViewComplete() {
        if (scanTreeView != null) {
            scanTreeView.onRefreshComplete();
            scanTreeView.onLoadComplete();
        }
    }

    /**
     * Departments, then employees, are added in response order. With clear false a second page
     * follows the first: [d1, e1] plus employees [e2] gives [d1, e1, e2].
     */
    public void queryDeptAndEmployeeTreeSuccess(final HashMap<String, Object> response) {
        hideMask();
        scanTreeViewComplete();
        if (data == null) {
            data = new ArrayList<>();
        }else {
            if(clear)
                data.clear();
        }
        if (response != null) {
            List<MpDepartments> deptList = (List<MpDepartments>) response.get("depts");
            if (deptList != null && deptList.size() > 0) {
                data.addAll(deptList);
            }
            List<MpEmployeeUserV> dataList = (List<MpEmployeeUserV>) response.get("employees");
            if (dataList != null && dataList.size() > 0) {
                data.addAll(dataList);
            }
            // page becomes the response's "page", so the next load-more adds its length to the
            // begin the server returned.
            page = (Page) response.get("page");
            refreshData(data);
        }
    }

    protected void queryDeptAndEmployeeTree(long orgId, long deptId, boolean showProDialog) {
        // checkNetAndTip decides whether anything is sent. A deptId above 0 sends a parentDept
        // carrying only that id; otherwise the organisation's top level is requested. Both send
        // the current page.
        if (NetworkUtils.checkNetAndTip(getActivity(), "")) {
            if (showProDialog) {
                showMask();
            }
            if (deptId > 0) {
                MpDepartments dep = new MpDepartments();
                dep.deptId = deptId;
                BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, new Object[] { "userId", BaseApp.getUserId_2(),
                        "orgId", orgId, "parentDept", dep, "page", page });
            } else {
                BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, new Object[] { "userId", BaseApp.getUserId_2(),
                        "orgId", orgId, "page", page });
            }
        }
    }

    public void queryUserOrgsFail(RequestErrorEvent event) {
        scanTreeViewComplete();
        // Shows the server's message when there is one, otherwise a generic failure text.
        if (event != null && !TextUtils.isEmpty(event.errMsg)) {
            Toast.makeText(getActivity(), event.errMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.get_org_fail, Toast.LENGTH_SHORT).show();
        }
    }

    protected void queryUserOrgs() {
        if (NetworkUtils.checkNetAndTip(getActivity(), "")) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, new Object[] { "userId", BaseApp.getUserId_2() });
        } else {
            scanTreeViewComplete();
        }
    }

    public void queryUserOrgsSuccess(final HashMap<String, Object> response) {
        scanTreeViewComplete();

        // Only responses that contain "orgs" are processed.
        if (response != null && response.containsKey("orgs")) {
            List<MpOrgs> list = (List<MpOrgs>) response.get("orgs");
            dealOrgs(list, false);
        }
    }

    protected void dealOrgs(List<MpOrgs> list, boolean isLocal) {
        // Keeps only orgType "ORG", ignoring case. One organisation becomes orgId and the title;
        // several fill the spinner, with the stored current organisation preselected; none shows a
        // toast.
        orgs.clear();
        if (list != null && list.size() > 0) {
            for (MpOrgs mpOrgs : list) {
                if ("ORG".equalsIgnoreCase(mpOrgs.orgType)) {
                    this.orgs.add(mpOrgs);
                }
            }
        }

        if (orgs != null && orgs.size() > 0) {
            if (orgs.size() == 1) {
                MpOrgs org = orgs.get(0);
                if (org != null) {
                    orgId = org.orgId;
                    String orgName = org.orgName;
                    if (!TextUtils.isEmpty(orgName)) {
                        createCenterTitle(orgName);
                    }
                }
            } else {
                // pos stays -1 when the stored id matches no organisation, and then nothing is
                // preselected.
                int pos = -1;
                // 读取当前选择的组织
                orgId = BaseApp.getInstance().getCurrentUserOrgId();
                String[] orgNames = new String[orgs.size()];
                for (int i = 0; i < orgNames.length; i++) {
                    orgNames[i] = orgs.get(i).orgName;
                    // For example, if the stored id equals orgs[2].orgId, pos is 2 and
                    // setSelection(2, true) follows.
                    if (orgId == orgs.get(i).orgId) {
                        pos = i;
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, orgNames);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                // 点击弹出框的选项触发该事件
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The selected view is styled white and centred, then the path and both
                        // page offsets are reset before the organisation is recorded.
                        TextView tv = (TextView) view;
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setGravity(Gravity.CENTER);
                        clear = true;
                        tablist.clear();
                        scanTreeView.hidePanel();
                        if(page == null){
                            page = new Page();
                        }
                        if(deptPage == null){
                            deptPage = new Page();
                        }
                        page.setBegin(Constant.PAGE_BEGIN);
                        deptPage.setBegin(Constant.PAGE_BEGIN);
                        if (orgs != null && orgs.size() > 0) {
                            // position indexes orgs because orgNames was built from orgs in the
                            // same order.
                            MpOrgs org = orgs.get(position);
                            if (org != null && org.orgId > 0) {
                                orgId = org.orgId;
                                BaseApp.getInstance().setCurrentUserOrgId(orgId);
                                // Records the choice as the current organisation and announces it
                                // with EVENT_BUS_CODE_CHANGE_ORG. This listener itself sends no
                                // query.
                                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_CHANGE_ORG, org));
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                if (orgId > 0 && pos != -1) {
                    spinner.setSelection(pos, true);
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.get_org_no_data, Toast.LENGTH_SHORT).show();
        }
        scanTreeViewComplete();
    }

    protected void seachDeptAndEmployeeByToken(String token, Boolean showProDialog){
        if(showProDialog){
            showMask();
        }
         // Sends both pagings and tags the request with REQ_SEACHDEPTANDEMPLOYEEBYTOKEN, the same
         // tag that refresh, load-more and tab clicks cancel.
         ContactRequestUtil.seachDeptAndEmployeeByToken(getActivity(), BaseApp.getUserId_2(), orgId, token,page, deptPage,ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN,
                 new ContactRequestUtil.OnSeachDeptAndEmpListener() {
                     @Override
                     public void onSuccess(List<MpDepartments> depts, List<MpEmployeeUserV> users, Page empPage,Page deptPage) {
                         hideMask();
                         // The returned deptPage is stored every time, but empPage replaces page
                         // only when it is non-null.
                         OrgSearchFragment.this.deptPage = deptPage;
                         scanTreeViewComplete();
                         if (clear) {
                             data.clear();
                         }
                         if (depts != null && depts.size() > 0) {
                             // Departments go to the front, as in
                             // seachDeptAndEmployeeByTokenSuccess.
                             data.addAll(0, depts);
                         }
                         if (users != null && users.size() > 0) {
                             data.addAll(users);
                         }
                         if (empPage != null) {
                             page = empPage;
                         }
                         refreshData(data);
                         // The toast appears after the redraw, only when the list ends up empty.
                         if(data.size() <= 0){
                             Toast.makeText(getActivity(), R.string.no_data, Toast.LENGTH_SHORT).show();
                         }
                     }

                     @Override
                     public void onFail(String message) {
                         hideMask();
                         scanTreeViewComplete();
                         if (data != null) {
                             data.clear();
                             refreshData(data);
                         }
                     }
                 });
    }

    protected void cancleRequestByTag(String tag){
        // An empty tag is ignored; otherwise every request with that tag is cancelled through the
        // app's HTTP manager.
        if(!TextUtils.isEmpty(tag)){
            BaseApp.getInstance().getHttpManager().cancelAll(tag);
        }
    }

    public void search(String content,boolean isSearch) {
        // Starts a new search: tablist is cleared first, so the size check finds it empty and the
        // path becomes just the search text. Both pagings are rewound and a mask is shown.
        // isSearch decides whether seachDeptAndEmployeeByTokenSuccess redraws.
        this.content = content;
        tablist.clear();
        scanTreeView.hidePanel();
        this.isSearch = isSearch;
        clear = true;
        if(tablist != null && tablist.size()>0){
            Object obj = tablist.get(tablist.size()-1);
            if(obj instanceof String){
                tablist.remove(tablist.size()-1);
            }
            tablist.add(content);
        }else {
            tablist.add(content);
        }
        scanTreeView.initTabColumn();

        if(page == null){
            page = new Page();
        }
        if(deptPage == null){
            deptPage = new Page();
        }
        page.setBegin(Constant.PAGE_BEGIN);
        deptPage.setBegin(Constant.PAGE_BEGIN);

        seachDeptAndEmployeeByToken(content,true);

    }

    //下拉刷新
    protected SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh cancels any search, sets clear and rewinds the pages, then queries the last
            // tab again. A department with an id uses the tree, one without an id searches by its
            // name, an organisation uses its own orgId, and a String searches content. With an
            // empty path the user's organisations are reloaded.
            cancleRequestByTag(ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN);
            clear = true;
            initPageBegin();
            if (tablist != null && tablist.size() > 0) {
                Object obj = tablist.get(tablist.size() - 1);
                if (obj instanceof MpDepartments) {
                    MpDepartments dept = (MpDepartments) obj;
                    if (dept != null) {
                        if (dept.deptId > 0) {
                            queryDeptAndEmployeeTree(orgId, dept.deptId, false);
                        } else {
                            seachDeptAndEmployeeByToken(dept.deptName,false);
                        }
                    }
                } else if (obj instanceof MpOrgs) {
                    MpOrgs org = (MpOrgs) obj;
                    queryDeptAndEmployeeTree(org.orgId, 0l, false);
                } else if (obj instanceof String){
                    seachDeptAndEmployeeByToken(content, true);
                }
            } else {
                queryUserOrgs();
            }
        }
    };

    //上拉加载
    protected RefreshLayout.OnLoadListener loadListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            cancleRequestByTag(ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN);
            // Load-more appends: clear is false, so handlers add rows after those already shown.
            clear = false;
            if (tablist != null && tablist.size() > 0) {
                Object obj = tablist.get(tablist.size() - 1);
                if (obj != null) {

                    // Offsets are advanced before the query so that the request carries the next
                    // page; for example, deptPage begin 0 with length 200 becomes 200.
                    int begin = page.getBegin();
                    page.setBegin(begin + page.getLength());
                    int deptBegin = deptPage.getBegin();
                    deptPage.setBegin(deptBegin + deptPage.getLength());
                    if (obj instanceof MpOrgs) {
                        // Organisation tabs use the orgId field here, while refresh uses the tab's
                        // own org.orgId.
                        queryDeptAndEmployeeTree(orgId, 0, false);
                    } else if (obj instanceof MpDepartments) {
                        MpDepartments dept = (MpDepartments) obj;
                        if (dept != null) {
                            if (dept.deptId > 0) {
                                queryDeptAndEmployeeTree(orgId, dept.deptId, false);
                            } else {
                                seachDeptAndEmployeeByToken(dept.deptName, false);
                            }
                        }
                    }else if (obj instanceof String){
                        seachDeptAndEmployeeByToken(content, true);
                    }
                }
            } else {
                // With no tabs, both offsets are advanced the same way and the last search text is
                // queried.
                int begin = page.getBegin();
                page.setBegin(begin + page.getLength());
                int deptBegin = deptPage.getBegin();
                deptPage.setBegin(deptBegin + deptPage.getLength());
                seachDeptAndEmployeeByToken(content, true);
            }
        }
    };
}
