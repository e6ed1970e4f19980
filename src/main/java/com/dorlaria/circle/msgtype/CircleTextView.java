/*
 * Renders TEXT messages as left or right bubbles, sharing date, avatar and state handling with the
 * base class. The text is shown with emoji spans when specialFlag is 2. The long-press menu offers
 * copy, forward and delete: copy puts the text on the clipboard with a toast, and delete is passed
 * to the callback. Tapping the error icon notifies the callback, then sends the message again
 * through a MsgRequestManager created on first use.
 */
package com.dorlaria.circle.msgtype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.circle.interfaces.ICircleTypeCallBack;
import com.dorlaria.contact.utils.CommUtil;

import java.util.List;

public class CircleTextView extends AbstractCircleItem {
	private List<ChatConfigParams> configParams;
	/**
	 * Created on the first resend tap and reused for later taps.
	 */
	private MsgRequestManager msgRequestManager;
	@Override
	public int getLayouId(IWPTBean bean) {
		AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
		return (msgChatBean.fromId != BaseApp.getUserId_2()) ? R.layout.item_chat_text_left
				: R.layout.item_chat_text_right;
	}

	@Override
	public View createView(Context con, final int position, View convertView,ViewGroup parent,final IWPTBean bean,final ICircleTypeCallBack msgTypeCallBack) {
        this.mContext=con;
		final AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
		ViewHolder viewHolder = ViewHolder.get(con, convertView, parent, getLayouId(bean), position);
		
		initBaseInfo(viewHolder, bean,position,msgTypeCallBack);
		//设置长按
		String[] str = new String[] {
				mContext.getString(R.string.msg_item_copy),
        		mContext.getString(R.string.msg_item_forwardmsg),
        		mContext.getString(R.string.msg_item_delete) };
		// The menu is attached to the text view, and the order here fixes the onClick indexes: 0
		// copy, 1 forward, 2 delete.
		initLongClick(str, con, viewHolder.getView(R.id.text_chat_item_content), position, msgChatBean, msgTypeCallBack);
		//加载内容
		setContent(msgChatBean, (TextView) viewHolder.getView(R.id.text_chat_item_content));
		
		// The callback is notified before the send, and the message is sent again under its
		// existing clientId.
		viewHolder.getView(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(msgTypeCallBack!=null){
                	msgTypeCallBack.onReSendClickListener(position, bean);
                }
            	if (msgRequestManager == null) {
					msgRequestManager = new MsgRequestManager();
				}
            	msgRequestManager.sendMessage(msgChatBean,BaseApp.getUserId_2(),msgChatBean.clientId);
            }
        });
		return viewHolder.getConvertView();
	}


	@Override
	public void init(List<ChatConfigParams> configParams) {
		 this.configParams=configParams;
	}

	@Override
	public int getViewCount() {
		return 2;
	}

	@Override
	public boolean isSupport(IWPTBean bean) {
	    AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
		return msgChatBean.msgType.equals("TEXT");
	}
	
	
	private void setContent(AbstractMsgHis bean,TextView tv) {
		// A specialFlag of 2 marks emoji content, which is turned into emoji spans sized with the
		// TextView's paint; any other value shows the raw text.
		boolean isEmoji = (bean.specialFlag == 2);
        if (isEmoji) {
        	tv.setText(EmojiUtil.getEmojiText(bean.messageContent, tv.getPaint()));
        } else {
        	tv.setText(bean.messageContent);
        }
    }
	
	@Override
	public int getPosition(IWPTBean bean) {
		AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
		return (msgChatBean.fromId != BaseApp.getUserId_2()) ? listPostition.get(0)
				:listPostition.get(1);
	}

	@Override
	public void onClick(int posInClickList, int posInHisList,IWPTBean bean,ICircleTypeCallBack callback) {
		// Copy and the toast use mContext, the context saved by the latest createView.
		AbstractMsgHis his=(AbstractMsgHis)bean;
		if(posInClickList==0){
			// 复制
			CommUtil.copy(mContext, his.messageContent);
			Toast.makeText(mContext,
					mContext.getString(R.string.msg_copy_finish),
					Toast.LENGTH_SHORT).show();
		}else if(posInClickList==1){

		}else if(posInClickList==2){
			if(callback!=null){
				callback.onDeleteMsgHis(posInHisList, bean);
			}
		}
	}

	@Override
	public int getViewType(AbstractMsgHis bean) {
		// Returns 0 for every message; rows are built through createView, and the RecyclerView
		// binding hook below is empty.
		return 0;
	}

	@Override
	public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, AbstractMsgHis his, ICircleTypeCallBack iMsgChatItemCallBack) {

	}
}
