/*
 * Renders gift messages (msgType "GIFT"), choosing the right or left layout by sender as the other
 * items do. Gift details come from the app's gift cache, looked up by the numeric id in
 * attribute1. The recipient's name comes from the numeric tagId. Tapping the gift opens
 * GiftShowActivity with the gift's gifUrl and the message clientId. Tapping the state icon resends
 * the message.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpGifts;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.lmgift.gift.GiftShowActivity;
import com.dorlaria.lmgift.utils.DataUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;

/**
 * 赠送礼物消息
 */
public class ChatGiftView extends AbstractMsgChatItem {
    public static final String TAG = "ChatGiftView";

    @Override
    public boolean isSupport(int layoutId) {
        return layoutId == R.layout.item_chat_gift_left || layoutId == R.layout.item_chat_gift_right;
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        return null != bean && !StringUtils.isNullOrEmpty(bean.msgType)
                ? bean.msgType.equals("GIFT") : false;
    }

    @Override
    public int getViewType(AbstractMsgHis msgChatBean) {
        return (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getUserId_2())
                ? R.layout.item_chat_gift_right : R.layout.item_chat_gift_left;
    }

    @Override
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position, final AbstractMsgHis his, final IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = context;
        initBaseInfo(holder, his, position, msgTypeCallBack);
        // Runs after initBaseInfo so the gift views are filled on top of the shared header and
        // state views.
        initViewsAndBindData(holder.itemView, his);
        holder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgTypeCallBack != null) {
                    msgTypeCallBack.onReSendClickListener(his);
                }
                // Resends with the original clientId even when no callback is registered.
                VPIMClient.getInstance().getMsgRequestManager().sendMessage(his, BaseApp.getUserId_2(), his.clientId);
            }
        });
    }

    public void initViewsAndBindData(final View itemView, final AbstractMsgHis his) {
        // Without a gift cache the method returns before touching any view, so reused views keep
        // the previous gift's image, name and listeners.
        if (BaseApp.getInstance().getGiftCacheManager() == null) {
            return;
        }
        final RelativeLayout mGiftContentLayout = (RelativeLayout) itemView.findViewById(R.id.relative_gift_content);
        final ImageView mGiftIv = (ImageView) itemView.findViewById(R.id.img_gift);
        final TextView mGiftNameTv = (TextView) itemView.findViewById(R.id.txt_gift_name);
        final TextView mGiftTargetTv = (TextView) itemView.findViewById(R.id.txt_gift_target);

        // Cleared first so that a non-numeric tagId leaves the recipient blank instead of showing
        // a name from an earlier binding.
        mGiftTargetTv.setText("");
        try {
            if(CheckUtils.isLong(his.tagId)){
                final long targetUserId = Long.parseLong(his.tagId);
                mGiftTargetTv.setText(DataUtils.getNameById(targetUserId));
            }
            // A null or non-numeric attribute1 throws NumberFormatException. The broad catch below
            // absorbs it, leaving the image, name and listeners unchanged.
            final MpGifts gifts = BaseApp.getInstance().getGiftCacheManager().queryGiftById(Long.parseLong(his.attribute1));
            // A gift missing from the cache gets no thumbnail, name or tap action.
            if(null != gifts){
                    ImageLoaderUtils.loadImageWithThumbnail(itemView.getContext(), mGiftIv, gifts.giftThumbnail, R.drawable.icon_gift_default, 0, 0);
                    // The caption is the message's displayText, not a name from the cached gift.
                    mGiftNameTv.setText(his.displayText);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The network check happens at tap time. When offline, only a no-network
                        // toast is shown and nothing opens.
                        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
                            Toast.makeText(mContext, BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork),Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The URL and clientId travel as single-entry parallel ArrayList
                            // extras, "extra_url" and "client_ids".
                            final Intent intent = new Intent(itemView.getContext(), GiftShowActivity.class);
                            final ArrayList<String> urls = new ArrayList<>();
                            ArrayList<String> clientIds = new ArrayList<>();
                            urls.add(gifts.gifUrl);
                            clientIds.add(his.clientId);
                            intent.putExtra("extra_url",urls);
                            intent.putExtra("client_ids",clientIds);
                            itemView.getContext().startActivity(intent);
                        }
                    }

                };
                // The content area, image and name share one listener, so all three open the same
                // gift.
                mGiftContentLayout.setOnClickListener(onClickListener);
                mGiftIv.setOnClickListener(onClickListener);
                mGiftNameTv.setOnClickListener(onClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Starts GiftShowActivity with no extras. It relies on mContext, which is set only by
     * onBindViewHolder, so it must be called after a bind.
     */
    public void getGift() {
        Intent intent = new Intent(mContext, GiftShowActivity.class);
        mContext.startActivity(intent);
    }
}
