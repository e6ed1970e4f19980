/*
 * Renders business-card messages (msgType "CARD"), showing a contact's avatar and name parsed from
 * JSON messageContent. getViewType picks the right-hand layout when fromType is "USER" (in any
 * case) and fromId equals the current user id; otherwise it picks the left-hand layout.
 * isSupport(int) accepts exactly those two layouts. Binding sets the base info and long-click
 * menus, then parses the card. On success it loads the avatar and makes both views open the
 * contact's detail page; on a parse error it resets them to defaults. Tapping the state icon
 * resends the message.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片消息
 */
public class ChatCardView extends AbstractMsgChatItem{
    @Override
    public int getViewType(AbstractMsgHis bean) {
        AbstractMsgHis msgChatBean=bean;
        return (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getUserId_2())
                ? R.layout.item_chat_card_right : R.layout.item_chat_card_left;
    }

    @Override
    public void onBindViewHolder(Context con, RecyclerView.ViewHolder viewHolder, int position, AbstractMsgHis bean, IMsgTypeCallBack msgTypeCallBack) {
        mContext = con;
        initBaseInfo(viewHolder, bean, position, msgTypeCallBack);
        initLongClickListener(mContext, "CARD", BaseApp.getUserId_2(), viewHolder, viewHolder.itemView.findViewById(R.id.img_msg_item_chat_card_avatar),
                position, bean, msgTypeCallBack);
        initLongClickListener(mContext, "CARD", BaseApp.getUserId_2(), viewHolder, viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_card_name),
                position, bean, msgTypeCallBack);
        ImageView imgContent = (ImageView) viewHolder.itemView.findViewById(R.id.img_msg_item_chat_card_avatar);
        TextView tvContent = (TextView) viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_card_name);
        try {
            JSONObject joSummary = new JSONObject(bean.messageContent);
            // A missing or non-numeric contactId throws here, and the catch below clears the name,
            // avatar and click listeners. The long-click listeners above are registered before
            // parsing, so they survive this.
            long contactId = joSummary.getLong("contactId");
            String name = "";
            // A contactName that is absent or JSON null leaves the name empty.
            if(!joSummary.isNull("contactName")){name = (String) joSummary.get("contactName");
            }
            tvContent.setText(name);

            String avatar = "";
            if(!joSummary.isNull("contactAvatar")){avatar = (String) joSummary.get("contactAvatar");
            }
            // Shows default_avatar while loading and on failure. The RESULT disk strategy caches
            // the decoded, transformed bitmap rather than the source.
            Glide.with(mContext).load(avatar).asBitmap().placeholder(R.drawable.default_avatar).
                    error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imgContent);

            // Each view gets a listener carrying the parsed id, name and avatar, which are passed
            // to the user detail page as "targetUserId", "name" and "avatar".
            viewHolder.itemView.findViewById(R.id.img_msg_item_chat_card_avatar).setOnClickListener(new CardOnclickListener(contactId,name,avatar));
            viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_card_name).setOnClickListener(new CardOnclickListener(contactId,name,avatar));
        }catch(JSONException e){
            e.printStackTrace();
            tvContent.setText("");
            // Cancels any pending avatar load on this reused ImageView, so a late result cannot
            // replace the default avatar set next.
            Glide.clear(imgContent);
            imgContent.setImageResource(R.drawable.default_avatar);
            imgContent.setOnClickListener(null);
            tvContent.setOnClickListener(null);
        }

        // The callback, if set, is told first. The message is then sent again with the current
        // user id and its original clientId, whether or not a callback exists.
        viewHolder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgTypeCallBack != null) {
                    msgTypeCallBack.onReSendClickListener(bean);
                }
                VPIMClient.getInstance().getMsgRequestManager().sendMessage(bean, BaseApp.getUserId_2(), bean.clientId);
            }
        });
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        return      (null != bean && !StringUtils.isNullOrEmpty(bean.msgType)
                ? bean.msgType.equals("CARD") : false);
    }

    @Override
    public boolean isSupport(int layoutId) {
        return (layoutId == R.layout.item_chat_card_left || layoutId == R.layout.item_chat_card_right);
    }

    /**
     * Reads the outer mContext at click time, so it opens the detail page with the context from
     * the most recent bind.
     */
    class CardOnclickListener implements View.OnClickListener{
        long contactId;
        String contactName;
        String contactAvatar;
        public CardOnclickListener(long contactId,String contactName,String contactAvatar){
            this.contactId = contactId;
            this.contactName = contactName;
            this.contactAvatar = contactAvatar;
        }
        @Override
        public void onClick(View v) {
            BaseApp.getInstance().toUserDetailActivity(mContext,
                    "targetUserId", contactId, "name", contactName,"avatar",contactAvatar);
        }
    }
}
