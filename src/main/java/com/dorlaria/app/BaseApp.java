/*
 * Application subclass that owns the app-wide services: a Volley request queue, a request
 * dispatcher, a behavior recorder, one ORMLite database per logged-in user, and lazily created
 * managers. The database file is chosen from the user id saved in shared preferences under
 * LAST_USER_ID. onCreate reopens that user's database before the current user is loaded, and
 * setCurrentUser writes the id back for the next launch. The static getInstance, sendRequest,
 * getDao and getUserId_2 depend on onCreate having stored the instance. Subclasses can replace
 * behavior through empty or overridable hooks such as initHuaJiao, getToUserDetailActivityIntent
 * and the onBaseActivtiy methods.
 */
package com.dorlaria.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.xiaoyu.util.MeetingManager;
import com.baidu.mapapi.SDKInitializer;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.dorlaria.LogToFileUtils;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.keyboard.manager.ITBEmojiManager;
import com.dorlaria.chat.manager.GiftCacheManager;
import com.dorlaria.chat.manager.UploadFileMsgManager;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.NoticeMsgManager;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.contact.utils.SelectContactManager;
import com.dorlaria.db.DAOHelper;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.interfaces.IDialog;
import com.dorlaria.manager.AppUpgradeManager;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.mine.UpdateUserInfoManager;
import com.dorlaria.request.AbstractJsonObjectRequest;
import com.dorlaria.request.DefaultRequestDispatcher;
import com.dorlaria.request.IReuqestDispater;
import com.dorlaria.request.VolleyJsonObjectRequest;
import com.dorlaria.utils.AppNoticeDialogManager;
import com.dorlaria.utils.MyActivityManager;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.VBaseDialog;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BaseApp extends Application {

    /**
     * Set as the first step of onCreate, so getInstance returns null before then and the static
     * helpers below fail if used that early.
     */
    protected static BaseApp instance; // 全局Application
    private IReuqestDispater requestMgr; // 全局请求处理

    private RequestQueue httpManager; // HTTP请求唯一管理
    private DAOHelper daoManager; // SQLLite数据操作唯一管理
    private DBHandlerQueue dbHandlerQueue; // DB保存批量处理队列
    private BehaviorMgr behaviorMgr; // 行为保存处理
    protected ITBEmojiManager emojiManager; // 聊天表情包管理
    protected UserBaseInfoManager userInfoManager; // 聊天用户基本数据处理
    protected UploadFileMsgManager uploadFileReceiveManager; // 上传文件管理器
    protected SelectContactManager selectContactManager; // 选择人员管理器
    protected AbstractJsonObjectRequest jsonObjectRequest;
    protected AppNoticeDialogManager appNoticeDialogManager;
    protected NoticeMsgManager mNoticeMsgManager;
    protected UpdateUserInfoManager updateUserInfoManager;
    protected GiftCacheManager giftCacheManager;
    /**
     * A static field, so every instance shares the list, including through the instance setter
     * below.
     */
    protected static List<MpEmployeeUserV> currentEmployeeUserList;
    /**
     * Cached login user: null until initAppDao, getCurrentUser or setCurrentUser fills it.
     */
    protected MpUsers currentUser; // 用于获取登录的用户
    /**
     * Zero means not loaded yet, and getCurrentUserOrgId reads preferences again while it stays
     * zero.
     */
    protected long currentUserOrgId;//当前用户所属组织id



    /**
     * The single queue built in onCreate via createHttpManager; it can be swapped only through
     * setHttpManager.
     */
    public RequestQueue getHttpManager() {
        return httpManager;
    }

    /**
     * Lazy load: when nothing is cached, reads the stored id; with an id of 0 (no saved user) it
     * returns null without touching the database.
     */
    public MpUsers getCurrentUser() {
        if (currentUser == null) {
            long userId = SharedPreferencesUtils.getLong(
                    "LAST_USER_ID", 0);
            if (userId > 0) {
                // Opens or reuses the database file for this id so the entity lookup reads that
                // user's data; the returned helper is not kept by this method.
                createDAOManager(userId);
                currentUser = DAOUtils.getEntity(MpUsers.class, userId);
            }
        }
        return currentUser;
    }

    public static List<MpEmployeeUserV> getCurrentEmployeeUserList() {
        return currentEmployeeUserList;
    }

    public void setCurrentEmployeeUserList(List<MpEmployeeUserV> currentEmployeeUserList) {
        this.currentEmployeeUserList = currentEmployeeUserList;
    }

    /**
     * Persists the LAST_USER_* keys that initAppDao and getCurrentUser read on the next launch.
     * Account and name are written only when non-empty, so older values survive a blank field,
     * while the avatar is always written; passing null resets the id to 0 so no user is restored.
     */
    public void setCurrentUser(MpUsers currentUser) {
        this.currentUser = currentUser;
        if (this.currentUser != null) {
            SharedPreferencesUtils.setLong("LAST_USER_ID", this.currentUser.userId);
            if(!StringUtils.isNullOrEmpty(currentUser.userCode)){
                SharedPreferencesUtils.setString("LAST_USER_ACCOUNT", this.currentUser.userCode);
            }
            SharedPreferencesUtils.setString("LAST_USER_AVATAR", this.currentUser.avatar);
            if(!StringUtils.isNullOrEmpty(currentUser.userName)){
                SharedPreferencesUtils.setString("LAST_USER_NAME", this.currentUser.userName);
            }
        }else{
            SharedPreferencesUtils.setLong("LAST_USER_ID", 0);
        }
    }

    static {
        // 图片控件的tag留给列表使用，Glide改用自己的tag id
        com.bumptech.glide.request.target.ViewTarget.setTagId(com.dorlaria.R.id.glide_tag);
    }

    /**
     * Order matters here: the instance is stored first because later steps call getInstance. The
     * user database is restored before getCurrentUser, and the language check runs after the user
     * is known because its preference key contains the user id.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestMgr = new DefaultRequestDispatcher();
        behaviorMgr = new BehaviorMgr();
        httpManager = createHttpManager();// 创建HTTP请求单例
        // Usually leaves currentUser loaded, so the getCurrentUser call below just returns the
        // cached value.
        initAppDao();
        FilePathConstants.initRootPath(this);
        //初始化百度地图SDK
        SDKInitializer.initialize(this);
        //初始化小鱼SDK，监听会议通话状态
        MeetingManager.initNemoSDK(this);
        // Runs after the meeting SDK is initialized on the line above.
        MessageHandlerUtil.getMeetingState();
        initAction();
        //初始化Activity生命周期监听
        initActivityLifecycleCallbacks();
        //获取当前用户
        getCurrentUser();
        checkLanguage();
        initHuaJiao();
        //初始化时区
        TimeUtils.timeZoneOld = Calendar.getInstance().getTimeZone();
        TimeUtils.timeZoneNew = TimeUtils.timeZoneOld;

        LogToFileUtils.init(this);
    }

    /**
     * Empty hook for subclasses.
     */
    public void initClientKey(){
    }

    /**
     * The dispatcher used by all static sendRequest overloads; setRequestMgr can replace the
     * default one.
     */
    public IReuqestDispater getRequestMgr() {
        return requestMgr;
    }

    public void setRequestMgr(IReuqestDispater requestMgr) {
        this.requestMgr = requestMgr;
    }

    /**
     * 获取app context
     *
     * @return
     */
    public Context getApplicationInstance() {
        // Uses the static instance rather than this object, so it also works for code that holds a
        // subclass reference.
        return getInstance().getApplicationContext();
    }

    public static BaseApp getInstance() {
        return instance;
    }

    /**
     * 初始化httpManager
     */
    public RequestQueue createHttpManager() {
        return Volley.newRequestQueue(getApplicationContext());
    }

    /**
     * 根据用户ID创建数据操作对象
     *
     * @param userId
     * @return
     */
    public DAOHelper createDAOManager(long userId) {
        // File name is derived from the id, for example user 42 gives vp_42.db.
        String dbName = "vp_" + userId
                + ".db";
        // The static DAOHelper.DATABASE_NAME holds the file currently open, so a case-insensitive
        // mismatch means a different user. The old helper is then cleared and closed, the shared
        // helper is released, the static name and id are updated, and a new helper is returned.
        // That new helper is not assigned to daoManager here; initDAOManager stores it.
        if (!dbName.equalsIgnoreCase(DAOHelper.DATABASE_NAME)) {
            if (daoManager != null) {
                getDaoManager().clear();
            }
            OpenHelperManager.releaseHelper();
            if (daoManager != null) {
                daoManager.close();
            }
            DAOHelper.DATABASE_NAME = dbName;
            DAOHelper.USER_ID = userId;
            // Drops the manager's cached helper so the getHelper call below builds one for the new
            // file name.
            OpenHelperManager.setHelper(null);
            return OpenHelperManager.getHelper(getApplicationContext(),
                    DAOHelper.class);
        } else {
            // Same user: reuse the open helper, creating it only when the field is still null, for
            // example when no helper was opened at startup.
            if (daoManager == null) {
                DAOHelper.DATABASE_NAME = dbName;
                DAOHelper.USER_ID = userId;
                daoManager = OpenHelperManager.getHelper(
                        getApplicationContext(), DAOHelper.class);
            }
            return daoManager;
        }
    }

    /**
     * 判断上次登录用户,并初始化对应的数据操作对象
     */
    public void initAppDao() {
        // Startup restore: with no saved id (0), nothing is opened. daoManager and dbHandlerQueue
        // then stay null until initDAOManager runs, and getDao returns null.
        long userId = SharedPreferencesUtils.getLong(
                "LAST_USER_ID", 0);
        if (userId > 0) {
            DAOHelper.DATABASE_NAME = "vp_"
                    + userId + ".db";
            DAOHelper.USER_ID = userId;
            daoManager = OpenHelperManager.getHelper(getApplicationContext(),
                    DAOHelper.class);
            // The batch queue and upload manager are created only after the helper exists.
            initDBHandlerQueuer();
            initUploadFileReceiveManager();
            currentUser = DAOUtils.getEntity(MpUsers.class, userId);
        }
    }

    /**
     * 初始化数据操作对象
     *
     * @param userId
     */
    public void initDAOManager(long userId) {
        // Switches to the given user's database and then recreates the batch queue and upload
        // manager, so the new instances are created after the switch.
        this.daoManager = createDAOManager(userId);
        initDBHandlerQueuer();
        initUploadFileReceiveManager();
    }

    /**
     * 批量插入数据队列
     */
    public void initDBHandlerQueuer() {
        dbHandlerQueue = new DBHandlerQueue();
    }

    /**
     * 数据行为处理器，记录本地的一些行为，批量传递到服务器
     *
     * @return
     */
    public BehaviorMgr getBehaviorMgr() {
        return behaviorMgr;
    }

    public DAOHelper getDaoManager() {
        return this.daoManager;
    }

    public void setDaoManager(DAOHelper daoManager) {
        this.daoManager = daoManager;
    }

    public void setHttpManager(RequestQueue httpManager) {
        this.httpManager = httpManager;
    }

    public void initUploadFileReceiveManager() {
        this.uploadFileReceiveManager = new UploadFileMsgManager();
    }

    public DBHandlerQueue getDbHandlerQueue() {
        return dbHandlerQueue;
    }

    public void setDbHandlerQueue(DBHandlerQueue dbHandlerQueue) {
        this.dbHandlerQueue = dbHandlerQueue;
    }

    /**
     * 数据桥接方法
     *
     * @param requestKey
     * @param data
     */
    public static void sendRequest(int requestKey, Object... data) {
        // Forwards to the current dispatcher; valid only after onCreate has run.
        getInstance().getRequestMgr().sendRequest(requestKey, data);
    }

    /**
     * @param requestFlag
     *            当前请求的标示
     * @param requestKey
     *            跳转的目标请求
     */
    public static void sendRequest(Object requestFlag, int requestKey,
                                   Object... data) {
        getInstance().getRequestMgr().sendRequest(requestFlag, requestKey, data);
    }

    public static void sendRequest(int requestKey, HashMap<String, Object> data) {
        // The map overload passes a null request flag to the three-argument dispatcher call.
        getInstance().getRequestMgr().sendRequest(requestKey, null, data);
    }

    /**
     * Returns null instead of throwing when no user database has been opened.
     */
    public static Dao getDao(Class clazz) throws SQLException {
        return getInstance().getDaoManager() == null ? null
                : getInstance().getDaoManager().getDao(clazz);
    }

    public void clearBizTable(String tableName) {
        // Requires daoManager to be non-null, meaning a user database must already be open.
        daoManager.truncateTable(tableName);
    }

    /**
     * 获取登录的用户ID
     *
     * @return
     */
    public static long getUserId_2() {
        // Falls back to the stored id, which is 0 when no user was ever saved.
        return getInstance().getCurrentUser() != null ? getInstance().getCurrentUser().userId
                : SharedPreferencesUtils.getLong("LAST_USER_ID", 0);
    }

    public void clearBizTable(Class clzz) {
        daoManager.truncateTable(clzz);
    }

    /**
     * Created on first use and reused afterwards; the other lazy getters below follow the same
     * pattern.
     */
    public ITBEmojiManager getEmojiManager() {
        if (emojiManager == null) {
            emojiManager = new ITBEmojiManager(BaseApp.getInstance());
        }
        return emojiManager;
    }

    public UserBaseInfoManager getUserInfoManager() {
        if (userInfoManager == null) {
            userInfoManager = new UserBaseInfoManager(
                    BaseApp.getInstance());
        }
        return userInfoManager;
    }

    public UploadFileMsgManager getUploadFileReceiveManager() {
        if (uploadFileReceiveManager == null) {
            uploadFileReceiveManager = new UploadFileMsgManager();
        }
        return uploadFileReceiveManager;
    }

    public SelectContactManager getSelectContactManager() {
        if (selectContactManager == null) {
            selectContactManager = new SelectContactManager();
        }
        return selectContactManager;
    }


    /**
     * 跳转到用户详情页面
     *
     * @param mContext
     * @param params
     */
    public void toUserDetailActivity(Context mContext, Object... params) {
        // Extras are read as key/value pairs: even indexes are keys (via toString) and odd indexes
        // are values. For example, ("userId", 42L, "name", "A") adds a long 42 and a string "A".
        // Null values and types other than String, Long, Integer, Float, Boolean and Double are
        // skipped, and a trailing key with no value is ignored.
        Intent it = getToUserDetailActivityIntent();
        // Required because the activity is started from the application context, not from an
        // Activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (params != null && params.length > 0) {
            String key = null;
            for (int i = 0; i < params.length; i++) {
                if (i % 2 == 0) {
                    key = params[i].toString();
                } else {
                    if (params[i] != null) {
                        if (params[i] instanceof String) {
                            it.putExtra(key, (String) params[i]);
                        } else if (params[i] instanceof Long) {
                            it.putExtra(key, (Long) params[i]);
                        } else if (params[i] instanceof Integer) {
                            it.putExtra(key, (Integer) params[i]);
                        } else if (params[i] instanceof Float) {
                            it.putExtra(key, (Float) params[i]);
                        } else if (params[i] instanceof Boolean) {
                            it.putExtra(key, (Boolean) params[i]);
                        } else if (params[i] instanceof Double) {
                            it.putExtra(key, (Double) params[i]);
                        }
                    }
                }
            }
        }
        startActivity(it);
    }

    /**
     * Override point so subclasses can open a different detail screen.
     */
    protected Intent getToUserDetailActivityIntent() {
        return new Intent(this, UserDetailActivity.class);
    }

    public AbstractJsonObjectRequest getJsonObjectRequest() {
        if(jsonObjectRequest == null ){
            jsonObjectRequest = new VolleyJsonObjectRequest();
        }
        return jsonObjectRequest;
    }


    /**
     * A new instance is returned on each call; nothing is cached, unlike the lazy getters.
     */
    public VPIMClient getVPIMClient(){
        return new VPIMClient();
    }


    /**
     * Also a new instance on each call.
     */
    public UploadQueueMgr getUploadQueueMgr(){
        return new UploadQueueMgr();
    }


    /**
     * Records the activity on create and on resume, so MyActivityManager holds the one most
     * recently created or resumed; the other callbacks do nothing.
     */
    protected void initActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 初始化Action
     */
    public void initAction(){
        ActionConstans.initAction();
    }

    public AppNoticeDialogManager getAppNoticeDialogManager() {
        if (appNoticeDialogManager == null) {
            appNoticeDialogManager = new AppNoticeDialogManager();
        }
        return appNoticeDialogManager;
    }

    public com.dorlaria.chat.util.NoticeMsgManager getNoticeMsgManager() {
        if (mNoticeMsgManager == null) {
            mNoticeMsgManager = new com.dorlaria.chat.util.NoticeMsgManager();
        }
        return mNoticeMsgManager;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files are
        // loadable when startup code needs them.
        MultiDex.install(this);
    }

    public void checkLanguage(){
        // The key is per user, for example LANGUAGE_42 for user 42.
        String language = SharedPreferencesUtils.getString("LANGUAGE_" + BaseApp.getUserId_2(), "");
        // An empty value leaves the configuration untouched; LANGUAGE_ENGLISH (any case) forces
        // English, and any other value resets to the device default locale.
        if(!StringUtils.isNullOrEmpty(language)){
            if(language.equalsIgnoreCase("LANGUAGE_ENGLISH")){
                Configuration config = getResources().getConfiguration();
                config.locale = Locale.ENGLISH;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }else{
                Configuration config = getResources().getConfiguration();
                config.locale = Locale.getDefault();
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }

        }
    }

    /**
     * New instance on each call.
     */
    public com.dorlaria.utils.ShareManager getShareManager(){
        return new com.dorlaria.utils.ShareManager();
    }

    public UpdateUserInfoManager getUpdateUserInfoManager(){
        if(updateUserInfoManager == null){
            updateUserInfoManager = new UpdateUserInfoManager();
        }
        return updateUserInfoManager;
    }

    public GiftCacheManager getGiftCacheManager(){
        // Returns null while the wallet is disabled, so callers must check for null.
        if(!VAppConfigManager.getInstance().isWalletEnable()){
            return null;
        }
        if(giftCacheManager == null){
            giftCacheManager = new GiftCacheManager();
        }
        return giftCacheManager;
    }

    /**
     * Empty activity hooks for subclasses to override.
     */
    public void onBaseActivtiyCreate(Activity activity){

    }

    public void onBaseActivtiyStop(Activity activity){

    }

    public void onBaseActivtiyDestory(Activity activity){

    }

    public void onBaseActivtiyResume(Activity activity){

    }

    public void onBaseActivtiyPause(Activity activity){

    }

    /**
     * New instance on each call, as are the upgrade manager and dialog getters below.
     */
    public AppLauncher getAppLauncher(){
        return new AppLauncher();
    }
    /**
     * True when this process's pid appears in the running-process list returned by the
     * ActivityManager.
     */
    protected boolean checkCurrentProcess(){
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcess = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : runningProcess) {
            if(process.pid == pid){
                return true;
            }
        }
        return false;
    }

    /**
     * Empty hook invoked from onCreate for subclasses.
     */
    protected void initHuaJiao(){

    }

    public AppUpgradeManager getAppUpgradeManager(){
        return new AppUpgradeManager();
    }

    public IDialog getDefaultDialog(){
        return new VBaseDialog();
    }
    //获取当前用户所属组织id
    public long getCurrentUserOrgId() {
        // With nothing stored, the value stays 0 and the preference key (for example
        // USER_ORG_ID_42) is read again on each call.
        if (currentUserOrgId == 0) {
            currentUserOrgId = SharedPreferencesUtils.getLong("USER_ORG_ID_" + getUserId_2(), 0);
        }
        return currentUserOrgId;
    }
	//设置当前用户所属组织id
    public void setCurrentUserOrgId(long orgId) {
        // Ignored while no user is loaded. An orgId of 0 is kept in memory but not written, so the
        // next getter call reads back the earlier stored value.
        if(currentUser != null) {
            currentUserOrgId = orgId;
            if(currentUserOrgId != 0) {
                SharedPreferencesUtils.setLong("USER_ORG_ID_" + getUserId_2(),
                        currentUserOrgId);
            }
        }
    }

}
