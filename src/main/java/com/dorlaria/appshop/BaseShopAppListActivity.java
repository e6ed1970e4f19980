/*
 * Shows a module's apps as one pager page per category tag, with a sliding ad strip above.
 * onCreate reads the intent extras, builds the layout and requests the tag list; the reply reaches
 * afterQueryAppTags, which attaches AppTagsAdapter to the pager and shows tabs only for two or
 * more tags. The tags field is shared state: the adapter reads it on every call for page count,
 * titles and each page's tagName argument, so replacing it needs notifyDataSetChanged or a fresh
 * setAdapter.
 */
package com.dorlaria.appshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppTypes;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用列表，moduleType默认为SHOP
 * 
 */
public class BaseShopAppListActivity extends BaseActivity {

	private ViewPager app_pager;
	private TabLayout tabs;
	/**
	 * 广告区域共享
	 */
	private ShopCoverMgr coverMgr;
	/**
	 * 广告区域要显示的广告类型
	 */
	private String coverType;
	private View lyt_ad_area;
	private AppTagsAdapter tagAdapter;
	/**
	 * 模块类型
	 */
	private String moduleType;
	/**
	 * Category list in page order; after a handled tag reply it holds at least one entry, with a
	 * blank MpAppTypes filling in when the server sends none.
	 */
	private List<MpAppTypes> tags;
	/**
	 * Set true when a tag sync finishes or fails, or when loadAppTags finds the cached tags fresh.
	 */
	private boolean tagSynced;
	/**
	 * Epoch milliseconds of the last sync started by loadAppTags; starting at 0 makes its first
	 * check always sync.
	 */
	private long lastTagLoadStamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both extras are optional, defaulting to SHOP and APPLIST; moduleType is later passed to
		// the tag request, every page and the search screen.
		moduleType = this.getIntent().getStringExtra("moduleType");
		if (moduleType == null) {
			moduleType = "SHOP";
		}

		coverType = this.getIntent().getStringExtra("coverType");
		if (coverType == null) {
			coverType = "APPLIST";
		}

		setContentView(R.layout.activity_shop_app_list);

