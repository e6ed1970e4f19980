/*
 * Drives the organization tab of the contact picker, where the user lists their organizations,
 * drills into departments and employees, searches by keyword, and ticks departments or employees
 * to select them. init either shows one stored organization by id from local storage, or requests
 * the user's organizations. Clicking an organization or department pushes it onto tabs (the
 * breadcrumb columns) and requests that level's tree. Each response fills the shared data list
 * that the adapter shows. The clear flag decides whether a response replaces data (refresh, column
 * click, item click, search) or appends to it (load more, which first advances the page offsets).
 * Selections live in the parent (department) and child (employee) maps, which are read through the
 * base class and SelectContactActivity.
 */
package com.dorlaria.contact.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Listens to list item clicks itself. The last element of tabs is the level on screen, and refresh
 * and load more re-query whatever it holds.
 */
public class TagOrgFragment extends TagAbstractFragment implements AdapterView.OnItemClickListener{
    /**
     * The organization being browsed. It is set by an item click, by the choose-organization
     * dialog, or automatically when the organization response holds exactly one ORG. Most tree
     * requests read org.orgId.
     */
    protected MpOrgs org;

    /**
     * Paging for employees and tree results. Each successful response replaces it with the page
     * object the server returned.
     */
    protected Page page = new Page();

    /**
     * Paging for departments in keyword search. init gives it a length of 500.
     */
    protected Page deptPage = new Page();

    /**
     * The ORG-type organizations from the last queryUserOrgs response. search uses it to offer a
     * choice when more than one exists.
     */
    protected List<MpOrgs> orgs = new ArrayList<>();

    /**
     * True makes the next response replace data; false, set only by load more, makes it append.
     */
    protected boolean clear;

    protected Snackbar snackbar;

    /**
     * A fixed organization id from the arguments. A value above zero shows that one organization
     * from local storage instead of asking the server. Keyword search also uses it as the
     * organization when org is null.
     */
    protected  long orgId;

    /**
     * Built once, then reused with an updated message each time the switch-organization warning is
     * shown.
     */
    protected AlertDialog dialog;

    /**
     * The framework recreates fragments through the no-argument constructor and restores their
     * saved arguments. So orgId must travel in the Bundle, not in a field.
     */
    public TagOrgFragment(){

    }

