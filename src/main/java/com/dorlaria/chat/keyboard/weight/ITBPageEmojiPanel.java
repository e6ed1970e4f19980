/*
 * Shows emoji as paged grids of 3 rows by 7 columns, where each page ends with a delete key.
 * createView reads the stored keyboard height and loads the emoji list from the application's
 * emoji manager, and initView builds one GridView per page and gives them to the pager and
 * indicator. Taps go to ITBPanelActionCallback as a single-entry map: the delete key sends
 * "ITB_ACTION_EMOJI_DEL" with a null value, and any other emoji sends "ITB_ACTION_EMOJI_ADD" with
 * its name. The callback is read at tap time, so it can be set before or after the pages are
 * built, while every other listener setter ignores its argument.
 */
package com.dorlaria.chat.keyboard.weight;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.adapter.CommonAdapter;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.bean.ITBEmojiBean;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.ITBPanelActionCallback;
import com.dorlaria.chat.keyboard.adapter.ITBPanelPageAdapter;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.interfaces.BaseInputPagePenel;
import com.dorlaria.chat.keyboard.interfaces.IITBViewItemDetail;
import com.dorlaria.chat.keyboard.manager.ITBManager;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ITBPageEmojiPanel extends BaseInputPagePenel implements
        IITBViewItemDetail {
    private ViewPager vg;
    private Activity act;
    private int lines = 3;
    private int column = 7;
    /**
     * Raw keyboard height at first, then replaced in initView by the height of one row.
     */
    private int height;
    ITBPanelActionCallback iTBPanelActionCallback;

    @Override
    public View createView(Activity act) {
        View v = super.createView(act);
        this.act = act;
        vg = getViewPage();
        height = ITBUtils.getKeyBoardHeighFromSharedPre(act);
        // Zero means no keyboard height was stored, so 750 is used instead.
        if (height == 0) {
            height = 750;
        }
        // The list must be non-null because initView reads its size; an empty list produces a
        // pager with no pages.
        initView(BaseApp.getInstance().getEmojiManager().getEmojiIconList());
        return v;
    }

    private void initView(List<ITBEmojiBean> list) {
        // 30dp is always reserved for the indicator, even when there is only one page; at density
        // 3 this gives (750 - 90) / 3 = 220.
        height = (height - DimensionUtils.dip2Pixel(act, 30)) / lines;
        int pageCount = 0;
        // That leaves 20 emoji per page; 45 emoji give 2 + 1 = 3 pages, and the last one holds 5.
        int appItemSum2page = (lines * column) - 1;// 每页少一个,留最后一位为删除按钮
        pageCount = list.size() / appItemSum2page
                + ((list.size() % appItemSum2page == 0) ? 0 : 1);
        List<View> listView = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            View appView = LayoutInflater.from(act).inflate(
                    R.layout.layout_itb_action, null);
            GridView gv_apps = (GridView) appView
                    .findViewById(R.id.gv_inputtoolbar_action);
            gv_apps.setNumColumns(column);
            List<ITBEmojiBean> listLabe = new ArrayList<>();
            List<ITBEmojiBean> listLayout;
            // 每页需要新增删除按钮
            if (i == pageCount - 1) {// 若为最后一页,则取剩余的全部表情
                // Copying the subList matters, because adding the delete key to a plain subList
                // view would insert it into the source emoji list.
                listLayout = new ArrayList<>(list.subList(i * appItemSum2page,
                        list.size()));
            } else {
                listLayout = new ArrayList<>(list.subList(i * appItemSum2page,
                        (i + 1) * appItemSum2page));
            }
            // The delete key goes at the end of every page, so a full page has 21 cells and fills
            // the 3 by 7 grid.
            listLayout.add(new ITBEmojiBean(act.getResources().getString(
                    R.string.smiley_values_del), R.drawable.smiley_del));
            CommonAdapter<ITBEmojiBean> adapter = new CommonAdapter<ITBEmojiBean>(
                    act, R.layout.layout_itb_tool_item, listLayout) {

                @Override
                public void convert(ViewHolder holder, final ITBEmojiBean bean,
                        int position) {
                    ImageView img = (ImageView) holder.getConvertView()
                            .findViewById(R.id.img_inputtoolbar_icon);
                    // Only the icon is resized: its width comes from a dimension resource and its
                    // height from the per-row height.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                    lp.width = (int) act.getResources().getDimension(
                            R.dimen.inputtoolbar_item_emoji_default);
                    lp.height = height;
                    img.setLayoutParams(lp);
                    img.setImageDrawable(act.getResources().getDrawable(
                            bean.getIcon()));
                    // A new listener is attached on every bind, so a recycled cell always reports
                    // the bean it currently shows.
                    holder.getConvertView().setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Without a callback, taps do nothing.
                                    if (null != iTBPanelActionCallback) {
                                        // The delete key is recognised by comparing the bean's
                                        // name with the same string resource used when the key was
                                        // created.
                                        if (bean.getName().equals(
                                                act.getResources().getString(
                                                        R.string.smiley_values_del))) {
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            map.put("ITB_ACTION_EMOJI_DEL",
                                                    null);
                                            iTBPanelActionCallback
                                                    .onActionCallback(map);

                                        } else {
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            map.put("ITB_ACTION_EMOJI_ADD",
                                                    bean.getName());
                                            iTBPanelActionCallback
                                                    .onActionCallback(map);
                                        }
                                    }
                                }
                            });
                }
            };
            gv_apps.setAdapter(adapter);
            listView.add(gv_apps);
        }
        ITBPanelPageAdapter mViewPagerAdapter = new ITBPanelPageAdapter(act,
                listView);
        // Each GridView becomes one pager page, and the indicator follows the pager.
        vg.setAdapter(mViewPagerAdapter);
        getIndicatorView().setViewPager(vg);
    }


    @Override
    public void init(Map configParams) {

    }

    /**
     * Ignored; this panel reports only through the action callback.
     */
    @Override
    public void setAddItemListener(ITBManager.AddItemListener listener) {

    }

    @Override
    public void setIITBMsgSendListener(IITBAddMsgListener listener) {

    }
    @Override
	public void setITBPanelActionCallback(ITBPanelActionCallback callback) {
		iTBPanelActionCallback = callback;
	}

    @Override
    public void setITBActivityInfo(ITBActivityInfo mITBActivityInfo) {

    }

    @Override
    public void setIITBActionClickListener(IITBActionClickListener listener) {

    }

}
