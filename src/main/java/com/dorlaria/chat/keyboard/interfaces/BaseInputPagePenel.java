/*
 * Base for input panels that show their content as pages in a swipeable pager with an indicator.
 * createView inflates the shared page layout and looks up the pager and indicator. Subclasses then
 * call setViewList with their page views, which puts them into an adapter and links the indicator
 * to the pager.
 */
package com.dorlaria.chat.keyboard.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.keyboard.adapter.ITBPanelPageAdapter;
import com.dorlaria.chat.keyboard.weight.IndicatorView;

import java.util.List;

/**
 * 输入面板的基类（所有子类都有ViewPage）
 */
public abstract class BaseInputPagePenel {
    protected IITBAddMsgListener iITBMsgSendListener;//实现发送消息回调接口
    protected IITBActionClickListener iITBActionClickListener;
    private ViewPager mViewPager;
    private IndicatorView mIndicatorView;
    private View rootView;
    /**
     * Inflates without a parent, so the view gets layout params only when the caller adds it to a
     * container. It must run before setViewList or the getters, which otherwise see null views.
     */
    public View createView(Activity act) {
        rootView = LayoutInflater.from(act).inflate(R.layout.layout_itb_panel_page, null);
        bindView();
        return rootView;
    }

    private void bindView() {
        if(rootView != null) {
            mViewPager = (ViewPager) rootView.findViewById(R.id.vg_inputpanel_page);
            mIndicatorView = (IndicatorView) rootView.findViewById(R.id.indicator_inputpanel_page);
        }
    }

    /**
     * Creates a new adapter on each call, replacing any earlier page list. The indicator is
     * attached only after the pager already holds that adapter.
     */
    protected void setViewList(Context con,List<View> list){
        ITBPanelPageAdapter mViewPagerAdapter = new ITBPanelPageAdapter(con,list);
        mViewPager.setAdapter(mViewPagerAdapter);
        mIndicatorView.setViewPager(mViewPager);
    }

    protected ViewPager getViewPage(){
        return mViewPager;
    }

    protected IndicatorView getIndicatorView(){
        return mIndicatorView;
    }

    /**
     * 处理Activity回传的事件
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }
}