		// The layout must be inflated before initLayout looks up views, and the pager and adapter
		// must exist before syncTags, since the reply handler attaches the adapter.
		initLayout();
		syncTags();
	}

	/**
	 * 从数据库里面加载Tag信息，如果超出两小时同步一次
	 * 
	 */
	private void loadAppTags() {
		try {
			// Reads cached tags by SEQ_NO ascending, then resyncs once more than two hours (2 ×
			// 3600 × 1000 = 7,200,000 ms) have passed; a stamp 7,200,001 ms after the last one
			// triggers a request.
			Dao dao = BaseApp.getDao(MpAppTypes.class);
			QueryBuilder qb = dao.queryBuilder();
			qb.orderBy("SEQ_NO", true);
			tags = (List<MpAppTypes>) dao.query(qb.prepare());
			long stamp = System.currentTimeMillis();
			if ((stamp - lastTagLoadStamp) > (60L * 60L * 2L * 1000L)) {
				syncTags();
				lastTagLoadStamp = stamp;
			} else {
				tagSynced = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 同步分类数据
	 */
	private void syncTags() {
		// Sends only when the network check passes; otherwise no reply arrives and the pager stays
		// without an adapter.
		if (NetworkUtils.checkNetAndTip(this, "")) {
			BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTAGS,
					new Object[] { "userId", BaseApp.getUserId_2(), "moduleType", moduleType });
		}
	}

	private void initLayout() {
		if ("SHOP".equalsIgnoreCase(moduleType)) {
			this.createCenterTitle(this.getString(R.string.shop_list));
		} else {
			this.createCenterTitle(this.getString(R.string.public_no_list));
		}
		lyt_ad_area = findViewById(R.id.lyt_shop_cover);
		coverMgr = new ShopCoverMgr();
		coverMgr.setCoverType(coverType);
		// If the manager has no covers yet, the ad strip is hidden until afterQueryCoverList
		// reports some.
		coverMgr.setRootView(findViewById(R.id.lyt_shop_cover));
		coverMgr.loadCovers();
		coverMgr.startSlide(); // 启动图片轮播
		if (coverMgr.getCoverCount() == 0) {
			lyt_ad_area.setVisibility(View.GONE);
		}

		app_pager = (ViewPager) findViewById(R.id.app_pager);
		// The pager is cast to WrapContentHeightViewPager, so the layout must use that class; each
		// selected page resizes the pager to its own height.
		app_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				((WrapContentHeightViewPager) app_pager).resetHeight(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		((WrapContentHeightViewPager) app_pager).resetHeight(0);
		// Two pages on each side stay alive here; afterQueryAppTags raises this to three.
		app_pager.setOffscreenPageLimit(2);
		tabs = (TabLayout) findViewById(R.id.tabs);
		tabs.setTabGravity(TabLayout.GRAVITY_FILL);

		tagAdapter = new AppTagsAdapter(this.getSupportFragmentManager());
		initPager();
	}

	private void initPager() {
	}

	@Override
	protected void registerRequestHandler() {
		// Handlers are bound by method name strings, so each string must match a public method
		// below exactly, onQueryAppTagsErro included.
		this.requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST, "afterQueryCoverList");
		this.requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST, "onQueryCoverError");

		this.requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTAGS, "afterQueryAppTags");
		this.requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTAGS, "onQueryAppTagsErro");
	}

	/**
	 * 查询tag是否存在
	 * 
	 * @param tagId
	 * @param src
	 * @return
	 */
	private boolean tagExists(long tagId, List<MpAppTypes> src) {
		// Linear scan by appTypeId; a null list counts as containing nothing, which makes the
		// merge below O(n·m).
		if (src != null) {
			int len = src.size();
			for (int i = 0; i < len; i++) {
				if (src.get(i).appTypeId == tagId) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * 获取到Tag（分类）
	 * 
	 * @param result
	 */
	@SuppressWarnings("unchecked")
	public void afterQueryAppTags(HashMap<String, Object> result) {
		// A reply without a tags key keeps the previous tags; an empty or null list becomes one
		// blank MpAppTypes so the pager still has one page.
		if (result != null && result.containsKey("tags")) {
			tags = (List<MpAppTypes>) result.get("tags");
		}

		if (tags == null) {
			tags = new ArrayList<MpAppTypes>();
		}

		if (tags.size() == 0) {
			tags = new ArrayList<MpAppTypes>();
			MpAppTypes tagX = new MpAppTypes();
			tags.add(tagX);
		}

		app_pager.setAdapter(tagAdapter);
		app_pager.setOffscreenPageLimit(3);
		// Tabs appear only for two or more tags; setupWithViewPager takes titles from
		// getPageTitle.
		if (tags.size() < 2) {
			tabs.setVisibility(View.GONE);
		} else {
			tabs.setVisibility(View.VISIBLE);
			tabs.setupWithViewPager(this.app_pager);

			for (int i = 0; i < this.app_pager.getAdapter().getCount(); i++) {
				Log.e("tag", "title:" + this.app_pager.getAdapter().getPageTitle(i));
			}
		}

	}

	/**
	 * 将数据库里面的tags与同步好的tags进行比较，添加不存在的Tag，然后将服务器端已删除的tag移除。
	 * 
	 * @param result
	 */
	@SuppressWarnings("unchecked")
	public void afterQueryAppTagsEx(HashMap<String, Object> result) {
		// Server tags missing locally are appended, then local tags missing on the server are
		// removed backwards so removals don't shift unvisited indices; local [1,2,3] and server
		// [2,3,4] give [1,2,3,4], then [2,3,4].
		tagSynced = true;
		boolean changed = false;
		if (result != null && result.containsKey("tags")) {
			List<MpAppTypes> ts = (List<MpAppTypes>) result.get("tags");
			if (ts != null) {
				int len = ts.size();
				// With no local tags the server list itself becomes tags.
				if (tags == null || tags.size() == 0) {
					tags = ts;
					changed = true;
				} else {
					// Scanning from the end appends new tags in reverse server order.
					for (int i = len - 1; i >= 0; i--) {
						if (!tagExists(ts.get(i).appTypeId, tags)) {
							tags.add(ts.get(i));
							changed = true;
						}
					}

					for (int i = tags.size() - 1; i >= 0; i--) {
						if (!tagExists(tags.get(i).appTypeId, ts)) {
							tags.remove(i);
							changed = true;
						}
					}
				}
			} else {
				changed = true;
				tags = null;
			}

			if (tags == null) {
				tags = new ArrayList<MpAppTypes>();
			}

			if (tags.size() == 0) {
				changed = true;
				MpAppTypes tagX = new MpAppTypes();
				tags.add(tagX);
			}

			if (changed) {
				tagAdapter.notifyDataSetChanged();
			}
		} else {
			// Without a tags key the list resets to one blank tag, and the adapter is not
			// notified.
			tags = new ArrayList<MpAppTypes>();
			tags.add(new MpAppTypes());
		}

	}

	/**
	 * 查询Tags失败后，标记为已同步。
	 * 
	 * @param errEvent
	 */
	public void onQueryAppTagsErro(RequestErrorEvent errEvent) {
		tagSynced = true;
	}

	/**
	 * 同步广告数据，并重启广告轮播
	 * 
	 * @param result
	 */
	public void afterQueryCoverList(HashMap<String, Object> result) {
		// The strip is only made visible here; an empty result leaves its visibility as it was.
		coverMgr.afterSyncCovers(result);
		coverMgr.startSlide();
		if (coverMgr.getCoverCount() > 0) {
			lyt_ad_area.setVisibility(View.VISIBLE);
		}
	}

	public void onQueryCoverError(RequestErrorEvent errEvent) {
		// On error the strip stays only if covers were already loaded.
		if (coverMgr.getCoverCount() == 0) {
			lyt_ad_area.setVisibility(View.GONE);
		}
	}

	/**
	 * 不处理推送消息
	 * 
	 * @param msgs
	 */
	@Override
	public boolean handlePushMsg(List<MpMsgHis> msgs) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the cover manager started in initLayout.
		if (coverMgr != null) {
			coverMgr.destroy();
			coverMgr = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_search) {
			this.doSearch();
		}

		// Super still runs for every item, search included.
		return super.onOptionsItemSelected(item);
	}

	private void doSearch() {
		Intent it = new Intent();
		it.putExtra("moduleType", moduleType);
		it.setClass(this, AppSearchActvitiy.class);
		this.startActivity(it);
	}

	/**
	 * tab分类ViewPager Adapter.
	 * 
	 */
	private class AppTagsAdapter extends FragmentStatePagerAdapter {
		// 存放每个加载的ViewPager view.
		private List<AppShopListFragment> appListViews;
		/**
		 * Kept to hide and show fragments directly in destroyItem and instantiateItem.
		 */
		FragmentManager fragmentManager;

		public AppTagsAdapter(FragmentManager manager) {
			super(manager);
			this.fragmentManager = manager;
			appListViews = new ArrayList<AppShopListFragment>();
		}

		/**
		 * 按需创建直到pos为止的所有页面.
		 * 
		 */
		@Override
		public Fragment getItem(int pos) {
			// Builds and caches a fragment for every index up to pos, so asking for page 3 first
			// creates pages 0 to 3; each index keeps one fragment, and its tagName, for the
			// adapter's lifetime.
			if (appListViews.size() <= pos) {
				for (int i = appListViews.size(); i <= pos; i++) {
					AppShopListFragment currPage = new AppShopListFragment(
							(WrapContentHeightViewPager) app_pager, i);
					currPage.setModuleType(moduleType);
					Bundle bd = new Bundle();
					bd.putString("moduleType", moduleType);
					// A page beyond the end of tags gets no tagName argument.
					if (tags != null && tags.size() > i)
						bd.putString("tagName", tags.get(i).typeName);
					currPage.setArguments(bd);
					appListViews.add(currPage);
				}
			}
			return appListViews.get(pos);
		}

		@Override
		public int getCount() {
			return tags == null ? 0 : tags.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tags != null && tags.size() > 0 ? tags.get(position).typeName : super.getPageTitle(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int pos, Object object) {
			// 只隐藏，不销毁Fragment
			Fragment frg = appListViews.get(pos);
			// Instead of the state adapter's removal, the fragment is only hidden, so it stays
			// added and cached.
			this.fragmentManager.beginTransaction().hide(frg).commit();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			// The superclass adds or reuses the fragment from getItem; showing it undoes an
			// earlier hide from destroyItem.
			Fragment frg = (Fragment) super.instantiateItem(container, pos);
			this.fragmentManager.beginTransaction().show(frg).commit();
			return frg;
		}
	}

}
