/*
 * Feeds a list of MyPoiInfo entries to an Android list and keeps a single choice among them. Each
 * row shows the entry's address and a checkbox that mirrors the entry's checked flag.
 * setOneChecked clears every flag, sets one and stores its index, and getSelectedPoint later reads
 * that index back. Every row gets the caller's click listener, which can reach the row's Holder
 * and the checkbox tag from the clicked view.
 */
package com.dorlaria.widget.locationselection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dorlaria.R;
import com.dorlaria.widget.locationselection.bean.MyPoiInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationItemAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Replaced by the constructor's list, which is held by reference, so changes the caller makes
	 * to that list are what this adapter shows.
	 */
	private List<MyPoiInfo> myPoiInfos = new ArrayList<MyPoiInfo>();
	private BaiduMap mBaiduMap;
	/**
	 * Index stored by setOneChecked; it starts at 0, so before any choice getSelectedPoint returns
	 * the first entry.
	 */
	private int position = 0;
	private View.OnClickListener itemOnClickListener;

	public LocationItemAdapter(Context context, BaiduMap mBaiduMap,List<MyPoiInfo> myPoiInfos,View.OnClickListener itemOnClickListener) {
		this.context = context;
		this.mBaiduMap = mBaiduMap;
		this.myPoiInfos = myPoiInfos;
		this.itemOnClickListener=itemOnClickListener;
	}

	/**
	 * 将所有条目的checkbox重置为未选中
	 */
	private void resetCheckBoxState(){
		for(MyPoiInfo poiInfo : myPoiInfos){
			poiInfo.setChecked(false);
		}
	}
	
	/**
	 * Clears, then sets, so exactly one entry is checked afterwards; for example, with five
	 * entries setOneChecked(2) leaves only entry 2 checked and position at 2. An out-of-range
	 * position throws from get after the flags are already cleared.
	 */
	public void setOneChecked(int position){
		resetCheckBoxState();
		MyPoiInfo myPoiInfo = myPoiInfos.get(position);
		this.position = position;
		myPoiInfo.setChecked(true);
	}
	
	@Override
	public int getCount() {
		return myPoiInfos.size();
	}

	@Override
	public MyPoiInfo getItem(int position) {
		return myPoiInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		MyPoiInfo myPoiInfo = myPoiInfos.get(position);
		final PoiInfo poiInfo = myPoiInfo.getPoiInfo();
		

		// A row is inflated only when no recycled view is offered; otherwise the Holder kept in
		// the view's tag is reused and rebound below.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mylocation, parent, false);
			holder.position = position;
			holder.poiInfo = poiInfo;
			holder.locateSpecic = (TextView) convertView.findViewById(R.id.locate_specific);
			holder.locateChecked = (CheckBox) convertView.findViewById(R.id.locate_checked);
			holder.locateChecked.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// Refreshed on every bind because a recycled view may have shown a different row
			// before.
			holder.locateChecked.setTag(position);
		}
		holder.locateSpecic.setText(poiInfo.address);
		holder.locateionLatLng = poiInfo.location;
		// State comes from the MyPoiInfo flag each time, so a recycled checkbox cannot carry over
		// another row's tick.
		holder.locateChecked.setChecked(myPoiInfo.isChecked());
		
		convertView.setOnClickListener(itemOnClickListener);
		return convertView;
	}
	
	public class Holder {

		public TextView locateSpecic;
		public int position;
		public CheckBox locateChecked;
		public LatLng locateionLatLng;
		public PoiInfo poiInfo;
	}

	/**
	 * Returns null when the list is null or the stored index no longer fits, e.g. position 2 after
	 * the list shrank to two entries (2 > 2 is false).
	 */
	public MyPoiInfo getSelectedPoint(){
		MyPoiInfo myPoiInfo = null;
		if(myPoiInfos != null && myPoiInfos.size() > position){
			myPoiInfo = myPoiInfos.get(position);
		}
		return myPoiInfo;
	}
}
