/*
 * Shared base for circle message row renderers: a subclass saves its context in mContext, then
 * calls initBaseInfo to fill the date header, sender avatar with its profile-opening tap,
 * send-state icons or sender name, and initLongClick to attach a long-press menu. The index chosen
 * in that menu comes back to the subclass's own onClick, because this item is passed as the
 * listener. The view-type slots that getPosition reads are registered through addPosition.
 * onDestroy clears mContext, after which the avatar tap does nothing.
 */
package com.dorlaria.circle.msgtype;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.interfaces.ICircleItemDetail;
import com.dorlaria.circle.interfaces.ICircleTypeCallBack;
import com.dorlaria.circle.interfaces.IItemClickListener;
import com.dorlaria.contact.activity.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCircleItem implements ICircleItemDetail ,IItemClickListener {
	protected Context mContext;
	/**
	 * Slots are kept in the order addPosition is called; subclasses read index 0 for others'
	 * messages and index 1 for the user's own, so two entries must exist before getPosition runs.
	 */
	protected List<Integer> listPostition=new ArrayList<Integer>();

    
	/**
	 * Uses mContext, so a subclass must set it first; the default avatar shows while loading and
	 * on failure, and the transformed bitmap (RESULT) is what gets cached on disk.
	 */
	protected void setAvatar(ImageView img,String uri){
		Glide.with(mContext)
			.load(uri)
			.asBitmap()
			.placeholder(R.drawable.default_avatar)
			.error(R.drawable.default_avatar)
	        .diskCacheStrategy(DiskCacheStrategy.RESULT).into(img);
	}
	
	@Override
	public boolean isDefaultLayout() {
		return false;
	}
	
	public void showDate(AbstractMsgHis bean, TextView tvTime) {
		// Only the exact flag "Y" shows the time; a null or any other value hides the view.
		if (bean.isShowDate != null && bean.isShowDate.equals("Y")) {
			tvTime.setVisibility(View.VISIBLE);
			tvTime.setText(TimeUtil.getChatItemDate(bean.sendDate));
		} else {
			tvTime.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The icons are shown only when the sender id equals the current user's id; for other senders
	 * or a null bean both are hidden.
	 */
	protected void showState(AbstractMsgHis bean,View imgSending,View imgError){
		if(bean!=null&&bean.fromId==BaseApp.getUserId_2()){
			if (bean.sendState != null) {
				// A message still marked PENDING that the IM client no longer tracks is rewritten
				// to ERROR on the bean itself, so the row shows the error icon and later checks,
				// such as the long-press test for NORMAL, see the new state.
				if (bean.sendState.equals("PENDING")
						&& !VPIMClient.getInstance().isPendingMsg(
								bean.clientId)) {
					bean.sendState = "ERROR";
				}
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
		}else{
			imgSending.setVisibility(View.GONE);
			imgError.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Recreates the list if it is null, then appends; duplicates are kept.
	 */
	public void addPosition(int position){
		if(listPostition==null){
			listPostition=new ArrayList<Integer>();
		}
		listPostition.add(position);
	}
	
	/**
	 * Call before registering the slots again, so that indexes 0 and 1 line up with the new
	 * entries.
	 */
	public void clearPositions(){
		if(listPostition==null){
			listPostition=new ArrayList<Integer>();
		}else{
			listPostition.clear();
		}
	}
	
	
	
	
	
	/**
	 * A null or empty item array shows nothing. The tapped index goes to the listener together
	 * with the row position, bean and callback, and the dialog can be dismissed by back or an
	 * outside touch.
	 */
	protected void showLongClickDailog(Context con, String[] str,final IItemClickListener listener,final int posInHisList,final IWPTBean msgChatBean,final ICircleTypeCallBack callBack) {
        if (str == null || str.length == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle("");
        builder.setItems(str,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int pos) {
                        if (listener != null) {
                            listener.onClick(pos,posInHisList,msgChatBean,callBack);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
	
	/**
	 * bean must be an AbstractMsgHis for the cast to succeed. The user's own messages take the
	 * avatar from the current user; other senders' avatars are looked up by fromId.
	 */
	protected void initBaseInfo(final ViewHolder viewHolder,final IWPTBean bean,final int position, final ICircleTypeCallBack msgTypeCallBack){
		final AbstractMsgHis msgChatBean=(AbstractMsgHis) bean;
		TextView tvTime=viewHolder.getView(R.id.text_circle_item_time);
		showDate(msgChatBean, tvTime);
		ImageView imgAvatar=viewHolder.getView(R.id.img_circle_item_avatar);
		if(msgChatBean.fromId==BaseApp.getUserId_2()){
			setAvatar(imgAvatar, BaseApp.getInstance().getCurrentUser().avatar);
		}else{
			setAvatar(imgAvatar, BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
		}
		//设置头像监听
		imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext is null after onDestroy, so the tap is ignored then; otherwise the
				// context must be a BaseActivity for the cast.
				if(mContext!=null){
					((BaseActivity)mContext).toActivity(UserDetailActivity.class, 0, "targetUserId",msgChatBean.fromId,"name", BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId),"avatar", BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
				}
			}
		});
		// Own messages get the state icons and a resend tap on the error icon; other senders get a
		// name label instead.
		if(msgChatBean.fromId==BaseApp.getUserId_2()){
			showState(msgChatBean, viewHolder.getView(R.id.pb_chat_item_state), viewHolder.getView(R.id.img_chat_item_state));
			viewHolder.getView(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(msgTypeCallBack!=null){
                    	msgTypeCallBack.onReSendClickListener(position, bean);
                    }
                }
            });
		}else{
			TextView tvName=viewHolder.getView(R.id.tv_msg_item_chat_name);
			// The sender name is shown for every module type except "SINGLE".
			if(!msgChatBean.moduleType.equals("SINGLE")){
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId));
			}else{
				tvName.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The long press is always consumed, but the menu opens only when sendState is "NORMAL", so
	 * pending or failed messages get no forward or delete menu.
	 */
	protected void initLongClick(final String[] str,final Context context,final View contentView,final int position,final IWPTBean bean,final ICircleTypeCallBack msgTypeCallBack){
		final AbstractMsgHis msgChatBean=(AbstractMsgHis) bean;
		contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	if(msgChatBean.sendState!=null&&msgChatBean.sendState.equals("NORMAL")){
					showLongClickDailog(context, str,AbstractCircleItem.this, position, msgChatBean, msgTypeCallBack);
				}
                return true;
            }
        });
	}

	@Override
	public void onStop() {
		
    }
	
	@Override
	public void onDestroy() {
        mContext=null;
	}
	 

	@Override
	public String getDisplayTextPrefixStr() {
		return "";
	}
}
