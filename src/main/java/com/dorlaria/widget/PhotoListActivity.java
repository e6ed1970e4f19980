/*
 * Full-screen photo browser. The intent supplies a list of maps, a start index and whether to show
 * captions. Each page of the ViewPager is a zoomable PhotoView that loads the map's "image" value.
 * Selecting a page updates the caption from its "content" value and updates a position counter.
 * Tapping a photo toggles the top bar.
 */
package com.dorlaria.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.dorlaria.R;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;
import java.util.Map;

public class PhotoListActivity extends Activity implements View.OnClickListener{
	private ViewPager mViewPager;
	
	private List<Map<String ,Object>> mListData;
	
	private boolean mIsShowContent;
	
	private ProgressBar loading_pb = null;
	
	private TextView mContentText;
	private TextView mSizeText;

	private ViewGroup mTopLayout;
	private PhotoListAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_list);
		Intent intent = getIntent();
		mIsShowContent = intent.getBooleanExtra("content", false);
		int index = intent.getIntExtra("index", 0);
		// Each map needs an "image" entry; "content" is optional. Without a list, the views are
		// never wired up and the loading bar is never hidden.
		mListData = (List<Map<String, Object>>) intent.getSerializableExtra("list");
		
		if(mListData != null){
			initView();
			setPicAdapter(index);
		}
		
	}
	
	private void initView(){
		loading_pb = (ProgressBar) findViewById(R.id.loading_pb);
		this.mTopLayout = (ViewGroup)findViewById(R.id.topLayout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		this.mContentText = (TextView)findViewById(R.id.content);
		this.mSizeText = (TextView)findViewById(R.id.size);
		
		// Captions keep the layout's default visibility unless the "content" extra is true.
		if(mIsShowContent) this.mContentText.setVisibility(View.VISIBLE);
		
		mViewPager=(ViewPager)findViewById(R.id.img_shows);  
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setInfo(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void setInfo(int pos){
		// Positions past the end of the list are skipped. A page without "content" keeps the
		// previous caption, because the text is only set when a value exists.
		if(pos < mListData.size()){
			Map<String ,Object> tMap = mListData.get(pos);
			String tContent = null;
			if(tMap.containsKey("content")){
				tContent = tMap.get("content").toString();
			}
			if(tContent!=null){
				this.mContentText.setText(tContent);
			}
			// The counter is one-based: position 2 of 10 pictures shows "3/10".
			this.mSizeText.setText((pos+1)+"/"+mListData.size());
		}
        
	}
	
	private void setPicAdapter(int index){
		mAdapter = new PhotoListAdapter();
		mViewPager.setAdapter(mAdapter);
		// setInfo is called here so the caption and counter are filled for the starting page
		// without waiting for a page change.
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(index);
		loading_pb.setVisibility(View.GONE);
		setInfo(index);
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnBack){
			finish();
		}
	}
	
	
	class PhotoListAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Reports zero pages when no list was passed.
			return PhotoListActivity.this.mListData == null? 0 : PhotoListActivity.this.mListData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is created for each page and returned as the page key, which is why
			// isViewFromObject compares by identity.
			PhotoView photoView = new PhotoView(container.getContext());
			ImageLoaderUtils.loadImage(PhotoListActivity.this, photoView, PhotoListActivity.this.mListData.get(position).get("image").toString(), R.drawable.base_big_img_clickload);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View photoview, float x, float y) {
					if(PhotoListActivity.this.mTopLayout.getVisibility() == View.VISIBLE){
						PhotoListActivity.this.mTopLayout.setVisibility(View.GONE);
					}else{
						PhotoListActivity.this.mTopLayout.setVisibility(View.VISIBLE);
					}
				}
			});
			return photoView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, since that view serves as the page
			// object.
			container.removeView((View) object);
		}
		
	}
	
}
