/*
 * Shows the photos attached to one circle message as swipeable, zoomable pages, with the message's
 * praise and reply counts beneath them. onCreate looks up the stored message by the client id
 * passed in the intent. When the current user sent that message, setCurrentItem parses its JSON
 * content into one ChatHisItem per file. initCtr keeps listData and pageViews as parallel lists
 * with one page view per item: the pager adapter serves pageViews, while the other methods index
 * listData with SelectedPageIndex. Page changes update SelectedPageIndex and current_clientId,
 * refresh the info bar through setInfo and call Loading, which loads each image once and resets
 * the zoom on later visits.
 */
package com.dorlaria.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.gson.JsonSyntaxException;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.circle.util.ChatHisItem;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.ImageZoomState;
import com.dorlaria.widget.ImageZoomView;
import com.dorlaria.widget.SimpleZoomListener;
import com.dorlaria.widget.WindowAnimatorBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 朋友圈 - 浏览大图界面
 */
public class PhotoGalleryActivity extends BaseActivity implements View.OnClickListener {
	private float den;
	private ViewPager viewPager;
	private TextView tv_title;
	private ProgressBar progressBar = null;
	/**
	 * One entry per photo page, index-aligned with pageViews; several entries share one clientId
	 * when a message has several files.
	 */
	private ArrayList<ChatHisItem> listData = new ArrayList<ChatHisItem>();
	private ArrayList<View> pageViews;
	/**
	 * Index of the page shown in the pager; Loading, the zoom buttons and the praise button all
	 * read it, so it must be updated before any of them runs for a new page.
	 */
	private int SelectedPageIndex = 0;
	private ZoomControls zoomCtrl = null;
	private MpUsers user = null;
	String current_clientId = null;
	LayoutInflater inflater = null;
	long chat_to_id = 0;

	int lpageIndex = 0;
	int lpageSize = 5;
	int ltotalPage = 0;

	int mpageIndex = 0;
	int mpageSize = 5;
	int mtotalPage = 0;

	SimpleDateFormat sdf = null;
	/**
	 * Mirrors whether panel_button is visible; the image tap listener flips both together.
	 */
	boolean isShowButton = true;
	private PopupWindow mPopupWindow;
	private ViewGroup main;
	/**
	 * Busy flag for the praise button: while it is true, further taps only show a wait toast.
	 */
	private boolean isUploading = false;
	private boolean isLoadingInfo = false;
	private TextView public_top_title_tv;
	private int isInit = 0;

	GuidePageAdapter adapter;

