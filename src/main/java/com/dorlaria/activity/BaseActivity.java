/*
 * Acts as the shared base for the app's screens. A string-keyed attribute map is filled with
 * defaults that subclasses may change, and those values then drive the toolbar, the centred title,
 * the notice bar and push registration. On create it registers with the default EventBus, with the
 * push message dispatcher when isPushReceiver is true, and with a connectivity broadcast receiver;
 * onDestroy removes each of these again. Request results arrive as bus events and are routed by
 * request code, through reflection, to handler methods whose names subclasses record in two maps.
 * It also packs alternating key/value arguments into intent extras, shows a loading dialog and a
 * toolbar search box, switches language, and records open and close behavior when activity
 * meta-data asks for it.
 */
package com.dorlaria.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUserBehavior;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.bean.LanguageSwitchEvent;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.utils.ApkInfoUtil;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.mine.GestureUnLockActivity;
import com.dorlaria.msg.IPushReceiver;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.AppConstants;
import com.dorlaria.utils.AppLockUtils;
import com.dorlaria.utils.GestureLockUtil;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.AppMsg;
import com.dorlaria.widget.SystemBarTintManager;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must implement registerRequestHandler, which onCreate calls once right after the
 * attribute defaults are filled; both push handlers return false unless overridden.
 */
public abstract class BaseActivity extends AppCompatActivity implements IPushReceiver
{
    /**
     * Stored as the notice bar view's tag, so that onappMsgClick can recognise a tap on the
     * no-network notice; showAppMsg sets the tag from its eventSrc argument.
     */
    public static final int APP_MSG_CLICK_SOURCE_NO_NETWORK = 1000;     //网络无连接提示条
    /**
     * Icon choices for showAppMsg: 1 selects the warning icon, 2 the info icon, 3 the error icon;
     * any other value leaves whatever icon the bar showed before.
     */
    public static final int APP_MSG_ICON_TYPE_WARING = 1;
    public static final int APP_MSG_ICON_TYPE_INFO = 2;
    public static final int APP_MSG_ICON_TYPE_ERROR = 3;
    
    /**
     * Per-screen settings read by onCreate, initToolbar, showAppMsg and notifyNetworkChanged, with
     * defaults put in by obitainActivityAttributes. Values are cast back by their readers, so ids
     * must stay Integer, flags Boolean and the background type a String.
     */
    protected HashMap<String, Object> activityAttrubites = new HashMap<String, Object>();
    /**
     * Maps a request code (an event's what field) to the name of a method taking a single HashMap,
     * which is invoked when a RequestCompleteEvent carrying that code arrives.
     */
    protected HashMap<Integer, String> requestCompleteListener = new HashMap<Integer, String>();
    /**
     * Maps a request code to the name of a method taking a single RequestErrorEvent, which is
     * invoked when a RequestErrorEvent carrying that code arrives.
     */
    protected HashMap<Integer, String> requestErrorListener = new HashMap<Integer, String>();
    protected HashMap<String, String> uploadListener = new HashMap<String, String>();
    protected boolean showNetworkChangeBar = true;
    /**
     * Starts true, is cleared in onResume and set again in onPause and onDestroy, so it is false
     * only while the screen is resumed.
     */
    protected boolean isPaused = true;
    /**
     * Centred title view, created lazily by createCenterTitle; toggleSearchContainer hides it
     * while the search box is open. It stays null when titles are not centred.
     */
    protected TextView txtTitle;
    protected TextView txtLeft;
    protected TextView txtRight;
    /**
     * Search field and its clear button live inside toolbarSearchLayout and are assigned only on
     * the first toggleSearchContainer call.
     */
    protected EditText edtToolbarSearchCond;
    protected ImageView imgToolbarClearCond;
    /**
     * Null until the search box is first opened; onBackPressed checks its visibility to decide
     * whether Back closes the search or the screen.
     */
    protected View toolbarSearchLayout;
    /**
     * Assigned by setContentView only when the inflated layout contains toolbar_actionbar.
     */
    protected Toolbar headerToolbar;

    /**
     * Loading dialog, built once on the first showMask call and reused afterwards; maskView is its
     * content view, where the title and message are written.
     */
    protected Dialog dlgLoadingMask;
    protected View maskView;
    /**
     * One notice bar per screen, created on first use and reused by every later showAppMsg call.
     */
    protected AppMsg appMsg;  

    /**
     * Open-event record built by saveOpenBehavior and completed and saved by saveCloseBehavior. It
     * stays null when no user was signed in at open time or open recording is off.
     */
    protected MpUserBehavior userBehavior;
    /**
     * Cached meta-data flags read from this activity's manifest entry the first time they are
     * needed; null means not yet read.
     */
    private String saveOpenBehavior;
    private String saveCloseBehavior;
    
