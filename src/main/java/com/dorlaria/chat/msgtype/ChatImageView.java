/*
 * Binds an image chat message to its row, sizing the thumbnail from the width and height stored in
 * the message JSON and opening a full-screen viewer on tap. The image source is the sender's local
 * file when the current user sent it and that file still exists on disk; otherwise it is the JSON
 * "webPath". Sent images are matched to their file record through the JSON "clientId". The same id
 * drives the retry button, which re-queues the stored file for upload. getViewType puts the
 * current user's own messages on the right-hand layout and all others on the left.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlaria.R;
import com.dorlaria.activity.ChatMultipleImageShowActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 图片消息
 * @des [图片消息]
 */
public class ChatImageView extends AbstractMsgChatItem {

    /**
     * Overwritten on each bind whose content parses and is kept between binds; the retry handler
     * works from a per-bind local copy.
     */
    protected String clientId = null;

    @Override
    public void onBindViewHolder(Context con, RecyclerView.ViewHolder viewHolder, int position, AbstractMsgHis bean,
                                 final IMsgTypeCallBack msgTypeCallBack) {
        // mContext must be set before the helpers and loaders below, which read it.
        mContext = con;
        initBaseInfo(viewHolder, bean, position, msgTypeCallBack);
        initLongClickListener(mContext, "IMAGE", BaseApp.getUserId_2(), viewHolder, viewHolder.itemView.findViewById(R.id.img_chat_item_content), position, bean, msgTypeCallBack);
        ImageView imgContent = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content);
        String path = "";
        JSONObject joSummary;
        boolean isLoctionImage = false;
        if (bean.messageContent != null) {
            try {
                joSummary = new JSONObject(bean.messageContent);
                clientId = joSummary.has("clientId") ? joSummary.getString("clientId") : null;
                int heigh = 0;
                int width = 0;
                if (joSummary.has("width")) {
                    int widthPic = joSummary.getInt("width");
                    // Width is clamped to between the pixel value of 80dp and half the screen.
                    // With a 1080px screen and an 80dp value of 240px, a 1600px-wide picture gets
                    // 540px, a 100px one gets 240px, and a 400px one keeps 400px.
                    int widthScreen = ((WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                    int px = DimensionUtils.dip2Pixel(this.mContext, 80);
                    if (widthPic > widthScreen / 2) {
                        width = widthScreen / 2;
                    } else if (widthPic < px) {
                        width = px;
                    } else {
                        width = widthPic;
                    }

                    // The height is scaled by the same ratio as the width: 1600x1200 clamped to
                    // 540 wide becomes 540*1200/1600 = 405 high (integer division). Without a
                    // "height" key the height stays 0.
                    if (joSummary.has("height")) {
                        heigh = joSummary.getInt("height");
                        if (width != 0) {
                            heigh = width * heigh / widthPic;
                        }
                    }
                    // Without a "width" key the view keeps whatever size its current layout params
                    // hold.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgContent.getLayoutParams();
                    lp.width = width;
                    lp.height = heigh;
                    imgContent.setLayoutParams(lp);
                }
                MpPhysicalFiles file = null;
                if (!TextUtils.isEmpty(clientId)) file = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
                // A local file is used only for the current user's own USER messages with a file
                // record found by clientId.
                if (file != null && bean.fromType != null && bean.fromType.equalsIgnoreCase("USER")
                        && bean.fromId == BaseApp.getUserId_2()) {
                    if (!TextUtils.isEmpty(file.localPath) && new File(file.localPath).exists()) {
                        path = file.localPath;
                        isLoctionImage = true;
                    } else {
                        path = joSummary.getString("webPath");
                    }
                } else {
                    path = joSummary.getString("webPath");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copied into a final local because the click listener below captures it. If parsing
        // failed the path is still the empty string.
        final String picPath = path;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgContent.getLayoutParams();
        // Wider-than-tall (or square) views get the horizontal placeholder, taller ones the
        // vertical one. A missing height (0) therefore always takes the horizontal branch.
        if (lp.width >= lp.height) {
            if (isLoctionImage) {
                ImageLoaderUtils.loadLocalImage(this.mContext, imgContent, path, R.drawable.public_no_pic_horizontal,
                        lp.width, lp.height);
            } else {
                ImageLoaderUtils.loadImageWithThumbnail(this.mContext, imgContent, path, R.drawable.public_no_pic_horizontal,
                        lp.width, lp.height);
            }
        } else {
            if (isLoctionImage) {
                ImageLoaderUtils.loadLocalImage(this.mContext, imgContent, path, R.drawable.public_no_pic_vertical,
                        lp.width, lp.height);
            } else {
                ImageLoaderUtils.loadImageWithThumbnail(this.mContext, imgContent, path, R.drawable.public_no_pic_vertical,
                        lp.width, lp.height);
            }
        }
        // The viewer receives the message, the resolved path and the size the thumbnail was laid
        // out at.
        imgContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatMultipleImageShowActivity.class);
                intent.putExtra("his", bean);
                intent.putExtra("picPath", picPath);
                intent.putExtra("picWidth", lp.width);
                intent.putExtra("picHeigh", lp.height);
                mContext.startActivity(intent);
            }
        });

        // Captures this bind's clientId so a later rebind that changes the field does not change
        // which file this retry targets.
        final String fileClientId = clientId;

        viewHolder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when there is no clientId, no file record for it, or no
                // callback.
                if (!TextUtils.isEmpty(fileClientId)){
                    MpPhysicalFiles file = DbOperationUtils.getMpPhysicalFilesByClientId(fileClientId);
                    if(file != null && msgTypeCallBack != null) {
                        msgTypeCallBack.onReSendClickListener(bean);
                        BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(fileClientId,bean,bean.moduleType);
                        VPIMClient.getInstance().addPendingMsg(bean.clientId);
                        UploadQueueMgr.getIntance().addPendingFile(file);
                    }
                }
            }
        });

    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        return bean != null && !StringUtils.isNullOrEmpty(bean.msgType) && bean.msgType.equals("IMAGE");
    }

    @Override
    public boolean isSupport(int layoutId) {
        return layoutId == R.layout.item_chat_pic_left || layoutId == R.layout.item_chat_pic_right;
    }

    @Override
    public int getViewType(AbstractMsgHis bean) {
        // Outgoing means fromType is "USER" (any case) and fromId matches the current user id;
        // everything else, including other senders' types, renders on the left.
        return bean.fromType != null && bean.fromType.equalsIgnoreCase("USER")
                && bean.fromId == BaseApp.getUserId_2() ?
                R.layout.item_chat_pic_right : R.layout.item_chat_pic_left;
    }
}
