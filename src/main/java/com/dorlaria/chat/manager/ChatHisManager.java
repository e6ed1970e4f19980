/*
 * Pages one conversation's stored messages out of the local database in both directions and marks
 * which messages should show a date header. Two row-id cursors hold the paging position:
 * earliestRowId moves back as older pages load, and lastestRowId moves forward as newer messages
 * load or are saved. Each load runs as an AsyncTask whose doInBackground queries through
 * MsgHisDBUtils and moves the cursors, and whose onPostExecute hands the list to the listener on
 * the UI thread. showMoreHisDate and showNewHisDate share showTime, so a newer batch continues
 * marking from where the last one stopped.
 */
package com.dorlaria.chat.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IChatLoadHisMsgListaner;
import com.dorlaria.chat.util.MsgHisDBUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatHisManager{
	
	/**
	 * Chooses the entity class and the shape of the filter; the stamp queries build conversation
	 * filters only for "SINGLE", "PUBLICNO" and "GROUP".
	 */
	protected String moduleType;
	protected long contactId;
	/**
	 * Newest row id delivered so far; 0 means unset, and the tasks then seed it from
	 * getConversationMsgHisRowId with the true flag.
	 */
	protected long lastestRowId = 0;
	/**
	 * Oldest row id delivered so far; backward paging starts below it, and 0 means unset in the
	 * same way as lastestRowId.
	 */
	protected long earliestRowId = 0;
	/**
	 * Lower bound for isHasMoreHis, read with the false flag when the manager is built.
	 */
	protected long firstMsgRowId = 0;
	/**
	 * Row limit for each backward page; forward loads pass 0 instead.
	 */
	protected long pageSize = 20;
	protected long intervalTime = 60 * 1000l;
	/**
	 * Five minutes in milliseconds; a same-day message more than this after showTime gets its own
	 * header.
	 */
	protected long intervalContinuationTime = 300 * 1000l;
	/**
	 * Send time of the most recent message marked "Y"; stays null until the first marking.
	 */
	protected Date showTime;
	protected IChatLoadHisMsgListaner chatLoadHisMsgListaner = null;
	/**
	 * Only this task and the next one are kept, so clear can cancel them.
	 */
	protected LoadHisMsgAsyncTask mLoadHisMsgAsyncTask = null;
	protected LoadNewMsgAsyncTask mLoadNewMsgAsyncTask = null;

	/**
	 * Reads the boundary row id from the database on the calling thread.
	 */
	public ChatHisManager(String moduleType, long contactId, IChatLoadHisMsgListaner listaner) {
		this.moduleType = moduleType;
		this.contactId = contactId;
		this.chatLoadHisMsgListaner = listaner;
		this.firstMsgRowId = getFirstMsgRowId();
	}
	
	/**
	 * Runs with no argument, so isFirst is false and the query uses LT, which skips the row
	 * already delivered at earliestRowId.
	 */
	public void loadMoreHis(){
		mLoadHisMsgAsyncTask = new LoadHisMsgAsyncTask();
		mLoadHisMsgAsyncTask.execute();
	}
	
	/**
	 * Runs with no argument, so the query uses GT and skips the row already delivered at
	 * lastestRowId.
	 */
	public void loadNewHis(){
		mLoadNewMsgAsyncTask = new LoadNewMsgAsyncTask();
		mLoadNewMsgAsyncTask.execute();
	}
	
	/**
	 * Affects only pages loaded after the call.
	 */
	public void setLoadHisLength(long size){
		this.pageSize = size;
	}
	
	public long getLoadHisSize(){
		return pageSize;
	}
	
	/**
	 * Does not query the database: returns an empty list when both module type and contact are
	 * set, and null otherwise.
	 */
	public List<AbstractMsgHis> loadUnredHis(){
		if(!TextUtils.isEmpty(moduleType) && contactId != 0){
			return new ArrayList<AbstractMsgHis>();
		}
		return null;
	}
	
	/**
	 * Builds a new QueryBuilder for the entity class of moduleType; a null module type or any DAO
	 * failure gives null, which the stamp methods turn into 0.
	 */
	protected QueryBuilder getBuilder(){
		QueryBuilder queryBuilder = null;
		if(moduleType == null){
			return null;
		}
		Class claz = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType);
		try {
			queryBuilder = BaseApp.getDao(claz).queryBuilder();
		} catch (Exception e) {
			queryBuilder = null;
		}
		return queryBuilder;
	}
	
	/**
	 * The list is walked in order. Index 0 gets "Y". A later message gets "Y" when its day differs
	 * from the shown day, when it is more than intervalContinuationTime after showTime, or when
	 * its gap from the previous message passes intervalTime; otherwise it gets "N". Example on one
	 * day: 10:00, 10:03, 10:06 gives Y; then N (180 s from showTime, gap 180 not above 60000);
	 * then Y (360 000 ms since 10:00).
	 */
	public void showMoreHisDate(List<AbstractMsgHis> his){
		if(his == null || his.size() == 0){
			return;
		}
		String date_show = null;
		// Only the text before the first space, the date plus its trailing space, is compared, so
		// equal keys mean the same calendar day.
		SimpleDateFormat mFormat=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");  
		if(his != null){
			for(int i = 0; i < his.size(); i++){
				if(his.get(i).sendDate == null){
					continue;
				}
				if(i == 0){
					// If index 0 has no send date, date_show stays null, and the next dated
					// message counts as a new day.
					his.get(0).isShowDate = "Y";
					date_show = mFormat.format(his.get(0).sendDate).substring(0, mFormat.format(his.get(0).sendDate).indexOf(" ") + 1);
					showTime = his.get(0).sendDate;
				}
				if(i > 0 && i < his.size()){
					String date_new = mFormat.format(his.get(i).sendDate).substring(0, mFormat.format(his.get(i).sendDate).indexOf(" ") + 1);
					if(date_new.equals(date_show) == false){
						his.get(i).isShowDate = "Y";
						date_show = date_new;
						showTime = his.get(i).sendDate;
						continue;
					}else{
						long interval = his.get(i).sendDate.getTime() - showTime.getTime();
						if(interval > intervalContinuationTime){	//断档时显示
							his.get(i).isShowDate = "Y";
							showTime = his.get(i).sendDate;
							continue;
						}
					}
					
					// The previous message may lack a send date, and then no gap can be measured.
					if(his.get(i).sendDate == null || his.get(i - 1).sendDate == null){
						continue;
					}
					// The gap is divided by 1000 here, so it is in seconds when compared with
					// intervalTime.
					long intervalTemp = (his.get(i).sendDate.getTime() - his.get(i - 1).sendDate.getTime()) / 1000;
					if(intervalTemp > intervalTime){
						his.get(i).isShowDate = "Y";
						showTime = his.get(i).sendDate;
					}else{
						his.get(i).isShowDate = "N";
					}
				}
			}
		}
	}
	
	/**
	 * Continues from showTime left by an earlier marking, so a new batch repeats no header already
	 * shown; if nothing has been marked yet it falls back to showMoreHisDate.
	 */
	public void showNewHisDate(List<AbstractMsgHis> newHis){
		if(newHis == null || newHis.size() == 0){
			return;
		}
		if(showTime == null){
			showMoreHisDate(newHis);
		}else{
			SimpleDateFormat mFormat=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			// The day key starts from showTime, not from the first new message.
			String date_show = mFormat.format(showTime).substring(0, mFormat.format(showTime).indexOf(" ") + 1);
			if(newHis != null && newHis.isEmpty() == false){
				for(int i = 0; i < newHis.size(); i++){
					if(newHis.get(i).sendDate == null){
						continue;
					}
					if(i < 0 || i >= newHis.size()){
						continue;
					}
					String date_new = mFormat.format(newHis.get(i).sendDate).substring(0, mFormat.format(newHis.get(i).sendDate).indexOf(" ") + 1);
					if(date_new.equals(date_show) == false){
						newHis.get(i).isShowDate = "Y";
						date_show = date_new;
						showTime = newHis.get(i).sendDate;
						continue;
					}else{
						long interval = newHis.get(i).sendDate.getTime() - showTime.getTime();
						if(interval > intervalContinuationTime){	//断档时显示
							newHis.get(i).isShowDate = "Y";
							showTime = newHis.get(i).sendDate;
							continue;
						}
					}
					long intervalTemp = 0;
					// The test is true only from index 2, so for indexes 0 and 1 the gap is
					// measured from showTime, not from the previous message. Example: showTime
					// 10:00:00 and a new message at 10:02:00 on the same day give 120 000 ms,
					// which is 120 after division and not above 60000, so "N".
					if((i - 1) > 0){
						if(newHis.get(i).sendDate != null && newHis.get(i - 1).sendDate != null){
							intervalTemp = newHis.get(i).sendDate.getTime() - newHis.get(i - 1).sendDate.getTime();
						}else{
							continue;
						}
					}else{
						if(newHis.get(i).sendDate != null && showTime != null){
							intervalTemp = newHis.get(i).sendDate.getTime() - showTime.getTime();
						}else{
							continue;
						}
					}
					if(intervalTemp / 1000 > intervalTime){
						newHis.get(i).isShowDate = "Y";
						showTime = newHis.get(i).sendDate;
					}else{
						newHis.get(i).isShowDate = "N";
					}
				}
			}
		}
	}
	
	/**
	 * The id is boxed to Long on execute and cast back in doInBackground.
	 */
	public void loadAtMessage(long msgId){
		LoadAtMsgAsyncTask mLoadAtMsgAsyncTask = new LoadAtMsgAsyncTask();
		mLoadAtMsgAsyncTask.execute(msgId);
	}
	
	class LoadAtMsgAsyncTask extends AsyncTask<Object, Object, List<AbstractMsgHis>>{
		@Override
		protected List<AbstractMsgHis> doInBackground(Object... objects) {
			List<AbstractMsgHis> result = null;
			if (!StringUtils.isNullOrEmpty(moduleType) && contactId != 0) {
				long msgId = (Long) objects[0];
				// Seeds the backward cursor before the first use.
				if (earliestRowId <= 0) {
					earliestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
				}
				if (msgId > 0){
					if (earliestRowId <= 0) {
						result = null;
					} else {
						long startRowId = MsgHisDBUtils.getMsgHisRowId(moduleType, msgId);
						// Asks for rows from startRowId inclusive up to earliestRowId exclusive,
						// so rows already shown are not fetched again.
						result = MsgHisDBUtils.getMsgHisListBetweenRowId(moduleType, contactId, earliestRowId, MsgHisDBUtils.CompareType.LT, startRowId, MsgHisDBUtils.CompareType.GE, 0, false, null, null);
						// A zero startRowId leaves the cursor where it was.
						if (startRowId != 0) {
							earliestRowId = startRowId;
						}
					}
				}
			}
			return result;
		}
		
		/**
		 * Runs on the UI thread; the listener may receive null when the guards above fail.
		 */
		protected void onPostExecute(List<AbstractMsgHis> result){
			super.onPostExecute(result);
			if(chatLoadHisMsgListaner != null){
				chatLoadHisMsgListaner.onLoadAtMsgFinish(result);
			}
		}
	}
	
	public void loadAppointedMsg(String clientId){
		LoadAppointedMsgAsyncTask l = new LoadAppointedMsgAsyncTask();
		l.execute(clientId);
	}
	
	/**
	 * 获取未读消息的戳记
	 */
	public long getUnreadMsgStamp(){
		// Single and public conversations match messages in either direction between the contact
		// and the current user; groups match on GROUP_ID. Both also need IS_READ "N", a non-null
		// MSG_STAMP and a nonzero MSG_ID, and the highest MSG_ID is taken. Other module types add
		// no condition.
		QueryBuilder queryBuilder = getBuilder();
		long stamp = 0;
		if(queryBuilder == null){
			stamp = 0;
		}else{
			Where where = queryBuilder.where();
			AbstractMsgHis result = null;
			try {
				// moduleType is non-null here, because getBuilder returns null for a null module
				// type.
				if(moduleType.equals("SINGLE") || moduleType.equals("PUBLICNO")){
					where.or(
							where.and(
									where.eq("FROM_ID",  contactId),
									where.eq("TO_ID",  BaseApp.getUserId_2())
									),
							where.and(
									where.eq("FROM_ID",  BaseApp.getUserId_2()),
									where.eq("TO_ID",  contactId)
									)
							).and().eq("IS_READ", "N").and().isNotNull("MSG_STAMP").and().ne("MSG_ID", 0);
				}else if(moduleType.equals("GROUP")){
					where.eq("GROUP_ID", contactId).and().eq("IS_READ", "N").and().isNotNull("MSG_STAMP").and().ne("MSG_ID", 0);
				}
				result = (AbstractMsgHis)queryBuilder.orderBy("MSG_ID", false).queryForFirst();
			} catch (Exception e) {
				// A query failure is only printed, and the stamp stays 0.
				e.printStackTrace();
			}
			if(result != null){
				if(result.msgId > 0){
					stamp = result.msgStamp;
				}else{
					stamp = 0;
				}
			}
		}
		return stamp;
	}
	
	/**
	 * 获取聊天记录中最新一条消息的戳记
	 */
	public long getUnreadMsgStampForDestory(){
		// Same query as getUnreadMsgStamp without the IS_READ condition, so it returns the newest
		// stamp whether read or not; only SQLException is caught here.
		QueryBuilder queryBuilder = getBuilder();
		long stamp = 0;
		if(queryBuilder == null){
			stamp = 0;
		}else{
			Where where = queryBuilder.where();
			AbstractMsgHis result = null;
			try {
				if(moduleType.equals("SINGLE") || moduleType.equals("PUBLICNO")){
					where.or(
							where.and(
									where.eq("FROM_ID",  contactId),
									where.eq("TO_ID",  BaseApp.getUserId_2())
									),
							where.and(
									where.eq("FROM_ID",  BaseApp.getUserId_2()),
									where.eq("TO_ID",  contactId)
									)
							).and().isNotNull("MSG_STAMP").and().ne("MSG_ID", 0);
				}else if(moduleType.equals("GROUP")){
					where.eq("GROUP_ID", contactId).and().isNotNull("MSG_STAMP").and().ne("MSG_ID", 0);
				}
				result = (AbstractMsgHis)queryBuilder.orderBy("MSG_ID", false).queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(result != null){
				if(result.msgId > 0){
					stamp = result.msgStamp;
				}else{
					stamp = 0;
				}
			}
		}
		return stamp;
	}
	
	/**
	 * Puts both cursors on the row of the given client id and loads forward from it, so later
	 * backward and forward loads continue on either side of that row.
	 */
	public void loadAppointedClientId(final String appointedClientId){
		AsyncTask<Object, Object, List<AbstractMsgHis>> task = new AsyncTask<Object, Object, List<AbstractMsgHis>>() {

			@Override
			protected List<AbstractMsgHis> doInBackground(Object... params) {
				List<AbstractMsgHis> result = null;
				if (!StringUtils.isNullOrEmpty(appointedClientId)) {
					earliestRowId = MsgHisDBUtils.getMsgHisRowId(moduleType, appointedClientId);
					lastestRowId = earliestRowId;
					if (lastestRowId > 0) {
						result = (List<AbstractMsgHis>) MsgHisDBUtils.getMsgHisListByRowId(moduleType, contactId, lastestRowId, 0, MsgHisDBUtils.CompareType.GE, false,
								null);
						if (result != null && result.size() > 0) {
							// The last row returned becomes the forward cursor, so the next
							// loadNewHis starts after it.
							lastestRowId = result.get(result.size() - 1).rowid;
						}
					}
				}
				return result;
			}

			protected void onPostExecute(List<AbstractMsgHis> result) {
				super.onPostExecute(result);
				if (chatLoadHisMsgListaner != null) {
					chatLoadHisMsgListaner.onLoadAppointedMsgFinish(result);
				}
			};
		};
		task.execute();
	}
	
	/**
	 * Loads from the row of the given client id up to lastestRowId, both ends inclusive, then
	 * moves earliestRowId back to that row.
	 */
	class LoadAppointedMsgAsyncTask extends AsyncTask<Object, Object, List<AbstractMsgHis>>{

		@Override
		protected List<AbstractMsgHis> doInBackground(Object... objects) {
			List<AbstractMsgHis> result = null;
			if (!StringUtils.isNullOrEmpty(moduleType) && contactId != 0) {
				String clientId = (String) objects[0];
				
				// Both cursors are seeded from the same call when unset.
				if(earliestRowId <= 0){
					earliestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
				}
				if(lastestRowId <= 0){
					lastestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
				}
				
				if (!StringUtils.isNullOrEmpty(clientId)) {
					if (lastestRowId <= 0) {
						result = null;
					} else {
						long startRowId = MsgHisDBUtils.getMsgHisRowId(moduleType, clientId);
						result = MsgHisDBUtils.getMsgHisListBetweenRowId(moduleType, contactId, lastestRowId, MsgHisDBUtils.CompareType.LE, startRowId,
								MsgHisDBUtils.CompareType.GE, 0, false, null, null);
						if (startRowId != 0) {
							earliestRowId = startRowId;
						}
					}

				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(List<AbstractMsgHis> result) {
			super.onPostExecute(result);
			if (chatLoadHisMsgListaner != null) {
				chatLoadHisMsgListaner.onLoadAppointedMsgFinish(result);
			}
		}
	}
	
	/**
	 * On a first load isNew[0] is true and LE includes the seed row itself; later pages use LT.
	 * The page is reversed so it reads oldest first, and its first element becomes the new
	 * earliestRowId. Example: earliestRowId 100, pageSize 20, rows 99 down to 80 returned,
	 * reversed to 80..99, so earliestRowId becomes 80.
	 */
	class LoadHisMsgAsyncTask extends AsyncTask<Boolean, Object, List<AbstractMsgHis>>{

		@Override
		protected List<AbstractMsgHis> doInBackground(Boolean... isNew) {
			List<AbstractMsgHis> result = null;
			if (!StringUtils.isNullOrEmpty(moduleType) && contactId != 0) {
				if(earliestRowId <= 0){
					earliestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
				}
				if(lastestRowId <= 0){
					lastestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
				}
				if (earliestRowId > 0) {
					boolean isFirst = false;
					if (isNew != null && isNew.length > 0) {
						isFirst = isNew[0];
					}
					MsgHisDBUtils.CompareType compare = isFirst ? MsgHisDBUtils.CompareType.LE : MsgHisDBUtils.CompareType.LT;
					result = (List<AbstractMsgHis>) MsgHisDBUtils.getMsgHisListByRowId(moduleType, contactId, earliestRowId, pageSize, compare, true, null);
					if (result != null && result.size() > 0) {
						Collections.reverse(result);
						earliestRowId = result.get(0).rowid;
					}
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(List<AbstractMsgHis> result) {
			super.onPostExecute(result);
			if (chatLoadHisMsgListaner != null) {
				chatLoadHisMsgListaner.onLoadHisMsgFinish(result);
			}
		}
	}
	
	/**
	 * On a first load GE includes the seed row; later loads use GT. The size is 0, and the last
	 * row returned becomes lastestRowId.
	 */
	class LoadNewMsgAsyncTask extends AsyncTask<Boolean, Object, List<AbstractMsgHis>>{

		@Override
		protected List<AbstractMsgHis> doInBackground(Boolean... isNew) {
			List<AbstractMsgHis> result = null;
			if (!StringUtils.isNullOrEmpty(moduleType) && contactId != 0) {
				if(lastestRowId <= 0){
					lastestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
				}
				if (lastestRowId > 0) {
					boolean isFirst = false;
					if (isNew != null && isNew.length > 0) {
						isFirst = isNew[0];
					}
					MsgHisDBUtils.CompareType compare = isFirst ? MsgHisDBUtils.CompareType.GE : MsgHisDBUtils.CompareType.GT;
					result = (List<AbstractMsgHis>) MsgHisDBUtils.getMsgHisListByRowId(moduleType, contactId, lastestRowId, 0, compare, false, null);
					if (result != null && result.size() > 0) {
						lastestRowId = result.get(result.size() - 1).rowid;
					}
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(List<AbstractMsgHis> result) {
			super.onPostExecute(result);
			if (chatLoadHisMsgListaner != null) {
				chatLoadHisMsgListaner.onLoadNewMsgFinish(result);
			}
		}
	}
	
	/**
	 * Takes the first row with IS_READ "N" as the start, then loads from it up to lastestRowId
	 * inclusive and reports through onLoadUnreadwMsgFinish.
	 */
	class LoadUnreadMsgAsyncTask extends AsyncTask<Object, Object, List<AbstractMsgHis>>{

		@Override
		protected List<AbstractMsgHis> doInBackground(Object... objects) {
			List<AbstractMsgHis> result = null;
			if (!StringUtils.isNullOrEmpty(moduleType) && contactId != 0) {
				String startClientId = null;
				try {
					Class claz = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType);
					QueryBuilder queryBuilder = BaseApp.getDao(claz).queryBuilder();
					queryBuilder.where().eq("IS_READ", "N");
					AbstractMsgHis fisrtMsg = (AbstractMsgHis) queryBuilder.queryForFirst();
					if(fisrtMsg != null){
						startClientId = fisrtMsg.clientId;
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if(lastestRowId <= 0){
					lastestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
				}
				
				// With no unread row found, the result stays null.
				if (!StringUtils.isNullOrEmpty(startClientId)) {
					if (lastestRowId <= 0) {
						result = null;
					} else {
						long startRowId = MsgHisDBUtils.getMsgHisRowId(moduleType, startClientId);
						result = MsgHisDBUtils.getMsgHisListBetweenRowId(moduleType, contactId, lastestRowId, MsgHisDBUtils.CompareType.LE, startRowId,
								MsgHisDBUtils.CompareType.GE, 0, false, null, null);
						if (startRowId != 0) {
							earliestRowId = startRowId;
						}
					}

				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(List<AbstractMsgHis> result) {
			super.onPostExecute(result);
			if (chatLoadHisMsgListaner != null) {
				chatLoadHisMsgListaner.onLoadUnreadwMsgFinish(result);
			}
		}
	}
	
	/**
	 * After the reset, isHasMoreHis is false until a load sets earliestRowId again. Only the two
	 * tracked tasks are cancelled; a cancelled AsyncTask skips onPostExecute, so the listener gets
	 * no callback from it.
	 */
	public void clear(){
		lastestRowId = 0;
		earliestRowId = 0;
		firstMsgRowId = 0;
		if(mLoadNewMsgAsyncTask != null){
			mLoadNewMsgAsyncTask.cancel(true);
			mLoadNewMsgAsyncTask = null;
		}
		if(mLoadHisMsgAsyncTask != null){
			mLoadHisMsgAsyncTask.cancel(true);
			mLoadHisMsgAsyncTask = null;
		}
	}
	
	/**
	 * Runs a query on the calling thread each time it is called.
	 */
	public long getFirstMsgRowId(){
		return MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, false);
	}
	
	/**
	 * True while the oldest loaded row is still above the boundary; for example, earliestRowId 80
	 * and firstMsgRowId 75 give true.
	 */
	public boolean isHasMoreHis(){
		return earliestRowId > firstMsgRowId;
	}
	
	/**
	 * Passing true makes the first page include the seed row (LE).
	 */
	public void loadFirstMsgHis(){//第一次加载聊天记录
		mLoadHisMsgAsyncTask = new LoadHisMsgAsyncTask();
		mLoadHisMsgAsyncTask.execute(true);
	}
	
	/**
	 * Passing true makes the first forward load include the seed row (GE).
	 */
	public void loadFirstNewHis(){//第一次加载最新聊天记录
		mLoadNewMsgAsyncTask = new LoadNewMsgAsyncTask();
		mLoadNewMsgAsyncTask.execute(true);
	}
	
	/**
	 * Builds an in-memory FILE message from the contact to the current user with fixed content; it
	 * is not saved here, and groups also get groupId set.
	 */
	private AbstractMsgHis getFielMsg(){
		AbstractMsgHis msgHis = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(moduleType);
		msgHis.clientId = "321";
		msgHis.createdBy = contactId;
		msgHis.fromId = contactId;
		msgHis.sendType = 3l;
		msgHis.sendState = "PENDING";
		msgHis.sendDate = TimeUtils.newDate();
		msgHis.isRead = "Y";
		msgHis.fromType = "USER";
		msgHis.specialFlag = 0l;
		msgHis.msgType = "FILE";
		msgHis.moduleType = moduleType;
		msgHis.displayText = "[图片]";
		msgHis.messageContent = "{\"fileSize\": \"11219763\", \"fileName\": \"呵呵哒.rar\", \"webPath\":\"http://txt.bxwxtxt.com/packdown/fulltxt/62/62724.txt?49\",\"clientId\": \"2104_5125_1480987999675_974\"}";
		msgHis.toType = VPIMClient.getInstance().getChatMouduleTypeManager().getToType(moduleType);
		msgHis.toId = BaseApp.getUserId_2();
		msgHis.attribute1 = "2104_5125_1480987999675_974";
		/**
		 * 保存群ID
		 */
		if(!StringUtils.isNullOrEmpty(moduleType) && moduleType.equalsIgnoreCase("GROUP")){
			msgHis.groupId = contactId;
		}
		return msgHis;
	}
	
	/**
	 * Saves the message, looks up its row by clientId and moves lastestRowId forward only when
	 * that row is newer, so a later loadNewHis using GT does not return it again; this runs on the
	 * calling thread.
	 */
	public void addNewMsg(AbstractMsgHis mNewMsg) {
		if(mNewMsg != null){
			Log.e("taa", "addNewMsg:" + TimeUtils.printDate(mNewMsg.sendDate));
			/**
			 * 数据库执行增加更新操作
			 */
			DAOUtils.saveEntity(mNewMsg, 8);
			long rowId = MsgHisDBUtils.getMsgHisRowId(moduleType, mNewMsg.clientId);
			if (lastestRowId < rowId) {
				lastestRowId = rowId;
			}
		}
	}
}
