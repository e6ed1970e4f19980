/*
 * Renders IMAGE messages as left or right bubbles, depending on whether the sender is the current
 * user. createView reads clientId, width, height and webPath from the messageContent JSON, caps
 * the image at half the screen width, and for the user's own messages prefers a stored file
 * record. Tapping the image opens a full-screen viewer with the resolved address, and tapping the
 * error icon queues the stored file for upload again. The long-press menu offers forward and
 * delete, and only delete acts.
 */
package com.dorlaria.circle.msgtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.activity.ChatImageShowActivty;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.circle.interfaces.ICircleTypeCallBack;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

import org.json.JSONObject;

public class CircleImageView extends AbstractCircleItem {
	private List<ChatConfigParams> configParams;
    /**
     * Overwritten on every createView call; the click listener uses the per-row copy rowClientId
     * so that each row keeps its own id.
     */
    String clientId=null;
	
	@Override
	public int getLayouId(IWPTBean bean) {
		AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
		return (msgChatBean.fromId != BaseApp.getUserId_2()) ? R.layout.item_chat_pic_left
				: R.layout.item_chat_pic_right;
	}

	@Override
	public View createView(final Context con, final int position, View convertView,ViewGroup parent,final IWPTBean bean,final ICircleTypeCallBack msgTypeCallBack) {
        this.mContext=con;
		final AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
		ViewHolder viewHolder = ViewHolder.get(con, convertView, parent, getLayouId(bean), position);
		
		initBaseInfo(viewHolder, bean,position,msgTypeCallBack);
		//设置长按
		String[] str = new String[] {
        		mContext.getString(R.string.msg_item_forwardmsg),
        		mContext.getString(R.string.msg_item_delete) };
		// The order of these strings sets the indexes onClick handles: 0 is forward and 1 is
		// delete.
		initLongClick(str, con, viewHolder.getView(R.id.img_chat_item_content), position, msgChatBean, msgTypeCallBack);
		//加载内容
		ImageView imgContent=viewHolder.getView(R.id.img_chat_item_content);
		String path="";
		// If parsing fails, the error is printed and the loader is still called, with path left
		// empty when the failure came before any path was chosen.
		try {
			JSONObject joSummary=new JSONObject(msgChatBean.messageContent);
			clientId = joSummary.getString("clientId");
			int w=0,h=0;
			if(joSummary.has("width")){
			int widthPic=joSummary.getInt("width");
			w=widthPic;
			// The cap is half the display width. Example: on a 1080 px screen the cap is 540, so a
			// 1200×800 image becomes 540 wide and (540*800)/1200 = 360 high; the w!=0 test skips
			// the division when the stored width is 0.
			int wscreen = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getWidth()/2;
			if(w>wscreen)
				w = wscreen;
			if(joSummary.has("height"))
			h=joSummary.getInt("height");
			// scale the height to the displayed width
			if(w!=0) h= (w*h)/widthPic;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgContent.getLayoutParams();
			lp.width = w;
			lp.height = h;
			imgContent.setLayoutParams(lp);
			}
			MpPhysicalFiles file = null;
			if(!TextUtils.isEmpty(clientId)){
				file = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
			}
			
			if(file != null && msgChatBean.fromId == BaseApp.getUserId_2()){
				if(!TextUtils.isEmpty(file.localPath)){
					path = "file://"+file.localPath;
				}else if(!TextUtils.isEmpty(file.webPath)){
					path = file.webPath;
				}else{
					path =joSummary.getString("webPath");
				}
			}else{
				path =joSummary.getString("webPath");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ImageLoaderUtils.loadImage(mContext,imgContent, path);
		final String p = path;
		final String rowClientId = clientId;
		imgContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(con,ChatImageShowActivty.class);
				intent.putExtra("url", p);
				((Activity)con).startActivity(intent);
			}
		});
		
		// Resend does nothing without a file clientId or a stored file record. Otherwise it
		// notifies the callback, registers the message with the upload receive manager, marks the
		// message's own clientId as pending so showState shows the spinner, and queues the file.
		viewHolder.getView(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(!TextUtils.isEmpty(rowClientId)){
            		MpPhysicalFiles file = DbOperationUtils.getMpPhysicalFilesByClientId(rowClientId);
            		 
            		if(file != null){
            			if(msgTypeCallBack!=null){
                        	msgTypeCallBack.onReSendClickListener(position, bean);
                        }
            			BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(rowClientId, msgChatBean, msgChatBean.moduleType);
            			VPIMClient.getInstance().addPendingMsg(msgChatBean.clientId);
            			UploadQueueMgr.getIntance().addPendingFile(file);
            		}
            	}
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
		return msgChatBean.msgType.equals("IMAGE");
	}

	@Override
	public int getPosition(IWPTBean bean) {
		AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
		// Index 0 is the slot for others' messages and index 1 for own messages, matching the two
		// layouts from getLayouId.
		return (msgChatBean.fromId != BaseApp.getUserId_2()) ? listPostition.get(0)
				:listPostition.get(1);
	}

	@Override
	public void onClick(int posInClickList, int posInHisList,IWPTBean bean,final ICircleTypeCallBack callback) {
		// Forward (index 0) has no action here; delete (index 1) goes to the callback with the
		// row's history position.
		if(posInClickList==0){
			
		}else if(posInClickList==1){
			if(callback!=null){
				callback.onDeleteMsgHis(posInHisList, bean);
			}
		}
	}

	@Override
	public int getViewType(AbstractMsgHis bean) {
		return 0;
	}

	@Override
	public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, AbstractMsgHis his, ICircleTypeCallBack iMsgChatItemCallBack) {

	}
}
