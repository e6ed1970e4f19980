/*
 * Feeds a RecyclerView with circle notification rows. Each row shows the sender's name and avatar
 * from a UserBaseInfoManager, a praise icon or comment text chosen by msgType, the send time, and
 * a preview of the linked message. Linked messages are looked up by linkChatId through
 * CircleHisUtils and kept in msgHisMap. A TEXT link previews its text, while an IMAGE link
 * previews its first image; that image loads asynchronously and is guarded by a view tag, so a
 * recycled row ignores a stale result. Every view type inflates the same row layout into
 * NewMsgViewHolder, and a listener given to setOnClickListener receives each row's message as the
 * clicked view's tag.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkCircleNewMsgAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference; getItemCount and getItemViewType treat null as
     * empty.
     */
    protected List<MpCircleMsgHis> data;
    protected Context context;
    /**
     * Distinct view-type codes for TEXT and IMAGE messages; any other message falls back to
     * RecyclerView.Adapter's default type 0.
     */
    protected final int CIRCLE_MSG_TYPE_TEXT = 0x1234;
    protected final int CIRCLE_MSG_TYPE_IMAGE = 0x1235;
    /**
     * Linked messages keyed by linkChatId; only found messages are stored, and nothing in this
     * class removes entries.
     */
    protected Map<Long, MpCircleMsgHis> msgHisMap = new HashMap<Long, MpCircleMsgHis>();
    protected UserBaseInfoManager userBaseInfoManager;

    public WorkCircleNewMsgAdapter(Context context, List<MpCircleMsgHis> data) {
        this.context = context;
        this.data = data;
        userBaseInfoManager = new UserBaseInfoManager(context);
    }

    /**
     * Binding attaches this listener to a row only when it is non-null, so it must be set before
     * rows are bound to reach them.
     */
    protected View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout is inflated whatever the viewType.
        View view= LayoutInflater.from(context).inflate(R.layout.item_work_circle_new_msg, null, false);
        return new NewMsgViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other class are left unbound.
        if (holder == null || !(holder instanceof NewMsgViewHolder)) {
            return;
        }
        MpCircleMsgHis msg = data.get(position);
        NewMsgViewHolder msgViewHolder = ((NewMsgViewHolder) holder);
        if (msg != null) {
            //姓名
            String name = userBaseInfoManager.getName(msg.fromId);
            // An empty or null name is shown as empty text.
            msgViewHolder.tvName.setText(TextUtils.isEmpty(name) ? "" : name);

            //头像
            String avatar = userBaseInfoManager.getAvatar(msg.fromId);
            // Without an avatar url the default avatar is set directly; with one, the loader is
            // given the same default drawable too.
            if (!TextUtils.isEmpty(avatar)) {

                ImageLoaderUtils.loadImage(context, msgViewHolder.imgAvatar, avatar, R.drawable.default_avatar);
            } else {
                msgViewHolder.imgAvatar.setImageResource(R.drawable.default_avatar);
            }
            // PRAISE rows show only the praise icon and REVIEW rows only the comment text; any
            // other msgType changes neither view here.
            if ("PRAISE".equalsIgnoreCase(msg.msgType)) {
                msgViewHolder.imgPraise.setVisibility(View.VISIBLE);
                msgViewHolder.tvComment.setVisibility(View.GONE);
            } else if ("REVIEW".equalsIgnoreCase(msg.msgType)) {
                msgViewHolder.imgPraise.setVisibility(View.GONE);
                msgViewHolder.tvComment.setVisibility(View.VISIBLE);
                CircleHisUtils.setMsgTextView(msgViewHolder.tvComment, msg.messageContent);
            }
            if (msg.sendDate != null) {
                msgViewHolder.tvTime.setVisibility(View.VISIBLE);
                String timeStr = TimeUtil.getChatItemDate(msg.sendDate);
                msgViewHolder.tvTime.setText(TextUtils.isEmpty(timeStr) ? "" : timeStr);
            } else {
                // INVISIBLE rather than GONE keeps the time view's space in the row.
                msgViewHolder.tvTime.setVisibility(View.INVISIBLE);
            }
            // A linkChatId of 0 or less means no linked message, and the preview views stay
            // hidden.
            msgViewHolder.tvMsgText.setVisibility(View.GONE);
            msgViewHolder.imgMsgImg.setVisibility(View.GONE);
            // Clearing the tag means an image load started for this holder's previous row fails
            // the url check when it finishes, so it cannot paint the wrong picture.
            msgViewHolder.imgMsgImg.setTag(R.id.img_msg_img, null);
            if (msg.linkChatId > 0) {
                MpCircleMsgHis msgHis = null;
                // A cache hit skips the lookup; a miss queries CircleHisUtils and stores only a
                // non-null result, so an id with no stored message is looked up again on every
                // bind.
                if (msgHisMap != null && msgHisMap.containsKey(msg.linkChatId)) {
                    msgHis = msgHisMap.get(msg.linkChatId);
                } else {
                    //链接的聊天
                    msgHis = CircleHisUtils.getMpCircleMsgHisByMsgId(msg.linkChatId);
                    if (msgHis != null) {
                        msgHisMap.put(msg.linkChatId, msgHis);
                    }
                }

                if (msgHis != null) {
                    // Only TEXT and IMAGE linked messages show a preview. Other types leave it
                    // hidden.
                    if ("TEXT".equalsIgnoreCase(msgHis.msgType)) {
                        msgViewHolder.tvMsgText.setVisibility(View.VISIBLE);
                        msgViewHolder.imgMsgImg.setVisibility(View.GONE);
                        CircleHisUtils.setMsgTextView(msgViewHolder.tvMsgText, msgHis.messageContent);
                    } else if ("IMAGE".equalsIgnoreCase(msgHis.msgType)) {
                        msgViewHolder.tvMsgText.setVisibility(View.GONE);
                        msgViewHolder.imgMsgImg.setVisibility(View.VISIBLE);
                        // If the message yields no image url, the empty-picture drawable is shown
                        // instead.
                        final String url = CircleHisUtils.getFirstImgUrlFromCircleMsg(msgHis);
                        if (!TextUtils.isEmpty(url)) {
                            // The bitmap arrives later and is applied to this holder's image view
                            // when loading completes, if the view is still bound to this url.
                            msgViewHolder.imgMsgImg.setTag(R.id.img_msg_img, url);
                            ImageLoaderUtils.loadImageWithSimpleTarget(context, url, R.drawable.default_empty_pic, new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap loadedBitmap,
                                                            GlideAnimation<? super Bitmap> anim) {
                                    // The tag is compared when the bitmap arrives: if the holder
                                    // was rebound to url B while url A loaded, A's bitmap is
                                    // dropped.
                                    if (url.equals(msgViewHolder.imgMsgImg.getTag(R.id.img_msg_img))) {
                                        msgViewHolder.imgMsgImg.setImageBitmap(loadedBitmap);
                                    }
                                }

                            });
                        } else {
                            msgViewHolder.imgMsgImg.setImageResource(R.drawable.default_empty_pic);
                        }

                    }
                }

            }

            //点击
            if (onClickListener != null) {
                // The message rides on the row view's tag so the one shared listener can tell
                // which row was clicked through v.getTag().
                msgViewHolder.llMain.setTag(msg);
                msgViewHolder.llMain.setOnClickListener(onClickListener);
            }

        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end, null messages, and empty or unrecognized msgType all take the
        // default view type.
        if (data != null && position < data.size()) {
            MpCircleMsgHis msg = data.get(position);
            if (msg != null && !TextUtils.isEmpty(msg.msgType)) {
                if ("TEXT".equalsIgnoreCase(msg.msgType)) {
                    return CIRCLE_MSG_TYPE_TEXT;
                } else if ("IMAGE".equalsIgnoreCase(msg.msgType)) {
                    return CIRCLE_MSG_TYPE_IMAGE;
                }
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Holds the row's views, found once when the holder is created and reused on every bind.
     */
    class NewMsgViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMain;
        public ImageView imgAvatar;
        public TextView tvName;
        public ImageView imgPraise;
        public TextView tvComment;
        public TextView tvTime;
        public TextView tvMsgText;
        public ImageView imgMsgImg;

        public NewMsgViewHolder(View itemView, int viewType) {
            super(itemView);
            llMain = (LinearLayout) itemView.findViewById(R.id.ll_main);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgPraise = (ImageView) itemView.findViewById(R.id.img_praise);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvMsgText = (TextView) itemView.findViewById(R.id.tv_msg_text);
            imgMsgImg = (ImageView) itemView.findViewById(R.id.img_msg_img);
        }
    }

}
