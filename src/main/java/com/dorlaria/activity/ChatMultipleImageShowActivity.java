/*
 * Shows a chat's image messages one per page in a swipeable pager, starting from the message
 * passed in the intent and loading neighbours on demand. Messages live in a fixed 2000-slot array
 * with the starting message at the middle; older images fill the slots below it and newer images
 * the slots above. initData fetches one neighbour on each side, then installs the adapter and a
 * page listener. When the user reaches the last filled slot on a side, AsynHisLoader fetches up to
 * five more images and writes them beside the anchor. The two boundary fields and the pager's
 * slide flags are kept in step so swiping stops where no more images exist.
 */
package com.dorlaria.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.MsgHisDBUtils;
import com.dorlaria.file.FileUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ActionSheet;
import com.dorlaria.widget.PicShowViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ChatMultipleImageShowActivity extends BaseActivity{
	
	/** PicShowViewPager */
	protected PicShowViewPager pager;
	/** the msg passed in, used as the anchor to load next or pre */
	protected AbstractMsgHis his;
	
	/** the msg't contactid */
	protected long contactId = 0;
	/** the current msg row id , load has hasimage msg ,from current msg */
	protected long rowId = 0;
	
	/**
	 * Copied from the anchor message in onCreate; loadMsgImage returns null and initData installs
	 * no adapter while it is empty.
	 */
	protected String moduleType = "";
	
	/**
	 * Stays null until initData's post-execute step creates it, which is why the loader checks it
	 * before notifying.
	 */
	protected FragmentAdapter adapter;
	/** 2000 msg image item */
	protected int pageViewCount = 2000;
	/** the msg data list ; init size is pageViewCount, current item's position is in the half part  */
	protected AbstractMsgHis[] hisList = new AbstractMsgHis[pageViewCount]; 
	/** limit a load the msg bean count */
	protected final long litmitCount = 5;
	
	/** set nop has slide action when the next current item is the lastestNextPostoion*/
	protected int lastestNextPostoion = 0;
	/**
	 * Lowest slot the user may swipe to. It is the middle when there is no older neighbour, 0
	 * while more older images may remain, and the lowest filled slot once the oldest image has
	 * been loaded.
	 */
	protected int lastestPrePostoion = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_chat_multipleimage_show);
		
		createCenterTitle("");
		
		initIntent();
		
		initView();
		
		headerToolbar.setNavigationIcon(R.drawable.ic_back_button);
		
		// The anchor then goes at index 1000 (2000/2), leaving slots 0..999 for older images and
		// 1001..1999 for newer ones.
		hisList = new AbstractMsgHis[pageViewCount];
		
		if(his != null){
			hisList[hisList.length/2] = his;
			moduleType = his.moduleType;
			contactId = VPIMClient.getInstance().getChatMouduleTypeManager().getContactId(his);
			rowId = MsgHisDBUtils.getMsgHisRowId(moduleType, his.clientId); 
		
			// Runs only with an anchor message; without one the adapter is never set and the pager
			// stays empty.
			initData(his.moduleType , rowId);
			
		}
		
	}
	
	@Override
	protected void initToolbar(){
		super.initToolbar();
		headerToolbar.setBackgroundResource(R.drawable.transparent);
		headerToolbar.setTitle("");
	}
	
	protected void initView(){
		pager = (PicShowViewPager) findViewById(R.id.viewpager_chat_multipleimage_show);
		
	}
	
	protected void initIntent(){
		 his = getIntent().hasExtra("his") ? (AbstractMsgHis) getIntent().getSerializableExtra("his") : null; 
				
	}
	@Override
	protected void registerRequestHandler(){
		
	}
	
	/**
	 * 
	 * @param moduleType
	 * @return the image msgs next to or before his, or null if moduleType is empty or his is null
	 */
	public List<AbstractMsgHis> loadMsgImage(String moduleType , boolean isNext , AbstractMsgHis his){
		
		List<AbstractMsgHis>	result = null;
		// Asks for at most litmitCount (5) image messages on one side of his.rowid: GT for newer,
		// LT for older. A null query result becomes an empty list, so the caller can tell "nothing
		// more" (empty) from "no query made" (null).
		if(!TextUtils.isEmpty(moduleType) && his != null){
			result = new ArrayList<AbstractMsgHis>();
				if(isNext){//more messgae
					
					result = MsgHisDBUtils.getMsgHisListByRowIdWithMsgType(moduleType,
							 contactId, his.rowid, litmitCount, MsgHisDBUtils.CompareType.GT, false,
							 "IMAGE", null);
				}else{//histrory messgae
					result = MsgHisDBUtils.getMsgHisListByRowIdWithMsgType(moduleType,
							 contactId, his.rowid, litmitCount, MsgHisDBUtils.CompareType.LT, true,
							 "IMAGE", null);
				}
				
				if(result == null){
					result = new ArrayList<AbstractMsgHis>();
				}
			
			
		}
		
		
		return result;
	}
	
	/**
	 * get the position in list ,if not find return -1
	 * @param his
	 * @param list
	 * @return
	 */
	public int getPositionInList(AbstractMsgHis his , AbstractMsgHis[] list){
		int position = -1;
		// Matches by clientId, ignoring case. The middle slot is tried first, then the filled run
		// upward, then the filled run downward, with each scan stopping at the first empty slot.
		// Example: with 1000..1005 filled and the anchor at 1003, the middle misses and the upward
		// scan returns 1003.
		if(his != null && list != null && list.length != 0){
			boolean find = false;
			int index = list.length/2;
			if(list[index] != null && list[index].clientId.equalsIgnoreCase(his.clientId)){//first
				find = true;
				position = index;
			}else{
				for(int i = index ; i<list.length ; i++){
					if(list[i] != null){
					if(list[i].clientId.equalsIgnoreCase(his.clientId)){
						find = true;
						position = i;
						break;
					}
					}else{
						break;
					}
				}
			}
			
			if(!find){
				index = list.length/2;
				for(int i = index ; i>0 ; i--){
					if(list[i] != null){
						if(list[i].clientId.equalsIgnoreCase(his.clientId)){
							find = true;
							position = i;
							break;
						}
					}else{
						break;
					}
					
					
				}
			}
		}
		
		return position;
		
	}
	
	/**
	 * if the list is empty or has no empty slot after the middle, return 0
	 * @param list
	 * @return
	 */
	public int getLastestNextPositionInList(AbstractMsgHis[] list){
		int position = 0;
		if(list != null &&  list.length != 0){
			
			// Returns the slot before the first empty one above the middle. With 1000..1003 filled
			// and 1004 empty it returns 1003. If the middle itself is empty it returns 999, and if
			// every upper slot is filled it stays 0.
			for(int i = list.length/2 ; i<list.length ; i++){
				if(list[i] == null){
					position = i - 1;
					break;
				}
				
			}
		
		}
		
		return position;
		
	}
	
	/**
	 * if the list is empty return 0
	 * @param list
	 * @return
	 */
	public int getLastestPrePositionInList(AbstractMsgHis[] list){
		int position = 0;
		if(list != null &&  list.length != 0){
			
			// Mirror scan downward: with 998..1000 filled and 997 empty it returns 998. If no slot
			// down to 0 is empty, 0 is also the lowest filled slot.
			for(int i = list.length/2 ; i>=0 ; i--){
				if(list[i] == null){
					position = i + 1;
					break;
				}
				
			}
		
		}
		
		return position;
	
	}
	
	public void initData(final String moduleType , final long rowId){
		new AsyncTask<Object, Object, Object>() {
			
			@Override
			protected Object doInBackground(Object... params) {
				
				// With rowId 0 no neighbours are fetched, so post-execute finds both adjacent
				// slots empty and blocks both directions.
				if(!TextUtils.isEmpty(moduleType) && rowId != 0){
					List<AbstractMsgHis>	result = MsgHisDBUtils.getMsgHisListByRowIdWithMsgType(moduleType,
												 contactId, rowId, 1, MsgHisDBUtils.CompareType.GT, false,
														 "IMAGE", null);
					if(result != null && result.size() > 0){
						// Only one neighbour per side is fetched here; it tells post-execute
						// whether swiping that way is possible at all, and later batches come from
						// AsynHisLoader.
						hisList[pageViewCount/2 + 1] = result.get(0);
					}
					
					
					result = MsgHisDBUtils.getMsgHisListByRowIdWithMsgType(moduleType,
							 contactId, rowId, 1, MsgHisDBUtils.CompareType.LT, true,
							 "IMAGE", null);
					if(result != null && result.size() > 0){
						hisList[pageViewCount/2 - 1] = result.get(0);
					}
					
					
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				// Runs on the UI thread after both neighbour slots are written; with contactId 0
				// no adapter is installed.
				if(!TextUtils.isEmpty(moduleType) && contactId != 0){
					adapter = new FragmentAdapter(getSupportFragmentManager());
					pager.setAdapter(adapter);
					pager.setCurrentItem(adapter.getCount()/2);
					
					if(hisList[pageViewCount/2 + 1] == null){
						lastestNextPostoion = pageViewCount/2;
						pager.setHasSlideRight(false);
						
					}else{
						// A neighbour exists, so the bound stays at the array end until a short or
						// empty batch reveals the real last image.
						lastestNextPostoion = hisList.length - 1;
					}
					
					if(hisList[pageViewCount/2 - 1] == null){
						lastestPrePostoion = pageViewCount/2;
						pager.setHasSlideLeft(false);
						
					}else{
						lastestPrePostoion = 0;
					}
					
					pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						
						@Override
						public void onPageSelected(int position) {
							
							if(pager != null){
								// Slide flags are re-derived from the bounds on every page change,
								// so a bound moved by a loader takes effect at the next selection.
								if(pager.getCurrentItem() >=  lastestNextPostoion){
									pager.setHasSlideRight(false);
								}else{
									pager.setHasSlideRight(true);
								}
								if(pager.getCurrentItem() <= lastestPrePostoion){
									pager.setHasSlideLeft(false);
								}else{
									pager.setHasSlideLeft(true);
								}
								
								
							}
							
							// Loads newer images only when the selected page is the last filled
							// slot above the middle, the next slot is still empty and the bound
							// has not been reached. Example: with 1000..1005 filled and bound
							// 1999, selecting 1005 loads from hisList[1005].
							if(position == getLastestNextPositionInList(hisList) && position < hisList.length -1){
								if(hisList[position + 1] == null && position < lastestNextPostoion){
									new AsynHisLoader().execute(true , hisList[position] , 5L);
								}
							}
							
							// Same test toward older images, loading from the lowest filled slot.
							if(position == getLastestPrePositionInList(hisList) &&  position > 0){
								if(hisList[position - 1] == null && position > lastestPrePostoion){
									new AsynHisLoader().execute(false , hisList[position] , 5L);
								}
							}
							
						}
						
						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
						
						}
						
						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
					
				}
				
			}
			
		}.execute();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_chat_multipe_image, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if(id == R.id.menu_chat_multipe_image){
			int pos = pager.getCurrentItem();
			// hisList[pos] is null on an empty page; initMsgBean then returns null and url stays
			// null.
			ImageBean bean = this.initMsgBean(hisList[pos]);
			String url = null;
			if(bean != null){
				url = bean.getLocalPath();
				// Prefers the local copy only while that file still exists; otherwise uses the web
				// path.
				if(StringUtils.isNullOrEmpty(url) || !new File(url).exists()){
					url = bean.getWebPath();
				}
			}
			showMoreActionSheet(this , hisList[pos] , url );
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	protected void showMoreActionSheet(final Context context , final AbstractMsgHis his , final String url){
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		           .setCancelButtonTitle(getString(R.string.cancle))
		           .setOtherButtonTitles(getString(R.string.dialog_chat_multiple_image_save))
		           .setTag("")
		           .setCancelableOnTouchOutside(true)
		           .setListener(new ActionSheet.ActionSheetListener() {

		         @Override
		         public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		         
		         }

		         @Override
		         public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		        	 // Index 0 is the single extra button, the save entry.
		        	 if(index == 0){
		        		 FileUtils.savePicAsync(ChatMultipleImageShowActivity.this , url);
		        	 }
		         }
		     }).show();
		
	}
	
	public ImageBean initMsgBean(AbstractMsgHis msgChatBean) {
		ImageBean bean = new ImageBean();

		try {
			if (msgChatBean == null) {
				return null;
			}
			// messageContent is read as a JSON summary holding the file's clientId and webPath.
			// Any parse failure is caught, and the bean is returned with whatever was set so far.
			JSONObject joSummary = new JSONObject(msgChatBean.messageContent);

			String fileClientId = joSummary.has("clientId") ? joSummary
					.getString("clientId") : null;

			MpPhysicalFiles file = null;
			if (!TextUtils.isEmpty(fileClientId)) {
			
				file = DbOperationUtils
						.getMpPhysicalFilesByClientId(fileClientId);
			}
			// The local path is used only for images sent by the current user (fromType USER and
			// fromId equal to BaseApp.getUserId_2()) whose recorded file still exists on disk.
			if (file != null
					&& !StringUtils.isNullOrEmpty(msgChatBean.fromType)
					&& "USER".equalsIgnoreCase(msgChatBean.fromType)
					&& msgChatBean.fromId == BaseApp.getUserId_2()
					&& !TextUtils.isEmpty(file.localPath)
					&& new File(file.localPath).exists()) {
				bean.setLocalPath(file.localPath);
			}
			// getString throws when webPath is absent; the catch then leaves webPath null.
			bean.setWebPath(joSummary.getString("webPath"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;

	}

	/**
	 * Holds the two places an image can come from; either may be null.
	 */
	public class ImageBean {

		String localPath;
		String webPath;

		public ImageBean() {

		}

		public String getLocalPath() {
			return localPath;
		}

		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}

		public String getWebPath() {
			return webPath;
		}

		public void setWebPath(String webPath) {
			this.webPath = webPath;
		}

	}
	
	
	public class FragmentAdapter extends FragmentStatePagerAdapter{

		/**
		 * Fragments created for slots that were null at the time. notifyDataSetChanged then
		 * reports each of them once as POSITION_NONE, so the pager rebuilds the page with the
		 * loaded message.
		 */
		private final Set<Object> emptyPages = new HashSet<Object>();

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Fixed at the array length, so pager positions equal array indices and do not shift
			// when batches are written.
			return hisList.length;
		}
		
	
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = ImageShowFragment.newInstance(position , hisList[position]);
			if(hisList[position] == null){
				emptyPages.add(fragment);
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// remove both answers the question and forgets the fragment, so a page is rebuilt at
			// most once per registration. Filled pages report POSITION_UNCHANGED and keep their
			// fragment.
			return emptyPages.remove(object) ? POSITION_NONE : POSITION_UNCHANGED;
		}
		
		@Override
		 public Object instantiateItem(ViewGroup container, int position) {
		    return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Drops destroyed fragments so the set does not keep them.
			emptyPages.remove(object);
			super.destroyItem(container, position, object);
			
		}
		
	
	}
	
/**
 * Loads the next batch beyond an anchor in one direction and writes it into hisList on the UI
 * thread. params[0] is the direction flag and params[1] the anchor message.
 */
class AsynHisLoader extends AsyncTask<Object, Object, List<AbstractMsgHis>>{
		
		boolean isNext = true;
		AbstractMsgHis his = null;
		
		@Override
		protected List<AbstractMsgHis> doInBackground(Object... params) {
			
			isNext = (Boolean) params[0];
			his = (AbstractMsgHis) params[1];
			
			// A null anchor yields null, which onPostExecute ignores.
			return his == null ? null :  loadMsgImage(moduleType, isNext , his);
		}
		
		@Override
		protected void onPostExecute(List<AbstractMsgHis> result) {
			super.onPostExecute(result);
			
			/**
			 * 1,list is null
			 * 2,list size is 0
			 * 3,list size < limit
			 * 4,list sise == limit
			 */
			if(result != null){
				// An empty batch means the anchor is the last image in that direction. The bound
				// moves to the anchor (or, for older images, to the lowest filled slot), and
				// sliding further is blocked while the user is on it.
				if(result.size() == 0){
					if(isNext){
						lastestNextPostoion = getPositionInList(his , hisList);
						if(pager != null && pager.getCurrentItem() == lastestNextPostoion){
							pager.setHasSlideRight(false);
						}else if(pager != null && pager.getCurrentItem() < lastestNextPostoion){
							pager.setHasSlideRight(true);
						}
					
					}else{
						lastestPrePostoion = getLastestPrePositionInList(hisList);
						if(pager != null && pager.getCurrentItem() == lastestPrePostoion){
							pager.setHasSlideLeft(false);
						}else if(pager != null && pager.getCurrentItem() > lastestPrePostoion){
							pager.setHasSlideLeft(true);
						}
						
					}
					
					
				}else if(result.size() > 0){
					if(isNext){
						
						if(pager != null){
							pager.setHasSlideRight(true);
						}
						// Writes the batch outward from the anchor, with element 0 next to it.
						// Example: anchor 1005 with 5 results fills 1006..1010. The loop stops at
						// the array end, so images past slot 1999 or below 0 are dropped, and
						// nothing is written if the anchor is not found.
						int pos = getPositionInList(his , hisList);
						if(pos >= 0){
							int j = 0;
							for(int i = pos+1 ; i<hisList.length && j < result.size() ; i++ , j++){
								hisList[i] = result.get(j);
							}
						}
						
					}else{
						
						if(pager != null){
							pager.setHasSlideLeft(true);
						}
						int pos = getPositionInList(his , hisList);
						if(pos >= 0){
							int j = 0;
							for(int i = pos-1 ; i >=0 && j < result.size() ; i-- , j++){
								hisList[i] = result.get(j);
							}
						}
						
					}
					
					
					if(adapter != null){
						// Needed so the fragments built for previously empty slots are replaced.
						adapter.notifyDataSetChanged();
					}
					
					// Fewer than 5 results means this side is exhausted, so the bound becomes the
					// new outermost filled slot. Example: anchor 1005 with 3 results gives bound
					// 1008.
					if((result.size() < litmitCount)
							){
						if(isNext){
							lastestNextPostoion = getLastestNextPositionInList(hisList);
							if(pager != null && pager.getCurrentItem() == lastestNextPostoion ){
								pager.setHasSlideRight(false);
							}else if(pager != null && pager.getCurrentItem() <= lastestNextPostoion){
								pager.setHasSlideRight(true);
							}
						}else{
							lastestPrePostoion = getLastestPrePositionInList(hisList);
							if(pager != null && pager.getCurrentItem() == lastestPrePostoion ){
								pager.setHasSlideLeft(false);
							}else if(pager != null && pager.getCurrentItem() >= lastestPrePostoion){
								pager.setHasSlideLeft(true);
							}
						}
						
							
					}
					
					
				}
			}
			
			
			
		}
		
	}

}
