/*
 * Pages friends and groups in from a server request and returns the item the user taps to
 * SelectContactActivity. Pull-to-refresh, search and back each start again at the first page and
 * replace the list. Load-more appends the next page. The fields page, token and clear carry the
 * state between a request and its asynchronous result. registerRequestHandler ties the request id
 * to the success and fail handlers by their method names, and these handlers merge the rows and
 * move the page cursor.
 */
package com.dorlaria.contact.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpFriendsAndGroups;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.util.HashMap;
import java.util.List;

/**
 * 朋友和组的标签。此类继承了TagAbstractFragment，所以需要重载如下方法：
 * columnData()： 此方法返回Tab标签的数据Model。 <br>
 * getColumnName(int index)：此方法通过 index 获取Tab标签显示的名称。<br>
 * onColumnClick(int positon, Object data)：此方法是标签Tab被点击时触发，positon标签位置，data被点击的数据Model<br>
 * deleteBtn()：点击back按钮后触发的操作。<br>
 * selectAll()、cancleSelectAll()：这是全选和取消全选。<br>
 * isSelectAll()：判断是否已经全选。<br>
 * needShowRightMenu()：判断是否显示右边菜单。<br>
 * onCheckBoxClick(CheckBox v)：CheckBox被点击后触发。<br>
 * search(String key)：搜索时执行此方法。<br>
 *
 */
public class TagFriendsAndGroupsFragment extends TagAbstractFragment {

    /**
     * The paging cursor. Its begin is reset by refresh, search and back, moved forward after each
     * successful response, and its length is set once in onCreate.
     */
    private Page page = new Page();
    /**
     * The active search key, or empty for no filter. Refresh and load-more reuse it so that they
     * stay inside the current search.
     */
    private String token;
    /**
     * Tells the next success handler whether to replace data (true) or append to it (false). Each
     * caller sets it before sending the request.
     */
    private boolean clear;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh starts again at the first page and replaces the list.
            clear = true;
            page.setBegin(Constant.PAGE_BEGIN);
            queryAllFriendsAndGroupsWithPage(token, false);
        }
    };
    private RefreshLayout.OnLoadListener onLoadListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            // Load-more leaves begin alone, so it asks for the begin that the last successful
            // response moved forward.
            clear = false;
            queryAllFriendsAndGroupsWithPage(token, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These must be set before onCreateView fires the first refresh.
        page.setBegin(Constant.PAGE_BEGIN);
        page.setLength(Constant.PAGE_LENGTH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        scanTreeView.hidePanel(); // 设置顶部树的面板隐藏
        // Posted so it runs after the view is laid out. It shows the spinner and then calls the
        // refresh listener directly, which makes the first page load on open.
        scanTreeView.getRefreshLayout().post(new Runnable() {
            @Override
            public void run() {
                scanTreeView.getRefreshLayout().setRefreshing(true);
                onRefreshListener.onRefresh();
            }
        });
        // Both listeners are attached before the posted first refresh runs.
        scanTreeView.setOnRefreshListener(onRefreshListener); // 设置刷新监听
        scanTreeView.setOnLoadListener(onLoadListener);// 设置加载更多监听
        return rootView;
    }

    /**
     * 方法说明：加载好友及组信息。<br>
     *
     * @param showProgressDialog 是否显示ProgressDialog
     *
     */
    private void queryAllFriendsAndGroupsWithPage(String key, boolean showProgressDialog) {
        // Search and back pass true. Refresh and load-more pass false because the swipe layout
        // already shows its own indicator.
        if (showProgressDialog) {// 是否显示等待框
            showMask();
        }
        // The request takes alternating name/value pairs, and "token" is sent only for a non-empty
        // key, so an empty key asks for the unfiltered list.
        if (!TextUtils.isEmpty(key)) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE,
                    new Object[]{"page", this.page, "token", key, "userId", BaseApp.getUserId_2()});
        } else {
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE,
                    new Object[]{"page", this.page, "userId", BaseApp.getUserId_2()});
        }
    }

    /**
     * Success handler, registered by name in registerRequestHandler.
     */
    @SuppressWarnings("unchecked")
    public void queryAllFriendsAndGroupsWithPageSuccess(HashMap<String, Object> result) {
        // The mask and the indicators are stopped even when result is null.
        hideMask();
        onRefreshOrLoadCompelte();
        // With clear set, the old rows go even if the response carries none, so a search with no
        // hits shows an empty list.
        if (clear) {
            data.clear();
        }
        if (result != null) {
            List<MpFriendsAndGroups> contacts = (List<MpFriendsAndGroups>) result.get("contacts");
            if (contacts != null && contacts.size() > 0) {
                data.addAll(contacts);
            }
            adapter.refreshData(data);
            // The server's page object replaces the local one, and begin then moves forward by 10.
            // For example, a returned begin of 20 makes the next load-more request start at 30.
            page = (Page) result.get("page");
            int begin = page.getBegin();
            page.setBegin(begin + 10);
        }
    }

    /**
     * A failure leaves data and page unchanged, so a later load-more asks for the same page again.
     */
    public void queryAllFriendsAndGroupsWithPageFail(RequestErrorEvent re) {
        hideMask();
        onRefreshOrLoadCompelte();
    }

    @Override
    protected void registerRequestHandler() {
        // The strings are the names of the handler methods above and must stay in step with them.
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE, "queryAllFriendsAndGroupsWithPageSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE, "queryAllFriendsAndGroupsWithPageFail");
    }

    @Override
    public List<Object> columnData() {
        return tabs;
    }

    @Override
    public String getColumnName(int index) {
        // The index is not range-checked, so callers must pass an index inside tabs.
        return tabs == null ? "" : String.valueOf(tabs.get(index));
    }

    @Override
    public void onColumnClick(int positon, Object data) {

    }

    @Override
    public void deleteBtn() {
        // Back returns to the unfiltered first page. Emptying token also makes later refreshes and
        // load-mores unfiltered.
        tabs.clear();
        scanTreeView.hidePanel();
        clear = true;
        page.setBegin(Constant.PAGE_BEGIN);
        clearEditSearch();
        token = "";
        queryAllFriendsAndGroupsWithPage(token, true);
    }

    @Override
    protected void selectAll() {
    }

    @Override
    protected void cancleSelectAll() {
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
    public void search(String key) {
        // Unlike a refresh, an empty key is not skipped here, and any key becomes the single tab
        // and the token that later pages use.
        token = key;
        tabs.clear();
        tabs.add(key);
        scanTreeView.showPanel();
        scanTreeView.initTabColumn();
        page.setBegin(Constant.PAGE_BEGIN);
        clear = true;
        queryAllFriendsAndGroupsWithPage(key, true);
    }

    @Override
    protected void onCheckBoxClick(CheckBox v) {
        Object checkObj = v.getTag();
        if (checkObj != null && checkObj instanceof MpFriendsAndGroups) {
            MpFriendsAndGroups contacts = (MpFriendsAndGroups) checkObj;
            // Only a SelectContactActivity host gets a result; under any other host the tap does
            // nothing.
            if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
                SelectContactActivity selectContactActivity = (SelectContactActivity) getActivity();
                Intent intent = new Intent();
                // The whole item is returned under "friendsAndGroups" with RESULT_OK, and the
                // picker closes.
                intent.putExtra("friendsAndGroups", contacts);
                selectContactActivity.setResult(Activity.RESULT_OK, intent);
                selectContactActivity.finish();
            }
        }
    }
}