    public TagOrgFragment(long orgId){
        Bundle bundle = new Bundle();
        bundle.putLong("orgId", orgId);
        this.setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing key yields 0, which init treats as having no fixed organization.
            orgId = bundle.getLong("orgId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // init runs after the base class has built the view, because it wires listeners onto
        // scanTreeView.
        init();
        return view;
    }

    /**
     * Employee pages use Constant.PAGE_LENGTH and department pages use 500 rows, neither with a
     * total count. The tab panel is hidden because the root list has no breadcrumb yet.
     */
    protected void init(){
        initPageBegin();
        page.setLength(Constant.PAGE_LENGTH);
        page.setCount(false);
        deptPage.setBegin(Constant.PAGE_BEGIN);
        deptPage.setLength(500);
        deptPage.setCount(false);
        scanTreeView.hidePanel();
        scanTreeView.setOnItemClickListener(this);
        scanTreeView.setOnRefreshListener(refreshListener);
        scanTreeView.setOnLoadListener(loadListener);
        if(orgId > 0){
            showMporgsById(orgId);
        }else{
            // The refreshing spinner is posted to the layout's queue, so it is set once the view
            // is attached rather than during inflation.
            if(NetworkUtils.checkNetAndTip(getActivity(), "")){
                scanTreeView.getRefreshLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        scanTreeView.getRefreshLayout().setRefreshing(true);
                    }
                });
                queryUserOrgs();
            }
        }
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    @Override
    protected void cancleSelectAll() {
        if(data != null && data.size() > 0){
            for(Object obj : data){
                if(obj != null){
                    if(obj instanceof MpDepartments){
                        MpDepartments dep = (MpDepartments) obj;
                        if(getParentMap() != null && getParentMap().containsKey(dep.deptId)){
                            removeSelectParentItem(dep.deptId, dep, false);
                        }
                    }else if(obj instanceof MpEmployeeUserV){
                        MpEmployeeUserV employee = (MpEmployeeUserV) obj;
                        if(getChildMap() != null && getChildMap().containsKey(employee.userId)){
                            removeSelectChildItem(employee.userId, employee, false);
                        }
                    }
                    notifyRefreshUI();
                }
            }
        }
    }

    @Override
    protected void selectAll() {
        if(data != null && data.size() > 0){
            for(Object obj : data){
                if(obj != null){
                    if(obj instanceof MpDepartments){
                        if (isSelectParent()) {
                            MpDepartments dep = (MpDepartments) obj;
                            if (getParentMap() != null && !getParentMap().containsKey(dep.deptId)
                                    && !parentIdExist(dep.deptId, getSelectedDept(), getParentMap())) {
                                addSelectParentItem(dep.deptId, dep, false);
                            }
                        }
                    } else if(obj instanceof MpEmployeeUserV){
                        MpEmployeeUserV employee = (MpEmployeeUserV) obj;
                        if(getChildMap() != null && !getChildMap().containsKey(employee.userId)
                                && !childIdExist(employee.userId, getSelectedEmp(),getSelectedContact(),getChildMap())){
                            addSelectChildItem(employee.userId, employee, false);
                        }
                    }
                }
            }
            notifyRefreshUI();
        }
    }

    @Override
    public List<Object> columnData() {
        // tabs holds MpOrgs, MpDepartments, or a String keyword. A department with deptId above
        // zero is a real level; one without stands for a search keyword.
        return tabs;
    }

    @Override
    public String getColumnName(int index) {
        String name = "";
        if(tabs != null && tabs.size() > 0){
            Object obj = tabs.get(index);
            if(obj instanceof MpDepartments){
                MpDepartments dep = (MpDepartments) obj;
                name = dep.deptName;
            }else if(obj instanceof MpOrgs){
                MpOrgs org = (MpOrgs) obj;
                name = org.orgName;
            }else if(obj instanceof String){
                name = String.valueOf(obj);
            }
        }

        return name;
    }

    @Override
    public void onColumnClick(int positon, Object data) {
        clear = true;
        if(tabs != null && tabs.size() > 0){
            Object obj = tabs.get(positon);
            initPageBegin();
            if(obj instanceof MpOrgs){
                queryDeptAndEmployeeTree(org.orgId, 0, true);
            }else if(obj instanceof MpDepartments){
                MpDepartments dep = (MpDepartments) obj;
                if(dep.deptId > 0){
                    queryDeptAndEmployeeTree(org.orgId, dep.deptId, true);
                }else{
                    seachDeptAndEmployeeByToken(dep.deptName, true);
                }
            }else if(obj instanceof String){
                queryUserOrgs();
            }
        }
    }

    /**
     * Resets both offsets. Every non-append query must start from the first page.
     */
    protected void initPageBegin(){
        page.setBegin(Constant.PAGE_BEGIN);
        deptPage.setBegin(Constant.PAGE_BEGIN);
    }

    @Override
    public void deleteBtn() {
        cancleRequestByTag(ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN);
        if(tabs != null){
            tabs.clear();
        }
        clearEditSearch();
        showRightMenu(false, false);
        if(orgId > 0){
            showMporgsById(orgId);
        }else{
            showMask();
            queryUserOrgs();
        }
    }

    @Override
    public void search(String content) {
        cancleRequestByTag(ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN);
        clear = true;
        if(tabs != null){
            if(tabs.size() == 0 && orgs != null && orgs.size() > 1){
                String[] items = new String[orgs.size()];
                for(int i = 0; i < items.length; i++){
                    items[i] = orgs.get(i).orgName;
                }

                showChooseOrgDialog(items, content);
            }else {
                if(tabs != null && tabs.size() > 0){
                    Object obj = tabs.get(tabs.size() - 1);
                    if(obj instanceof MpDepartments){
                        MpDepartments lastDpt = (MpDepartments) obj;
                        if(lastDpt != null && lastDpt.deptId > 0){
                            lastDpt = new MpDepartments();
                            lastDpt.deptName = content;
                            tabs.add(lastDpt);
                        }else{
                            lastDpt.deptName = content;
                        }
                    }
                }else {
                    // This branch is reached with no tabs only when orgs has at most one entry, so
                    // the placeholder becomes the first column.
                    MpDepartments dep = new MpDepartments();
                    dep.deptName = content;
                    tabs.add(dep);
                }
                if(scanTreeView != null){
                    scanTreeView.showPanel();
                    scanTreeView.initTabColumn();
                }
                // Searches always start from the first page of both employees and departments.
                page.setBegin(Constant.PAGE_BEGIN);
                deptPage.setBegin(Constant.PAGE_BEGIN);
                seachDeptAndEmployeeByToken(content, true);
            }
        }
    }

    /**
     * The items are built from orgs in the same order, so pos indexes orgs directly. The chosen
     * organization becomes org, and the breadcrumb is reset to the keyword alone as a String
     * column.
     */
    protected void showChooseOrgDialog(String[] items, final String token){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.choose_org));
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int pos) {
                MpOrgs mpOrgs = orgs.get(pos);
                if(mpOrgs != null){
                    org = mpOrgs;
                    tabs.clear();
                    tabs.add(token);
                    scanTreeView.initTabColumn();
                    scanTreeView.showPanel();
                    seachDeptAndEmployeeByToken(token, true);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onCheckBoxClick(CheckBox checkBox) {
        Object obj = checkBox.getTag();
        if (obj != null) {
            if (obj instanceof MpEmployeeUserV) {
                MpEmployeeUserV employee = (MpEmployeeUserV) obj;
                if (checkBox.isChecked()) {
                    addSelectChildItem(employee.userId, employee, true);
                    showRightMenu(true, isSelectAll());
                } else {
                    removeSelectChildItem(employee.userId, employee, true);
                    showRightMenu(true, false);
                }
            } else if(obj instanceof MpDepartments){
                MpDepartments dep = (MpDepartments) obj;
                if(checkBox.isChecked()){
                    addSelectParentItem(dep.deptId, dep, true);
                    showRightMenu(true, isSelectAll());
                }else{
                    removeSelectParentItem(dep.deptId, dep, true);
                    showRightMenu(true, false);
                }
            }
        }
    }

    @Override
    protected boolean isSelectAll() {
        if(data != null && data.size() > 0){
            for(Object obj : data){
                if(obj != null){
                    if(obj instanceof MpDepartments){
                        MpDepartments dep = (MpDepartments) obj;
                        if(getParentMap() != null && !getParentMap().containsKey(dep.deptId)
                                && !parentIdExist(dep.deptId, getSelectedDept(), getParentMap())){
                            return false;
                        }
                    }else if(obj instanceof MpEmployeeUserV){
                        MpEmployeeUserV employee = (MpEmployeeUserV) obj;
                        if(getChildMap() != null && !getChildMap().containsKey(employee.userId)
                                && !childIdExist(employee.userId, getSelectedEmp(),getSelectedContact(),getChildMap())){
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean needShowRightMenu() {
        if(data != null && data.size() > 0){
            for(Object obj : data){
                if(obj instanceof MpDepartments){
                    if(!isSelectParent()){
                        continue;
                    }
                    MpDepartments dep = (MpDepartments) obj;
                    if(dep != null && dep.deptId > 0
                            && !parentIdExist(dep.deptId, getSelectedDept(), null)){
                        return true;
                    }
                }else if(obj instanceof MpEmployeeUserV){
                    MpEmployeeUserV employee = (MpEmployeeUserV) obj;
                    if(employee != null && employee.userId > 0
                            && !childIdExist(employee.userId, getSelectedEmp(),getSelectedContact(),null)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Loads the organization from the local database only. When it is absent the list is left as
     * it was.
     */
    protected void showMporgsById(long orgId){
        MpOrgs org = DAOUtils.getEntity(MpOrgs.class, orgId);
        if(org != null){
            data.clear();
            data.add(org);
            adapter.refreshData(data);
        }
    }

    /**
     * Asynchronous; the result arrives in queryUserOrgsSuccess or queryUserOrgsFail, as mapped in
     * registerRequestHandler.
     */
    protected void queryUserOrgs(){
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, new Object[] {"userId", BaseApp.getUserId_2()});
    }

    /**
     * data is emptied first, so a response without an "orgs" key leaves a blank list and shows no
     * toast.
     */
    public void queryUserOrgsSuccess(HashMap<String, Object> response){
        hideMask();
        onRefreshOrLoadCompelte();
        data.clear();
        if(response != null && response.containsKey("orgs")){
            orgs.clear();
            List<MpOrgs> list = (List<MpOrgs>) response.get("orgs");
            if(list != null && list.size() > 0){
                for (MpOrgs mpOrgs : list){
                    // Keeps only entries whose orgType equals "ORG", ignoring case.
                    if("ORG".equalsIgnoreCase(mpOrgs.orgType)){
                        orgs.add(mpOrgs);
                    }
                }
            }

            if(orgs != null && orgs.size() > 0){
                data.addAll(orgs);
                adapter.refreshData(data);
                // With exactly one organization it becomes org at once. The list still shows it
                // and waits for a click.
                if(orgs.size() == 1){
                    org = orgs.get(0);
                }
            }else{
                toast(getString(R.string.get_org_no_data));
            }
        }
    }

    public void queryUserOrgsFail(RequestErrorEvent event){
        hideMask();
        onRefreshOrLoadCompelte();
        // The server's message is preferred; the generic failure text is the fallback.
        if(event != null && !TextUtils.isEmpty(event.errMsg)){
            toast(event.errMsg);
        }else{
            toast(getString(R.string.get_org_fail));
        }
    }

    /**
     * Only shown when the host is SelectContactActivity; under any other host the message is
     * dropped. showMask and hideMask follow the same rule.
     */
    protected void toast(String token){
        if(getActivity() != null && getActivity() instanceof SelectContactActivity){
            SelectContactActivity sca = (SelectContactActivity) getActivity();
            sca.toast(token);
        }
    }

    /**
     * With deptId above zero, the request carries a parent department whose only set field is
     * deptId. Otherwise it asks for the organization's top level. The shared page object sets the
     * offset.
     */
    protected void queryDeptAndEmployeeTree(long orgId, long deptId, boolean showProDialog){
        if(showProDialog){
            showMask();
        }
        if(deptId > 0){
            MpDepartments department = new MpDepartments();
            department.deptId = deptId;
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE,
                    new Object[]{"userId", BaseApp.getUserId_2(), "orgId", orgId,
                            "parentDept", department, "page", page});
        }else{
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE,
                    new Object[]{"userId", BaseApp.getUserId_2(), "orgId", orgId,
                            "page", page});
        }
    }

    public void showMask(){
        if(getActivity() != null && getActivity() instanceof SelectContactActivity){
            SelectContactActivity sca = (SelectContactActivity) getActivity();
            sca.showMask();
        }
    }

    public void hideMask(){
        if(getActivity() != null && getActivity() instanceof SelectContactActivity){
            SelectContactActivity sca = (SelectContactActivity) getActivity();
            sca.hideMask();
        }
    }

    /**
     * Departments are appended before employees within a batch.
     */
    public void queryDeptAndEmployeeTreeSuccess(HashMap<String, Object> response){
        hideMask();
        onRefreshOrLoadCompelte();
        if(data == null){
            data = new ArrayList<>();
        }else if(clear){
            data.clear();
        }

        if(response != null){
            List<MpDepartments> departments = (List<MpDepartments>) response
                    .get("depts");
            if(departments != null && departments.size() > 0){
                data.addAll(departments);
            }
            List<MpEmployeeUserV> employeeUsers = (List<MpEmployeeUserV>) response
                    .get("employees");
            if(employeeUsers != null && employeeUsers.size() > 0){
                Iterator<MpEmployeeUserV> iterators = employeeUsers.iterator();
                // Removes the signed-in user from the employees, so they cannot select themselves.
                // Only the first match is removed, because of the break.
                long userId = BaseApp.getUserId_2();
                while(iterators.hasNext()){
                    MpEmployeeUserV employeeUser = iterators.next();
                    if(employeeUser != null){
                        if(employeeUser.userId == userId){
                            iterators.remove();
                            break;
                        }
                    }
                }
                data.addAll(employeeUsers);
            }
            // The server's page replaces the local one, so the next load more starts from the
            // offset it reports.
            page = (Page) response.get("page");
            refreshData(data);
        }
    }

    /**
     * Updates the adapter, then decides whether the right menu is shown and whether it reads as
     * all-selected.
     */
    protected void refreshData(List<Object> data){
        if(adapter != null){
            adapter.refreshData(data);
        }

        showRightMenu(needShowRightMenu(), isSelectAll());
    }

    /**
     * Unlike a keyword search failure, the current list is kept; only the menu state is
     * recomputed.
     */
    public void queryDeptAndEmployeeTreeFail(RequestErrorEvent event){
        hideMask();
        onRefreshOrLoadCompelte();
        showRightMenu(needShowRightMenu(), isSelectAll());
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE,
                "queryDeptAndEmployeeTreeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE,
                "queryDeptAndEmployeeTreeFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS,
                "queryUserOrgsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS,
                "queryUserOrgsFail");
    }

    /**
     * Requires org to be set. It records the organization name for the later switch check and
     * starts the breadcrumb with the organization itself.
     */
    protected void initTabAndQueryDeptAndEmployeeTree(){
        setOrgId(org.orgId);
        preOrgName = org.orgName;
        tabs.add(org);
        scanTreeView.initTabColumn();
        scanTreeView.showPanel();
        queryDeptAndEmployeeTree(org.orgId, 0, true);
    }

    /**
     * Name of the last organization opened. Later clicks compare by this name, not by orgId.
     */
    protected String preOrgName = "";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if(obj != null){
            clear = true;
            initPageBegin();
            if(obj instanceof MpOrgs){
                org = (MpOrgs)obj;
                if(isSelectMutilOrgs()){
                    initTabAndQueryDeptAndEmployeeTree();
                }else{
                    if(preOrgName.equals(org.orgName)){
                        initTabAndQueryDeptAndEmployeeTree();
                    }else {
                        if(getHasSelectedNums() <= 0 || isChoosedDataSameOrg(obj)){
                            initTabAndQueryDeptAndEmployeeTree();
                        }else{
                            if(dialog == null){
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(getString(R.string.select_multi_orgs_tip, preOrgName));
                                builder.setPositiveButton(getString(R.string.sure),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                clearSelectedData();
                                                initTabAndQueryDeptAndEmployeeTree();
                                            }
                                        });
                                builder.setNegativeButton(getString(R.string.cancle),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                dialog = builder.create();
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(true);
                            }else {
                                dialog.setMessage(getString(R.string.select_multi_orgs_tip, preOrgName));
                            }
                            dialog.show();
                        }
                    }
                }
            }else if(obj instanceof MpDepartments){
                // The snackbar is created on the first department click and anchored to that row's
                // view. Later clicks reuse it with different text.
                if(snackbar == null){
                    snackbar = Snackbar.make(view, "",
                            Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.i_know), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(snackbar != null && snackbar.isShown()){
                                snackbar.dismiss();
                            }
                        }
                    });
                }
                MpDepartments dep = (MpDepartments) obj;
                // A department preselected by the caller cannot be opened; the user gets a tip
                // instead.
                if(adapter.parentHasExistFromOutsideParams(dep.deptId)){
                    if(snackbar != null){
                        snackbar.setText(getString(R.string.emp_has_selected_click_tip));
                        snackbar.show();
                    }
                }else{
                    // When departments are selectable, one already selected in this session cannot
                    // be opened. Otherwise the department is pushed as a column and its subtree is
                    // loaded, falling back to the department's own orgId when no org has been
                    // chosen.
                    if(adapter.isSelectParent()){
                        if(!isParentSelected(dep.deptId)){
                            tabs.add(dep);
                            scanTreeView.initTabColumn();
                            queryDeptAndEmployeeTree(org == null ? dep.orgId : org.orgId, dep.deptId, true);
                        }else{
                            if(snackbar != null){
                                snackbar.setText(getString(R.string.emp_selected_click_tip));
                                snackbar.show();
                            }
                        }
                    }else{
                        tabs.add(dep);
                        scanTreeView.initTabColumn();
                        queryDeptAndEmployeeTree(org.orgId, dep.deptId, true);
                    }
                }
            }
        }
    }

    /**
     * True only when every selected child and parent in the activity's maps belongs to the clicked
     * organization. Maps failing CheckUtils.checkIfMapValid are skipped. Outside
     * SelectContactActivity the result is true, and a click object that is not MpOrgs gives false.
     */
    public boolean isChoosedDataSameOrg(Object clickObj){
        boolean result = false;
        if(clickObj instanceof MpOrgs){
            MpOrgs clickedOrg = (MpOrgs) clickObj;
            if(getActivity() != null && getActivity() instanceof SelectContactActivity){
                SelectContactActivity sca = (SelectContactActivity) getActivity();
                Map<Long, Object> childMap = sca.getChildMap();
                Map<Long, Object> parentMap = sca.getParentMap();
                if(CheckUtils.checkIfMapValid(childMap)){
                    for (Long key: childMap.keySet()){
                        Object obj = childMap.get(key);
                        if(!checkOrgId(clickedOrg.orgId, obj)){
                            return false;
                        }
                    }
                }
                if(CheckUtils.checkIfMapValid(parentMap)){
                    for (Long key: parentMap.keySet()){
                        Object obj = parentMap.get(key);
                        if(!checkOrgId(clickedOrg.orgId, obj)){
                            return false;
                        }
                    }
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Compares orgId for the three known item types. Any other type, or null, gives false, which
     * makes isChoosedDataSameOrg fail.
     */
    public boolean checkOrgId(long orgId, Object clickObj){
        boolean result = false;
        if(clickObj instanceof MpOrgs){
            MpOrgs clickedOrg = (MpOrgs) clickObj;
            if(clickedOrg.orgId == orgId){
                return true;
            }
        }else if(clickObj instanceof MpDepartments){
            MpDepartments departments = (MpDepartments) clickObj;
            if(departments.orgId == orgId){
                return true;
            }
        }else if(clickObj instanceof MpEmployeeUserV){
            MpEmployeeUserV userV = (MpEmployeeUserV) clickObj;
            if(userV.orgId == orgId){
                return true;
            }
        }
        return result;
    }

    /**
     * Reads the activity's parent map. It returns false when the host is not SelectContactActivity
     * or the map is null.
     */
    protected boolean isParentSelected(long id){
        if(getActivity() != null && getActivity() instanceof SelectContactActivity){
            SelectContactActivity sca = (SelectContactActivity) getActivity();
            if(sca.getParentMap() != null){
                return sca.getParentMap().containsKey(id);
            }
        }
        return false;
    }

    /**
     * showProDialog is unboxed, so it must not be null. The request is tagged with
     * REQ_SEACHDEPTANDEMPLOYEEBYTOKEN, so cancleRequestByTag can drop a pending search before a
     * new one starts. The organization falls back to orgId when org is null.
     */
    protected void seachDeptAndEmployeeByToken(String token, Boolean showProDialog){
        if(showProDialog){
            showMask();
        }
        ContactRequestUtil.seachDeptAndEmployeeByToken(
                getActivity(),
                BaseApp.getUserId_2(),
                org == null ? orgId : org.orgId,
                token,
                page,
                deptPage,
                ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN,
                new ContactRequestUtil.OnSeachDeptAndEmpListener() {
            @Override
            public void onSuccess(List<MpDepartments> departments, List<MpEmployeeUserV> employees,
                                  Page empPage, Page deptPage) {
                hideMask();
                onRefreshOrLoadCompelte();
                if(clear){
                    data.clear();
                }
                if (departments != null && departments.size() > 0) {
                    // New departments are inserted at the front while employees go to the end.
                    // When appending, [D1,E1] plus D2 and E2 becomes [D2,D1,E1,E2].
                    data.addAll(0, departments);
                }

                if (employees != null && employees.size() > 0) {
                    // Removes the signed-in user from the results, as in the tree response; only
                    // the first match goes.
                    long userId = BaseApp.getUserId_2();
                    Iterator<MpEmployeeUserV> it = employees.iterator();
                    while(it.hasNext()){
                        MpEmployeeUserV employeeUser = it.next();
                        if(employeeUser != null){
                            if(employeeUser.userId == userId){
                                it.remove();
                                break;
                            }
                        }
                    }
                    data.addAll(employees);
                }

                // A missing page in the response keeps the current offset.
                if(empPage != null){
                    page = empPage;
                }

                if(deptPage != null){
                    // The class prefix is needed because the parameter deptPage shadows the field.
                    TagOrgFragment.this.deptPage = deptPage;
                }
                refreshData(data);
            }

            @Override
            public void onFail(String errMsg) {
                hideMask();
                onRefreshOrLoadCompelte();
                if(data !=  null){
                    data.clear();
                    refreshData(data);
                }
            }
        });
    }


    /**
     * An empty tag is ignored.
     */
    protected void cancleRequestByTag(String tag){
        if(!TextUtils.isEmpty(tag)){
            BaseApp.getInstance().getHttpManager().cancelAll(tag);
        }
    }

    /**
     * Pull-to-refresh reloads the first page for the last column, without the mask, since the
     * spinner already shows. With no columns it reloads the organization list.
     */
    protected SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            cancleRequestByTag(ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN);
            clear = true;
            initPageBegin();
            if(tabs != null && tabs.size() > 0){
                Object obj = tabs.get(tabs.size() - 1);
                if(obj instanceof MpDepartments){
                    MpDepartments dep = (MpDepartments)obj;
                    if(dep != null){
                        if(dep.deptId > 0){
                            queryDeptAndEmployeeTree(org.orgId, dep.deptId, false);
                        }else {
                            seachDeptAndEmployeeByToken(dep.deptName, false);
                        }
                    }
                }else if(obj instanceof MpOrgs){
                    MpOrgs org = (MpOrgs) obj;
                    queryDeptAndEmployeeTree(org.orgId, 0, false);
                }else if(obj instanceof String){
                    seachDeptAndEmployeeByToken((String) obj, false);
                }
            }else{
                queryUserOrgs();
            }
        }
    };

    /**
     * Load more appends the next page for the last column, since clear is false. With no columns
     * nothing is requested, because the organization list is not paged.
     */
    protected RefreshLayout.OnLoadListener loadListener = new RefreshLayout.OnLoadListener(){

        @Override
        public void onLoad() {
            cancleRequestByTag(ContactRequestUtil.REQ_SEACHDEPTANDEMPLOYEEBYTOKEN);
            clear = false;
            if(tabs != null && tabs.size() > 0){
                Object obj = tabs.get(tabs.size() - 1);
                if(obj != null){
                    int begin = page.getBegin();
                    // The employee offset advances by 10 and the department offset by 500,
                    // matching the department page length set in init. Example: 0 becomes 10 and 0
                    // becomes 500.
                    page.setBegin(begin + 10);
                    begin = deptPage.getBegin();
                    deptPage.setBegin(begin + 500);
                    if(obj instanceof MpOrgs){
                        queryDeptAndEmployeeTree(org.orgId, 0, false);
                    }else if(obj instanceof MpDepartments){
                        MpDepartments dep = (MpDepartments)obj;
                        if(dep != null){
                            if(dep.deptId > 0){
                                queryDeptAndEmployeeTree(org.orgId, dep.deptId, false);
                            }else {
                                seachDeptAndEmployeeByToken(dep.deptName, false);
                            }
                        }
                    }else if(obj instanceof String){
                        seachDeptAndEmployeeByToken((String) obj, false);
                    }
                }
            }
        }
    };
 }