	/**
	 * Hides the progress bar; what 1 falls through into the -1 branch, so both codes end the same
	 * way. Loading shows the bar and then posts 1, so the bar is hidden once the main looper
	 * handles that message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setVisibility(View.GONE);
			case -1:
				progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		user = BaseApp.getInstance().getCurrentUser();
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent; getMenuList compares it with the current user's
		// id to decide whether to offer deletion.
		chat_to_id = intent.getLongExtra("chat_to_id", 0l);
		current_clientId = intent.getStringExtra("current_clientId");
		inflater = getLayoutInflater();
		den = getResources().getDisplayMetrics().density;
		pageViews = new ArrayList<View>();

		main = (ViewGroup) inflater.inflate(R.layout.activity_workcircle_photogallery, null);
		tv_title = (TextView) main.findViewById(R.id.tv_title);
		progressBar = (ProgressBar) main.findViewById(R.id.public_top_progress);
		zoomCtrl = (ZoomControls) main.findViewById(R.id.zoomControl1);
		viewPager = (ViewPager) main.findViewById(R.id.vp_pager);
		tv_goodCount = (TextView) main.findViewById(R.id.tv_goodCount);
		tv_replyCount = (TextView) main.findViewById(R.id.tv_replyCount);
		tv_good = (TextView) main.findViewById(R.id.tv_good);
		tv_reply = (TextView) main.findViewById(R.id.tv_reply);
		tv_good.setOnClickListener(this);
		tv_reply.setOnClickListener(this);
		sdf = new SimpleDateFormat("MM月dd日 HH:mm");

		// Only a stored message sent by the current user is built here; a missing message, or one
		// from someone else, goes to loadCurrentItem instead.
		MpCircleMsgHis chat = DAOUtils.getEntity(MpCircleMsgHis.class, current_clientId);
		if (chat == null || chat.fromId != user.userId) {
			loadCurrentItem(current_clientId);
		} else {
			setCurrentItem(chat);
		}

		setContentView(main);

		findViewById(R.id.panel_comments).setOnClickListener(this);
	}

	@Override
	protected void registerRequestHandler() {

	}

	TextView tv_goodCount;
	TextView tv_replyCount;
	TextView tv_good;
	TextView tv_reply;

	/**
	 * Turns one message into pages: messageContent must be a JSON object whose "files" value is
	 * itself a JSON array string, and each element needs "clientId" and "webPath". A missing key
	 * throws and ends in the error toast, and any pages already added stay in the lists. Counts
	 * and the praise flag are read once and copied to every page of the message.
	 */
	void setCurrentItem(MpCircleMsgHis chat) {

		try {
			// 点赞个数
			int pariseCount = CircleHisUtils.getPraiseItemCount(chat.clientId, "PRAISE");
			// 评论个数
			int replyCount = CircleHisUtils.getSubItemCount(chat.clientId, "REVIEW");
			// 我是否点过赞
			String isMePraise = CircleHisUtils.getIsMePraise(chat.clientId, user.userId);

			JSONObject jo = new JSONObject(chat.messageContent);
			JSONArray ja = new JSONArray(jo.getString("files"));

			ChatHisItem item = null;
			JSONObject jf = null;

			for (int j = 0; j < ja.length(); j++) {
				item = new ChatHisItem();
				item.setClientId(chat.clientId);
				item.setComment(jo.getString("comments"));
				item.setPariseCount(pariseCount);
				item.setReplyCount(replyCount);

				item.setFileCount(ja.length());
				item.setCurrentIndex(j + 1);
				jf = ja.getJSONObject(j);
				String clientId = jf.getString("clientId");
				MpPhysicalFiles file = null;
				if (!TextUtils.isEmpty(clientId)) {
					file = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
				}
				String path;
				if (file != null && chat.fromId == BaseApp.getUserId_2()) {
					if (!TextUtils.isEmpty(file.localPath)) {
						path = "file://" + file.localPath;
					} else if (!TextUtils.isEmpty(file.webPath)) {
						path = file.webPath;
					} else {
						path = jf.getString("webPath");
					}
				} else {
					path = jf.getString("webPath");
				}

				item.setFileClientId(jf.getString("clientId"));
				item.setFilePath(path);
				// 发送时间为GMT时间，显示前先转换
				item.setPublishTime(sdf.format(TimeUtils.getGMTDate(chat.sendDate)));
				item.setIsMePraise(isMePraise);
				// Appends the page view and the item together so both lists stay index-aligned.
				initCtr(item, -1, "add");

				// Only the first file fills the info bar and requests "M" data; later files only
				// add pages.
				if (j == 0) {
					setInfo(item);
					loadServerData("M");
				}
			}
			// The adapter and page listener are created once, and later calls only signal the data
			// change. Loading runs here only on first setup; after that, onPageSelected triggers
			// it.
			if (adapter == null) {
				adapter = new GuidePageAdapter();
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(new GuidePageChangeListener());
				viewPager.setCurrentItem(SelectedPageIndex);
				Loading();
			}
			setInfo(listData.get(SelectedPageIndex));
			adapter.notifyDataSetChanged();

		} catch (JsonSyntaxException e) {
			Toast.makeText(this, "数据加载出错!", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, "数据加载出错!", Toast.LENGTH_SHORT).show();
		}
	}

