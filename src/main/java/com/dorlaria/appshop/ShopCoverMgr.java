/*
 * Shows the shop covers of one cover type as a swipeable, auto-advancing banner with indicator
 * dots, and opens a web page or an app detail when a cover is tapped. loadCovers first shows the
 * rows cached in the local ORMLite table, filtered by COVER_TYPE and ordered by SEQ_NO, and may
 * then ask the server for a fresh list. The reply arrives through afterSyncCovers, which swaps in
 * the new list, rebuilds the pages and rewrites the cached rows for this type. setRootView binds
 * the pager and the shared adapter, and coverType should be set before loadCovers because the
 * query and the throttle key both use it.
 */
package com.dorlaria.appshop;

import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpShopCover;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCoverMgr {
    /**
     * Selects rows by COVER_TYPE, forms part of the sync throttle key, and is compared
     * case-insensitively with the coverType of a server reply.
     */
    private String coverType;
    private View rootView;
    public LinearLayout lyt_indicator;
    private ViewPager pager;
    /**
     * ImageViews cached by cover position and filled lazily by the adapter; set to null whenever
     * the cover list is replaced so that pages for the new list are rebuilt.
     */
    private List<ImageView> adViews;
    private List<MpShopCover> covers;
    /**
     * True while auto-advance is on; onPageSelected schedules the next advance only when this is
     * set.
     */
    private boolean slide;
    private TimeCount time;
    private int pageIndex;
    /**
     * Created once by startSlide and reused, so removeCallbacks in stopSlide can cancel every
     * pending post of it.
     */
    private Runnable slideShow;
    /**
     * Time in milliseconds of the last indicator update; the slide runnable does nothing if less
     * than 2000 ms have passed since then.
     */
    private long lastPageChangeStamp = 0;

    public String getCoverType() {
        return coverType;
    }

    public void setCoverType(String coverType) {
        this.coverType = coverType;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Rebinds only when a different view is passed, so calling it again with the same view does
     * not attach a second listener. If covers were loaded before the view existed, the dots are
     * built here instead of in loadCovers.
     */
    public void setRootView(View rootView) {
        if(this.rootView != rootView) {
            this.rootView = rootView;

            lyt_indicator = (LinearLayout)this.rootView.findViewById(R.id.lyt_indicator);
            pager = (ViewPager)this.rootView.findViewById(R.id.pager_shop);
            pager.setAdapter(adapter);

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each page change, by swipe or by the slide runnable, updates the dots and
                    // the timestamp and then queues the next advance 6000 ms later; the runnable
                    // does not repost itself, so this chain keeps the slideshow going.
                    setCurrentIndicator(position);
                    if(slide) {
                        pager.postDelayed(slideShow, 6000);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.e("devtag", "------------" + state);
                }
            });

            if(covers != null && covers.size()>0){
                createIndicator(covers.size());
            }
        }
    }

    /**
     * Rebuilds the dots from scratch on every call. A single cover gets no dots and no slideshow,
     * because startSlide is only reached when count is above 1; with 3 covers, three dots are
     * added and the first one is selected.
     */
    private void createIndicator(int count){
        if(lyt_indicator != null) {
            lyt_indicator.removeAllViews();
            if(count > 1) {
                int margin = pager.getContext().getResources().getDimensionPixelSize(R.dimen.app_pager_indicator_margin);
                int width = pager.getContext().getResources().getDimensionPixelSize(R.dimen.app_pager_indicator_margin);
                int height = width;
                for (int i = 0; i < count; i++) {
                    View v = new View(pager.getContext());
                    v.setBackgroundResource(R.drawable.shape_indicator_selector);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
                    v.setLayoutParams(param);
                    param.setMargins(margin, 0, 0, 0);
                    v.setSelected(i == 0);
                    lyt_indicator.addView(v);
                }
                startSlide();
            }
        }
    }

    public void setCurrentPage(int idx){
        pager.setCurrentItem(idx);
    }

    /**
     * Selects only the dot at index and clears the rest, touching only views whose state differs;
     * it also stamps the time that the slide runnable checks.
     */
    private void setCurrentIndicator(int index) {
        int len = lyt_indicator.getChildCount();
        for(int i = 0; i<len; i++){
            View v = lyt_indicator.getChildAt(i);
            if(i == index && !v.isSelected()){
                v.setSelected(true);
            }else if(i != index && v.isSelected()){
                v.setSelected(false);
            }
        }
        lastPageChangeStamp = System.currentTimeMillis();
    }

    public int getCoverCount(){
        return covers==null?0:covers.size();
    }

    /**
     * Shows cached rows at once, then syncs only when more than 1000 ms have passed since the last
     * sync for this type and the network is up. For example, a stamp saved 500 ms ago skips the
     * request, while one saved 1500 ms ago stores the current time and sends it. Any exception is
     * printed and swallowed.
     */
    public void loadCovers() {
        try {
            BaseApp.getInstance();
            Dao dao = BaseApp.getDao(MpShopCover.class);
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("COVER_TYPE", coverType);
            builder.orderBy("SEQ_NO", true);
            covers = dao.query(builder.prepare());
            if(covers != null && covers.size()>0){
                createIndicator(covers.size());
                adapter.notifyDataSetChanged();
            }

            long coverStamp = SharedPreferencesUtils.getLong("LAST_COVER_LOADER"+coverType, 0);
            long now = System.currentTimeMillis();
            if(now - coverStamp > 1000 && NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
                // The stamp is saved before the request is sent, so a request that fails still
                // counts toward the throttle.
                SharedPreferencesUtils.setLong("LAST_COVER_LOADER"+coverType, now);
                syncCovers();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void syncCovers(){
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST, new Object[] {
                "coverType", coverType,
                "userId", BaseApp.getUserId_2()
        });
    }

    /**
     * Ignores replies without a covers entry or for another cover type. Clearing adViews before
     * notifyDataSetChanged, together with POSITION_NONE in the adapter, makes every page be
     * rebuilt from the new list.
     */
    public void afterSyncCovers(HashMap<String, Object> response) {
        if(response != null && response.containsKey("covers")){
            String type = (String)response.get("coverType");
            if(coverType.equalsIgnoreCase(type)) {
                List<MpShopCover> newCovers = (List<MpShopCover>) response.get("covers");
                covers = newCovers;
                adViews = null;
                adapter.notifyDataSetChanged();
                if(covers != null && covers.size()>0){
                    createIndicator(covers.size());
                }

                // Deletes every cached row of this type and then writes the new list, so the local
                // table for this type matches the server reply.
                try {
                    Dao dao = BaseApp.getDao(MpShopCover.class);
                    DeleteBuilder del = dao.deleteBuilder();
                    del.where().eq("COVER_TYPE", coverType);
                    dao.delete(del.prepare());

                    int len = covers.size();
                    dao = BaseApp.getDao(MpShopCover.class);
                    for(int i = 0; i<len; i++){
                        dao.createOrUpdate(covers.get(i));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing until the adapter has pages. Each run of the runnable moves one page forward
     * and wraps around, so with 3 pages and page 2 showing it goes to (2+1)%3 = 0.
     */
    public void startSlide(){
        if(pager != null && pager.getAdapter() != null && pager.getAdapter().getCount()>0) {
            if(slideShow == null) {
                slideShow = new Runnable() {
                    @Override
                    public void run() {
                        if(pager != null && System.currentTimeMillis()-lastPageChangeStamp >= 2000 && pager.getAdapter() != null && pager.getAdapter().getCount()>0) {
                            int len = pager.getAdapter().getCount();
                            int pageIndex = (pager.getCurrentItem() + 1) % len;
                            pager.setCurrentItem(pageIndex);
                        }
                    }
                };
            }
            slide = true;
            pager.postDelayed(slideShow, 6000);
        }
    }

    /**
     * Clears the flag and removes any pending advance, so onPageSelected stops queueing new ones.
     */
    public void stopSlide(){
        slide = false;
        if(pager != null && slideShow != null) {
            pager.removeCallbacks(slideShow);
        }
        if(time != null) {
            time.cancel();
            slide = false;
        }
    }

    /**
     * After this the pager field is null, so a slide runnable that is still queued fails its null
     * check and does nothing.
     */
    public void destroy(){
        pager = null;
        slide = false;
        if(time != null){
            time.cancel();
        }
        covers = null;
    }

    public boolean hasCover(){
        return covers != null && covers.size()>0;
    }

    /**
     * The view tag holds the cover index set in instantiateItem. A WEB link opens linkAddress with
     * the cover title only when the address is non-empty, an APP link opens the app detail only
     * when linkAppId is positive, and any other link type does nothing.
     */
    private View.OnClickListener onAdClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            int idx = (int)v.getTag();
            MpShopCover cover = covers.get(idx);
            String linkType = cover.linkType;
            if("WEB".equalsIgnoreCase(linkType)){
                String url = cover.linkAddress;
                if(!StringUtils.isNullOrEmpty(url)){
                    AppLauncher.getInstance().openUrl(pager.getContext(), url, cover.coverTitle);
                }
            }else if("APP".equalsIgnoreCase(linkType)){
                if(cover.linkAppId > 0){
                    AppLauncher.getInstance().showAppDetailByAppId(pager.getContext(), cover.linkAppId);
                }
            }
        }
    };

    /**
     * A countdown that advances one page on every tick while slide is on and covers exist, and
     * starts again from onFinish through the time field for as long as slide stays true.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);  //参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            if (slide) {
                time.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (slide && getCoverCount() != 0) {
                pageIndex = (pager.getCurrentItem() + 1) % getCoverCount();
                pager.setCurrentItem(pageIndex);
            }
        }
    }

    /**
     * Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages.
     * destroyItem only detaches a view, so a cached ImageView is put back on the next instantiate.
     */
    private class CoverAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return covers==null?0:covers.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fills the cache up to the requested position. With an empty cache and position 2,
            // views for covers 0, 1 and 2 are created in that order, each loading its image with a
            // placeholder and tagged with its index for the click handler.
            if(adViews == null){
                adViews = new ArrayList<ImageView>();
            }
            if(adViews.size() <= position){
                for(int i = adViews.size(); i<=position; i++){
                    ImageView img = new ImageView(pager.getContext());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);

                    adViews.add(img);

                    MpShopCover cover = covers.get(i);
                    ImageLoaderUtils.loadImage(pager.getContext(), img, cover.coverImage, R.drawable.public_no_pic_horizontal);
                    img.setTag(i);
                    img.setOnClickListener(onAdClick);
                }
            }

            View img = adViews.get(position);
            container.addView(img);
            return img;
        }
    }

    /**
     * Created with the manager, so loadCovers can notify it before setRootView has attached it to
     * a pager.
     */
    private PagerAdapter adapter = new CoverAdapter();
}
