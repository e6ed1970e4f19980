/*
 * Shows app shortcut entries as a paged grid of 2 rows by 4 columns inside an input panel.
 * createView builds the base view, creates an ITBAppPanelManager the first time, passes it the
 * stored listeners and reads its app list. initView then cuts that list into pages, one GridView
 * each, and hands them to the pager and its indicator. The listener setters store their argument
 * and also forward it when a manager exists, so they work before or after createView.
 * onActivityResult is forwarded to the manager.
 */
package com.dorlaria.chat.keyboard.weight;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorlaria.R;
import com.dorlaria.chat.adapter.CommonAdapter;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.ITBPanelActionCallback;
import com.dorlaria.chat.keyboard.adapter.ITBPanelPageAdapter;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.bean.ITBAppBean;
import com.dorlaria.chat.keyboard.bean.ITBAppViewConfigItem;
import com.dorlaria.chat.keyboard.interfaces.BaseInputPagePenel;
import com.dorlaria.chat.keyboard.interfaces.IITBViewItemDetail;
import com.dorlaria.chat.keyboard.manager.ITBAppPanelManager;
import com.dorlaria.chat.keyboard.manager.ITBManager;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ITBPageAppPanel extends BaseInputPagePenel implements IITBViewItemDetail {
	private ITBManager.AddItemListener listener;
	private ITBAppPanelManager manager;
	private Activity act;
	private int lines = 2;
	private int column = 4;
	/**
	 * Pixel height given to each grid cell; it is computed in initView and read by the adapters
	 * each time a cell is bound.
	 */
	protected int height;
    ITBActivityInfo mITBActivityInfo;
    ITBPanelActionCallback iTBPanelActionCallback;
    boolean isFirst = true;
    List<ITBAppViewConfigItem> listItem = new ArrayList<>();
	@Override
	public View createView(Activity act) {
		View v = super.createView(act);
		this.act = act;
		// The manager is built only on the first createView, so activity info set afterwards never
		// reaches it.
		if(manager == null){
			manager = new ITBAppPanelManager(act,mITBActivityInfo);
		}
		// Listeners are re-applied here because their setters may have run before the manager
		// existed.
		manager.setIITBMsgSendListener(iITBMsgSendListener);
        manager.setIITBActionClickListener(iITBActionClickListener);
		listItem = manager.getAppList();
		initView(listItem);
		return v;
	}
	private void initView(List<ITBAppViewConfigItem> list) {
		// With a null or empty app list no pages are built and the pager receives no adapter.
		if(list == null || list.size() ==0){
			return;
		}
		height = ITBUtils.getKeyBoardHeighFromSharedPre(act);
		// Zero means no keyboard height was stored, so 750 is used instead.
		if(height == 0){
			height = 750;
		}
		int appItemSum2page = lines*column;
		// Ceiling division: with 8 items per page, 10 apps give 1 + 1 = 2 pages, while exactly 8
		// give 1.
		int pageCount = list.size()/appItemSum2page +  ((list.size()%appItemSum2page == 0)?0:1);
		// A single page hides the indicator and splits the full height over the rows, for example
		// 750 / 2 = 375. Several pages first reserve 30dp for the indicator, so at density 3 this
		// gives (750 - 90) / 2 = 330.
		if(pageCount == 1){
			height = height/lines;
			getIndicatorView().setVisibility(View.GONE);
		}else{
			getIndicatorView().setVisibility(View.VISIBLE);
			height = (height - DimensionUtils.dip2Pixel(act, 30))/lines;
		}
		List<View> listView = new ArrayList<>();
		for(int i = 0; i < pageCount; i++){
			View appView = LayoutInflater.from(act).inflate(R.layout.layout_itb_action, null);
			GridView gv_apps = (GridView)appView.findViewById(R.id.gv_inputtoolbar_action);
			List<ITBAppBean> listLabe = new ArrayList<>();
			gv_apps.setNumColumns(column);
			List<ITBAppViewConfigItem> listLayout;
			// The last page takes the remainder; with 10 apps it gets positions 8 and 9.
			if(i == pageCount-1){
				listLayout = new ArrayList<>(list.subList(i*appItemSum2page, list.size()));									
			}else{
				listLayout = new ArrayList<>(list.subList(i*appItemSum2page, (i+1)*appItemSum2page));				
			}
			CommonAdapter<ITBAppViewConfigItem> adapter = new CommonAdapter<ITBAppViewConfigItem>(act, R.layout.layout_itb_tool_item, listLayout) {

				@Override
				public void convert(ViewHolder holder, final ITBAppViewConfigItem item,int position) {
					LinearLayout layout = (LinearLayout)holder.getConvertView();
					// The cell height is overwritten on every bind, so each row takes the height
					// that initView computed.
					AbsListView.LayoutParams lp = (AbsListView.LayoutParams) layout.getLayoutParams();	
					lp.height = height;
					layout.setLayoutParams(lp);
					ITBAppBean bean = item.getAppBean();
					// Items without an app bean keep the cell's default content and get no click
					// listener.
					if(bean != null){
						holder.setImageDrawable(R.id.img_inputtoolbar_icon , bean.getIcon());
						holder.getView(R.id.tv_inputtoolbar_name).setVisibility(View.VISIBLE);
						holder.setText(R.id.tv_inputtoolbar_name, bean.getTitle());	
						
						holder.getView(R.id.img_inputtoolbar_icon) .setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// A tap is delegated to the item's cached entry together with the
								// activity and the tapped view.
								item.getCacheItem().onClick(act, v);
							}
						});
					}				
				}
			};
			gv_apps.setAdapter(adapter);		
			listView.add(gv_apps);
		}
		ITBPanelPageAdapter mViewPagerAdapter = new ITBPanelPageAdapter(act, listView);
		getViewPage().setAdapter(mViewPagerAdapter);
		getIndicatorView().setViewPager(getViewPage());
	}
	
	@Override
	public void init(Map configParams) {

	}
	@Override
	public void setAddItemListener(ITBManager.AddItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before the first createView are dropped.
		if (manager != null) {
			manager.onActivityResult(requestCode, resultCode, data);
		}
	}
    @Override
    public void setIITBMsgSendListener(IITBAddMsgListener listener) {
        this.iITBMsgSendListener = listener;
        // Until a manager exists, only the field is set; createView passes the value on later.
        if(manager != null){
            manager.setIITBMsgSendListener(iITBMsgSendListener);
        }
    }
    @Override
    public void setIITBActionClickListener(IITBActionClickListener listener) {
        this.iITBActionClickListener = listener;
        if(manager != null){
            manager.setIITBActionClickListener(iITBActionClickListener);
        }
    }
    @Override
	public void setITBPanelActionCallback(ITBPanelActionCallback callback) {
		// The callback is only stored; this panel never invokes it.
		iTBPanelActionCallback = callback;

	}


    @Override
    public void setITBActivityInfo(ITBActivityInfo mITBActivityInfo) {
        this.mITBActivityInfo = mITBActivityInfo;
    }
	
}
