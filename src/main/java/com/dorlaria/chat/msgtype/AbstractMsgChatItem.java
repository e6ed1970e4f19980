/*
 * Base for chat-list row renderers. init reads the config entries and uses reflection to create an
 * optional long-press handler from a class name in the config; onCreate stores the context and the
 * config map, and onDestroy clears the context. Subclasses call initBaseInfo while binding a row:
 * it shows or hides the timestamp, then dispatches on the message's module type to set up the
 * avatar, click handlers, sender name and send-state icons for single, group or public-account
 * chats. The "sent by me" test is fromType USER with fromId equal to the current user id. It
 * decides which avatar appears, what a tap opens, and whether the pending/error indicators and the
 * resend tap are shown.
 */
package com.dorlaria.chat.msgtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.activity.ServiceNoChatActivity;
import com.dorlaria.chat.activity.ServiceNoChatInfoActivity;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IChatItemDetail;
import com.dorlaria.chat.interfaces.IChatMsgLongClick;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.util.List;
import java.util.Map;

public abstract class AbstractMsgChatItem implements IChatItemDetail{

	
	/**上下文参数*/
	protected Context mContext;
	/**聊天列表的长按事件管理器*/
	protected IChatMsgLongClick iChatMsgLongClick=null;
	/**
	 * Config entries passed to init, kept as given; may be null.
	 */
	protected List<ChatConfigParams> configParams;
	/**
	 * Map stored by onCreate; this class never reads it.
	 */
	protected Map<String,Object> config=null;
	
	/**
	 * Stores the entries, then builds the long-press handler from them; a later call replaces the
	 * handler only when it finds a matching entry with a non-empty value.
	 */
	@Override
	public void init(List<ChatConfigParams> configParams) {
		this.configParams=configParams;
		//初始化管理器
		initManager(configParams);
	}

	
	
	
	
	/**
	 * 根据配置参数初始化管理器*/
	protected void initManager(List<ChatConfigParams> configParams) {
		// A null or empty list leaves the handler unchanged, which is null unless an earlier init
		// set it.
		if(configParams==null||configParams.size()==0)
			return;
			// Every entry named ChatMsgLongClickManager (any case) is tried, so with duplicates
			// the last one wins, even if its class cannot be created and yields null.
			for (int i = 0; i < configParams.size(); i++) {
				ChatConfigParams param=configParams.get(i);
				if(configParams.get(i).getName().equalsIgnoreCase("ChatMsgLongClickManager")){
					//配置文件取到类的路径，放到列表中
					String value=configParams.get(i).getValue().trim();
					//配置文件不为空，初始化列表实体对象
				   if(!StringUtils.isNullOrEmpty(value)){
					   iChatMsgLongClick=initIChatMsgLongClick(param);
				   }
				}
		}
	}
	
