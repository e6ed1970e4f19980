/*
 * Lets the user choose personal tags by moving them between two grids. The first grid holds the
 * tags currently assigned and the second holds the rest; tapping an item moves it to the other
 * grid. The confirm button compares the first grid with the assignments last loaded from the
 * server and sends the additions and removals. After a successful save the tags are fetched again,
 * which rebuilds both grids through formatRecList. Requests go out through BaseApp, and their
 * answers return to the method names registered in registerRequestHandler.
 */
package com.dorlaria.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpResourceTags;
import com.dorlaria.beans.gen.MpTagAssign;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.widget.GridViewInScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTagActivity extends BaseActivity {
	private GridViewInScrollView mGridView1;
	private GridViewInScrollView mGridView2;

	private List<MpResourceTags> mPersionalList;// 所有标签
	private List<MpTagAssign> mMyTagList;// 已使用的标签
	/**
	 * Tags shown in the first grid as selected; saveTags treats this list as the wanted set.
	 */
	private List<MpResourceTags> mListData1;
	/**
	 * Tags shown in the second grid as not selected.
	 */
	private List<MpResourceTags> mListData2;
	private TagsGrideAdapter mAdapter1;
	private TagsGrideAdapter mAdapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytag);
		// The mask stays up until one of the getTags callbacks hides it.
		showMask();
		initView();
		getTags(BaseApp.getUserId_2());

	}

	protected void initView(){
		mGridView1 = (GridViewInScrollView) findViewById(R.id.gridview1);
		mGridView2 = (GridViewInScrollView) findViewById(R.id.gridview2);

		mMyTagList = new ArrayList<MpTagAssign>();
		mPersionalList = new ArrayList<MpResourceTags>();
		mListData1 = new ArrayList<MpResourceTags>();
		mListData2 = new ArrayList<MpResourceTags>();

		// Each adapter holds the same list object that the click handlers change in place, so the
		// setList calls below only reassign that same object before the grids are notified.
		mAdapter1 = new TagsGrideAdapter(mListData1);
		mAdapter2 = new TagsGrideAdapter(mListData2);

		mGridView1.setAdapter(mAdapter1);

		mGridView2.setAdapter(mAdapter2);

		mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Moves the tapped item, found by its position, to the end of the other list.
				mListData2.add(mListData1.remove(i));
				mAdapter1.setList(mListData1);
				mAdapter2.setList(mListData2);
				mAdapter1.notifyDataSetChanged();
				mAdapter2.notifyDataSetChanged();
			}
		});

		mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				mListData1.add(mListData2.remove(i));
				mAdapter1.setList(mListData1);
				mAdapter2.setList(mListData2);
				mAdapter1.notifyDataSetChanged();
				mAdapter2.notifyDataSetChanged();
			}
		});

		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMask();
				saveTags(BaseApp.getUserId_2());
			}
		});
	}

	protected void getTags(long userId){
		BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_QUERYMYTAGS, new Object[]{
				"userId", userId
		});
	}

	/**
	 * One row of the save payload: assignId is null for a tag being added and holds the existing
	 * assignment id for a tag being removed.
	 */
	class Info{
		public long tagId;
		public String assignId;
	}

	/**
	 * Compares by tagId in both directions. For example, old assignments {1, 2} and selected {2,
	 * 3} give addTags [3] and delTags [1 with its assignId]. An old assignment whose tag isn't in
	 * the first grid, including one never shown because it wasn't among the personal tags, lands
	 * in delTags.
	 */
	protected void saveTags(long userId){
		List<Info> addTags = new ArrayList<Info>();
		List<Info> delTags = new ArrayList<Info>();

		for(MpResourceTags tag : mListData1){
			boolean notFound = true;
			for(MpTagAssign tagOld : mMyTagList){
				if(tagOld.tagId == tag.tagId){
					notFound = false;
				}
			}
			if(notFound){
				Info info = new Info();
				info.tagId = tag.tagId;
				info.assignId = null;
				addTags.add(info);
			}
		}

		for(MpTagAssign tagOld : mMyTagList){
			boolean notFound = true;
			for(MpResourceTags tag : mListData1){
				if(tagOld.tagId == tag.tagId){
					notFound = false;
				}
			}
			if(notFound){
				Info info = new Info();
				info.tagId = tagOld.tagId;
				info.assignId = String.valueOf(tagOld.assignId);
				delTags.add(info);
			}
		}

		BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_SAVETAGASSIGN, new Object[]{
				"userId", userId,
				"addTags", addTags,
				"delTags", delTags
		});
	}

	@Override
	protected void registerRequestHandler() {
		requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_QUERYMYTAGS, "getTagsSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_QUERYMYTAGS, "getTagsFail");
		requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_SAVETAGASSIGN, "saveTagsSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_SAVETAGASSIGN, "saveTagsFail");
	}

	/**
	 * Works only when the map has entries. Each list is replaced only when its key is present;
	 * otherwise the previous list stays and is still used by formatRecList.
	 */
	public void getTagsSuccess(HashMap<String, Object> params) {
		hideMask();
		if (params != null && params.size() > 0) {
			if (params.containsKey("personalTags")) {
				mPersionalList.clear();
				mPersionalList = (List<MpResourceTags>)params.get("personalTags");
			}
			if (params.containsKey("myTags")) {
				mMyTagList.clear();
				mMyTagList = (List<MpTagAssign>)params.get("myTags");
			}
			formatRecList();
		}
	}

	/**
	 * Each personal tag goes to the first grid if any assignment shares its tagId, otherwise to
	 * the second. The grids receive the results of tag.clone(), and the old grid contents are
	 * cleared first.
	 */
	protected void formatRecList(){
		mListData1.clear();
		mListData2.clear();
		for(MpResourceTags tag : mPersionalList){
			boolean found = false;
			for(MpTagAssign assign : mMyTagList){
				if(tag.tagId == assign.tagId){
					mListData1.add(tag.clone());
					found = true;
					break;
				}
			}
			if(!found){
				mListData2.add(tag.clone());
			}
		}
		mAdapter1.setList(mListData1);
		mAdapter1.notifyDataSetChanged();
		mAdapter2.setList(mListData2);
		mAdapter2.notifyDataSetChanged();
	}

	/**
	 * A connection error replaces the message with the no-network text, and an empty message falls
	 * back to the load-failure text. A null error only hides the mask.
	 */
	public void getTagsFail(RequestErrorEvent error) {
		hideMask();
		if (error != null) {
			if (error.exception != null && error.exception instanceof NoConnectionError) {
				error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
			}
			if(TextUtils.isEmpty(error.errMsg)) {
				error.errMsg = getString(R.string.toast_service_info_ungettags_fail);
			}
			Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The response body isn't read. Reloading refreshes mMyTagList, so the next save compares
	 * against what the server now holds.
	 */
	public void saveTagsSuccess(HashMap<String, Object> params) {
		hideMask();
		Toast.makeText(this, getString(R.string.toast_service_info_savetags_success), Toast.LENGTH_SHORT).show();
		getTags(BaseApp.getUserId_2());
	}

	public void saveTagsFail(RequestErrorEvent error) {
		hideMask();
		if (error != null) {
			if (error.exception != null && error.exception instanceof NoConnectionError) {
				error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
			}
			if(TextUtils.isEmpty(error.errMsg)) {
				error.errMsg = getString(R.string.toast_service_info_savetags_fail);
			}
			Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * getView builds a new TextView on every call instead of reusing the recycled view, and
	 * getItemId is just the position.
	 */
	class TagsGrideAdapter extends BaseAdapter {
		List<MpResourceTags> list;

		public TagsGrideAdapter(List<MpResourceTags> list) {
			this.list = list;
		}

		public void setList(List<MpResourceTags> list){
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			TextView iView = new TextView(MyTagActivity.this);
			ViewGroup.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			iView.setLayoutParams(params);
			iView.setGravity(Gravity.CENTER);
			iView.setBackgroundResource(R.drawable.my_game_cell);
			iView.setSingleLine(true);
			iView.setTextSize(14);
			iView.setTextColor(Color.BLACK);
			iView.setText(list.get(i).tagName);
			return iView;
		}
	}
}