	void loadCurrentItem(String clientId) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}

	public void onEvent(RequestCompleteEvent event) throws JSONException {
	}

	/**
	 * Returns the first page of the message with this clientId, or null; for a multi-file message
	 * that is the page with the lowest index.
	 */
	ChatHisItem getItem(String clientId) {
		ChatHisItem item = null;
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).getClientId().equals(clientId)) {
				item = listData.get(i);
				break;
			}
		}
		return item;
	}

	/**
	 * Collects every page of one message in page order; returns an empty list when none match.
	 */
	List<ChatHisItem> getItems(String clientId) {
		List<ChatHisItem> items = new ArrayList<ChatHisItem>();
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).getClientId().equals(clientId)) {
				items.add(listData.get(i));
			}
		}
		return items;
	}

	/**
	 * Replaces the page that matches both the message clientId and the file clientId; if none
	 * matches, nothing changes.
	 */
	void setItem(ChatHisItem item) {
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).getClientId().equals(item.getClientId()) && listData.get(i).getFileClientId().equals(item.getFileClientId())) {
				initCtr(item, i, "set");
				break;
			}
		}
	}

	/**
	 * Refreshes the info bar for a page and makes its message the current one for the comments
	 * panel. A zero count shows as empty text rather than "0", and a non-zero count gets a leading
	 * space, so 3 shows as " 3".
	 */
	void setInfo(ChatHisItem item) {
		current_clientId = item.getClientId();
		tv_goodCount.setText("");
		tv_replyCount.setText("");

		if (item.getPariseCount() != 0) {
			tv_goodCount.setText(" " + item.getPariseCount());
		}
		if (item.getReplyCount() != 0) {
			tv_replyCount.setText(" " + item.getReplyCount());
		}

		// The button reads as cancel when the user has already praised (flag "Y"); any other
		// value, including null, shows praise.
		tv_good.setText("Y".equals(item.getIsMePraise()) ? " 取消" : " 赞");
		tv_title.setText(item.getComment());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_good) {
			// Guards against an empty list, where SelectedPageIndex 0 would be out of range.
			if (SelectedPageIndex < listData.size()) {
				ChatHisItem chat = listData.get(SelectedPageIndex);

				if ("Y".equals(chat.getIsMePraise())) {
					// The cancel path goes on only when the user's own praise record exists;
					// without one the tap does nothing.
					MpCircleMsgHis msg = CircleHisUtils.getMePraiseItem(chat.getClientId(), user.userId);
					if (msg != null) {
						if (!isUploading) {
							isUploading = true;
						} else {
							Toast.makeText(this, "正在提交，请稍候！", Toast.LENGTH_SHORT).show();
						}

					}

				} else {
					if (!isUploading) {
						isUploading = true;
						// The like icon animation plays from the tapped view only when a new
						// praise starts.
						WindowAnimatorBuilder wnd = new WindowAnimatorBuilder(this);
						wnd.startAnimator(v, 0, R.drawable.friendactivity_comment_likeicon_havon);
					} else {
						Toast.makeText(this, "正在提交，请稍候！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else if (id == R.id.panel_comments) {
			// Opens the detail screen for the message of the page on screen, using
			// current_clientId as set by setInfo.
			Intent intent = new Intent(this, PhotoAlbumDetailActivity.class);
			intent.putExtra("clientId", current_clientId);
			startActivity(intent);
		}
	}
	
	/**
	 * Builds popup menu rows as maps with "name", "icon" and "listener" keys; each listener gets
	 * its row position, 0 to 3, as pos.
	 */
	private List<Map<String, Object>> getMenuList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "转发给朋友");
		map.put("icon", null);
		map.put("listener", new MenuClickListener(0));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "保存到手机");
		map.put("icon", null);
		map.put("listener", new MenuClickListener(1));
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "收藏");
		map.put("icon", null);
		map.put("listener", new MenuClickListener(2));
		list.add(map);

		// 假如为本人发布的内容，则显示删除功能
		if (user.userId == chat_to_id) {
			map = new HashMap<String, Object>();
			map.put("name", "删除");
			map.put("icon", null);
			map.put("listener", new MenuClickListener(3));
			list.add(map);
		}
		return list;

	}

	/**
	 * Menu row handler keyed by position; for every position it only closes the popup when it is
	 * showing.
	 */
	class MenuClickListener implements View.OnClickListener {
		int pos = 0;

		public MenuClickListener(int postion) {
			pos = postion;
		}

		@Override
		public void onClick(View view) {
			switch (pos) {
			default:
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				break;
			}
		}
	}

	/**
	 * Prepares the page at SelectedPageIndex. On the first visit it marks the page loaded, starts
	 * loading the image into its zoom view, and attaches the zoom state, the touch listener and a
	 * tap that toggles panel_button. Later visits only reset the zoom to 1.0, so each page reopens
	 * unzoomed.
	 */
	void Loading() {
		ChatHisItem citem = listData.get(SelectedPageIndex);

		if (citem.getIsLoaded() == false) {
			citem.setIsLoaded(true);

			if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}

			ImageLoaderUtils.loadImage(getBaseContext(), citem.getZoomView(), citem.getFilePath());
			handler.sendEmptyMessage(1);
			// Re-registers the zoom button listeners; they look up the page at click time, so they
			// always act on the page on screen.
			setImageController();
			citem.getZoomView().setImageZoomState(citem.getZoomState());
			citem.getZoomView().setOnTouchListener(citem.getZoomListener());
			citem.getZoomView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isShowButton) {
						findViewById(R.id.panel_button).setVisibility(View.GONE);
						isShowButton = false;
					} else {
						findViewById(R.id.panel_button).setVisibility(View.VISIBLE);
						isShowButton = true;
					}
				}
			});
		} else {
			citem.getZoomState().setmZoom(1.0f);
			citem.getZoomView().setImageZoomState(citem.getZoomState());
		}

		listData.set(SelectedPageIndex, citem);
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// When a swipe settles on the last page, "L" data is requested, and on the first page
			// "M". With a single page, index 0 is also the last, so only "L" is requested.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				int count = listData.size();
				if (SelectedPageIndex == count - 1) {
					loadServerData("L");
				} else if (SelectedPageIndex == 0) {
					loadServerData("M");
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The fields are set before setInfo and Loading run, because both read them.
			current_clientId = listData.get(position).getClientId();
			SelectedPageIndex = position;
			ChatHisItem item;

			int count = listData.size();
			for (int i = 0; i < count; i++) {
				if (position == i) {
					item = listData.get(position);
					setInfo(item);
					Loading();
					break;
				}
			}
		}
	}

	/**
	 * Serves the views in pageViews by position; its count comes from pageViews, so listData must
	 * keep the same length.
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes notifyDataSetChanged rebuild all pages, so
			// inserted or removed pages show up.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Reuses the view that initCtr built for this position; nothing is inflated here.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	void loadServerData(String flag) {
	}

	@SuppressWarnings("deprecation")
	private void setImageController() {

		zoomCtrl.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatHisItem citem = listData.get(SelectedPageIndex);
				float z = citem.getZoomState().getmZoom();
				// Each tap changes the zoom by 0.25, for example 1.0 to 1.25. Nothing in these
				// listeners bounds the value, so four zoom-out taps from 1.0 reach 0.0.
				// notifyObservers lets the zoom view redraw, and initCtr writes the item back at
				// its index.
				z += .25f;
				citem.getZoomState().setmZoom(z);
				citem.getZoomState().notifyObservers();
				initCtr(citem, SelectedPageIndex, "set");
			}
		});
		zoomCtrl.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatHisItem citem = listData.get(SelectedPageIndex);
				float z = citem.getZoomState().getmZoom();
				z -= .25f;
				citem.getZoomState().setmZoom(z);
				citem.getZoomState().notifyObservers();
				initCtr(citem, SelectedPageIndex, "set");
			}
		});
	}

	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	/**
	 * Changes the page lists by state. "add" builds a fresh page view with its own zoom view,
	 * state and listener, then appends it (index below 0) or inserts it at index in both lists.
	 * "set" replaces only the listData entry, "remove" drops the index from both lists, and any
	 * other state changes nothing.
	 */
	void initCtr(ChatHisItem item, int index, String state) {
		if (state.equals("add")) {
			View view_page = inflater.inflate(R.layout.layout_photo_gallery_view, null);
			ImageZoomView izw = (ImageZoomView) view_page.findViewById(R.id.zoomview);
			item.setZoomView(izw);
			ImageZoomState izs = new ImageZoomState();
			item.setZoomState(izs);
			SimpleZoomListener szl = new SimpleZoomListener();
			szl.setZoomState(izs);
			item.setZoomListener(szl);
			if (index < 0) {
				pageViews.add(view_page);
				listData.add(item);
			} else {
				pageViews.add(index, view_page);
				listData.add(index, item);
			}
		} else if (state.equals("set")) {
			listData.set(index, item);
		} else if (state.equals("remove")) {
			listData.remove(index);
			pageViews.remove(index);
		}
	}
}