	/**
	 * Loads the class named by the trimmed value and calls its no-argument constructor; any
	 * failure (class not found, no usable constructor, not an IChatMsgLongClick) is printed and
	 * null is returned.
	 */
	private IChatMsgLongClick initIChatMsgLongClick(ChatConfigParams param) {
		IChatMsgLongClick mIChatMsgLongClick=null;
		if(param!=null&&!StringUtils.isNullOrEmpty(param.getName())&&!StringUtils.isNullOrEmpty(param.getValue())){
			try {
				/**	反射机制获取类的对象的实例*/
				mIChatMsgLongClick=(IChatMsgLongClick)Class.forName(param.getValue().trim()).newInstance();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mIChatMsgLongClick;
	}

	@Override
	public void onCreate(Context con,Map<String,Object> config) {
		// The context is used by setAvatar, the avatar click handlers and subclasses, and stays
		// set until onDestroy.
		mContext=con;
		this.config=config;

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}

	/**
	 * Passes the row's data to the configured handler; when no handler was configured, nothing is
	 * wired for the long press.
	 */
	public void initLongClickListener(Context con,String msgtype,long userId,RecyclerView.ViewHolder holder,View v,int position,AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack){
		if(iChatMsgLongClick!=null){
			iChatMsgLongClick.init(con, msgtype, userId, holder,v,position,msgChatBean,msgTypeCallBack);
		}
	}
	
	@Override
	public void onDestroy() {
		// The avatar click listeners check for a null context, so taps after destruction do
		// nothing.
		mContext=null;
		
	}

	protected void setAvatar(ImageView img, String url) {
		ImageLoaderUtils.loadAvatar(mContext, img, url);
	}

	@Override
	public boolean isDefaultLayout() {
		return false;
	}
	/**
	 * 展示消息上的时间
	 */
	public void showDate(AbstractMsgHis bean,TextView tvTime) {
		// Only the exact value "Y" shows the time; null or any other value hides the view with
		// GONE so it takes no space.
		if (bean.isShowDate != null && bean.isShowDate.equals("Y")) {
			tvTime.setVisibility(View.VISIBLE);
			tvTime.setText(TimeUtil.getChatItemDate(bean.sendDate));
		} else {
			tvTime.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置发送状态
	 */
	protected void showState(AbstractMsgHis bean,View imgSending, View imgError) {
		// Indicators apply only to messages the current user sent; for a null bean or anyone
		// else's message, both views are hidden.
		if (bean != null && bean.fromType != null && bean.fromType.equalsIgnoreCase("USER")&&bean.fromId==BaseApp.getUserId_2()) {
			if (bean.sendState != null) {
				// A message still marked PENDING that the client no longer tracks as pending
				// counts as failed: the bean's field is overwritten with ERROR, so the error icon
				// shows on this bind and on later ones.
				if (bean.sendState.equals("PENDING") && !VPIMClient.getInstance().isPendingMsg(bean.clientId)) {
					bean.sendState = "ERROR";
				}
				// PENDING shows the progress view and ERROR shows the error icon; NORMAL, any
				// other value and null hide both.
				if (bean.sendState.equals("PENDING")) {
					imgSending.setVisibility(View.VISIBLE);
					imgError.setVisibility(View.GONE);
				} else if (bean.sendState.equals("ERROR")) {
					imgSending.setVisibility(View.GONE);
					imgError.setVisibility(View.VISIBLE);
				} else if (bean.sendState.equals("NORMAL")) {
					imgSending.setVisibility(View.GONE);
					imgError.setVisibility(View.GONE);
				} else {
					imgSending.setVisibility(View.GONE);
					imgError.setVisibility(View.GONE);
				}
			} else {
				imgSending.setVisibility(View.GONE);
				imgError.setVisibility(View.GONE);
			}
		} else {
			imgSending.setVisibility(View.GONE);
			imgError.setVisibility(View.GONE);
		}
	}
	/**
	 *初始化公共信息
	 */
	protected void initBaseInfo(RecyclerView.ViewHolder viewHolder,IWPTBean bean,int position, IMsgTypeCallBack msgTypeCallBack){
		// The bean must be an AbstractMsgHis, or this cast throws.
		final AbstractMsgHis msgChatBean=(AbstractMsgHis)bean;
		final View v=viewHolder.itemView;
		//初始化时间信息
		TextView tvTime = (TextView) v.findViewById(R.id.text_chat_item_time);
		//设置时间布局
		showDate(msgChatBean,tvTime);
		//初始化模块信息
		initModuleBaseInfo(viewHolder,msgChatBean.moduleType,msgChatBean,position,msgTypeCallBack);
	}

	/**
	 *初始化不同模块信息
	 */
	private void initModuleBaseInfo(RecyclerView.ViewHolder viewHolder,String moduleType,final AbstractMsgHis msgChatBean,int position, IMsgTypeCallBack msgTypeCallBack){
		// A row whose module type is empty, or anything other than SINGLE, GROUP or PUBLICNO (any
		// case), gets only the timestamp.
		if(StringUtils.isNullOrEmpty(moduleType))return;
		
		if(moduleType.equalsIgnoreCase("SINGLE")){
			initSingleBaseType(viewHolder,moduleType,msgChatBean,position, msgTypeCallBack);
		}else if(moduleType.equalsIgnoreCase("GROUP")){
			initGroupBaseType(viewHolder,moduleType,msgChatBean,position, msgTypeCallBack);
		}else if(moduleType.equalsIgnoreCase("PUBLICNO")){
			initPublicNoBaseType(viewHolder,moduleType,msgChatBean,position, msgTypeCallBack);
		}
		
	}
	/**
	 *初始化单聊的消息
	 */
	protected void initSingleBaseType(RecyclerView.ViewHolder viewHolder,String moduleType,final AbstractMsgHis msgChatBean,int position, final IMsgTypeCallBack msgTypeCallBack){
		final View v=viewHolder.itemView;
		// avatar
		ImageView imgAvatar = (ImageView) v.findViewById(R.id.img_chat_item_avatar);
		// Your own messages use the current user's avatar; other messages look up the sender's
		// avatar by fromId.
		if(msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER")&&msgChatBean.fromId==BaseApp.getUserId_2()) {
			setAvatar(imgAvatar, BaseApp.getInstance().getCurrentUser().avatar);
		}else {
			setAvatar(imgAvatar, BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
		}
		// A tap opens the sender's detail page, even for your own message, passing the sender's
		// id, name and avatar under those keys.
		imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mContext!=null)
					BaseApp.getInstance().toUserDetailActivity(mContext, "targetUserId", msgChatBean.fromId, "name", BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId), "avatar", BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
			}
		});
		
		
		// 发送状态
		if(msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER")&&msgChatBean.fromId==BaseApp.getUserId_2()){
			// Only your own messages get send-state indicators, and a tap on the error icon hands
			// the bean to the callback for resending.
			showState(msgChatBean,v.findViewById(R.id.pb_chat_item_state),v.findViewById(R.id.img_chat_item_state));
			v.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(msgTypeCallBack!=null){
						msgTypeCallBack.onReSendClickListener(msgChatBean);
					}
				}
			});
		}
		
	}
	/**
	 *初始化群聊的消息
	 */
	protected void initGroupBaseType(RecyclerView.ViewHolder viewHolder,String moduleType,final AbstractMsgHis msgChatBean,int position, final IMsgTypeCallBack msgTypeCallBack){
		final View v=viewHolder.itemView;
		// avatar
		ImageView imgAvatar = (ImageView) v.findViewById(R.id.img_chat_item_avatar);
		// Same avatar choice as in single chats: your own avatar for your messages, otherwise the
		// avatar found by the sender's id.
		if(msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER")&&msgChatBean.fromId==BaseApp.getUserId_2()) {
			setAvatar(imgAvatar, BaseApp.getInstance().getCurrentUser().avatar);
		}else {
			setAvatar(imgAvatar, BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
		}
		imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mContext!=null)
					BaseApp.getInstance().toUserDetailActivity(mContext, "targetUserId", msgChatBean.fromId, "name", BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId), "avatar", BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
			}
		});
		
		
		// 发送状态
		if(msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER")&&msgChatBean.fromId==BaseApp.getUserId_2()){
			// The resend tap listener is attached whatever the current state; it only reacts to
			// taps on the error icon view.
			showState(msgChatBean,v.findViewById(R.id.pb_chat_item_state), v.findViewById(R.id.img_chat_item_state));
			//重发
			v.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(msgTypeCallBack!=null){
						msgTypeCallBack.onReSendClickListener(msgChatBean);
					}
				}
			});
		}else{
		
			// 名字
			TextView tvName = (TextView) v.findViewById(R.id.tv_msg_item_chat_name);
			// When reached through initModuleBaseInfo the type already matched GROUP, so the name
			// is always shown; the SINGLE test only matters when a subclass calls this method
			// directly with another type.
			if(!msgChatBean.moduleType.equals("SINGLE")){//判定是群聊还是单聊，单聊不显示名字
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId));
			}else{
				tvName.setVisibility(View.GONE);
			}
			// 长按
			imgAvatar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (msgTypeCallBack != null){
						msgTypeCallBack.onAvatarLongClickListener(msgChatBean);
					}
					return true;//避免短按事件与原有的长按事件同时发生 
				}
			});
		}
		
	}
	/**
	 *初始化公众号的消息
	 */
	protected void  initPublicNoBaseType(RecyclerView.ViewHolder viewHolder,String moduleType,final AbstractMsgHis msgChatBean,int position, final IMsgTypeCallBack msgTypeCallBack){
		long appId;
		// For your own message the public account is the recipient (toId); otherwise the account
		// is the sender (fromId).
		if(msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER")&&msgChatBean.fromId==BaseApp.getUserId_2()) {
			appId=msgChatBean.toId;
		}else{
			appId=msgChatBean.fromId;
		}
		//根据公众号id取公众号的头像
		MpAppHisV app=DbOperationUtils.getMpAppHisV(appId);
		final View v=viewHolder.itemView;
		// Final copy so the click listener can capture the account id.
		final long id=appId;
		// avatar
		ImageView imgAvatar = (ImageView) v.findViewById(R.id.img_chat_item_avatar);
		//判断消息是不是自己发的
		if(msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER")&&msgChatBean.fromId==BaseApp.getUserId_2()) {
			setAvatar(imgAvatar, BaseApp.getInstance().getCurrentUser().avatar);
		}else{
			//加载公众号头像
			ImageLoaderUtils.loadAvatar(mContext, imgAvatar, app!=null?app.appLogo:null,R.drawable.default_avatar_publicno);
		}
		//头像点击事件
		imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mContext!=null){
					// Your own avatar opens your user detail page; any other avatar opens the
					// account info screen.
					if(msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER")&&msgChatBean.fromId==BaseApp.getUserId_2()) {
						BaseApp.getInstance().toUserDetailActivity(mContext, "targetUserId", msgChatBean.fromId, "name", BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId), "avatar", BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
					}else{
						// The context must be an Activity for the cast below; the result returns
						// to it under ServiceNoChatActivity's info request code.
						Intent intent=new Intent(mContext, ServiceNoChatInfoActivity.class);
						intent.putExtra("id",id);
						((Activity)mContext).startActivityForResult(intent, ServiceNoChatActivity.REQUESTCODE_INFO);
					}
					}
			}
		});
		// 发送状态
		if(msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER")&&msgChatBean.fromId==BaseApp.getUserId_2()){
			// Same send-state and resend handling as in single chats, limited to your own
			// messages.
			showState(msgChatBean,v.findViewById(R.id.pb_chat_item_state), v.findViewById(R.id.img_chat_item_state));
			v.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(msgTypeCallBack!=null){
						msgTypeCallBack.onReSendClickListener(msgChatBean);
					}
				}
			});
		}
	}

}