    public void toast(String msg)
    {
        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Forwards each connectivity broadcast to notifyNetworkChanged with the current online state.
     * It is registered in onCreate and unregistered in onDestroy.
     */
    protected BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                notifyNetworkChanged(NetworkUtils.isConnectingToInternet(BaseActivity.this));
            }
        }
    };
    
    /**
     * On screen on, opens GestureUnLockActivity without asking for a result and passes
     * isFinishActivity true, but only when a user is signed in, that user's gesture lock is set
     * and AppLockUtils reports the app in the foreground. Screen off triggers nothing.
     */
    protected BroadcastReceiver mActionScreenReceive = new BroadcastReceiver()
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
            {
                
            }
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
            {
                MpUsers user = BaseApp.getInstance().getCurrentUser();
                boolean thisActivityIsUnLock = user != null && GestureLockUtil.getInstance().isLocked(user.userCode) && AppLockUtils.isCurrentRunningForeground;
                if(user != null && GestureLockUtil.getInstance().isLocked(user.userCode) && thisActivityIsUnLock){//已上锁且应用在前台时转到手势解锁界面
                    // A request code of 0 makes toActivity call startActivity rather than
                    // startActivityForResult.
                    toActivity(GestureUnLockActivity.class,0,"isFinishActivity",true);
                }
            }
        }
    };
    
    /**
     * 设置界面属性，在创建时被调用.<br>
     * showNetworkChangeNotify  ：将“网络变化通知设置”为是否显示<br>
     * networkChangeNotifyContainer ：将“网络通知”显示的组件设置为ViewGroup的显示位置<br>
     * activityTitleFontColor ： Activity的标题字体颜色<br>
     * activityTitleFontSize ： Activity的标题字体大小<br>
     * activityTitleBackgroundType ： Activity的标题背景类型（drawable或者Color）<br>
     * activityTitleBackground ： Activity的标题背景(来自R文件的Id)<br>
     * titleCenterInActivity : 是否将标题放到Activity中间<br>
     * autoGetLocation : 是否自动获取位置信息<br>
     */
    protected void obitainActivityAttributes()
    {
        // These defaults are in place before onCreate reads isPushReceiver and before subclasses
        // register handlers, so overrides of this method must put their own values after calling
        // it.
        activityAttrubites.put("showNetworkChangeNotify", true);
        // Resource ids are stored as Integer and cast back by initToolbar and showAppMsg. Any
        // replacement must be an Integer id of the same resource kind.
        activityAttrubites.put("networkChangeNotifyContainer", R.id.app_msg_container);
        activityAttrubites.put("activityTitleFontColor",  R.color.title_text_color);
        activityAttrubites.put("activityTitleFontSize", R.dimen.activity_title_font_size);
        // With "color", initToolbar resolves activityTitleBackground as a colour resource; any
        // other value makes it pass the id to setBackgroundResource as a drawable.
        activityAttrubites.put("activityTitleBackgroundType", "color");
        activityAttrubites.put("activityTitleBackground", R.color.title_background);
        activityAttrubites.put("statusBarColor", R.color.title_background);
        activityAttrubites.put("titleCenterInActivity", true);
        activityAttrubites.put("isPushReceiver", true);
        activityAttrubites.put("autoGetLocation", true);
        activityAttrubites.put("isLocNeedGPS", false);
        activityAttrubites.put("isLocNeedAddress", false);
        activityAttrubites.put("toolbarTextStyle", R.style.ToolbarTextStyle);
        activityAttrubites.put("navigationIcon", R.drawable.ic_back_vplus);
    }
    
    /**
     * 设置Activity扩展属性
     * @param value
     * @param attrKey
     */
    protected void setActvityAttribute(String attrKey, Object value)
    {
        // Replaces any value already stored under the key; it takes effect only for readers that
        // run after the call.
        activityAttrubites.put(attrKey, value);
    }
    
    /**
     * 取得Activity的扩属属
     * 
     * @param attrKey 属性Key
     * @param defaultValue  默认值
     * @return
     */
    protected Object getActivityAttribute(String attrKey, Object defaultValue)
    {
        // A key stored with a null value counts as missing. Example: after the defaults,
        // getActivityAttribute("statusBarColor", 0) returns R.color.title_background, while an
        // unknown key returns the default.
        Object obj = activityAttrubites.get(attrKey);
        return obj != null ? obj : defaultValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered first and unregistered in onDestroy, so request, language and logout events
        // reach only screens that are alive.
        EventBus.getDefault().register(this);
        // Defaults must exist before registerRequestHandler and before the isPushReceiver read
        // below, because both may rely on them.
        obitainActivityAttributes();
        // Subclasses fill the success and error handler maps here through addRequestHandler.
        registerRequestHandler();
        ((Boolean)getActivityAttribute("autoGetLocation", true)).booleanValue();
        // onDestroy reads this flag again to decide whether to unregister, so it should keep the
        // same value for the whole life of the screen.
        boolean isPushReceiver = (Boolean)getActivityAttribute("isPushReceiver", true);
        if (isPushReceiver)
        {
            VPIMClient.getInstance().getPushMessageDispatcher().registerPushReceiver(this);
        }
        // Reads the saveOpenBehavior meta-data of this activity; only the value Y, in any case,
        // starts an open record.
        if(needSaveOpenBehavior()){
            //保存Activity被打开事件
            saveOpenBehavior();
        }
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mNetworkStateReceiver, new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // BaseApp is told of each base screen's create, and below also of its resume, pause, stop
        // and destroy.
        BaseApp.getInstance().onBaseActivtiyCreate(this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Toolbar setup happens here rather than in onCreate because the toolbar view exists only
        // after the layout is inflated. Layouts without toolbar_actionbar get no toolbar handling.
        super.setContentView(layoutResID);
        if (findViewById(R.id.toolbar_actionbar) != null)
        {
            headerToolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
            initToolbar();
        }

    }

    
    protected void initToolbar()
    {
        // Applies the attribute map in a fixed order: title text style, background, navigation
        // icon, then the title. After that it installs the toolbar as the support action bar and
        // routes the navigation click to closeCurrentPage.
        if (headerToolbar != null)
        {
            headerToolbar.setTitleTextAppearance(this, (Integer)getActivityAttribute("toolbarTextStyle", R.style.ToolbarTextStyle));
            String tp = (String)getActivityAttribute("activityTitleBackgroundType", "color");
            if ("color".equalsIgnoreCase(tp))
            {
                // getColor turns the colour resource id into a colour value. The drawable branch
                // below passes the id straight to setBackgroundResource instead.
                int cl = getResources().getColor((Integer)getActivityAttribute("activityTitleBackground", R.color.title_background));
                headerToolbar.setBackgroundColor(cl);
            }
            else
            {
                int dl = (Integer)getActivityAttribute("activityTitleBackground", R.drawable.default_bg);
                headerToolbar.setBackgroundResource(dl);
            }
            headerToolbar.setNavigationIcon((Integer)getActivityAttribute("navigationIcon", R.drawable.ic_back_button));
            boolean b = (Boolean)getActivityAttribute("titleCenterInActivity", true);
            // Centred titles use a separate TextView, so the toolbar's own title is blanked to
            // keep the text from appearing twice.
            if (b)
            {
                createCenterTitle();
                headerToolbar.setTitle("");
            }
            else
            {
                headerToolbar.setTitle(getTitle());
            }
            setSupportActionBar(headerToolbar);
            headerToolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The back arrow goes through closeCurrentPage, which subclasses may override;
                    // by default it calls finish, which also records close behavior when that is
                    // enabled.
                    closeCurrentPage();
                }
            });
        }
    }
    
    /**
     * Hook that receives the current search text after each edit, and null when the box is cleared
     * or closed; it does nothing by default.
     */
    protected void onSearchTextChange(String condText)
    {
    }
    
    protected void toggleSearchContainer()
    {
        // The first call inflates the search box, wires its listeners, adds it to the toolbar's
        // centre container and shows it. Later calls switch between search box and title. Example:
        // first call shows the search, second hides it and restores the title, third shows it
        // again.
        boolean isFirst = false;
        if(toolbarSearchLayout == null){
            toolbarSearchLayout = View.inflate(this, R.layout.common_toolbar_search_layout, null);
            edtToolbarSearchCond = (EditText)toolbarSearchLayout.findViewById(R.id.edt_toolbar_search_cond);
            imgToolbarClearCond = (ImageView)toolbarSearchLayout.findViewById(R.id.img_toolbar_clear);
            imgToolbarClearCond.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v)
                {
                    edtToolbarSearchCond.setText(null);
                    // setText(null) already notifies the text watcher with empty text; this call
                    // then reports null explicitly to mark the search as cleared.
                    onSearchTextChange(null);
                }
                
            });
            
            edtToolbarSearchCond.addTextChangedListener(new TextWatcher(){
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
                @Override
                public void afterTextChanged(Editable s)
                {
                    // Fires after every change; when the user empties the box by typing,
                    // s.toString() is an empty string, not null.
                    onSearchTextChange(s == null ? null : s.toString());
                }
            });
            
            // Requires the layout to provide toolbae_center_container as a LinearLayout; the
            // centred title is added to the same container.
            LinearLayout grp = (LinearLayout)findViewById(R.id.toolbae_center_container);
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            grp.addView(toolbarSearchLayout);
            isFirst = true;
        }

        // isFirst forces the show branch on the call that creates the box, because a freshly
        // inflated view is already VISIBLE and would otherwise be hidden at once.
        if(!isFirst && toolbarSearchLayout.getVisibility() != View.GONE){
            toolbarSearchLayout.setVisibility(View.GONE);
            if(txtTitle != null){
                txtTitle.setVisibility(View.VISIBLE);    
            }
            // Closing the search reports null so the subclass can drop its filter.
            onSearchTextChange(null);
        }
        else{
            if(txtTitle != null){
                txtTitle.setVisibility(View.GONE);
            }
            toolbarSearchLayout.setVisibility(View.VISIBLE);    
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Back first closes an open search box; only the next press reaches the default handling.
        if(toolbarSearchLayout != null && toolbarSearchLayout.getVisibility() == View.VISIBLE){
            toggleSearchContainer();
        }
        else{
            super.onBackPressed();    
        }
    }
    
    protected void createCenterTitle(CharSequence title)
    {
        // A null title falls back to the activity title. The TextView is created and added once,
        // and each later call only updates its colour and text, so this can also change the title
        // at runtime.
        if (title == null)
        {
            title = getTitle();
        }

        if (txtTitle == null)
        {
            txtTitle = (TextView)View.inflate(this, R.layout.activity_center_title, null);
            LinearLayout grp = (LinearLayout)findViewById(R.id.toolbae_center_container);
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            grp.addView(txtTitle);
        }
        // The colour is read from the attribute map on every call, so setting
        // activityTitleFontColor before calling this changes the title colour.
        txtTitle.setTextColor(getResources().getColor((Integer)getActivityAttribute("activityTitleFontColor", R.color.white)));
        txtTitle.setText(title);
    }

    protected void createCenterTitle()
    {
        createCenterTitle(null);
    }

    protected void closeCurrentPage()
    {
        finish();
    }

    /**
     * 递归调用父对象中的函数（Mehod）并执行方法
     * 
     * @param clazz
     *            反射出来的类
     * @param methodName
     *            函数名
     * @param para
     *            函数参数为HashMap<String, Object>
     */
    @SuppressWarnings("unchecked")
    private void executeMethod(Class clazz, String methodName, HashMap<String, Object> para)
    {
        // Looks for a method named methodName that takes exactly a HashMap, first on clazz and
        // then up its superclass chain on NoSuchMethodException, and invokes it on this screen;
        // setAccessible lets private or protected handlers run. When no class declares it, the
        // walk reaches Object's null superclass, and the resulting NullPointerException is caught
        // and printed by the second catch, as is any exception the handler throws.
        try
        {
            Method mh = clazz.getDeclaredMethod(methodName, HashMap.class);
            if (mh != null)
            {
                mh.setAccessible(true);
                mh.invoke(this, para);
            }
            else
            {
                executeMethod(clazz.getSuperclass(), methodName, para);
            }
        }
        catch (NoSuchMethodException e)
        {
            executeMethod(clazz.getSuperclass(), methodName, para);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 注册请求完成、请求出错后回调的函数
     * <ul>
     * <li>
     * “注册请求回调”函数都需要如下模式进行
     * <ul>
     * <li>protected void 函数名(HashMap<String, Object>para){...}</li>
     * <li>protected void 函数名(RequestErrorEvent errorEvent){...}</li>
     * </ul>
     * </li>
     * </ul>
     */
    abstract protected void registerRequestHandler();

    /**
     * Because the parameter type is Object, this receives every event on the default bus on the
     * main thread; only request complete and request error events are acted on, and all others are
     * ignored.
     */
    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(Object objEvent)
    {
        if (objEvent instanceof RequestCompleteEvent)
        {
            RequestCompleteEvent event = (RequestCompleteEvent)objEvent;
            // Lookup uses only the event's what code, so every live screen sees each event but
            // only those that registered the code respond. Example: after addRequestHandler(5,
            // "onLoaded", false), a complete event with what 5 calls onLoaded(HashMap) on this
            // screen.
            String mName = requestCompleteListener.get(event.what);
            if (mName != null)
            {
                // The response is handed to the handler as the HashMap that registered success
                // handlers declare.
                HashMap<String, Object> para = (HashMap<String, Object>)event.response;
                executeMethod(this.getClass(), mName, para);
            }
        }
        else if (objEvent instanceof RequestErrorEvent)
        {
            RequestErrorEvent event = (RequestErrorEvent)objEvent;
            String mName = requestErrorListener.get(event.what);
            if (mName != null)
            {
                try
                {
                    // Like success handlers, the handler may be declared on any class in the chain.
                    Method mh = null;
                    // Walks from the runtime class up to Object and stops at the first class that
                    // declares name(RequestErrorEvent); when no class does, mh stays null and the
                    // event is dropped quietly.
                    for (Class c = this.getClass(); mh == null && c != null; c = c.getSuperclass())
                    {
                        try { mh = c.getDeclaredMethod(mName, RequestErrorEvent.class); } catch (NoSuchMethodException ignored) { }
                    }
                    if (mh != null)
                    {
                        mh.setAccessible(true);
                        // Exceptions thrown by the handler come back wrapped by invoke and are
                        // printed by the catch below rather than propagated.
                        mh.invoke(this, event);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    protected void notifyNetworkChanged(boolean ok)
    {
        // When offline, shows the no-network warning if showNetworkChangeNotify is true; that
        // value is unboxed without a default, so the key must be present. When online, cancels
        // whatever notice bar exists, whatever it was showing.
        if(ok == false){
            if((Boolean)activityAttrubites.get("showNetworkChangeNotify")){
                showAppMsg(APP_MSG_ICON_TYPE_WARING, getResources().getString(R.string.net_error_tip), APP_MSG_CLICK_SOURCE_NO_NETWORK);
            }
        }
        else{
            if(appMsg != null){
                appMsg.cancel();
            }
        }
    }
    
    /**
     * 
     * @param msgType 提示信息类型
     * @param msg 提示信息的内容
     * @param eventSrc 消息来源
     */
    protected void showAppMsg(int msgType, String msg, int eventSrc)
    {
        // Builds the bar once with the net-status layout and a click listener, and attaches it to
        // the view named by networkChangeNotifyContainer when that view exists. Later calls reuse
        // the bar and only change its tag, icon and text before showing it.
        if(appMsg == null){
            AppMsg.Style style = new AppMsg.Style(-1, R.color.white);
            appMsg = AppMsg.makeText(BaseActivity.this, msg, style, R.layout.layout_net_status_bar, 13.0f, new View.OnClickListener(){

                @Override
                public void onClick(View v)
                {
                    // Reads the tag set further down, so the eventSrc of the most recent
                    // showAppMsg call decides what a tap does.
                    if(v.getTag() != null){
                        int tg = (Integer)v.getTag();
                        onappMsgClick(tg);
                    }
                }
                
            }
            );
            ViewGroup container = (ViewGroup)findViewById((Integer)getActivityAttribute("networkChangeNotifyContainer", R.id.app_msg_container));
            if(container != null){
                appMsg.setParent(container);    
            }
        }
        appMsg.getView().setTag(eventSrc);
        ImageView img = (ImageView)appMsg.getView().findViewById(R.id.msg_bar_icon);
        if(msgType == APP_MSG_ICON_TYPE_ERROR){
            img.setImageResource(R.drawable.ic_error);
        }
        else if(msgType == APP_MSG_ICON_TYPE_WARING){
            img.setImageResource(R.drawable.ic_warning);
        }
        else if(msgType == APP_MSG_ICON_TYPE_INFO){
            img.setImageResource(R.drawable.ic_info);
        }
        
        appMsg.setText(msg);
        appMsg.show();
    }

    @Override
    protected void onResume()
    {
        // Cleared before super.onResume, so code run during resume already sees the screen as
        // active.
        isPaused = false;
        super.onResume();
        BaseApp.getInstance().onBaseActivtiyResume(this);
    }

    @Override
    protected void onPause()
    {
        // Marked paused before super.onPause runs.
        isPaused = true;
        super.onPause();
        BaseApp.getInstance().onBaseActivtiyPause(this);
    }

    @Override
    protected void onDestroy()
    {
        // Undoes the registrations made in onCreate: the bus, the push receiver (decided by the
        // same isPushReceiver flag) and the connectivity receiver.
        isPaused = true;
        EventBus.getDefault().unregister(this);
        boolean isPushReceiver = (Boolean)getActivityAttribute("isPushReceiver", true);
        if (isPushReceiver)
        {
            VPIMClient.getInstance().getPushMessageDispatcher().unregisterPushReceiver(this);
        }
        unregisterReceiver(mNetworkStateReceiver);
        super.onDestroy();
        // BaseApp is notified only after super.onDestroy has completed.
        BaseApp.getInstance().onBaseActivtiyDestory(this);
    }
    
    protected void onappMsgClick(int eventSrc)
    {
        // A tap on the no-network notice opens the system Wi-Fi settings; a tap from any source
        // then dismisses the bar.
        if(eventSrc == APP_MSG_CLICK_SOURCE_NO_NETWORK)
        {
            //跳转到网络设置界面
            Intent panelIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            startActivity(panelIntent);
        }
        appMsg.cancel();

    }
    
    /**
     * 跳转页面(主要用于页面的跳转)<br>
     * 
     * @param destClass 目标页面的类型 <br>
     * 形如:Class.class
     * @param requestCode 请求代码 ,如果为0的话，则使用无返回值方式调用
     * @param param 组数形式 <br>
     *            参数以"键" : "值"的形式进行输入,例如"id","SPHWG000000001"<br>
     *             参数目前只支持<br>
     *             1.字符串(String) <br>
     *             2.数值(Long,Integer,Double等--目前根据需要进行添加) <br>
     *             3.boolean(Boolean) <br>
     */
    public void toActivity(Class destClass, int requestCode, Object... param)
    {
        // param is read as alternating pairs: even indexes are keys (via toString, so keys must
        // not be null) and odd indexes are values. Null values are skipped; String, Long, Integer,
        // Float, Boolean and Double become extras; object arrays are typed by their first element;
        // empty arrays, other types and a trailing key without a value add nothing. Example:
        // ("id", "A1", "count", 3) gives String extra id and int extra count.
        Intent it = new Intent();
        it.setClass(this, destClass);

        if (param != null && param.length > 0)
        {
            String key = null;
            for (int i = 0; i < param.length; i++)
            {
                if (i % 2 == 0)
                {
                    key = param[i].toString();
                }
                else
                {
                    if (param[i] == null)
                    {
                        continue;
                    }
                    if (param[i] instanceof String)
                    {
                        it.putExtra(key, (String)param[i]);
                    }
                    else if (param[i] instanceof Long)
                    {
                        it.putExtra(key, (Long)param[i]);
                    }
                    else if (param[i] instanceof Integer)
                    {
                        // Casting to int stores a primitive int extra, which is read back with
                        // getIntExtra.
                        it.putExtra(key, (int)param[i]);
                    }
                    else if (param[i] instanceof Float)
                    {
                        it.putExtra(key, (Float)param[i]);
                    }
                    else if (param[i] instanceof Boolean)
                    {
                        it.putExtra(key, (Boolean)param[i]);
                    }
                    else if (param[i] instanceof Double)
                    {
                        it.putExtra(key, (Double)param[i]);
                    }
                    else if((param[i]!=null)&&(param[i].getClass().isArray()))
                    {
                        Object o[]=(Object[])param[i];
                        if(o.length>0)
                        {
                            Object tpO=o[0];
                            if(tpO instanceof String)
                            {
                                it.putExtra(key, (String[])param[i]);
                            }
                            else if(tpO instanceof Long)
                            {
                                it.putExtra(key, (Long[])param[i]);
                            }
                            else if(tpO instanceof Integer)
                            {
                                it.putExtra(key, (Integer[])param[i]);
                            }
                            else if(tpO instanceof Float)
                            {
                                it.putExtra(key, (Float[])param[i]);
                            }
                            else if(tpO instanceof Boolean)
                            {
                                it.putExtra(key, (Boolean[])param[i]);
                            }
                            else if(tpO instanceof Double)
                            {
                                it.putExtra(key, (Double[])param[i]);
                            }
                        }
                    }   
                }
            }
        }
        // 0 means no result is expected; any other value goes through startActivityForResult and
        // comes back to onActivityResult with that code.
        if (requestCode != 0)
        {
            startActivityForResult(it, requestCode);
        }
        else
        {
            startActivity(it);
        }
    }

    /**
     * 跳转页面(主要用于页面的跳转)<br>
     * 
     * @param destClass 目标页面的完整类名
     * @param requestCode 请求代码 ,如果为0的话，则使用无返回值方式调用
     * @param param 组数形式 <br>
     *            参数以"键" : "值"的形式进行输入,例如"id","SPHWG000000001"<br>
     *             参数目前只支持<br>
     *             1.字符串(String) <br>
     *             2.数值(Long,Integer,Double等--目前根据需要进行添加) <br>
     *             3.boolean(Boolean) <br>
     */
    public void toActivity(String destClass, int requestCode, Object... param)
    {
        // Same pair packing as the Class overload, but the target is given by its fully qualified
        // class name, which setClassName resolves inside this app's package.
        Intent it = new Intent();
        it.setClassName(this, destClass);

        if (param != null && param.length > 0)
        {
            String key = null;
            for (int i = 0; i < param.length; i++)
            {
                if (i % 2 == 0)
                {
                    key = param[i].toString();
                }
                else
                {
                    if (param[i] == null)
                    {
                        continue;
                    }
                    if (param[i] instanceof String)
                    {
                        it.putExtra(key, (String)param[i]);
                    }
                    else if (param[i] instanceof Long)
                    {
                        it.putExtra(key, (Long)param[i]);
                    }
                    else if (param[i] instanceof Integer)
                    {
                        it.putExtra(key, (int)param[i]);
                    }
                    else if (param[i] instanceof Float)
                    {
                        it.putExtra(key, (Float)param[i]);
                    }
                    else if (param[i] instanceof Boolean)
                    {
                        it.putExtra(key, (Boolean)param[i]);
                    }
                    else if (param[i] instanceof Double)
                    {
                        it.putExtra(key, (Double)param[i]);
                    }
                    else if((param[i]!=null)&&(param[i].getClass().isArray()))
                    {
                        Object o[]=(Object[])param[i];
                        if(o.length>0)
                        {
                            Object tpO=o[0];
                            if(tpO instanceof String)
                            {
                                it.putExtra(key, (String[])param[i]);
                            }
                            else if(tpO instanceof Long)
                            {
                                it.putExtra(key, (Long[])param[i]);
                            }
                            else if(tpO instanceof Integer)
                            {
                                it.putExtra(key, (Integer[])param[i]);
                            }
                            else if(tpO instanceof Float)
                            {
                                it.putExtra(key, (Float[])param[i]);
                            }
                            else if(tpO instanceof Boolean)
                            {
                                it.putExtra(key, (Boolean[])param[i]);
                            }
                            else if(tpO instanceof Double)
                            {
                                it.putExtra(key, (Double[])param[i]);
                            }
                        }
                    }   
                }
                
            }
        }
        if (requestCode != 0)
        {
            startActivityForResult(it, requestCode);
        }
        else
        {
            startActivity(it);
        }
    }

    
    /**
     * 跳转页面(主要用于页面的跳转)<br>
     * 
     * @param destClass 目标页面的类型 <br>
     * 形如:Class.class
     * @param requestCode 请求代码 ,如果为0的话，则使用无返回值方式调用
     * @param requestMemberList 请求的群成员
     * @param param 组数形式 <br>
     *            参数以"键" : "值"的形式进行输入,例如"id","SPHWG000000001"<br>
     *             参数目前只支持<br>
     *             1.字符串(String) <br>
     *             2.数值(Long,Integer,Double等--目前根据需要进行添加) <br>
     *             3.boolean(Boolean) <br>
     */
    public void toActivity(Class destClass, int requestCode,List<MpGroupMembers> requestMemberList,Object... param)
    {
        // Same as the Class overload, but first stores requestMemberList under the contact extra.
        // Because of the Serializable cast, the list passed must be a serializable implementation
        // such as ArrayList.
        Intent it = new Intent();
        it.setClass(this, destClass);
        it.putExtra("contact",(Serializable)requestMemberList);
        if (param != null && param.length > 0)
        {
            String key = null;
            for (int i = 0; i < param.length; i++)
            {
                if (i % 2 == 0)
                {
                    key = param[i].toString();
                }
                else
                {
                    if (param[i] == null)
                    {
                        continue;
                    }
                    if (param[i] instanceof String)
                    {
                        it.putExtra(key, (String)param[i]);
                    }
                    else if (param[i] instanceof Long)
                    {
                        it.putExtra(key, (Long)param[i]);
                    }
                    else if (param[i] instanceof Integer)
                    {
                        it.putExtra(key, (int)param[i]);
                    }
                    else if (param[i] instanceof Float)
                    {
                        it.putExtra(key, (Float)param[i]);
                    }
                    else if (param[i] instanceof Boolean)
                    {
                        it.putExtra(key, (Boolean)param[i]);
                    }
                    else if (param[i] instanceof Double)
                    {
                        it.putExtra(key, (Double)param[i]);
                    }
                    else if((param[i]!=null)&&(param[i].getClass().isArray()))
                    {
                        Object o[]=(Object[])param[i];
                        if(o.length>0)
                        {
                            Object tpO=o[0];
                            if(tpO instanceof String)
                            {
                                it.putExtra(key, (String[])param[i]);
                            }
                            else if(tpO instanceof Long)
                            {
                                it.putExtra(key, (Long[])param[i]);
                            }
                            else if(tpO instanceof Integer)
                            {
                                it.putExtra(key, (Integer[])param[i]);
                            }
                            else if(tpO instanceof Float)
                            {
                                it.putExtra(key, (Float[])param[i]);
                            }
                            else if(tpO instanceof Boolean)
                            {
                                it.putExtra(key, (Boolean[])param[i]);
                            }
                            else if(tpO instanceof Double)
                            {
                                it.putExtra(key, (Double[])param[i]);
                            }
                        }
                    }   
                }
            }
        }
        if (requestCode != 0)
        {
            startActivityForResult(it, requestCode);
        }
        else
        {
            startActivity(it);
        }
    }
  
    

    /**
     * 注册需要进行回调的请求，并指定相应的回调函数
     *   
     * @param reqCode 请求代码
     * @param callBackFuncName 回调函数名
     * @param isGoError 注册是出错回调还是成功回调
     */
    protected void addRequestHandler(int reqCode, String callBackFuncName, boolean isGoError)
    {
        // Registering the same code again for the same kind replaces the earlier name. Success and
        // error maps are separate, so one code can have both kinds of handler.
        if (isGoError)
        {
            requestErrorListener.put(reqCode, callBackFuncName);
        }
        else
        {
            requestCompleteListener.put(reqCode, callBackFuncName);
        }
    }

    /**
     * 取消需要进行回调的请求及相应的回调函数
     * <ul>
     * <li>该函数是与《addRequestHandler(reqCode, callBackFuncName, isGoError)》配套使用的</li>
     * </ul>
     * 
     * @param reqCode 请求代码
     * @param isGoError 取消时是从“错误回调函数”还是从“响应后回调函数”中取消
     */
    protected void removeRequestHandler(int reqCode, boolean isGoError)
    {
        // Removing a code that was never registered leaves the maps unchanged.
        if (isGoError)
        {
            requestErrorListener.remove(reqCode);
        }
        else
        {
            requestCompleteListener.remove(reqCode);
        }
    }

    /**
     * 拨打电话
     * 
     * @param tel 电话号码
     * @param isCall true: 拨打; false: 打开拨号面板
     */
    protected void callTel(String tel, boolean isCall)
    {
        // Null or empty numbers are ignored; the number is trimmed and prefixed with tel:.
        // ACTION_CALL dials directly and needs the call-phone permission, while ACTION_DIAL only
        // opens the dialler with the number filled in.
        if (!StringUtils.isNullOrEmpty(tel))
        {
            Intent it = new Intent(isCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
            startActivity(it);
        }
    }

    /**
     * Returns false by default; subclasses override this to act on push messages of the given
     * type.
     */
    @Override public boolean handlePushMsg(String pushMsgType, List msgList)
    {
        return false;
    }

    public boolean handlePushMsg(List<MpMsgHis> msgList)
    {
       return false;
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT) private void setTranslucentStatus(boolean on)
    {
        // Sets or clears the translucent-status flag in a copy of the window's layout params;
        // writing them back with setAttributes is what applies the change.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
        {
            winParams.flags |= bits;
        }
        else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    SystemBarTintManager tintManager;

    /**
     * color is a colour resource id passed to setStatusBarTintResource; each call creates a fresh
     * SystemBarTintManager and replaces the field.
     */
    protected void setStatusBarColor(int color)
    {
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintResource(color);
    }

    public void hideMask()
    {

        // Does nothing when the dialog has never been created.
        if (dlgLoadingMask != null)
        {
            dlgLoadingMask.dismiss();
        }
    }

    public void showMask()
    {
        // Uses the app name as the title and the loading string as the message.
        showMask(getString(R.string.app_name),getString(R.string.loading));
    }

    public void showMask(String title, String message)
    {
        // While the dialog is showing, the call does nothing, so repeated calls keep the first
        // title and message. Otherwise the dialog is built once (no title bar, progress layout,
        // cancelable by Back), both texts are updated and the dialog is shown.
        if ((dlgLoadingMask == null) || (!dlgLoadingMask.isShowing()))
        {
            if (dlgLoadingMask == null)
            {
                dlgLoadingMask = new Dialog(this);
                dlgLoadingMask.requestWindowFeature(Window.FEATURE_NO_TITLE);
                maskView = View.inflate(this, R.layout.dialog_progress_wheel, null);
                dlgLoadingMask.setContentView(maskView);
                dlgLoadingMask.setCancelable(true);
            }

            TextView tt = (TextView)maskView.findViewById(R.id.txt_title);
            tt.setText(title);
            // A null title hides the title view entirely instead of leaving an empty line.
            tt.setVisibility(title == null ? View.GONE : View.VISIBLE);

            TextView tc = (TextView)maskView.findViewById(R.id.txt_content);
            tc.setText(message);

            if (dlgLoadingMask.isShowing())
            {
                dlgLoadingMask.cancel();
            }
            dlgLoadingMask.show();

            // Makes the dialog frame around the progress layout transparent so that only the
            // layout's own background shows.
            clearParentsBackgrounds(maskView);
        }
    }

    /***
     * 去掉所有上层控件的背景，只保留透明色
     * 
     * @param child
     */
    public static void clearParentsBackgrounds(View child)
    {
        // Climbs from child through each parent that is a View and sets that parent's background
        // to transparent, stopping at a null parent or at the first one that is not a View, such
        // as the view root. The child's own background is left as it is.
        while (child != null)
        {
            ViewParent vg = child.getParent();
            if (vg instanceof View)
            {
                ((View)vg).setBackgroundResource(android.R.color.transparent);
                child = (View)vg;
            }
            else
            {
                break;
            }
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Menu key presses are reported as handled here; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart(){
        //当前应用回到前台
        AppLockUtils.isRunningForegroun4OnRestart(this);
        super.onRestart();
    }
    
    @Override
    protected void onStop()
    {
            // AppLockUtils is notified before super.onStop, and BaseApp after it.
            AppLockUtils.isRunningForegroun4OnStop(this);
            
            super.onStop();
            
            BaseApp.getInstance().onBaseActivtiyStop(this); 
            
    }

    /**
     * Returns the meta-data bundle of this activity's manifest entry, or null when the component
     * is not found or declares no meta-data.
     */
    private Bundle getActivityMetaDataBundle(PackageManager packageManager, ComponentName componentName){
        Bundle bundle = null;
        try {
            ActivityInfo ai = packageManager.getActivityInfo(componentName,
                    PackageManager.GET_META_DATA);
            bundle = ai.metaData;
        } catch (PackageManager.NameNotFoundException e){
        }
        return bundle;
    }

    private String getMetaDataStringFromActivity(String metaDataName,String defaultValue){
        String metaDataString;

        // Falls back to defaultValue when there is no meta-data or the key is absent; a key whose
        // value is not a string makes getString return null.
        Bundle bundle = getActivityMetaDataBundle(getPackageManager(), getComponentName());
        if(bundle != null && bundle.containsKey(metaDataName)){
            metaDataString = bundle.getString(metaDataName);
        }
        else{
            metaDataString = defaultValue;
        }
        return metaDataString;
    }

    protected String getBehaviorUrl(){
        // Defaults to the fully qualified runtime class name, so each subclass is recorded under
        // its own name unless it overrides this.
        return this.getClass().getName();
    }

    protected void saveOpenBehavior(){
        // Builds the open record only when a user is signed in. It is kept in userBehavior rather
        // than saved here, because saveCloseBehavior saves it once the end date is known.
        if(BaseApp.getInstance().getCurrentUser() != null){
            userBehavior = new MpUserBehavior();
            // Both the client id and the user id come from BaseApp.getUserId_2.
            userBehavior.clientId= ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
            userBehavior.behaviorType = "OPEN";
            userBehavior.behaviorUrl = this.getBehaviorUrl();
            userBehavior.networkMode = NetworkUtils.getNetTypeName(this);//当前网络模式
            userBehavior.recordDate = TimeUtils.newDate();
            userBehavior.userId = BaseApp.getUserId_2();
            // sysVersion holds the version code as text; attribute1 holds the package name and
            // attribute2 the version name.
            userBehavior.sysVersion = String.valueOf(ApkInfoUtil.getVersionCode(this));//版本号
            userBehavior.attribute1 = BaseApp.getInstance().getPackageName();

            //版本名
            userBehavior.attribute2 = ApkInfoUtil.getVersionName(this);

            //取得关联的AppHisv的Id
            MpAppHisV h= (MpAppHisV)DAOUtils.queryDataSimple4First(MpAppHisV.class,"PACKAGE_NAME",BaseApp.getInstance().getPackageName());
            // appHisId comes from the first stored MpAppHisV whose PACKAGE_NAME matches this app's
            // package, and is left unset when there is none.
            if(h != null)
            {
                userBehavior.appHisId = h.appHisId;
            }
        }
    }

    protected void saveCloseBehavior(){
        // Nothing is saved when no open record exists, that is when open recording was off or no
        // user was signed in at open time.
        if(userBehavior != null){
            userBehavior.endDate = TimeUtils.newDate();
            BaseApp.getInstance().getBehaviorMgr().saveUserBehavior(userBehavior);
        }
    }

    /**
     * 当前页面是否需要记录开启行为
     * @return
     */
    protected boolean needSaveOpenBehavior(){
        // Read once and cached; a missing key yields N, and only Y in any case enables recording.
        // A non-string value reads as null, so it disables recording and is read again on the next
        // call.
        if(saveOpenBehavior == null){
            saveOpenBehavior = getMetaDataStringFromActivity("saveOpenBehavior", "N");
        }

        return "Y".equalsIgnoreCase(saveOpenBehavior) ? true : false;
    }

    /**
     * 当前页面是否需要记录关闭行为
     * @return
     */
    protected boolean needSaveCloseBehavior(){
        // Same caching and Y rule as the open flag, using the saveCloseBehavior key.
        if(saveCloseBehavior == null){
            saveCloseBehavior = getMetaDataStringFromActivity("saveCloseBehavior", "N");
        }

        return "Y".equalsIgnoreCase(saveCloseBehavior) ? true : false;
    }
    /**
     *  关闭时记录相应操作与当前页面有关
     */
    @Override
    public void finish(){
        // Because finish is overridden, every close path that calls it, including closeCurrentPage
        // and the logout event, records the close event before the activity finishes.
        if(needSaveCloseBehavior()){
            saveCloseBehavior();
        }
        super.finish();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageSwitchEvent(LanguageSwitchEvent event){
        // A non-empty language equal to the English or Chinese constant, ignoring case, selects
        // that locale, and any other value falls back to the device default. The resources
        // configuration is updated and recreate rebuilds the screen so its text reloads; every
        // live screen on the bus does the same.
        if(event != null && !StringUtils.isNullOrEmpty(event.getLanguage())){
            String language = event.getLanguage();
            if(language.equalsIgnoreCase(AppConstants.LANGUAGE_ENGLISH)){
                Configuration config = getResources().getConfiguration();
                config.locale = Locale.ENGLISH;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }else if(language.equalsIgnoreCase(AppConstants.LANGUAGE_CHINESE)){
                Configuration config = getResources().getConfiguration();
                config.locale = Locale.CHINESE;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }else{
                Configuration config = getResources().getConfiguration();
                config.locale = Locale.getDefault();
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }

            this.recreate();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event){
        // Every live screen receives the logout event and finishes, recording close behavior on
        // the way when it is enabled.
        finish();
    }
}
