/*
 * Shows a swipeable set of images in a ViewPager, with a title, a caption and a position counter.
 * Subclasses decide what to show through abstract lookups by page index: title, summary, URL,
 * count and default image. onCreate calls initContentData before inflating the layout, then wires
 * the views and the adapter. onShowPicture refreshes the text for the current page at start and on
 * every page selection. The adapter inflates one page per position and loads its image through
 * ImageLoaderUtils, using one shared listener that toggles that page's loading and click-to-load
 * views, and tapping an image slides the header and footer out or back in.
 */
package com.dorlaria.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

public abstract class PicShowItemActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * True while the header and footer are on screen; set in onCreate and flipped by onImageTouch
     * on each tap.
     */
    protected boolean textShowing;
    private View header, footer;
    protected ViewPager pager;
    protected PagerAdapter adapter;
    /**
     * Read in initContentData, defaulting to true, and used by instantiateItem to pick the
     * zoomable page layout; a later change affects only pages built afterwards.
     */
    protected boolean zoomable;
    /**
     * Only when true does initToolbarMenu inflate the delete menu and route its clicks to
     * onMenuItemClick.
     */
    protected boolean allowDelete;
    protected TextView text_imgtitle, text_imgsum, text_setname;
    protected ImageLoaderUtils.ImageLoderListener imgListener;
    /**
     * Holds the bitmap of whichever page finished loading last, since the single listener serves
     * every page.
     */
    protected Bitmap loadedImage;

    /**
     * Hook run from onCreate before setContentView, so overrides should read intent extras here;
     * no view exists yet.
     */
    protected void initContentData() {
        zoomable = getIntent().getBooleanExtra("zoomable", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentData();
        setContentView(R.layout.activity_pic_show);
        textShowing = true;

        text_setname = (TextView) findViewById(R.id.text_setname);
        text_imgsum = (TextView) findViewById(R.id.text_imgsum);
        text_imgtitle = (TextView) findViewById(R.id.text_imgtitle);
        header = findViewById(R.id.lyt_common_header_container);
        footer = findViewById(R.id.picture_info);
        pager = (ViewPager) findViewById(R.id.pic_show_pager);
        adapter = new PicShowAdapter();
        pager.setAdapter(adapter);
        // The listener looks up loading and click_load in the image's parent, so every page layout
        // must hold these ids next to the picture view.
        imgListener = new ImageLoaderUtils.ImageLoderListener() {
            @Override
            public void onLoadingBegin(View view) {
                View parent = (View)view.getParent();
                final View loading = parent.findViewById(R.id.loading);
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(View view, Bitmap bitmap) {
                View parent = (View)view.getParent();
                final View loading = parent.findViewById(R.id.loading);
                loading.setVisibility(View.GONE);
                parent.findViewById(R.id.click_load).setVisibility(View.GONE);
                loadedImage = bitmap;
            }

            @Override
            public void onLoadingFail(View view, Exception reason) {
                View parent = (View)view.getParent();
                parent.findViewById(R.id.loading).setVisibility(View.GONE);
                // With getDefaultImage at zero or below the failed page shows click_load; with a
                // positive default it stays hidden.
                if(getDefaultImage() <= 0){
                    parent.findViewById(R.id.click_load).setVisibility(View.VISIBLE);
                }
            }
        };
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onShowPicture();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called once directly because onPageSelected does not fire for the page shown first.
        onShowPicture();
        txtTitle.setText("");
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        headerToolbar.setBackgroundResource(R.drawable.transparent);
        headerToolbar.setTitle("");
        // The toolbar menu is built here; subclasses override initToolbarMenu to replace the
        // delete menu.
        initToolbarMenu();
    }

    protected void initToolbarMenu(){
        if(allowDelete){
            headerToolbar.inflateMenu(R.menu.pic_show_menu);
            headerToolbar.setOnMenuItemClickListener(this);
        }
    }

    protected abstract String getImageTitle(int i);

    protected abstract String getImageSummary(int i);

    /**
     * The default null leaves every page untagged, so getItemPosition returns the superclass
     * answer and refreshPager keeps existing pages.
     */
    protected String getImageTag(int i){
        return null;
    }

    protected void onShowPicture(){
        String title = getImageTitle(pager.getCurrentItem());
        String summary = getImageSummary(pager.getCurrentItem());
        if(StringUtils.isNullOrEmpty(title))
            text_setname.setText("");
        else
            text_setname.setText(title);
        if(StringUtils.isNullOrEmpty(summary))
            text_imgtitle.setText("");
        else
            text_imgtitle.setText(summary);
        // The counter is one-based: current item 2 of 7 pages shows 3/7.
        text_imgsum.setText((pager.getCurrentItem() + 1) + "/" + getImageCount());
    }

    protected void refreshPager(){
        // Only pages whose picture carries a tag are rebuilt, as decided in getItemPosition.
        adapter.notifyDataSetChanged();
    }

    protected abstract String getImageUrl(int i);

    protected abstract int getImageCount();

    /**
     * Not consulted by getItemPosition: pages follow positions, so refreshPager rebuilds every
     * tagged page, whether its image was deleted or moved to another position.
     */
    protected boolean imageExists(String tag){
        return true;
    }

    protected void onImageTouch() {
        Animation slideInAdmination;
        if (textShowing) {
            slideInAdmination = AnimationUtils.loadAnimation(PicShowItemActivity.this, R.anim.base_slide_up_out);
            // fillAfter keeps each view at its end position, so after the out animation the header
            // and footer stay off screen until the next tap.
            slideInAdmination.setFillAfter(true);
            header.startAnimation(slideInAdmination);
            slideInAdmination = AnimationUtils.loadAnimation(PicShowItemActivity.this, R.anim.base_slide_bottom_out);
            slideInAdmination.setFillAfter(true);
            footer.startAnimation(slideInAdmination);
        } else {
            slideInAdmination = AnimationUtils.loadAnimation(PicShowItemActivity.this, R.anim.base_slide_up_in);
            slideInAdmination.setFillAfter(true);
            header.startAnimation(slideInAdmination);
            slideInAdmination = AnimationUtils.loadAnimation(PicShowItemActivity.this, R.anim.base_slide_bottom_in);
            slideInAdmination.setFillAfter(true);
            footer.startAnimation(slideInAdmination);
        }
        textShowing = !textShowing;
    }

    protected abstract int getDefaultImage();

    public class PicShowAdapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return getImageCount();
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
            int res = zoomable ? R.layout.pager_zoomable_item_pic_show : R.layout.pager_item_pic_show;
            FrameLayout layout = (FrameLayout) LayoutInflater.from(PicShowItemActivity.this).inflate(res, null);
            ImageView img_photo = (ImageView) layout.findViewById(R.id.picture);
            img_photo.setOnClickListener(this);
            String url = getImageUrl(position);
            String tag = getImageTag(position);
            if(tag != null)
                img_photo.setTag(tag);
            // A positive default image selects the loader overload that takes it; otherwise the
            // plain overload is used.
            if(getDefaultImage() > 0) {
                ImageLoaderUtils.loadImageWithListener(PicShowItemActivity.this, img_photo, url, getDefaultImage(), imgListener);
            }else {
                ImageLoaderUtils.loadImageWithListener(PicShowItemActivity.this, img_photo, url, imgListener);
            }
            // Adding at index 0 puts the page under any already in the container. The layout
            // itself is returned as the page key, which isViewFromObject compares by identity and
            // destroyItem removes.
            container.addView(layout, 0);
            return layout;
        }

        @Override
        public void onClick(View view) {
            onImageTouch();
        }

        @Override
        public int getItemPosition(Object object) {
            String tag = null;
            if(object != null && object instanceof View) {
                View itemView =(View) object;
                View img = itemView.findViewById(R.id.picture);
                if(img.getTag() != null)
                    tag = img.getTag().toString();
            }
            // tagged pages are rebuilt on refresh: a deleted image's page goes, and the pages
            // after it show the images that moved into their positions
            if(tag != null) {
                return POSITION_NONE;
            }
            else
                return super.getItemPosition(object);
        }
    }
}
