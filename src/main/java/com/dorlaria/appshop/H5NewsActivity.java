/*
 * Shows a news article in a Cordova web view that forms the first row of a list, with pages of
 * comments and replies below it and an input bar for posting. Praise, comment, forward and
 * read-mark actions are sent through BaseApp.sendRequest. Their results come back later as
 * RequestCompleteEvent objects in onEventMainThread, which merges them into the shared comments,
 * users, svr and counter fields and then refreshes the adapter. Several actions post a delayed
 * queryReplySummary so the counters are read again after the write. The page reaches back into the
 * activity through the "App" bridge and an "imagelistner" bridge for image taps. createWebLayout
 * hands materialId and itemId to the adapter, so initializeOptions must have filled them first.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpSvrBroadcastReply;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class H5NewsActivity extends H5Activity implements AbsListView.OnScrollListener {

	/**
	 * Identify the article; they are read from intent extras in initializeOptions (0 and null when
	 * absent) and sent with nearly every request.
	 */
	private long materialId;
	private String itemId;

	protected ListView lstNews;
	private H5NewsAdapter adapter;
	/**
	 * Top-level comments gathered across pages, each holding its own replies list one level deep;
	 * null until the first history response or the first posted comment.
	 */
	private List<MpSvrBroadcastReply> comments;
	/**
	 * Replaced only by a first-page response (begin 0), so later pages rely on these users for
	 * name lookup.
	 */
	private List<MpUsers> users;

	private Page page;

	private long publicNoId;

	public long praiseCount;
	public long readCount;
	public long commentCount;

	/**
	 * Kept only when a response carries a non-null svr; its appId goes into requests as svrId, or
	 * 0 while svr is still null.
	 */
	private MpAppHisV svr;

	private TextView txt_comment;
	private View lyt_comment;
	private View reply_area;
	private EditText edt_comment;
	private TextView txt_send;

	private boolean isFirst = true;

	@Override
	protected View createWebLayout(View webView) {
		// The web view is placed inside a list row handed to the adapter, so the article scrolls
		// together with the comments in lstNews.
		LinearLayout web_listitem = (LinearLayout) View.inflate(this, R.layout.list_item_news_content, null);
		((FrameLayout) web_listitem.findViewById(R.id.webLayout)).addView(webView, 0);
		View rootView = View.inflate(this, R.layout.activity_h5_news_layout, null);
		isFirst = true;
		edt_comment = (EditText) rootView.findViewById(R.id.edt_comment);
		lyt_comment = rootView.findViewById(R.id.lyt_comment);
		txt_send = (TextView) rootView.findViewById(R.id.txt_send);
		txt_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doComment();
			}
		});

		lstNews = (ListView) rootView.findViewById(R.id.lstNews);

		adapter = new H5NewsAdapter(web_listitem);

		adapter.setContext(this);
		adapter.setMaterialId(materialId);
		adapter.setItemid(itemId);
		lstNews.setAdapter(adapter);

		// Hook that receives the comment bar; it does nothing here.
		gdytInit(lyt_comment);
		lstNews.setOnScrollListener(this);

		final SystemWebView wv = (SystemWebView) appView.getView();
		// Replaces the web view client so page start and finish can drive the list's sizing of the
		// article row.
		SystemWebViewClient systemWebViewClient = new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Asks the page to report its height through the App.resize bridge method below.
				H5NewsActivity.this.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (adapter != null) {
					// Makes the list measure the article row again once the page has loaded.
					adapter.notifyDataSetChanged();
				}
			}
		};
		wv.setWebViewClient(systemWebViewClient);
		// Registers this activity itself as "App", so its @JavascriptInterface methods, such as
		// resize, are callable from page script.
		wv.addJavascriptInterface(this, "App");
		return rootView;
	}

	protected void gdytInit(View lyt_comment) {

	}

	@Override
	protected void initializeOptions() {
		Intent intent = getIntent();
		materialId = intent.getLongExtra("materialId", 0);
		itemId = intent.getStringExtra("itemId");
		publicNoId = intent.getLongExtra("publicNoId", 0);
		// The first request asks for 20 comments starting at 0; loadMore moves the window forward.
		page = new Page();
		page.setBegin(0);
		page.setLength(20);
		page.setCount(false);
		url = intent.getStringExtra("url");
		if (url == null) {
			// With no url extra, builds the material view URL, e.g. materialId 5 and itemId "a"
			// give ...?materialId=5&itemId=a&time=<current millis>, so each built URL differs.
			url = UrlConstants.MP_HOST + "com.dorlaria.appmgr.webmaterailview.flow?materialId=" + materialId + "&itemId=" + itemId + "&time=" + System.currentTimeMillis();
		}
		super.initializeOptions();
		// Assigned after super.initializeOptions, so these replace any values set there.
		cfg.statusBarColor = null;
		cfg.toolbarColor = "#ffffff";
		// The first comment page is requested here, and its response is handled in
		// onEventMainThread.
		loadCommentAndReply();
	}

	protected void loadCommentAndReply() {
		BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYREPLYHIS, new Object[] { "page", page, "materailId", materialId, "itemId", itemId, "userId", BaseApp.getUserId_2(), "svrId", svr == null ? 0 : svr.appId });
	}

	protected void queryReplySummary() {
		BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYREPLYSUMMARY, new Object[] { "materailId", materialId, "itemId", itemId, "svrId", svr == null ? 0 : svr.appId });
	}

	public void loadMore() {
		// Moves the window by one page, e.g. begin 0 → 20 → 40; that response is appended to
		// comments.
		page.setBegin(page.getBegin() + page.getLength());
		loadCommentAndReply();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onEventMainThread(Object prg) {
		super.onEventMainThread(prg);
		// Dispatches on evt.what, the request code passed to sendRequest.
		if (prg instanceof RequestCompleteEvent) {
			RequestCompleteEvent evt = (RequestCompleteEvent) prg;
			if (evt.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYREPLYHIS) { // 加载评论
				HashMap<String, Object> resp = (HashMap) evt.response;
				if (resp.containsKey("reply")) {
					List<MpSvrBroadcastReply> rps = (List<MpSvrBroadcastReply>) resp.get("reply");
					// The first list received becomes comments itself, and later pages are
					// appended to it.
					if (comments == null) {
						comments = rps;
					}
					else {
						comments.addAll(rps);
					}
					// Users and the three counters are taken only from the first page's response.
					if (page.getBegin() == 0) {
						users = (List<MpUsers>) resp.get("users");
					}
					if (resp.containsKey("svr") && resp.get("svr") != null) {
						svr = (MpAppHisV) resp.get("svr");
					}
					if (page.getBegin() == 0 && resp.containsKey("praiseCount")) {
						praiseCount = Long.parseLong(resp.get("praiseCount").toString());
						readCount = Long.parseLong(resp.get("readCount").toString());
						commentCount = Long.parseLong(resp.get("commentCount").toString());
					}

					adapter.setUsers(users);
					adapter.setComments(comments);
					adapter.notifyDataSetChanged();
				}
			}
			else if (evt.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYREPLYSUMMARY) {
				HashMap<String, Object> resp = (HashMap) evt.response;
				if (resp != null && resp.containsKey("praiseCount")) {
					// Concatenating with "" turns a Number or a String value into text before
					// parsing.
					praiseCount = Long.parseLong("" + resp.get("praiseCount"));
					readCount = Long.parseLong("" + resp.get("readCount"));
					commentCount = Long.parseLong("" + resp.get("commentCount"));
					// Scrolls back to the article row after the counters change.
					lstNews.smoothScrollToPositionFromTop(0, 0);
					adapter.notifyDataSetChanged();
				}
			}
			else if (evt.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_COMMENT) { // 添加评论
				HashMap<String, Object> resp = (HashMap) evt.response;
				String errCode = (String) resp.get("errCode");
				// errCode "S", in any case, marks success.
				if ("S".equalsIgnoreCase(errCode)) { // 添加成功
					// Clearing the tag switches doComment back to posting top-level comments.
					resetReplyFlag();
					MpSvrBroadcastReply r = (MpSvrBroadcastReply) resp.get("reply");
					if (r.parentReplyId > 0) { // 评论的回复
						// A reply is attached under the item whose id matches parentReplyId; if
						// that item is not among the loaded comments, the reply is not shown.
						MpSvrBroadcastReply src = findReplyById(r.parentReplyId);
						if (src != null) {
							if (src.replies == null) {
								src.replies = new ArrayList();
							}
							src.replies.add(r);
						}
					}
					else { // 评论
						if (comments != null) {
							// New top-level comments go to the head of the list, matching the
							// newest-first insertion.
							comments.add(0, r);
						}
						else {
							comments = new ArrayList<MpSvrBroadcastReply>();
							comments.add(r);
						}
					}
					adapter.notifyDataSetChanged();
					// Positions the list at row 2 so the comment area is in view after posting.
					lstNews.setSelection(2);

				}
				else { // 添加失败

					Toast.makeText(this, getString(R.string.reply_comment_error_t), Toast.LENGTH_LONG).show();
				}
			}
			else if (evt.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_FORWARD) {
				HashMap<String, Object> resp = (HashMap) evt.response;
				String errCode = (String) resp.get("errCode");
				if ("S".equalsIgnoreCase(errCode)) {
					Toast.makeText(this, getString(R.string.h5news_forwork_success), Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(this, getString(R.string.h5news_forwork_fail), Toast.LENGTH_LONG).show();
				}
			}
			else if (evt.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_COMMENTPRAISE) { // 给评论点赞
				HashMap<String, Object> resp = (HashMap) evt.response;
				String errCode = (String) resp.get("errCode");
				if ("S".equalsIgnoreCase(errCode)) {

				}
			}
		}
	}

	public void praise() { // 给新闻点赞
		BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_PRAISE, new Object[] { "userId", BaseApp.getUserId_2(), "materialId", materialId, "itemId", itemId });
		// new Handler() binds to the calling thread's looper; the 500 ms delay lets the praise
		// request go first before the counters are read again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				queryReplySummary();
			}
		}, 500);
	}

	public void cancelPraise() { // 取消新闻点赞
		BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_CANCELPRAISE, new Object[] { "userId", BaseApp.getUserId_2(), "materialId", materialId, "itemId", itemId });
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				queryReplySummary();
			}
		}, 500);
	}

	public void praiseItem(long replyId) { // 给评论点赞
		BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_COMMENTPRAISE, new Object[] { "userId", BaseApp.getUserId_2(), "replyId", replyId });
	}

	public void cancelPraiseItem(long replyId) { // 取消评论点赞
		BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_CANCELCOMMENTPRAISE, new Object[] { "userId", BaseApp.getUserId_2(), "replyId", replyId });
	}

	/**
	 * replyId 0 posts a top-level comment; otherwise replyId is the top-level parent and
	 * linkReplyId the specific comment or reply being answered.
	 */
	public void reply(String comment, long replyId, long linkReplyId) {
		if (replyId == 0) { // 评论
			BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_COMMENT, new Object[] { "userId", BaseApp.getUserId_2(), "content", comment, "materialId", materialId, "itemId", itemId });
		}
		else { // 回复评论
			BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_COMMENT, new Object[] { "userId", BaseApp.getUserId_2(), "content", comment, "materialId", materialId, "itemId", itemId, "parentReplyId", replyId, "linkReplyId", linkReplyId });
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				queryReplySummary();
			}
		}, 200);
	}

	private void resetReplyFlag() {
		// Restores the input to its default state for a new top-level comment.
		edt_comment.setText(null);
		edt_comment.setHint(getString(R.string.comment_tip));
		edt_comment.setTag(null);
	}

	private void doComment() {
		if (StringUtils.isNullOrEmpty(edt_comment.getText())) {
			Toast.makeText(this, getString(R.string.comment_is_required), Toast.LENGTH_LONG).show();
		}
		else {
			String tk = edt_comment.getText().toString().trim();
			// The tag is set by addReplyFlag and holds the id of the comment or reply being
			// answered.
			if (edt_comment.getTag() == null) { // 添加评论
				reply(tk, 0, 0);
			}
			else { // 添加回复
				long replyId = (Long) edt_comment.getTag();
				// Maps the tagged id to its top-level comment, e.g. tagging reply 42 under comment
				// 7 sends parentReplyId 7 and linkReplyId 42.
				MpSvrBroadcastReply r = findTopCommentById(replyId);
				reply(tk, r.replyId, replyId);
			}
			// Only the text is cleared here; the tag is cleared by resetReplyFlag once the server
			// reports success.
			edt_comment.setText(null);
		}
	}

	/**
	 * Searches the top-level comments and one level of their replies, returning the matching item
	 * itself, or null when comments is null or nothing matches.
	 */
	private MpSvrBroadcastReply findReplyById(long replyId) {
		if (comments != null) {
			int len = comments.size();
			for (int i = 0; i < len; i++) {
				MpSvrBroadcastReply reply = comments.get(i);
				if (reply.replyId == replyId) {
					return reply;
				}
				else if (reply.replies != null) {
					int jl = reply.replies.size();
					for (int j = 0; j < jl; j++) {
						MpSvrBroadcastReply r = reply.replies.get(j);
						if (r.replyId == replyId) {
							return r;
						}
					}
				}
			}
			return null;
		}
		else {
			return null;
		}
	}

	/**
	 * Like findReplyById, but a match among replies returns the top-level comment that owns the
	 * reply.
	 */
	private MpSvrBroadcastReply findTopCommentById(long replyId) {
		if (comments != null) {
			for (MpSvrBroadcastReply c : comments) {
				if (c.replyId == replyId) {
					return c;
				}
				if (c.replies != null) {
					for (MpSvrBroadcastReply r : c.replies) {
						if (r.replyId == replyId) {
							return c;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Linear search of the first-page users; the current user is the fallback when the id is the
	 * user's own, since a user's own entry may be absent from users.
	 */
	private MpUsers findUserById(long userId) {
		MpUsers user;
		int len = (this.users == null ? 0 : this.users.size());
		for (int i = 0; i < len; i++) {
			user = this.users.get(i);
			if (user.userId == userId) {
				return user;
			}
		}
		if (userId == BaseApp.getUserId_2()) {
			user = BaseApp.getInstance().getCurrentUser();
		}
		else {
			user = null;
		}
		return user;
	}

	public void addReplyFlag(Long replyId) {
		// Focuses the input and, when the author is known, sets a hint naming them and tags the
		// input so the next send becomes a reply.
		edt_comment.requestFocus();
		MpSvrBroadcastReply comment = findReplyById(replyId);
		if (comment != null) {
			if ("SUBSCRIBER".equalsIgnoreCase(comment.replyByType)) {
				// If the subscriber is not found in users, no tag is set, and the next send posts
				// a top-level comment.
				MpUsers u = findUserById(comment.replyBy);
				if (u != null) {
					edt_comment.setHint(String.format(getString(R.string.comment_reply_tip), u.userName));
					edt_comment.setTag(replyId);
				}
			}
			else if ("PUBLICNO".equalsIgnoreCase(comment.replyByType)) {
				// Replies by the public account are named after svr.appName.
				edt_comment.setHint(String.format(getString(R.string.comment_reply_tip), svr.appName));
				edt_comment.setTag(replyId);
			}
		}
	}

	public void comment(String comment) { // 评论
		reply(comment, 0, 0);
	}

	@Override
	public Object onMessage(String id, Object data) {
		// On page finish, the list is refreshed for the page's height, every img present at that
		// moment gets a click handler calling the "imagelistner" bridge registered in init, and
		// the article is marked read.
		if ("onPageFinished".equalsIgnoreCase(id)) {
			appView.getView().invalidate();
			Log.e("devuser", appView.getView().getHeight() + "_-----------高度--");
			adapter.notifyDataSetChanged();
			// 页面完成时给图片注入点击事件
			appView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); " + "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function()  " + "    {  " + "        window.imagelistner.openImage(this.src);  " + "    }  " + "}" + "})()");
			setReadFlag();
		}
		return super.onMessage(id, data);
	}

	public void setReadFlag() {
		// Marks the article read for this user, then reads the counters again 200 ms later.
		BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_SETMATERIALREADED, new Object[] { "userId", BaseApp.getUserId_2(), "materialId", materialId, "itemId", itemId });
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				queryReplySummary();
			}
		}, 200);
	}

	/**
	 * Counts loaded comments plus their direct replies, e.g. 3 comments with 2, 0 and 1 replies
	 * give 6; unloaded pages are not counted.
	 */
	public int countComment() {
		int result = 0;
		if (comments != null) {
			int len = comments.size();
			result += len;
			for (int i = 0; i < len; i++) {
				MpSvrBroadcastReply r = comments.get(i);
				if (r.replies != null) {
					result += r.replies.size();
				}
			}
		}
		return result;
	}

	@Override
	public void bindToolbarMenu(List<H5Action> menus) {
		// The menus argument is not used; the menu comes from svr_news_menu, and both of its items
		// start hidden.
		headerToolbar.inflateMenu(R.menu.svr_news_menu);
		headerToolbar.setOnMenuItemClickListener(this);
		final MenuItem item = headerToolbar.getMenu().findItem(R.id.action_comments);
		final MenuItem itemShare = headerToolbar.getMenu().findItem(R.id.action_forward);
		itemShare.setVisible(false);
		item.setVisible(false);
		View v = View.inflate(this, R.layout.menu_item_text, null);
		txt_comment = (TextView) v.findViewById(R.id.txt_comment);
		item.setActionView(v);
		// The custom action view toggles between the article and the comment area through
		// showComment.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showComment();
			}
		});
	}

	private void showComment() {
		// Does nothing when no comments are loaded; the posted runnable runs after the list's
		// pending layout.
		if (comments != null && comments.size() > 0) {
			lstNews.post(new Runnable() {
				@Override
				public void run() {
					lstNews.getLastVisiblePosition();

					// If the adapter last showed a comment or reply row, jumps to the article at
					// 0; otherwise jumps to header count + 2, the first comment area.
					if (adapter.getLastViewType() == adapter.VIEW_TYPE_COMMENT || adapter.getLastViewType() == adapter.VIEW_TYPE_REPLY) {
						lstNews.setSelection(0);
						adapter.setLastViewType(adapter.VIEW_TYPE_WEBVIEW);
					}
					else {
						lstNews.setSelection(lstNews.getHeaderViewsCount() + 2);
						adapter.setLastViewType(adapter.VIEW_TYPE_COMMENT);
					}
				}
			});
		}
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		headerToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_day);
	}

	public boolean isEof() {
		// Delegates to page; the value depends on Page, not on how many comments were loaded.
		return page.isEof();
	}

	public void setFooterVisible(boolean b) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private boolean isEditorShown;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int p = lstNews.getLastVisiblePosition();
		// Reveals the comment bar once the last visible position reaches 2, or 1 when there are no
		// comments, e.g. with no comments and rows 0 and 1 visible it appears; this method never
		// hides it.
		if (p >= 2 || (p >= 1 && (comments == null || comments.size() == 0))) {
			if (lyt_comment.getVisibility() == View.GONE) {
				// The slide-in animation is created once and reused.
				if (showAnimation == null) {
					showAnimation = moveToViewLocation();
				}
				lyt_comment.setVisibility(View.VISIBLE);
				lyt_comment.setAnimation(showAnimation);
			}
		}
	}

	public TranslateAnimation moveToViewBottom() {
		// Slides the view from its place down by its own height in 300 ms.
		TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(300);
		return mHiddenAction;
	}

	public TranslateAnimation moveToViewLocation() {
		// Starts one own-height below its place and slides up into position in 300 ms.
		TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(300);
		return mHiddenAction;
	}

	@Override
	public void onDestroy() {
		// Detaches this activity from the adapter and drops the animations before the base
		// teardown.
		adapter.setContext(null);
		showAnimation = null;
		hideAnimation = null;
		super.onDestroy();
	}

	private TranslateAnimation hideAnimation;
	private TranslateAnimation showAnimation;

	protected void injectImageBrowseScript() {
	}

	/**
	 * imageurl的js监听*
	 */
	public static class WebImageListener {
		private Context context;

		public WebImageListener(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String img) {
			System.out.println("image click");
		}
	}

	// 注入图片点击的JavaScript接口
	@Override
	protected void init() {
		super.init();
		WebView webview = (WebView) appView.getView();
		// The bridge name must match window.imagelistner in the injected script.
		webview.addJavascriptInterface(new WebImageListener(this), "imagelistner");
	}

	public void showEditor() {
		Intent it = new Intent();
		// Opens the translucent input screen with no extras.
		it.setClass(this, TranslucentInputActivity.class);
		startActivity(it);
	}

	/**
	 * 触摸事件判断
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch down outside the focused EditText, the keyboard is hidden; the event is
		// still dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断输入法的位置是否需要关闭
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when an EditText has focus and the touch is outside its window bounds;
		// a touch exactly on an edge counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			}
			else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 关闭输入法
	 */
	private void hideSoftInput(IBinder token) {
		// A null token, as from a detached view, skips the call.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	void forward() {
		// Opens the contact picker on the organisation tab; request code 1000 is matched in
		// onActivityResult.
		Intent intent = new Intent(this, SelectContactActivity.class);
		intent.putExtra("selectParent", false);
		intent.putExtra("groupType", "ORG");
		intent.putExtra("pageTitle", new String[] { getString(R.string.organizational_structure) });
		intent.putExtra("fragmentFullName", new String[] { Constant.TAG_ORG_FRAGMENT_FULL_NAME });
		startActivityForResult(intent, 1000);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.action_forward) {
			forward();
		}
		return super.onMenuItemClick(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only USER or EMP contacts become MpUsers, and the forward request is sent only when at
		// least one remains.
		if (requestCode == 1000 && resultCode == RESULT_OK && intent != null && intent.hasExtra("contact")) {
			List<SelectedModel> list = (List<SelectedModel>) intent.getSerializableExtra("contact");
			List<MpUsers> listUsers = new ArrayList<MpUsers>();
			for (int i = 0; i < list.size(); i++) {
				SelectedModel model = list.get(i);
				if (model.getType() != null && (model.getType().equalsIgnoreCase("USER") || model.getType().equalsIgnoreCase("EMP"))) {
					MpUsers mpUsers = new MpUsers();
					mpUsers.userId = model.getContactId();
					mpUsers.userName = model.getName();
					listUsers.add(mpUsers);
				}
			}
			if (listUsers != null && listUsers.size() > 0) {
				BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_FORWARD, new Object[] { "userId", BaseApp.getUserId_2(), "materialId", materialId, "itemId", itemId, "users", listUsers });
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@JavascriptInterface
	public void resize(final float height) {
		// Bridge calls arrive off the UI thread, so the layout change is posted to the main
		// looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				WebView webView = (WebView) appView.getView();
				ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
				// The passed height is not applied; WRAP_CONTENT lets the web view measure itself
				// to its content.
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				webView.setLayoutParams(layoutParams);
			}
		});
	}
}
