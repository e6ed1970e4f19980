/*
 * Shows the apps set up for a module in a grid under a sliding cover banner, and lets the user
 * launch, upgrade, uninstall and reorder them. onCreateView reads the arguments into fields and
 * builds the grid, wiring this fragment into the adapter as its delete, execute, state and
 * app-changed handler. One second later loadRefresh reloads the covers and builds a fresh
 * SetupAppMgr bound to that adapter. currentAppHisId is shared state: it is set before a dialog
 * shows, read when a dialog button is clicked, and mostly reset to 0 afterwards. Edit mode starts
 * in toggleEditState and ends in cancelEdit, which pause, back, page changes, the portlet menu and
 * the swipe timeout all call.
 */
package com.dorlaria.appshop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.fragment.BaseMainFragment;
import com.dorlaria.contact.interfaces.PortalMenuItem;
import com.dorlaria.meeting.view.RecyclerViewDivider;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.FileHandleUtil;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.DividerGridItemDecoration;
import com.dorlaria.widget.PublicDialog;
import com.dorlaria.widget.h5.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseSetupAppListFragment extends BaseMainFragment
        implements SetupAppAdapter.IDeleteHandler, SetupAppAdapter.IStateChangeListener, SetupAppAdapter.IExecutorHandler, SetupAppAdapter.IAppChangedListener {
    protected SetupAppAdapter adapter;
    protected RecyclerView recycler_view;
    protected ItemTouchHelper itemTouchHelper;
    protected SimpleItemTouchHelperCallback callback;
    protected SetupAppMgr appMgr;
    protected ShopCoverMgr coverMgr;
    /**
     * Id of the app the open dialog acts on; 0 means no app is selected.
     */
    protected long currentAppHisId;

    protected PublicDialog deleteTip,upgradeTip,grantTip;

    protected Handler refreshHandler = null;
    /**
     * Delay in milliseconds before a pull-to-refresh spinner is forced off by refreshRunnable.
     */
    protected long autoRefreshFinish = 5000l;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * When false, loadRefresh skips the cover reload and only rebuilds the app manager; nothing in
     * this class clears it.
     */
    protected boolean isAppOrPublicNo = true;
    protected GridLayoutManager manager;
    protected String moduleType;
    protected String coverType;
    protected String shopAction;
    protected String shopCover;
    protected boolean useAppMessage;

    /**
     * Posted autoRefreshFinish ms after a swipe; if the spinner is still showing it hides it and
     * also ends edit mode. onStop removes it, so it never fires after the fragment stops.
     */
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
                if(adapter!=null){
                    cancelEdit();
                }
            }
        }
    };
    @Override
    public void singleTabClick(){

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
     * Fills the argument fields, using a default for each missing string; getArguments() is read
     * without a null check, so arguments must always be supplied.
     */
    protected void initArguments(){
        coverType = getArguments().getString("coverType");
        if(coverType == null){
            coverType = "SETUPAPPS";
        }
        moduleType = getArguments().getString("moduleType");
        if(moduleType == null){
            moduleType = "SHOP";
        }
        // Only overwritten when the key is present, so a missing key leaves the field at false.
        if(getArguments().containsKey("useAppMessage")) {
            useAppMessage = getArguments().getBoolean("useAppMessage");
        }
        shopAction = getArguments().getString("shopAction");
        if(shopAction == null){
            shopAction = ShopConstants.SHOP_ACTION_CODE;
        }
        shopCover = getArguments().getString("shopCover");
        if(shopCover == null){
            shopCover = "APPLIST";
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments come first because initView uses coverType and moduleType; initView comes
        // before initSetupAppMgr because the manager is given the adapter created in initAppGrid.
        initArguments();
        View view = initView(inflater, container, savedInstanceState);
        appMgr = initSetupAppMgr();
        // After one second, loadRefresh runs and replaces appMgr with another new manager.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRefresh();
            }
        }, 1000);
        return view;
    }
    /**
     * Binds a new manager to the current adapter and applies the message and module settings
     * before runAllHybirdThread and loadApps are called.
     */
    protected SetupAppMgr initSetupAppMgr(){
        SetupAppMgr mgr = new SetupAppMgr(adapter);
        mgr.setUseAppMessage(useAppMessage);
        mgr.setModuleType(moduleType);
        mgr.runAllHybirdThread();
        mgr.loadApps();
        return mgr;
    }
    /**
     * Starts the shop through an implicit intent with request code 1000 and pauses the cover
     * slider while it is open.
     */
    protected void toShop(){
        Intent it = new Intent();
        it.putExtra("moduleType",moduleType);
        it.putExtra("coverType",shopCover);
        it.setAction(shopAction);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(it, 1000);
        if(coverMgr!=null){
            coverMgr.stopSlide();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(coverMgr!=null){
            coverMgr.startSlide();
        }
    }
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup_app_list, container, false);
        View more = view.findViewById(R.id.txt_more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShop();
            }
        });
        // initCoverMgr must follow initAppGrid because it hands the cover manager to the adapter
        // that initAppGrid creates.
        initAppGrid(view, inflater);
        initCoverMgr();
        // When the config enables service ordering, long-press drag is turned off, so users cannot
        // reorder apps by dragging.
        if(VAppConfigManager.getInstance().isAppUseServiceOrder() && callback != null){
            callback.setLongPressDragEnabled(false);
        }
        return view;
    }
    /**
     * Adds a coloured vertical divider only in red-point mode and only for the SHOP or PUBLICNO
     * module types; moduleType must already be set by initArguments.
     */
    protected void changeRecycleLine(){
        if(VAppConfigManager.getInstance().isAppUserRedPoint()){
            if (moduleType.equalsIgnoreCase("SHOP") || moduleType.equalsIgnoreCase("PUBLICNO")){
                recycler_view.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, 1,Color.parseColor("#c39b72")));
            }
        }
    }
    /**
     * Builds the adapter, the drag and swipe helper driven by the adapter, the dividers and the
     * grid layout, then the swipe-to-refresh and the red-point portal link.
     */
    protected void initAppGrid(View view, LayoutInflater inflater) {
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        adapter = new SetupAppAdapter();
        adapter.setDelHandler(this);
        adapter.setExecutorHandler(this);
        adapter.setAppChangedListener(this);
        adapter.setStateHandler(this);
        adapter.setmInflater(inflater);

        callback = new SimpleItemTouchHelperCallback();
        callback.setMoveAndSwipeListener(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recycler_view);
        recycler_view.setAdapter(adapter);
        recycler_view.addItemDecoration(new DividerGridItemDecoration(getContext()));
        changeRecycleLine();
        manager = new WrapContentGridLayoutManager(getContext(), getGridColumnCount());
        // Lets the adapter choose, for each position, how many of the grid's columns that item
        // takes up.
        manager.setSpanSizeLookup(new SetupAppAdapter.SetupAppColSpanLookup(adapter, manager));
        recycler_view.setLayoutManager(manager);

        addSwipeRefresh(view);
        if(VAppConfigManager.getInstance().isAppUserRedPoint()) {
            // portal comes from the base fragment; the adapter uses it to show unread counts.
            if (portal != null && adapter != null) {
                adapter.setMIPortal(portal, this);
            }
        }
    }
    /**
     * Reuses the cover manager made in initCoverMgr when there is one, reloading its covers for
     * the current coverType before it builds a new app manager.
     */
    protected void loadRefresh(){
        if(isAppOrPublicNo) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (coverMgr == null) {
                coverMgr = new ShopCoverMgr();
            }
            coverMgr.setCoverType(coverType);
            coverMgr.loadCovers();
            adapter.setCoverMgr(coverMgr);
        }
        // Runs on every refresh and replaces the appMgr field with a new instance.
        appMgr = initSetupAppMgr();
    }
    /**
     * A DeleteBuilder with no where clause prepares a delete of every MpAppHisV row; any exception
     * from the DAO is caught and ignored.
     */
    protected void deleteShopData(){
        try {
            Dao dao = BaseApp.getDao(MpAppHisV.class);
            DeleteBuilder builder = dao.deleteBuilder();
            dao.delete(builder.prepare());
        }catch (Exception e){

        }
    }
    /**
     * A swipe reloads straight away and schedules the spinner to stop after autoRefreshFinish. The
     * handler is created again inside the listener because onStop sets it to null.
     */
    protected void addSwipeRefresh(View view){
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_message_setup);
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadRefresh();
                    if(refreshHandler==null){
                        refreshHandler = new Handler();
                    }
                    refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
                }
            });
        }
        // Makes sure a handler exists even when the layout has no swipe view.
        refreshHandler = new Handler();
    }
    @Override
    public void onStop() {
        super.onStop();
        if(refreshHandler!=null){
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }
        if(swipeRefreshLayout!=null && swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Uses integer division of the screen width by an 80dp cell. For example, 1080 px at density 3
     * gives a 240 px cell, and 1080/240 = 4, so 4 columns. 900 px at that density gives 900/240 =
     * 3, so 3 columns. Any result below 4 gives 3 columns.
     */
    protected int getGridColumnCount(){
        int screenWidth = DimensionUtils.getScreenWidth(getContext());
        int cellWidth = DimensionUtils.dip2Pixel(getContext(),80);
        return screenWidth/cellWidth < 4 ? 3:4;
    }

    /**
     * Builds the cover manager for coverType and starts loading covers; the adapter must already
     * exist.
     */
    protected void initCoverMgr() {
        coverMgr = new ShopCoverMgr();
        coverMgr.setCoverType(coverType);
        coverMgr.loadCovers();
        adapter.setCoverMgr(coverMgr);
    }

    /**
     * The dialog is built once and reused. Its buttons read currentAppHisId when they are clicked,
     * so later calls with other ids work. Confirming uninstalls the app and, in red-point mode,
     * refreshes the tab's unread count.
     */
    @Override
    public void doDelete(long appHisId) {
        currentAppHisId = appHisId;
        if (deleteTip == null) {
            deleteTip = new PublicDialog(getActivity());
            deleteTip.setTitle(R.string.app_name);
            deleteTip.setContent(R.string.shop_confirm_delete);

            deleteTip.setLeftButtonVisible(true);
            deleteTip.setRightButtonVisible(true);
            deleteTip.setLeftButton(R.string.shop_delete_tip);
            deleteTip.setRightButton(R.string.shop_cancel_tip);

            deleteTip.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appMgr.uninstallApp(currentAppHisId);
                    currentAppHisId = 0;
                    if(VAppConfigManager.getInstance().isAppUserRedPoint() && portal!=null && adapter!=null) {
                        adapter.showUnreadCount4Tab(portal);
                    }
                }
            });

            deleteTip.setRightButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteTip.dismissDialog();
                    currentAppHisId = 0;
                }
            });
        }
        deleteTip.showDialog();
    }

    /**
     * If the selected app's forceUpdate is "Y" (any case), it is upgraded without asking.
     * Otherwise a reusable dialog offers the upgrade, and cancelling it launches the installed
     * version instead.
     */
    public void tipAppUpgrade(){
        MpAppHisV ca =  appMgr.getAppByHisId(currentAppHisId);
        if(ca!=null && "Y".equalsIgnoreCase(ca.forceUpdate)){
            appMgr.upgradeApp(currentAppHisId);
            currentAppHisId = 0;
        }else {
            if (upgradeTip == null) {
                upgradeTip = new PublicDialog(getActivity());
                upgradeTip.setTitle(R.string.app_name);
                upgradeTip.setContent(R.string.shop_upgrade_tip);

                upgradeTip.setLeftButtonVisible(true);
                upgradeTip.setRightButtonVisible(true);
                upgradeTip.setLeftButton(R.string.shop_confirm_tip);
                upgradeTip.setRightButton(R.string.shop_cancel_tip);

                upgradeTip.setLeftButtonClick(new PublicDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appMgr.upgradeApp(currentAppHisId);
                        currentAppHisId = 0;
                    }
                });

                upgradeTip.setRightButtonClick(new PublicDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upgradeTip.dismissDialog();
                        MpAppHisV his = appMgr.getAppByHisId(currentAppHisId);
                        if (his != null) {
                            AppLauncher.getInstance().callApp(getActivity(), his);
                        }
                    }
                });
            }
            upgradeTip.showDialog();
        }
    }

    /**
     * The confirm button removes the app through appMgr and also deletes its record through
     * VPIMClient, then clears the selected id; cancel only closes the dialog.
     */
    protected void tipNoAccessGrant(){
        if (grantTip == null) {
            grantTip = new PublicDialog(getActivity());
            grantTip.setTitle(R.string.app_name);
            grantTip.setContent(R.string.shop_no_grant_tip);

            grantTip.setLeftButtonVisible(true);
            grantTip.setRightButtonVisible(true);
            grantTip.setLeftButton(R.string.shop_delete_tip);
            grantTip.setRightButton(R.string.shop_cancel_tip);

            grantTip.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appMgr.uninstallApp(currentAppHisId);
                    VPIMClient.getInstance().deleteAppHis(currentAppHisId);

                    currentAppHisId = 0;
                }
            });

            grantTip.setRightButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grantTip.dismissDialog();
                }
            });
        }
        grantTip.showDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appMgr != null) {
            appMgr.destroy();
        }
        if(coverMgr!=null){
            coverMgr.destroy();
        }
    }

    /**
     * 切换到编辑状态
     */
    @Override
    public void toggleEditState(){
        // Also shows portlet menu item 1, registered in addRefresh, so the user has a control for
        // leaving edit mode.
        adapter.setEditing(true);
        adapter.stateToggleRefresh();
        if(portal!=null){
            portal.setMenuItemVisible(getPortletId(), 1, true);
        }
    }

    @Override
    public void onExecuteApp(long appHisId) {
        MpAppHisV his = appMgr.getAppByHisId(appHisId);
        if(his!=null){
            if("N".equalsIgnoreCase(his.allowExecute)){
                currentAppHisId = his.appHisId;
                tipNoAccessGrant();
            }else if(his.appHisId != his.lastHisId && his.lastHisId!=0){
                currentAppHisId = his.appHisId;
                tipAppUpgrade();
            }else {
                AppLauncher.getInstance().callApp(getActivity(), his);
            }
            FileHandleUtil.deleteZie(his);
        }
    }

    @Override
    public void onPortalPageChange(boolean isShow) {
        if(coverMgr!=null){
            if(isShow){
                coverMgr.startSlide();
            }else {
                coverMgr.stopSlide();
            }
        }
        cancelEdit();
        super.onPortalPageChange(isShow);
    }

    @Override
    public boolean onBackPressed() {
        if(cancelEdit()){
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Returns true only when edit mode was on. Leaving edit mode refreshes the adapter, saves the
     * new order through appMgr and hides menu item 1.
     */
    public boolean cancelEdit(){
        if(adapter!=null && adapter.isEditing()){
            adapter.setEditing(false);
            adapter.stateToggleRefresh();

            if(appMgr!=null){
                appMgr.saveIndexChanges();
            }

            if(portal!=null){
                portal.setMenuItemVisible(portletId, 1, false);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST,"afterSyncCovers");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST,"onQueryShopCoverListError");
    }
    /**
     * Passes the cover list response to the cover manager, if there is one.
     */
    public void afterSyncCovers(HashMap<String, Object> response) {
        if(coverMgr!=null){
            coverMgr.afterSyncCovers(response);
        }
    }
    public void onQueryShopCoverListError(){

    }

    @Override
    public void onAppChanged() {
    }

    @Override
    public void onRegisterPortletMenu() {
        addRefresh();
        super.onRegisterPortletMenu();
    }
    /**
     * Registers menu item 1 only when the portal lacks it. The item starts hidden and is shown and
     * hidden by toggleEditState, cancelEdit and the menu click handler.
     */
    protected void addRefresh(){
        MenuItem mnu = portal.getPortletMenuItem(getPortletId(),1);
        if(mnu == null){
            PortalMenuItem item = new PortalMenuItem();
            item.alwaysShow = false;
            item.autoHide = true;
            item.checkable = false;
            item.checked = true;
            item.enabled = true;
            item.iconRes = 0;
            item.menuId = 1;
            item.showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
            item.title = "取消";
            item.visible = false;
            List<PortalMenuItem> items = new ArrayList<>();
            items.add(item);
            portal.registerPortletMenus(getPortletId(), items, false);
        }
    }
    @Override
    public void onPortletMenuItemClick(MenuItem menuItem, PortalMenuItem portletItem) {
        if(portletItem!=null && portletItem.menuId == 1){
            cancelEdit();
            portal.setMenuItemVisible(getPortletId(), portletItem.menuId, false);
        }
        super.onPortletMenuItemClick(menuItem, portletItem);
    }

    @Override
    public void onPause() {
        cancelEdit();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Asks the app manager to refresh its red-point state each time the fragment resumes.
        super.onResume();
        if(appMgr!=null){
            appMgr.getRedPoint();
        }
    }
}
