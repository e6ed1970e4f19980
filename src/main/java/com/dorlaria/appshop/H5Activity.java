/*
 * Hosts a Cordova web page, either a hybrid app on disk or a URL, inside a native toolbar, tab
 * bars, dialogs and pickers that plugins drive through H5ActionContext. Startup layers
 * configuration into cfg in this order: the stored app config, then intent JSON, then single
 * extras. Later methods read and change cfg. When cfg.webEvnCfg is set, loading waits for a
 * cookie-and-header request whose reply comes back as an EventBus event; after that, loadUrl and
 * applyConfig run. Native choices, taps and transfer results reach the page as JavaScript calls or
 * plugin results, and page visits become behavior records saved on navigation and on finish.
 */
package com.dorlaria.appshop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.H5ErrorBean;
import com.dorlaria.beans.gen.MpAppConfig;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpUserBehavior;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.DownloadEvent;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.UploadNotifyEvent;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.AbstractLovWidget;
import com.dorlaria.widget.ActionSheet;
import com.dorlaria.widget.DownloadDialog;
import com.dorlaria.widget.LovWidgets;
import com.dorlaria.widget.MultiLovWidgets;
import com.dorlaria.widget.PublicDialog;
import com.dorlaria.widget.datetimepicker.datetimepicker.DateTimePicker;

import java.io.File;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.VPlusWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web 应用显示页
 */
public class H5Activity extends CordovaActivity implements Toolbar.OnMenuItemClickListener, H5ActionContext {


	/**
	 * Content view of the loading mask, inflated once with the dialog and reused by every showMask
	 * call to set its title and text.
	 */
	protected View maskView;
	/**
	 * Linear search of the registered lists by lovId. It returns null when nothing is registered
	 * or the id is unknown, which the show methods take as the cue to build a new widget.
	 */
	protected H5LovCfg getLovById(int vid){
		int len = (lovs == null) ? 0 : lovs.size();
		for (int i = 0; i < len; i++) {
			if(lovs.get(i).lovId==vid){
				return lovs.get(i);
			}
		}
		return null;
	}

	/**
	 * Matches by reference, so only the exact widget instance created in showSingleLov or
	 * showMultiLov resolves to its entry; selection callbacks rely on this to recover the lovId.
	 */
	protected H5LovCfg getLovByWidget(AbstractLovWidget w){
		int len = (lovs == null) ? 0 : lovs.size();

		for (int i = 0; i < len; i++) {
			if(lovs.get(i).widget==w){
				return lovs.get(i);
			}
		}

		return null;
	}

	/**
	 * Lists created so far, allocated on first show and emptied in onDestroy. Lookups return the
	 * first match, so each lovId is expected to be registered once.
	 */
	protected List<H5LovCfg> lovs;
	/**
	 * Shared listener for every list widget: it maps the widget back to its lovId and reports the
	 * choice to the page. Selections from a widget that is no longer registered are dropped.
	 */
	private AbstractLovWidget.OnLovSelected onLovSelected = new AbstractLovWidget.OnLovSelected() {
		@Override
		public void onItemSelected(AbstractLovWidget lov, int index) {
			H5LovCfg lc = getLovByWidget(lov);
			if(lc!=null){
				// Example: choosing index 2 in list 5 runs onLovItemSelected(5,2) in the page.
				appView.sendJavascript("onLovItemSelected("+lc.lovId+","+index+")");
			}
		}

		@Override
		public void onMultiItemSelected(AbstractLovWidget lov, String tokens, Integer[] indexes) {
			H5LovCfg lc = getLovByWidget(lov);
			if(lc!=null){
				// Builds a JavaScript array literal from the chosen indexes. For list 3 with
				// indexes {0,2} the call is onMultiLovItemSelected(3,[0,2]); with nothing chosen
				// it is onMultiLovItemSelected(3,[]).
				StringBuffer buff = new StringBuffer();
				buff.append("onMultiLovItemSelected(");
				buff.append(lc.lovId);
				buff.append(",[");
				for (int i = 0; i < indexes.length; i++) {
					if(i>0){
						buff.append(",");
					}
					buff.append(indexes[i]);
				}
				buff.append("])");
				appView.sendJavascript(buff.toString());
			}
		}
	};
	/**
	 * Shows a multi-choice list. A known lovId reopens the cached widget and ignores the new
	 * texts, so changing a list's items needs a new id. An unknown id with null or empty texts
	 * returns false and shows nothing.
	 */
	public boolean showMultiLov(int lovId, String[] lists) {
		H5LovCfg lc = getLovById(lovId);
		if(lc!=null){
			lc.widget.show();
			return  true;
		}
		if(lists==null|| lists.length==0){
			return false;
		}
		lc = new H5LovCfg();
		lc.lovId = lovId;
		lc.texts = lists;
		MultiLovWidgets widget = new MultiLovWidgets();
		lc.widget = widget;
		//登记该列表，选中回调时据此查找
		if(this.lovs==null){
			this.lovs = new ArrayList<>();
		}
		this.lovs.add(lc);
		// The widget needs the activity, texts and listener before show; without the listener its
		// choices would never reach the page.
		widget.setActivity(this);
		widget.setTexts(lists);
		widget.setOnLovSelectedListener(onLovSelected);
		widget.show();
		return true;
	}

	/**
	 * Single-choice counterpart of showMultiLov, with the same caching by lovId and the same false
	 * result for an unknown id without texts.
	 */
	public boolean showSingleLov(int lovId, String[] lists) {
		H5LovCfg lc = getLovById(lovId);
		if(lc!=null){
			lc.widget.show();
			return  true;
		}
		if(lists==null|| lists.length==0){
			return false;
		}
		lc = new H5LovCfg();
		lc.lovId = lovId;
		lc.texts = lists;
		LovWidgets widget = new LovWidgets();
		lc.widget = widget;
		//登记该列表，选中回调时据此查找
		if(this.lovs==null){
			this.lovs = new ArrayList<>();
		}
		this.lovs.add(lc);
		widget.setActivity(this);
		widget.setTexts(lists);
		widget.setOnLovSelectedListener(onLovSelected);
		widget.show();
		return true;
	}

	/**
	 * JavaScript to run when the current snackbar's button is tapped. Each showSnakbar call
	 * overwrites it, so only the latest snackbar's callback survives.
	 */
	private String currentSnakbarCallback;
	/**
	 * Runs the stored callback once, or onSnakbarClick() when none was given, then clears it so a
	 * later snackbar without a callback falls back to the default.
	 */
	private View.OnClickListener onSnakClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(appView!=null){
				if(currentSnakbarCallback!=null){
					appView.sendJavascript(currentSnakbarCallback);
				}else{
					appView.sendJavascript("onSnakbarClick()");
				}
			}
			currentSnakbarCallback = null;
		}
	};
	/**
	 * Pattern expected for the date string passed to pickupDateTime; text that does not match
	 * falls back to the current time.
	 */
	private SimpleDateFormat timeFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * interval goes straight to Snackbar.make as its duration. The bar is anchored to the bottom
	 * tab bar, so h5_footers must already be inflated.
	 */
	public void showSnakbar(String title,String button,int interval,String callback){
		currentSnakbarCallback = callback;
		Snackbar.make(h5_footers, title, interval).setAction(button, onSnakClick).show();
	}

	private DateTimePicker mDateTimePicker;
	/**
	 * Opens the combined date and time picker, which is built once and reused. Each call replaces
	 * the listener and resets the shown value; a null or unparseable date starts at now.
	 */
	public void pickupDateTime(String  date,DateTimePicker.OnDateTimeSetListener onDateSetListener){

		if (mDateTimePicker == null) {
			mDateTimePicker = DateTimePicker.newInstance(this,onDateSetListener,h5_footers);
		}
		mDateTimePicker.setOnDateTiemSetListener(onDateSetListener);

		Date d = null;
		if(date!=null){
			try {
				d = timeFmt.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
				d = new Date();
			}
		}else{
			d = new Date();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// Calendar months run from 0, so one is added; January is passed as 1.
		mDateTimePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DATE));
		mDateTimePicker.setTime(d.getHours(), d.getMinutes());
		mDateTimePicker.show();
	}

	protected Toolbar headerToolbar;
	protected TextView headerToolbarTitle;
    private boolean hasCookies;//是否已写入cookie

    protected long stamp = System.currentTimeMillis();

	protected Dialog dlgLoadingMask;

	protected ProgressBar progressBar;
	/**
	 * Makes cfg.injectScript run only after the first finished page load, not on later
	 * navigations.
	 */
	private boolean isFirstLoadPage = true;

	/**
	 * Configuration read by nearly every method. initializeOptions creates a default instance when
	 * no other source supplies one.
	 */
	protected H5AppConfig cfg;

	protected LinearLayout h5_footers;
	protected TabLayout h5_tabs;

	/**
	 * Stored app record for appHisId; null when no id was passed or the lookup found nothing.
	 */
	protected MpAppHisV app;
	protected String url;
	/**
	 * appHisId identifies the launched app version and is 0 when none was passed. srcHisId
	 * defaults to it and is used for behavior records when appHisId is 0.
	 */
	protected long appHisId;
	protected long srcHisId;

	public H5AppConfig getCfg() {
		return cfg;
	}

	public void setCfg(H5AppConfig cfg) {
		this.cfg = cfg;
	}

	protected void initializeOptions(){

		Intent it = getIntent();
		appHisId = it.getLongExtra("appHisId",0);
		if(it.hasExtra("srcHisId")){
			// An explicit srcHisId extra is kept; without it srcHisId mirrors appHisId.
			srcHisId = it.getLongExtra("srcHisId",appHisId);
		}else{
			srcHisId = appHisId;
		}
		if(appHisId!=0){
			app = DAOUtils.getEntity(MpAppHisV.class, appHisId);
			if(app!=null){
				initParamByAppHis();
			}
			//如果指定了首页名称 cfg.indexPage,那么就用这个名称替换
			if(cfg!=null&&cfg.indexPage!=null){
				url = cfg.indexPage;
				if("HYBRID".equalsIgnoreCase(app.appType)){
					url = "file://"+ FilePathConstants.HYBRIDROOTPATH+appHisId+File.separator+url;
				}
			}

		}

		// Ensures cfg is non-null before initFromIntent writes individual fields into it.
		if(cfg==null){
			cfg = new H5AppConfig();
		}
		initFromIntent();




	}

	/**
	 * Loads the app's JSON config row by APP_ID and parses it with Gson. A missing row or bad JSON
	 * leaves cfg as it was, which is null at startup.
	 */
	protected void initParamByAppHis(){
		MpAppConfig c = (MpAppConfig) DAOUtils.queryDataSimple4First(MpAppConfig.class,"APP_ID",app.appId);
		if(c!=null){
			String token = c.appConfig;
			Gson gson = new GsonBuilder().create();
			try{
				cfg = gson.fromJson(token, H5AppConfig.class);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts RGB or ARGB hex, with or without a 0x or # prefix, and adds full opacity to
	 * six-digit values. For example, ff0000 becomes #FFFF0000, and 0x80ff0000 becomes #80FF0000.
	 * Text that is not a colour makes Color.parseColor throw.
	 */
	private int getColorValue(String token){
		String s = token.toUpperCase().replace("0X", "").replace("#", "");
		return Color.parseColor("#"+((s.length()==6)?("FF"+s):s));
	}

	/**
	 * Replaces cfg entirely with the parsed JSON, so any stored app config loaded earlier is
	 * discarded rather than merged. A url key also sets the page address.
	 */
	private void initFromJSON(JSONObject json) throws JSONException{
		if(json.has("url")){
			url = json.getString("url");
		}
		Gson gson = new GsonBuilder().create();
		H5AppConfig newCfg = gson.fromJson(json.toString(), H5AppConfig.class);
		cfg = newCfg;
	}
	/**
	 * Applies intent extras over cfg. Colour and script extras are taken only when non-blank, and
	 * colours are trimmed. The string extras for fonts, animations, title, pages and callbacks are
	 * copied even when empty. webParams is processed first, so the single extras override its
	 * values.
	 */
	protected void initFromIntent(){
		Intent it = getIntent();
        if(it.hasExtra("webParams")){
			String token =it.getStringExtra("webParams");
			try{
				JSONObject json = new JSONObject(token);
				initFromJSON(json);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if(it.hasExtra("url")){
			url =  it.getStringExtra("url");
		}

		if(it.hasExtra("theme")){
			// The theme id is later handed to setTheme in applyConfig.
			cfg.theme=it.getIntExtra("theme",0);
		}

		if(it.hasExtra("statusBarColor")){
			String tk = it.getStringExtra("statusBarColor");
			if(tk!=null && tk.trim().length()>0){
				cfg.statusBarColor=tk.trim();
			}
		}

		if(it.hasExtra("injectScript")){
			String tk = it.getStringExtra("injectScript");
			if(tk!=null && tk.trim().length()>0){
				cfg.injectScript=tk;
			}
		}

		if(it.hasExtra("tabBarColor")){
			String tk = it.getStringExtra("tabBarColor");
			if(tk!=null && tk.trim().length()>0){
				cfg.tabBarColor=tk.trim();
			}
		}

		if(it.hasExtra("toolbarColor")){
			String tk = it.getStringExtra("toolbarColor");
			if(tk!=null && tk.trim().length()>0){
				cfg.toolbarColor=tk.trim();
			}
		}

		if(it.hasExtra("menuTextColor")){
			String tk = it.getStringExtra("menuTextColor");
			if(tk!=null && tk.trim().length()>0){
				cfg.menuTextColor=tk.trim();
			}
		}

		if(it.hasExtra("tabTextColor")){
			String tk = it.getStringExtra("tabTextColor");
			if(tk!=null && tk.trim().length()>0){
				cfg.tabTextColor=tk.trim();
			}
		}

		if(it.hasExtra("tabSelectedColor")){
			String tk = it.getStringExtra("tabSelectedColor");
			if(tk!=null && tk.trim().length()>0){
				cfg.tabSelectedColor=tk.trim();
			}
		}
		if(it.hasExtra("showToolbar")){
			cfg.showToolbar=it.getBooleanExtra("showToolbar",true);
		}

		if(it.hasExtra("centerTitle")){
			cfg.centerTitle=it.getBooleanExtra("centerTitle",true);
		}
		if(it.hasExtra("showMenu")){
			cfg.showMenu=it.getBooleanExtra("showMenu",true);
		}

		if(it.hasExtra("progressBarColor")){
			String tk = it.getStringExtra("progressBarColor");
			if(tk!=null && tk.trim().length()>0){
				cfg.progressBarColor=tk.trim();
			}
		}

		if(it.hasExtra("titleColor")){
			String tk = it.getStringExtra("titleColor");
			if(tk!=null && tk.trim().length()>0){
				cfg.titleColor=tk.trim();
			}
		}

		if(it.hasExtra("menuTextSize")){
			cfg.menuTextSize=it.getIntExtra("menuTextSize",0);
		}
		if(it.hasExtra("menuTextFont")){
			cfg.menuTextFont=it.getStringExtra("menuTextFont");
		}
		if(it.hasExtra("showRefreshMenu")){
			cfg.showRefreshMenu=it.getBooleanExtra("showRefreshMenu",true);
		}
		if(it.hasExtra("showShareMenu")){
			cfg.showShareMenu=it.getBooleanExtra("showShareMenu",true);
		}
		if(it.hasExtra("showCopyLink")){
			cfg.showCopyLink=it.getBooleanExtra("showCopyLink",true);
		}
		if(it.hasExtra("showOpenWith")){
			cfg.showOpenWith=it.getBooleanExtra("showOpenWith",true);
		}
		if(it.hasExtra("animationCloseEnter")){
			cfg.animationCloseEnter=it.getStringExtra("animationCloseEnter");
		}
		if(it.hasExtra("animationCloseExit")){
			cfg.animationCloseExit=it.getStringExtra("animationCloseExit");
		}
		if(it.hasExtra("title")){
			cfg.title=it.getStringExtra("title");
		}
		if(it.hasExtra("indexPage")){
			cfg.indexPage=it.getStringExtra("indexPage");
		}

		if(it.hasExtra("onClosePage")){
			cfg.onClosePage=it.getStringExtra("onClosePage");
		}
		if(it.hasExtra("webEvnCfg")){
			cfg.webEvnCfg=it.getStringExtra("webEvnCfg");
		}
		if(it.hasExtra("webViewSupportZoom")){
			cfg.webViewSupportZoom=it.getBooleanExtra("webViewSupportZoom",true);
		}

		// key-value模块参数列表
		if(it.hasExtra("appParams")){
			// Each map entry becomes an H5AppParameter appended after any params from the JSON
			// config, so a key can appear twice; HashMap iteration decides the order of the new
			// entries.
			HashMap<String,String> params = (HashMap<String, String>) it.getSerializableExtra("appParams");
			if(params!=null && !params.isEmpty()){
				List<H5AppParameter> parameterList = new ArrayList<H5AppParameter>();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					H5AppParameter parameter = new H5AppParameter();
					parameter.key = entry.getKey();
					parameter.value = entry.getValue();
					parameterList.add(parameter);
				}
				if(cfg.params==null){
					cfg.params = new ArrayList<>();
				}
				if(parameterList==null || parameterList.isEmpty()){
				}else{
					cfg.params.addAll(parameterList);
				}
			}
		}

	}
	/**
	 * 初始化web内容
	 */
	protected View createWebLayout(View view){
		// Wraps the Cordova view in activity_h5_layout, inserting it first in webLayout so later
		// children of that frame draw above it.
		View v = View.inflate(this, R.layout.activity_h5_layout, null);
		FrameLayout grp = (FrameLayout) v.findViewById(R.id.webLayout);
		grp.addView(view,0);
		h5_tabs = (TabLayout) v.findViewById(R.id.h5_tabs);
		return v;
	}

	private List<Long> downloadTask;
	/**
	 * Looks up the optional toolbar, the bottom bar and the progress bar. initToolbar runs only if
	 * the layout has a toolbar; otherwise headerToolbar stays null.
	 */
	protected void initExtraLayout(View v){
		//单独头部
		if(v.findViewById(R.id.toolbar_actionbar)!=null){
			headerToolbar = (Toolbar) v.findViewById(R.id.toolbar_actionbar);
			headerToolbar.setTitle(" ");
			initToolbar();
		}
        //底部栏
 		h5_footers = (LinearLayout) v.findViewById(R.id.h5_footers);
        //进度条
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
	}

	/**
	 * Intercepts Cordova's call with its web view so the native frame is built around it. The
	 * extra views can only be found after super.setContentView attaches the layout.
	 */
	@Override
	public void setContentView(View view){

		View v = createWebLayout(view);
		super.setContentView(v);
		//初始化额外内容
		initExtraLayout(v);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first, and options and url are resolved before any loading. With
		// webEvnCfg set, only the env request is sent here and loading resumes in
		// onEventMainThread; otherwise the page loads and the config applies at once.
		super.onCreate(savedInstanceState);
		// Guarded because EventBus rejects registering the same subscriber twice.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		// Created before anything can call addDownloadTask, and released in onDestroy.
		downloadTask = new ArrayList<>();
		initializeOptions();
		initUrlData();
		if(cfg!=null&&cfg.webEvnCfg!=null&&cfg.webEvnCfg.trim().length()>0){
			loadWebEvn();
		}else{
			loadUrl(url);
			applyConfig();
		}
		saveOpenBehavior();
	}

	/**
	 * Acts only when neither the config nor the extras supplied a url. It looks for indexPage, or
	 * index.html when none is set, under the hybrid root for appHisId. A missing file shows a
	 * toast and finishes the activity.
	 */
	protected void initUrlData(){
		if(url==null){
			if(appHisId!=0 && cfg!=null && cfg.indexPage!=null){
				String targetDir = FilePathConstants.HYBRIDROOTPATH+appHisId+File.separator+cfg.indexPage;
				File f = new File(targetDir);
				if(f.exists()){
					url = "file://"+targetDir;
				}else{
					Toast.makeText(this, getResources().getString(R.string.h5_config_error_no_main_page), Toast.LENGTH_LONG).show();
					finish();
				}
			}else{
				String targetDir = FilePathConstants.HYBRIDROOTPATH+appHisId+File.separator+"index.html";
				File f = new File(targetDir);
				if(f.exists()){
					url = "file://"+targetDir;
				}else{

					Toast.makeText(this, getResources().getString(R.string.h5_config_error_no_main_page), Toast.LENGTH_LONG).show();
					finish();
				}

			}
		}
	}

	/**
	 * Pushes cfg into the toolbar, tabs, progress bar and web settings. It dereferences
	 * headerToolbar, progressBar and appView, so it runs after loadUrl. Calling it again rebinds
	 * menus and tabs from cfg.
	 */
	public void applyConfig(){

		//主题
		setTheme(cfg.theme);

		//状态栏色彩
		if(cfg.statusBarColor!=null){
			setStatusColor(getColorValue(cfg.statusBarColor));
		}
		//toolbar色彩
		if(cfg.toolbarColor!=null&&cfg.toolbarColor.trim().length()>0){
			setToolbarColor(getColorValue(cfg.toolbarColor));
		}

		//是否显示toolbar
		headerToolbar.setVisibility(cfg.showToolbar?View.VISIBLE:View.GONE);
		if(cfg!=null && cfg.title!=null){
			setToolbarTitle(cfg.title);
		}
		if(cfg.titleColor!=null && cfg.titleColor.trim().length()>0 ){
			headerToolbarTitle.setTextColor(getColorValue(cfg.titleColor));
		}
		bindToolbarMenu(cfg.menus);
		bindTabs(cfg.tabs);
		initProgressBar();
		WebView w = (WebView) appView.getView();
		WebSettings settings = w.getSettings();
		String uag = settings.getUserAgentString();
		if (uag == null) {
            uag = "";
        } else {
            uag += "";
        }
		settings.setUserAgentString(uag);
		settings.setSupportZoom(cfg.webViewSupportZoom);
		settings.setBuiltInZoomControls(true);
		//允许 https 页面加载 http 资源
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Installs Cordova's SystemWebViewClient bound to the current engine; SSL errors go to its
		// default handling.
		w.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()){
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}
		});
	}

	@SuppressLint("NewApi")
	protected void initProgressBar(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			progressBar.setProgressTintList(ColorStateList.valueOf(getColorValue(cfg.progressBarColor)));
        }else{
			progressBar.getProgressDrawable().setColorFilter(getColorValue(cfg.progressBarColor), PorterDuff.Mode.SRC_IN);
        }
	}

	public void setToolbarTitle(String title){
		if(headerToolbarTitle!=null){
			headerToolbarTitle.setText(title);
		}
	}

	public void setToolbarColor(int colorValue) {
		headerToolbar.setBackgroundColor(colorValue);
	}

	public void setToolbarColorRes(int colorRes) {
		headerToolbar.setBackgroundColor(getResources().getColor(colorRes));
	}

	/**
	 * Has effect only on Lollipop and later. The translucent flag is cleared and system-bar
	 * drawing enabled so the colour can show.
	 */
	@SuppressLint("NewApi")
    public void setStatusColor(int colorValue){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(colorValue);
		}
	}

	public void setStatusColorRes(int colorRes) {
		setStatusColor(getResources().getColor(colorRes));
	}


	/**
	 * Picks the back icon by a global app config flag, routes back taps to closeCurrentPage, and
	 * uses either a centred title view or the toolbar's own title.
	 */
	protected void initToolbar(){
		if(headerToolbar!=null){
			//返回按钮图标
			if(VAppConfigManager.getInstance().isAppUserRedPoint()) {
				headerToolbar.setNavigationIcon(R.drawable.ic_back_vplus);
			} else {
				headerToolbar.setNavigationIcon(R.drawable.ic_back_button);
			}
			headerToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeCurrentPage();
				}
			});
			if(cfg!=null && cfg.title!=null){
				this.setTitle(cfg.title);
			}

			if(cfg.centerTitle){
				createCenterTitle();
				headerToolbar.setTitle("");
				headerToolbarTitle.setTextColor(getColorValue(cfg.titleColor));
			}else{
				headerToolbar.setTitle(cfg.title);
				headerToolbar.setTitleTextColor(getColorValue(cfg.titleColor));
			}
			headerToolbar.setOnMenuItemClickListener(this);

		}
	}

	/**
	 * Steps back through the web history first and finishes only when none is left. With no
	 * appView it does nothing.
	 */
	protected void closeCurrentPage(){
		if(appView!=null){
			if(appView.canGoBack()){
				appView.backHistory();
			}else{
				finish();
			}
		}

	}

	/**
	 * Inflates a TextView into the toolbar's centre container and seeds it with the activity
	 * title. Each call adds another view; setActionBarTitle calls it only when no title view
	 * exists yet.
	 */
	protected void createCenterTitle(){
		headerToolbarTitle =  (TextView) View.inflate(this, R.layout.activity_center_title, null);
		headerToolbarTitle.setTextColor(getColorValue(cfg.titleColor));
		LinearLayout grp = (LinearLayout) findViewById(R.id.toolbae_center_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		headerToolbarTitle.setLayoutParams(params);
		grp.addView(headerToolbarTitle);
		headerToolbarTitle.setText(getTitle());
	}

	/**
	 * 根据配置表，绑定菜单
	 * @param menus
	 */
	public void bindToolbarMenu(List<H5Action> menus) {
		// Rebuilds the toolbar menu from scratch. A null list leaves the current menu untouched,
		// while an empty list clears it without adding the built-in items. Built-ins use ids 1000
		// to 1003 and come first: with refresh and copy link enabled they take orders 1 and 2, and
		// page actions start at 3.
		cfg.menus =  menus;
		if(menus!=null){
			Menu menu = headerToolbar.getMenu();
			if(menu==null){
				headerToolbar.inflateMenu(R.menu.h5_menu);
				headerToolbar.setOnMenuItemClickListener(this);
				menu = headerToolbar.getMenu();
			}
			menu.clear();
			if(menus==null ||  menus.size()==0) {
				return;
			}
			int len;
			int idx = 1;
			if(cfg.showRefreshMenu){
				menu.add(Menu.FIRST, 1000, idx,getResources().getString(R.string.refresh));
				idx++;
			}
			if(cfg.showCopyLink){
				menu.add(Menu.FIRST, 1001, idx,getResources().getString(R.string.copy_link));
				idx++;
			}
			if(cfg.showShareMenu){
				menu.add(Menu.FIRST, 1002, idx,getResources().getString(R.string.share_via));
				idx++;
			}
			if(cfg.showOpenWith){
				menu.add(Menu.FIRST, 1003, idx,getResources().getString(R.string.open_with));
				idx++;
			}

			len = menus.size();
			for (int i = 0; i < len; i++) {
				H5Action m = menus.get(i);
				MenuItem item = menu.add(Menu.FIRST, m.id, idx,m.title);
				// Only always-show is kept as given; every other value, IF_ROOM included, becomes
				// collapse-action-view.
				if(m.showAsAction!=MenuItem.SHOW_AS_ACTION_ALWAYS){
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
				}else{
					item.setShowAsAction(m.showAsAction);
				}
				//http,https,file
				if(m.icon!=null && m.icon.indexOf("http:")<0 && m.icon.indexOf("https:")<0 && m.icon.indexOf("file://")<0){
					// Only plain names are looked up as drawable resources. A name not in the
					// package leaves the item without an icon, and URL icons are not loaded here.
					int resId =  getResources().getIdentifier(m.icon, "drawable", getPackageName());
					if(resId!=0){
						item.setIcon(resId);
					}
				}
				idx++;
			}
			// Re-applies the overflow icon each time the menu is rebuilt.
			changeOverflowIcon();
		}
	}


	/**
	 * Copies the address of the page currently shown, not the configured start url.
	 */
	private void copyLink(){
		ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		myClipboard.setText(appView.getUrl());
		Toast.makeText(this, getResources().getString(R.string.copy_link_ok), Toast.LENGTH_LONG).show();

	}

	public void share(){
	}

	/**
	 * Hands the current page address to whichever app handles ACTION_VIEW.
	 */
	public void openWithBrowse(){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(appView.getUrl()));
		startActivity(i);
	}


	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		if(id==1000){
			refreshPage();
		}else if(id==1001){
			copyLink();
		}else if(id==1002){
			share();
		}else if(id==1003){
			openWithBrowse();
		}else{
			if(cfg.menus!=null){
				int len = cfg.menus.size();
				for (int i = 0; i < len; i++) {
					H5Action m = cfg.menus.get(i);
					if(m.id==id){
						if(m.callback!=null){
							if(appView!=null){
								appView.sendJavascript(m.callback);
							}
						}else{
							if(appView!=null){
								appView.sendJavascript("onMenuClick("+m.id+")");
							}
						}
					}
				}
			}
		}

		return false;
	}
	public void refreshPage(){
	}

	/**
	 * Changes only the enabled flag in cfg.menus and leaves the toolbar item as it is, unlike
	 * setActionEnable.
	 */
	public void enableMenu(int actionId,boolean enable){
		int len = (cfg.menus==null)?0:cfg.menus.size();
		for (int i = 0; i < len; i++) {
			H5Action m = cfg.menus.get(i);
			if(m.id==actionId){
				m.enabled = enable;
			}
		}
	}
	/**
	 * Applies the flag to every action whose id appears in actionIds; ids not in cfg.menus are
	 * skipped.
	 */
	public void enableMenu(int[] actionIds,boolean enable){

		if(cfg!=null){
			if(cfg.menus!=null){
				for (int j = 0; j < actionIds.length; j++) {
					int len = (cfg.menus==null)?0:cfg.menus.size();
					for (int i = 0; i < len; i++) {
						H5Action m = cfg.menus.get(i);
						if(m.id==actionIds[j]){
							m.enabled = enable;
						}
					}
				}
			}
		}
	}

	/**
	 * Changes visibility in the model only; setActionVisible also updates the toolbar item.
	 */
	public void setMenuVisible(int actionId,boolean visible){
		int len = (cfg.menus==null)?0:cfg.menus.size();
		for (int i = 0; i < len; i++) {
			H5Action m = cfg.menus.get(i);
			if(m.id==actionId){
				m.visible = visible;
			}
		}
	}
	public void setMenuVisible(int[] actionIds,boolean visible){
		if(cfg!=null){
			if(cfg.menus!=null){
				for (int j = 0; j < actionIds.length; j++) {
					int len = (cfg.menus==null)?0:cfg.menus.size();
					for (int i = 0; i < len; i++) {
						H5Action m = cfg.menus.get(i);
						if(m.id==actionIds[j]){
							m.visible = visible;
						}
					}
				}
			}
		}
	}

	/**
	 * A null cancelTitle falls back to a fixed label, and the sheet closes on a touch outside it.
	 */
	public void showActions(String cancelTitle, String[] actions, ActionSheet.ActionSheetListener listener){

		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(cancelTitle==null?"取消":cancelTitle )
				.setOtherButtonTitles(actions)
				.setCancelableOnTouchOutside(true)
				.setListener(listener)
				.show();
	}

	private DatePickerDialog datePickerDialog ;
    /**
     * The dialog is created once, so initDate counts only on the first call; later calls keep its
     * current date and just update the year range and listener. Example: minYear 0 and maxYear 0
     * give 1910 to 2028; minYear 2000 with maxYear 0 gives 2000 to 2028.
     */
    public void pickupDate(Date initDate, int minYear, int maxYear, DatePickerDialog.OnDateSetListener onDateSetListener) {
		if (datePickerDialog == null) {
	        Calendar calendar = Calendar.getInstance();
			if(initDate==null){
				datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
			}else{
		        calendar.setTime(initDate);
				datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
			}
		}
		//年份为0时使用默认范围
		int startYear = minYear==0? 1910:minYear;
		int endYear = maxYear == 0? 2028:maxYear;
		datePickerDialog.setYearRange(startYear, endYear);
		datePickerDialog.setOnDateSetListener(onDateSetListener);
		datePickerDialog.show(getSupportFragmentManager(), "H5ActivityDatePicker");
	}

	private TimePickerDialog timePickerDialog ;

	/**
	 * 弹出时间选择器
	 * @param hour 初始小时，为0时取当前时间
	 * @param minute 初始分钟
	 * @param onTimeSetListener
	 */
	public void pickupTime(int hour, int minute, TimePickerDialog.OnTimeSetListener onTimeSetListener){
		// Reuses one dialog. hour 0 means start at the current hour and minute with the minute
		// argument ignored, so a start of midnight is read as now.
		if (timePickerDialog == null) {
			Calendar calendar = Calendar.getInstance();
			if (hour == 0){
				// 0代表当前时间
				timePickerDialog = TimePickerDialog.newInstance(onTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, true);
			}else {
				timePickerDialog = TimePickerDialog.newInstance(onTimeSetListener, hour, minute, true, true);
			}
		}else{
			timePickerDialog.setOnTimeSetListener(onTimeSetListener);
			if (hour == 0){
				Calendar calendar = Calendar.getInstance();
				timePickerDialog.setStartTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			}else {
				timePickerDialog.setStartTime(hour, minute);
			}
		}
		timePickerDialog.show(getSupportFragmentManager(), "H5ActivityTimePicker");
	}



	/**
	 * Uses the app name as title and the generic loading text.
	 */
	public void showMask(boolean cancelable){
		showMask(getString(R.string.app_name),getString(R.string.loading),cancelable);
	}
	/**
	 * Does nothing while the mask is already showing. The dialog is built on first use, so
	 * cancelable takes effect only on that first call, and later calls just swap the texts. A null
	 * title hides the title line.
	 */
	public void showMask(String title, String content, boolean cancelable){
		if(dlgLoadingMask==null||!dlgLoadingMask.isShowing()){
			if(dlgLoadingMask==null){
				dlgLoadingMask = new Dialog(this);
				dlgLoadingMask.requestWindowFeature(Window.FEATURE_NO_TITLE);
				maskView = View.inflate(this, R.layout.dialog_progress_wheel, null);
				dlgLoadingMask.setContentView(maskView);
				dlgLoadingMask.setCancelable(cancelable);


			}
			TextView tt = (TextView) maskView.findViewById(R.id.txt_title);
			tt.setText(title);
			tt.setVisibility(title==null?View.GONE:View.VISIBLE);
			TextView tc = (TextView) maskView.findViewById(R.id.txt_content);
			tc.setText(content);
			dlgLoadingMask.show();
			// Runs after show, once the view sits in the dialog window, so the parent chain to
			// clear exists.
			clearParentsBackgrounds(maskView);
		}
	}
	/**
	 * Walks up from view, making each ancestor's background transparent until a parent is not a
	 * View. The view itself keeps its background.
	 */
	public static void clearParentsBackgrounds(View view){
		while(view!=null){
			ViewParent parent = view.getParent();
			if(parent instanceof View){
				view = (View) parent;
				view.setBackgroundResource(android.R.color.transparent);
			}else{
				view = null;
			}
		}
	}

	/**
	 * With no mask built yet this does nothing.
	 */
	public void hideMask(){
		if(dlgLoadingMask!=null){
			dlgLoadingMask.dismiss();
		}
	}

	/**
	 * Searches the toolbar's direct LinearLayoutCompat children for ImageViews and gives each the
	 * drawable named by cfg.overflowIcon. It falls back to ic_menu_overflow when that name is
	 * unset or unknown, and every ImageView in such a child is changed.
	 */
	protected void changeOverflowIcon(){

		int len = headerToolbar.getChildCount();
		for (int i = 0; i < len; i++) {
			View v = headerToolbar.getChildAt(i);
			if(v instanceof LinearLayoutCompat){
				int il = ((LinearLayoutCompat) v).getChildCount();
				for (int j = 0; j < il; j++) {
					View x = ((LinearLayoutCompat) v).getChildAt(j);
					if(x instanceof android.widget.ImageView){
						ImageView img = (ImageView) x;
						img.setImageDrawable(null);
						if(cfg.overflowIcon!=null){
							int resId =  getResources().getIdentifier(cfg.overflowIcon, "drawable", getPackageName());
							if(resId==0){
								resId = R.drawable.ic_menu_overflow;
							}
							img.setImageResource(resId);
						}else{
							img.setImageResource(R.drawable.ic_menu_overflow);
						}
					}
				}
			}
		}
	}

	/**
	 * Stores the badge count and redraws only for the bottom bar; with the top TabLayout the count
	 * is not kept.
	 */
	public void updateTabBudget(int tabId, int msgCount) {
		if (cfg.tabPosition == 0){
			//如果是底部位置
			H5AppTabConfig tab = getTabById(tabId);
			if (tab != null){
				tab.remindCount = msgCount;
				View v = findTabViewById(tabId);
				if (v != null){
					bindTabView(tab, v);
				}
			}
		}
	}




	@Override
	public void setActionBarVisible(boolean visible){

		headerToolbar.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	/**
	 * Writes to the centred title view, creating it on demand even when the toolbar shows its own
	 * title.
	 */
	@Override
	public void setActionBarTitle(String title){

		if(headerToolbarTitle==null){
			createCenterTitle();
		}
		headerToolbarTitle.setText(title);
	}



	/**
	 * Applies each entry by id through the single-action overload; unknown ids are skipped.
	 */
	@Override
	public void setActionChecked(List<H5Action> actions) {
		if(actions!=null){
			int len = actions.size();
			for (int i = 0; i < len; i++) {
				setActionChecked(actions.get(i).id,actions.get(i).checked);
			}
		}
	}

	/**
	 * Updates the model first, then the toolbar item, making it checkable when needed. An empty
	 * toolbar menu returns early, so only the model changes.
	 */
	@Override
	public void setActionChecked(int actionId,boolean checked){
		H5Action action = getActionById(actionId);
		if(action!=null){
			action.checked = checked;
			Menu menu = headerToolbar.getMenu();
			if(menu!=null){
				if(menu.size()==0){
					return;
				}
				MenuItem item = menu.findItem(actionId);
				if(item!=null){
					if(!item.isCheckable()){
						item.setCheckable(true);
					}
					item.setChecked(checked);
				}
			}
		}
	}
	@Override
	public void setActionIcon(List<H5Action> actions) {
		if(actions!=null){
			int len = actions.size();
			for (int i = 0; i < len; i++) {
				setActionIcon(actions.get(i).id,actions.get(i).icon);
			}
		}
	}

	@Override
	public void setActionIcon(int actionId,String icon) {
		H5Action action = getActionById(actionId);
		if(action!=null){
			action.icon = icon;
			Menu menu = headerToolbar.getMenu();
			if(menu!=null){
				if(menu.size()==0){
					return;
				}
				MenuItem item = menu.findItem(actionId);

				if(item!=null){
					if(icon==null){
						item.setIcon(null);
						//http,https,file
					}else if(icon.indexOf("http:")<0 && icon.indexOf("https:")<0 &&icon.indexOf("file://")<0){
						int resId =  getResources().getIdentifier(icon, "drawable", getPackageName());
						if(resId!=0){
							item.setIcon(resId);
						}
					}
				}
			}
		}
	}


	/**
	 * Result of the latest finished upload, cleared each time so the page receives one entry per
	 * event.
	 */
	private ArrayList<UploadResult> uploaded =new ArrayList<>();

	/**
	 * Message codes for handler, which drives the download dialog.
	 */
	private final int MSG_UPLOAD_PROGRESS = 1000;
	private final  int MSG_UPLOAD_SHOW_DOWNLOAD_DIALOG = 1001;
	private final int MSG_UPLOAD_DISMISS_DOWNLOAD_DIALOG = 1002;
	private DownloadDialog downloadDlg;
	/**
	 * Bound to the thread that constructs the activity, the main thread. showDownloadDlg,
	 * dissmisDownloadDlg and refreshDownloadProgress can therefore be called from any thread while
	 * the dialog is still touched on that one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_UPLOAD_PROGRESS){
				//更新对话框中的进度
				if (downloadDlg != null) {
					downloadDlg.updateProgress(msg.arg1);
				}
			}else if (msg.what == MSG_UPLOAD_SHOW_DOWNLOAD_DIALOG){
				//显示进度对话框
				downloadDlg = new DownloadDialog(H5Activity.this);
				downloadDlg.initView();
				downloadDlg.show();
			}else if (msg.what == MSG_UPLOAD_DISMISS_DOWNLOAD_DIALOG){
				//关闭对话框
				if (downloadDlg != null){
					// The reference is cleared after complete(), so later progress messages are
					// ignored.
					downloadDlg.complete();
					downloadDlg = null;
				}
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * 对话框按钮点击回调
	 */
	public interface DialogCallback{
		/**
		 * buttonIndex is 0 for the left button and 1 for the right. inputText is whatever the
		 * dialog's input holds, and it is passed for tip dialogs too.
		 */
		void onDialogButtonClick(int buttonIndex,String inputText);
	}
	/**
	 * One reusable dialog per kind. currentDlg points at whichever was shown last, and both kinds
	 * share dlgCallback, so opening one replaces the other's pending callback.
	 */
	private PublicDialog dlg,inputDlg,currentDlg;
	private DialogCallback dlgCallback,inputDlgCallback;
	/**
	 * Closes the last shown dialog and reports index 0. The callback is cleared after one use, so
	 * repeated taps fire it once.
	 */
	private PublicDialog.OnClickListener onLeftButtonClick = new PublicDialog.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentDlg.dismissDialog();
			if(dlgCallback!=null){
				dlgCallback.onDialogButtonClick(0,currentDlg.getInputText());
				dlgCallback = null;
			}
		}
	};

	private PublicDialog.OnClickListener onRightButtClick = new PublicDialog.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentDlg.dismissDialog();

			if(dlgCallback!=null){
				dlgCallback.onDialogButtonClick(1,currentDlg.getInputText());
				dlgCallback = null;
			}
		}
	};


	/**
	 * Reuses the input dialog, and a null rightTitle hides the right button. Content editing is
	 * turned on after the dialog shows.
	 */
	public void showInputDialog(String title, String content, String leftTitle,String rightTitle,DialogCallback callback){
		dlgCallback = callback;
		if(inputDlg==null){
			inputDlg = new PublicDialog(this);
		}
		inputDlg.setTitle(title);
		inputDlg.setContent(content);
		inputDlg.setLeftButton(leftTitle);
		inputDlg.setLeftButtonClick(onLeftButtonClick );
		if(rightTitle!=null){
			inputDlg.setRightButton(rightTitle);
			inputDlg.setRightButtonClick(onRightButtClick );
		}else{
			inputDlg.setRightButtonVisible(false );
		}
		inputDlg.showDialog();
		currentDlg = inputDlg;
		inputDlg.setContentEnabled(true);
	}
	/**
	 * Same flow as showInputDialog, using the tip dialog without enabling input.
	 */
	public void showTipDialog(final String title, final String content, final String leftTitle, final String rightTitle, final DialogCallback callback){
		// Plugins call this on the bridge's thread; the dialog is built on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showTipDialog(title, content, leftTitle, rightTitle, callback);
				}
			});
			return;
		}
		dlgCallback = callback;
		if(dlg==null){
			dlg = new PublicDialog(this);
		}
		dlg.setTitle(title);
		dlg.setContent(content);
		dlg.setLeftButton(leftTitle);
		dlg.setLeftButtonClick(onLeftButtonClick );
		if(rightTitle!=null){
			dlg.setRightButton(rightTitle);
			dlg.setRightButtonClick(onRightButtClick );
		}else{
			dlg.setRightButtonVisible(false );
		}
		dlg.showDialog();
		currentDlg = dlg;
	}

	/**
	 * Tears down after super.onDestroy: it unregisters from EventBus and drops list widgets and
	 * download state. It then hides the web view and destroys it after the zoom-controls timeout
	 * plus one second.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}

		destroyCookie();
		if (lovs != null) {
			for (int i = 0; i < lovs.size(); i++) {
				H5LovCfg c = lovs.get(i);
					c.widget = null;
			}
			lovs.clear();
		}
		downloadProgressCallback = null;
		downloadTask.clear();
		downloadTask = null;

		if (appView != null && appView.getView()!=null){
			((WebView)appView.getView()).getSettings().setBuiltInZoomControls(true);
			appView.getView().setVisibility(View.GONE);
			//等待缩放控件超时后再销毁 WebView
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			Log.e("h5trace","--timeout---------"+ timeout);
			// The timer fires once, cancels itself and moves destruction to the UI thread, where
			// WebView calls belong. Exceptions during destroy are only printed.
			final java.util.Timer timer = new java.util.Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								appView.handleDestroy();
								((WebView)appView.getView()).destroy();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			},1000+timeout);
		}
	}

	/**
	 * Requests cookies and headers for cfg.webEvnCfg, with appId 0 when there is no stored app.
	 * The reply arrives as a RequestCompleteEvent or RequestErrorEvent in onEventMainThread.
	 */
	private void loadWebEvn(){
		BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GENAPPCOOKIEANDHEADER, new Object[]{
				"appId",(app!=null?app.appId:0),
				"userId", BaseApp.getUserId_2(),
				"targetUrl",cfg.webEvnCfg});
	}
	/**
	 * Gates every load on the web environment. Until it is ready, a configured webEvnCfg sends the
	 * request, again on each such call, and nothing loads; without one the gate opens at once.
	 * currentUrl changes only when a load goes ahead.
	 */
	@Override
	public void loadUrl(String url) {

		if(!webEvnInited){
			if(cfg!=null&&cfg.webEvnCfg!=null&&cfg.webEvnCfg.trim().length()>0){
				loadWebEvn();
			}else{
				webEvnInited = true;
			}
		}
		if(webEvnInited){
			super.loadUrl(url);
			currentUrl = url;
		}
	}

	/**
	 * 页面开始加载时记录新的访问行为，并保存上一个访问行为
	 * @param vUrl
	 */
	public void addUrlChangeUrl(String vUrl){
		// Closes the previous visit by setting its end date and saving it, then starts a new OPEN
		// record for vUrl. That record stays in memory until the next page start or finish.
		if(userBehavior!=null){
			userBehavior.endDate = TimeUtils.newDate();
			BaseApp.getInstance().getBehaviorMgr().saveUserBehavior(userBehavior);
		}
		userBehavior = stampBehavior(vUrl);
	}
	/**
	 * Last url that loadUrl actually loaded; pages reached by in-page navigation do not change it.
	 */
	public String getCurrentUrl(){
		return currentUrl;
	}
	private String currentUrl;
	/**
	 * Set once the environment request has answered or failed, or at once when no request was
	 * needed; it also makes later replies to the request be ignored.
	 */
	private boolean webEvnInited;

	@Override
	public void setTabVisible(boolean visible) {
		if(h5_footers!=null){
			h5_footers.setVisibility(visible?View.VISIBLE:View.GONE);
		}
		if(h5_tabs!=null){
			h5_tabs.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}

	@Override
	public List<H5Action> getActions() {
		return cfg==null?null:cfg.menus;
	}

	@Override
	public H5Action getActionById(int actionId) {
		// Linear search of cfg.menus; returns null when cfg, the list or the id is missing.
		int len = (cfg==null||cfg.menus==null)?0:cfg.menus.size();

		for (int i = 0; i < len; i++) {
			H5Action action = cfg.menus.get(i);
			if(action.id==actionId){
				return action;
			}
		}
		return null;
	}

	@Override
	public void resetActions(List<H5Action> actions) {
		// bindToolbarMenu assigns cfg.menus too. A null list keeps the old toolbar items.
		cfg.menus = actions;
		bindToolbarMenu(actions);

	}

	@Override
	public void setActionVisible(List<H5Action> actions) {
		if(actions!=null){
			int len = actions.size();
			for (int i = 0; i < len; i++) {
				setActionVisible(actions.get(i).id,actions.get(i).visible);
			}
		}
	}

	@Override
	public void setActionVisible(int actionId, boolean visible) {

		// Same model-then-toolbar update as setActionChecked, for visibility.
		H5Action action = getActionById(actionId);
		if(action!=null){
			action.visible = visible;
			Menu menu = headerToolbar.getMenu();
			if(menu!=null){
				if(menu.size()==0){
					return;
				}
				MenuItem item = menu.findItem(actionId);
				if(item!=null){
					item.setVisible(visible);
				}
			}
		}
	}

	@Override
	public void removeActions(List<H5Action> actions) {

		if(actions!=null){
			int len = actions.size();
			for (int i = 0; i < len; i++) {
				removeActions(actions.get(i).id);
			}
		}
	}

	@Override
	public void removeActions(int actionId) {

		// Removes the action from cfg.menus by reference, then from the toolbar; unknown ids do
		// nothing.
		H5Action action = getActionById(actionId);
		if(action!=null){
			cfg.menus.remove(action);
			Menu menu = headerToolbar.getMenu();
			if(menu!=null){
				if(menu.size()==0){
					return;
				}
				menu.removeItem(actionId);
			}
		}

	}

	@Override
	public void appendAction(List<H5Action> actions) {
		if(actions!=null){
			int len = actions.size();
			for (int i = 0; i < len; i++) {
				appendAction(actions.get(i));
			}
		}
	}

	@Override
	public void appendAction(H5Action action) {
		// Ignores an action whose id is already present. The new item goes last, with its order
		// set to the current menu size. Only id and title reach the toolbar, so icon, checked and
		// show-as-action stay in the model until the menu is rebuilt.
		H5Action act = getActionById(action.id);
		if(act==null){
			if(cfg.menus==null){
				cfg.menus = new ArrayList<H5Action>();
			}
			cfg.menus.add(action);

			Menu menu = headerToolbar.getMenu();
			if(menu==null){
				headerToolbar.inflateMenu(R.menu.h5_menu);
				headerToolbar.setOnMenuItemClickListener(this);
				menu = headerToolbar.getMenu();
			}
			if(menu!=null){
				menu.add(Menu.FIRST, action.id, menu.size(),action.title);
			}
		}
	}

	@Override
	public void setActionEnable(List<H5Action> actions) {
		if(actions!=null){
			int len = actions.size();
			for (int i = 0; i < len; i++) {
				setActionEnable(actions.get(i).id,actions.get(i).enabled);
			}
		}

	}

	@Override
	public void setActionEnable(int actionId, boolean enable) {
		// Updates enabled in the model and, when the toolbar menu has items, on the toolbar item.
		H5Action action = getActionById(actionId);
		if(action!=null){
			action.enabled = enable;
			Menu menu = headerToolbar.getMenu();
			if(menu!=null){
				if(menu.size()==0){
					return;
				}
				MenuItem item = menu.findItem(actionId);
				if(item!=null){
					item.setEnabled(enable);
				}
			}
		}

	}

	/**
	 * Entries set to SHOW_AS_ACTION_ALWAYS are anchored; any other value becomes IF_ROOM.
	 */
	@Override
	public void anchorActions(List<H5Action> actions) {

		if(actions!=null){
			int len = actions.size();
			for (int i = 0; i < len; i++) {
				anchorActions(actions.get(i).id,actions.get(i).showAsAction == MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}

	}

	@Override
	public void anchorActions(int actionId, boolean alwaysShow) {
		H5Action action = getActionById(actionId);
		if(action!=null){
			action.showAsAction = (alwaysShow)?MenuItem.SHOW_AS_ACTION_ALWAYS:MenuItem.SHOW_AS_ACTION_IF_ROOM;
			Menu menu = headerToolbar.getMenu();
			if(menu!=null){
				if(menu.size()==0){
					return;
				}
				MenuItem item = menu.findItem(actionId);
				if(item!=null){
					item.setShowAsAction(action.showAsAction);
				}
			}
		}
	}

	@Override
	public void updateTitle(List<H5Action> actions) {

		if(actions!=null){
			int len = actions.size();
			for (int i = 0; i < len; i++) {
				updateTitle(actions.get(i).id,actions.get(i).title);
			}
		}

	}

	/**
	 * Renames the action in the model and on its toolbar item; the centred page title is a
	 * separate view and does not change.
	 */
	@Override
	public void updateTitle(int actionId, String title) {
		H5Action action = getActionById(actionId);
		if(action!=null){
			action.title = title;
			Menu menu = headerToolbar.getMenu();
			if(menu!=null){
				if(menu.size()==0){
					return;
				}
				MenuItem item = menu.findItem(actionId);
				if(item!=null){
					item.setTitle(title);
				}
			}
		}
	}

	@Override
	public void updateCallback(List<H5Action> actions) {
		if(actions!=null){
			int len = actions.size();
			for (int i = 0; i < len; i++) {
				updateCallback(actions.get(i).id,actions.get(i).callback);
			}
		}

	}

	@Override
	public void updateCallback(int actionId, String callback) {
		// Changes only the script run on click. No toolbar update is needed, because
		// onMenuItemClick reads the callback from cfg.menus on every tap.
		H5Action action = getActionById(actionId);
		if(action!=null){
			action.callback = callback;
		}
	}

	@Override
	public void updateAction(List<H5Action> actions) {

	}

	@Override
	public void updateAction(H5Action action) {
		// Copies the display and behavior fields onto the stored action, but not visible, and does
		// not refresh the toolbar.
		H5Action target = getActionById(action.id);
		if(target!=null){
			target.callback = action.callback;
			target.icon = action.icon;
			target.checkable = action.checkable;
			target.checked = action.checked;
			target.title = action.title;
			target.disableIcon = action.disableIcon;
			target.enabled = action.enabled;
			target.showAsAction = action.showAsAction;
		}
	}

	/**
	 * When the engine is a VPlusWebViewEngine, the non-blank header pairs in cfg.evn are passed as
	 * extra request headers. Any exception yields a null engine.
	 */
	@Override
	protected CordovaWebViewEngine makeWebViewEngine() {
		CordovaWebViewEngine engine = null;
		try{
			engine = super.makeWebViewEngine();
			if(engine instanceof VPlusWebViewEngine){
				VPlusWebViewEngine ve = (VPlusWebViewEngine) engine;
				//设置头部其他信息
				AppWebEnvCfg evn = cfg.evn;
				if(evn!=null && evn.headers!=null && evn.headers.size()>0){
					HashMap<String,String> ps =  new HashMap<String,String>();
					for (AppWebEvnItem item : evn.headers) {
						String k = item.key;
						String v = item.value;
						if(k!=null&&k.trim().length()>0&&v!=null&&v.trim().length()>0){
							ps.put(k, v);
						}
					}
					ve.setExtraHeaders(ps);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
			engine = null;
		}
		return engine;
	}

	/**
	 * Writes each non-blank cookie from cfg.evn for the scheme and host of url, after dropping
	 * session cookies. url must be absolute; a malformed one finishes the activity.
	 */
	@SuppressLint("NewApi")
    private void syncCookie(){
		if(cfg.evn!=null && cfg.evn.cookies!=null && cfg.evn.cookies.size()>0){
			StringBuffer buff = new StringBuffer();
			for (AppWebEvnItem item : cfg.evn.cookies) {
				if(item.key!=null&&item.key.trim().length()>0&&item.value!=null&&item.value.trim().length()>0){
					buff.append(item.key).append("=").append(item.value).append(";");
				}
			}

			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeSessionCookie();
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				WebView w = (WebView) appView.getView();
				cookieManager.setAcceptThirdPartyCookies(w,true);
			}else{
				cookieManager.setAcceptCookie(true);
			}
			URL host;
			try {
				host = new URL(url);
				String p = host.getProtocol();
				String h = host.getHost();
				for (AppWebEvnItem item : cfg.evn.cookies) {
					if(item.key!=null&&item.key.trim().length()>0&&item.value!=null&&item.value.trim().length()>0){
						try{
							HttpCookie cookie = new HttpCookie(item.key, item.value);
							// Five 365-day years: 5 × 365 × 24 × 60 × 60 = 157,680,000 seconds.
							cookie.setMaxAge(5L * 365 * 24 * 60 * 60);
							// HttpCookie.toString quotes the value for a version 1 cookie, so the
							// quotes are stripped before the string goes to CookieManager.
							String cookieString = cookie.toString().replace("\"", "");
							cookieManager.setCookie(p+"://"+h, cookieString);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
					// flush persists the cookies to storage on Lollipop and later.
					cookieManager.flush();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				finish();//url非法，直接退出
			}
			hasCookies = true;
		}

	}

	private void destroyCookie(){
		if(!hasCookies){
			//不做处理
		}
	}

	/**
	 * Cookie sync follows Cordova's own initialisation, so appView exists for
	 * setAcceptThirdPartyCookies.
	 */
	@Override
	protected void init() {
		super.init();

		syncCookie();
	}

	/**
	 * Posts through handler so the dialog is created on the handler's thread.
	 */
	public void showDownloadDlg(){
		handler.sendEmptyMessage(MSG_UPLOAD_SHOW_DOWNLOAD_DIALOG);
	}
	public void dissmisDownloadDlg(){
		handler.sendEmptyMessage(MSG_UPLOAD_DISMISS_DOWNLOAD_DIALOG);
	}
	/**
	 * Progress is dropped unless a dialog is currently showing.
	 */
	public void refreshDownloadProgress(int progress){
		if (downloadDlg != null && downloadDlg.isShowing()) {
			Message msg = new Message();
			msg.what = MSG_UPLOAD_PROGRESS;
			msg.arg1 = progress;
			handler.sendMessage(msg);
		}
	}


    private String downloadProgressCallback;
    //登记下载任务及进度回调
    public void addDownloadTask(long taskId, String callback) {
        // All registered tasks share one progress callback, so the latest registration's callback
        // receives progress for every task.
        downloadTask.add(taskId);
        downloadProgressCallback = callback;
    }


	/**
	 * LAUNCH record created in onCreate and saved with its end date in saveCloseBehavior.
	 */
	private MpUserBehavior launcherBehavior;

	private MpUserBehavior userBehavior;
	/**
	 * Stamps a new OPEN record, using srcHisId when appHisId is 0. Its endDate is filled in when
	 * the visit closes.
	 */
	private MpUserBehavior stampBehavior(String vUrl){
		MpUserBehavior userBehaviorCUR = new MpUserBehavior();
		userBehaviorCUR.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
		userBehaviorCUR.appHisId = (appHisId == 0) ? srcHisId : appHisId;
		userBehaviorCUR.userId = BaseApp.getUserId_2();
		userBehaviorCUR.behaviorType = "OPEN";
		userBehaviorCUR.behaviorUrl = vUrl;
		userBehaviorCUR.networkMode = NetworkUtils.getNetTypeName(this);
		userBehaviorCUR.recordDate = TimeUtils.newDate();
		return userBehaviorCUR;
	}

	/**
	 * Single subscriber for several event types, run on the main thread: download progress, the
	 * environment request's reply or failure, and upload notifications.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object prg) {
        if(prg instanceof DownloadEvent){
            if (downloadProgressCallback != null) {
                DownloadEvent evt = (DownloadEvent) prg;
                // Only tasks with source code H5APP whose id was registered through
                // addDownloadTask are reported. For example, progress 0.42 calls the callback with
                // 42.
                if ("H5APP".equalsIgnoreCase(evt.task.sourceCode)) {
                    long taskId = evt.task.sourceId;
                    for (int i = 0; i < downloadTask.size(); i++) {
                        if (taskId == downloadTask.get(i)) {
                            int np = (int) Math.min(evt.progress * 100, 100); // progress is 0..1, and 100 once finished
                            appView.sendJavascript(downloadProgressCallback +"("+np+")");
                        }
                    }

                }
            }
        }else if(prg instanceof RequestCompleteEvent) {
			RequestCompleteEvent evt = (RequestCompleteEvent) prg;
			if (evt.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GENAPPCOOKIEANDHEADER) {
				// Only the first reply counts. It stores the returned env config, which syncCookie
				// and makeWebViewEngine read, then loads the page and applies the config.
				if (!webEvnInited) {
					webEvnInited = true;
					if (evt.response != null) {
						HashMap<String, Object> resp = (HashMap<String, Object>) evt.response;
						if(cfg!=null){
							cfg.evn= (AppWebEnvCfg)resp.get("cfg");
						}
					}


					loadUrl(url);
					applyConfig();
				}
			}
		}else if(prg instanceof RequestErrorEvent) {
			RequestErrorEvent evt = (RequestErrorEvent) prg;
			if (evt.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GENAPPCOOKIEANDHEADER) {
				// On failure the env config is cleared and the page loads without it.
				if (!webEvnInited) {
					webEvnInited = true;
					cfg.evn = null;
					loadUrl(url);
				}

			}
		}else if(prg instanceof UploadNotifyEvent) {
			String action = ((UploadNotifyEvent)prg).eventType;
			// A completed upload is matched to its stored file record by clientId and sent to the
			// pending plugin callback as a one-element JSON array. The callback is then cleared,
			// so it is used once.
			if("com.sie.mp.file.upload.complete".equalsIgnoreCase(action)) {
				if (prg != null) {
					UploadNotifyEvent event = (UploadNotifyEvent) prg;
					if (event != null && !TextUtils.isEmpty(event.sourceCode) && "com.sie.mp.file.upload.complete".equalsIgnoreCase(event.eventType)) {
						MpPhysicalFiles file = DbOperationUtils.getMpPhysicalFilesByClientId(event.clientId);
						if(file!=null){
							uploaded.clear();
							UploadResult result = new UploadResult();
							result.fileId = "" + event.fileId;
							result.fileName = file.fileName;
							result.filePath = file.filePath;
							result.serverPath = file.webPath;
							uploaded.add(result);

							if(callbackContext!=null){
								try {
									Gson gson = new Gson();
									JSONArray arr = new JSONArray(gson.toJson(uploaded));
									PluginResult rluginResult = new PluginResult(PluginResult.Status.OK,arr);
									callbackContext.sendPluginResult(rluginResult);
									callbackContext = null;
								}catch(Exception e){
									e.printStackTrace();
								}
								Toast.makeText(this,getString(R.string.jssd_k_file_upload_str),Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}else if("com.sie.mp.file.upload.exception".equalsIgnoreCase(action) ||
					"ERROR".equalsIgnoreCase(action) ){
				// An upload exception or a plain ERROR event rejects the pending callback once.
				if(callbackContext!=null){
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"upload error"));
					callbackContext = null;

				}
			}
		}
    }

	/**
	 * Returns the merged key-value parameters, or null when there are none.
	 */
	public List<H5AppParameter> getWebParams() {
		return (cfg!=null&&cfg.params!=null)? cfg.params : null;
	}

	/**
	 * false clears the toolbar menu. true rebuilds it from cfg.menus, so a null list leaves it
	 * empty.
	 */
	@Override
	public void setMenuVisible(boolean visible) {
		if(headerToolbar!=null){
			Menu menu = headerToolbar.getMenu();
			if(!visible){
				menu.clear();
			}else{
				bindToolbarMenu(cfg.menus);
			}

		}

	}

	/**
	 * cfg.tabs is set on the calling thread and the views are rebuilt on the UI thread.
	 */
	public void bindTabs4Thread(final List<H5AppTabConfig> tabs) {
		cfg.tabs = tabs;
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				bindTabs(cfg.tabs);
			}
		});
	}


	/**
	 * Rebuilds the tab UI, and if no tab is marked selected the first becomes selected. A non-zero
	 * tabPosition uses the top TabLayout and hides the bottom bar; 0 fills the bottom bar with
	 * equal-width views. A null list hides only the bottom bar.
	 */
	public void bindTabs(List<H5AppTabConfig> tabs) {
		cfg.tabs = tabs;
		if (tabs != null) {
			final int len= (tabs==null)?0:cfg.tabs.size();
			boolean hasSelected = false;
			for (int i = 0; i < len; i++) {
				if(tabs.get(i).selected){
					hasSelected=true;
					break;
				}
			}
			if(!hasSelected && len>0){
				tabs.get(0).selected=true;
			}
			//tabPosition 为0时使用底部栏，否则使用顶部 TabLayout
			if(cfg.tabPosition!=0){
				h5_footers.setVisibility(View.GONE);
				h5_tabs.removeAllTabs();
				if(cfg.tabs==null||cfg.tabs.size()==0){
					h5_tabs.setVisibility(View.GONE);
					return;
				}
				for (int i = 0; i < len; i++) {
					final H5AppTabConfig t = cfg.tabs.get(i);
					TabLayout.Tab tb = h5_tabs.newTab();
					// The tab id is kept as the tag so onTabSelected can map the tab back to its
					// config.
					tb.setTag(t.id);
					h5_tabs.addTab(tb.setText(t.title), t.selected);
					h5_tabs.setOnTabSelectedListener(onTabSelected);
				}
				h5_tabs.setVisibility(View.VISIBLE);
			}else{
				h5_tabs.setVisibility(View.GONE);
				if(h5_footers!=null){
					h5_footers.removeAllViews();
				}
				if(cfg.tabs==null||cfg.tabs.size()==0){
					if(h5_footers!=null){
						h5_footers.setVisibility(View.GONE);
					}
					return;
				}
				if(cfg.tabBarColor!=null && cfg.tabBarColor.trim().length()>0){
					if(h5_footers!=null){
						h5_footers.setBackgroundColor(getColorValue(cfg.tabBarColor));
					}
				}
				if(h5_footers!=null){
					// The weight sum equals the tab count and each view weighs 1, so four tabs
					// each take a quarter of the width.
					h5_footers.setWeightSum(len);
					for (int i = 0; i < len; i++) {
						final H5AppTabConfig t = cfg.tabs.get(i);
						View v = View.inflate(this, R.layout.item_h5_tabs,null);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1f);
						v.setLayoutParams(param);
						h5_footers.addView(v);

						bindTabView(t, v);

						// findTabViewById and onTabClick read this Integer id tag back.
						v.setTag(t.id);
						v.setOnClickListener(onTabClick);
					}
					h5_footers.setVisibility(View.VISIBLE);
				}
			}
		}else{
			if(h5_footers!=null){
				h5_footers.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills one bottom-bar view from its config: icon, title colour by selection state, and badge.
	 * A selected tab uses selectIcon when set. Icon names containing http or file go to
	 * ImageLoaderUtils; other names resolve as drawables and are skipped when unknown.
	 */
	private void bindTabView(H5AppTabConfig t, View v) {
		ImageView img = (ImageView) v.findViewById(R.id.img_tabs_icon);
		String icName = t.icon;
		if(t.selected && t.selectIcon!=null){
			icName = t.selectIcon;
		}
		if(icName!=null){
			//判断是否是本地资源
			if (icName != null && icName.indexOf("http") < 0 && icName.indexOf("file") < 0){
				//本地资源id
				int resId = getResources().getIdentifier(icName, "drawable", getPackageName());
				if(resId!=0){
					img.setImageResource(resId);
				}
			}else {
				//网络资源
				ImageLoaderUtils.loadImage(this,img,icName);
			}
		}
		TextView txt = (TextView) v.findViewById(R.id.txt_tabs_title);
		txt.setText(t.title);
		if(t.selected){
			txt.setTextColor(getColorValue(cfg.tabSelectedColor));
		}else{
			txt.setTextColor(getColorValue(cfg.tabTextColor));
		}

		//tab 底部栏的未读消息数目
		TextView txtRemind = (TextView) v.findViewById(R.id.tv_tab_bottom_unread);
		// A count of 0 hides the badge, and 1 to 99 show the number. Above 99 it shows 99+, and a
		// negative count shows the badge with a single space; for example, 150 gives 99+.
		if (t.remindCount != 0){
			txtRemind.setVisibility(View.VISIBLE);
			if (t.remindCount > 0){
				txtRemind.setText((t.remindCount > 99) ? "99+": ""+t.remindCount);
			}else {
				txtRemind.setText(" ");
			}
		}else {
			txtRemind.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches bottom-bar views by the Integer tag set in bindTabs; returns null when no view has
	 * the id.
	 */
	private View findTabViewById(int id) {
		View retn = null;
		int len = h5_footers.getChildCount();
		for (int i = 0; i < len; i++) {
			View v = h5_footers.getChildAt(i);
			int vid = (int) v.getTag();
			if (vid == id) {
				return v;
			}
		}
		return retn;
	}

	private H5AppTabConfig getTabById(int id){

		if(cfg.tabs!=null && cfg.tabs.size()>0){

			final int len = cfg.tabs.size();
			for (int i = 0; i < len; i++) {
				H5AppTabConfig config = cfg.tabs.get(i);
				if(config.id==id){
					return config;
				}
			}
		}
		return null;
	}
	/**
	 * Unlike updateTabBudget, stores the count whatever the tab position, and redraws only when a
	 * bottom-bar view exists.
	 */
	public void setTabRemind(int id, int count){

		H5AppTabConfig h = getTabById(id);
		View v = findTabViewById(id);
		if(h!=null){

			h.remindCount = count;

		}
		if(v!=null && h!=null){
			bindTabView(h, v);
		}
	}

	/**
	 * A selection in the top TabLayout passes the tab's id tag to setCurrentTab with the callback
	 * on; unselect and reselect are ignored.
	 */
	private TabLayout.OnTabSelectedListener onTabSelected = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			//选中
			setCurrentTab((int) tab.getTag(),true);
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
			//未选中
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {
			//再次选中
		}
	};

	private View.OnClickListener onTabClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setCurrentTab((int) v.getTag(),true);
		}
	};

	/**
	 * Selecting a tab that is already selected or unknown does nothing. Otherwise the target is
	 * marked and every other tab cleared. Bottom-bar views are redrawn for tabs whose state
	 * changed, and the top TabLayout is left alone. With fireCallback, the tab's callback runs, or
	 * onTabSelected(id) when it has none.
	 */
	public void setCurrentTab(int id,boolean fireCallback){
		H5AppTabConfig h = getTabById(id);
		if(h!=null){
			if(!h.selected){
				int len =  cfg.tabs.size();
				for (int i = 0; i < len; i++) {
					H5AppTabConfig t = cfg.tabs.get(i);
					if(t.id==id){
						if(t.selected){
							return;
						}else{
							t.selected=true;
							if(cfg.tabPosition==0){
								View v = findTabViewById(t.id);
								bindTabView(t, v);
							}
						}
					}else{
						boolean b = t.selected;
						t.selected=false;
						if(b && cfg.tabPosition==0) {
							View v = findTabViewById(t.id);
							bindTabView(t, v);
						}

					}
				}
				if(fireCallback){
					if(!StringUtils.isNullOrEmpty(h.callback)){
						if(appView!=null){
							appView.sendJavascript(h.callback);
						}
					}else{
						if(appView!=null){
							appView.sendJavascript("onTabSelected("+h.id+")");
						}
					}
				}

			}
		}
	}
	/**
	 * Reacts to Cordova messages, then passes each one on to super.
	 */
	@Override
	public Object onMessage(String id, Object data) {

		if("onPageFinished".equalsIgnoreCase(id)){

			// With no configured title, the page's own title fills it after load, going to the
			// centred view or to the activity title as configured.
			if(cfg.title==null||cfg.title.trim().length()==0){
				WebView w = (WebView) appView.getView();
				cfg.title = w.getTitle();
				if(cfg!=null&&cfg.title!=null && cfg.title.trim().length()>0){
					if(cfg.centerTitle){
						headerToolbarTitle.setText(cfg.title);
						this.setTitle(" ");
					}else{
						this.setTitle(cfg.title);
					}
				}
			}

			if(isFirstLoadPage && cfg.injectScript!=null){
                //UI线程中load 执行脚本
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appView.loadUrl("javascript:" + cfg.injectScript);
                    }
                });
				isFirstLoadPage = false;
			}
		}else if("onProgressChanged".equalsIgnoreCase(id)){
			if(progressBar!=null){
				int p = (int) data;
				// The bar shows only while loading is under way; 0 and 100 hide it.
				if(p>0 && p<100){
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(p);

				}else{
					progressBar.setVisibility(View.GONE);
				}
			}
		}else if("onPageStarted".equalsIgnoreCase(id)){
			String vUrl = (String)data;
			// Each page start closes the previous visit record and opens a new one.
			if(vUrl!=null){
				addUrlChangeUrl(vUrl);

			}

		}

		return super.onMessage(id, data);
	}

	/**
	 * With an errorUrl preference, any failure except one on that page itself shows the error
	 * page. Otherwise a host lookup failure shows nothing. Any other error on an app with appHisId
	 * posts an H5ErrorBean and finishes; without appHisId, the web view is hidden and Cordova's
	 * error dialog shown.
	 */
	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl) {


		final String errorUrl = preferences.getString("errorUrl", null);
		if ((errorUrl != null) && !(failingUrl.equals(errorUrl)) && (appView != null)) {

			runOnUiThread(new Runnable() {
				public void run() {
					appView.showWebPage(errorUrl, false, true, null);
				}
			});
		}
		// If not, then display error dialog
		else {
			final boolean exit = !(errorCode == WebViewClient.ERROR_HOST_LOOKUP);
			if (exit && appHisId!=0) {
				//模块加载不成功，抛出异常消息
				H5ErrorBean bean = new H5ErrorBean();
				bean.appHisId = appHisId;
				bean.description = description;
				finish();//也关闭页面
				EventBus.getDefault().post(bean);

			}else{

				runOnUiThread(new Runnable() {
					public void run() {
						if (exit) {
							appView.getView().setVisibility(View.GONE);
							displayError("Application Error", description + " (" + failingUrl + ")",
								"OK", exit);
						}
					}
				});
			}
		}
	}

	/**
	 * Shape of each upload entry sent to the page; Gson serialises it by these field names.
	 */
	private class UploadResult {
		String fileId;
		String fileName;
		String filePath;
		String serverPath;
	}

	/**
	 * Pending plugin callback for the next upload outcome; cleared after one result.
	 */
	private CallbackContext callbackContext;


	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}

	/**
	 * Builds the LAUNCH record when either history id is known; it is saved only in
	 * saveCloseBehavior.
	 */
	protected void saveOpenBehavior(){
		//保存启动打开行为
		if(appHisId!=0||srcHisId!=0){
			launcherBehavior = new MpUserBehavior();
			launcherBehavior = new MpUserBehavior();
			launcherBehavior.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getUserId_2());
			launcherBehavior.appHisId = appHisId==0?srcHisId:appHisId;
			launcherBehavior.userId = BaseApp.getUserId_2();
			launcherBehavior.behaviorType = "LAUNCH";
			launcherBehavior.behaviorUrl = url;
			launcherBehavior.networkMode = NetworkUtils.getNetTypeName(this);
			launcherBehavior.recordDate = TimeUtils.newDate();
		}

	}

	private String saveOpenBehavior;
	private String saveCloseBehavior;
	/**
	 * Reads a string from this activity's manifest meta-data, returning defValue when the key or
	 * the bundle is absent.
	 */
	private String getMetaDataStringFromActivity(String key, String defValue){

		Bundle bundle = getActivityMetaDataBundle(
				getPackageManager(), getComponentName());
		return bundle != null && bundle.containsKey(key) ? bundle.getString(key)
				: defValue;
	}

	/**
	 * Returns null when the activity is not found or has no meta-data.
	 */
	private Bundle getActivityMetaDataBundle(PackageManager packageManager, ComponentName component){
		Bundle bundle = null;
		try {
			ActivityInfo ai = packageManager.getActivityInfo(component,
					PackageManager.GET_META_DATA);
			bundle = ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return bundle;
	}



	/**
	 * Saves the current visit and the launch record with end dates, each only when non-null.
	 */
	protected void saveCloseBehavior(){
		//保存当前页面访问行为的结束
		if (userBehavior != null) {
			userBehavior.endDate = TimeUtils.newDate();
			BaseApp.getInstance().getBehaviorMgr().saveUserBehavior(userBehavior);
		}
		//保存启动行为的结束
		if (launcherBehavior != null) {
			launcherBehavior.endDate = TimeUtils.newDate();
			BaseApp.getInstance().getBehaviorMgr().saveUserBehavior(launcherBehavior);
		}
	}

	public long getSrcHisId() {
		return srcHisId;
	}

	public void setSrcHisId(long srcHisId) {
		this.srcHisId = srcHisId;
	}


	/**
	 * Reads the saveOpenBehavior meta-data once and caches it; any value other than Y, in any
	 * case, turns it off.
	 */
	protected boolean needSaveOpenBehavior(){
		if(saveOpenBehavior==null){
			saveOpenBehavior = getMetaDataStringFromActivity("saveOpenBehavior","Y");
		}
		return "Y".equalsIgnoreCase(saveOpenBehavior);
	}

	/**
	 * Same cached meta-data check for saveCloseBehavior, defaulting to Y.
	 */
	protected boolean needSaveCloseBehavior(){
		if(saveCloseBehavior==null){
			saveCloseBehavior = getMetaDataStringFromActivity("saveCloseBehavior","Y");
		}
		return "Y".equalsIgnoreCase(saveCloseBehavior);
	}


	/**
	 * Records close behavior before super.finish, so every finish call, including those from
	 * closeCurrentPage and the error paths, saves the visit records unless the meta-data turns
	 * this off.
	 */
	@Override
	public void finish() {
		if(needSaveCloseBehavior()){
			saveCloseBehavior();

		}
		super.finish();

	}
}
