/*
 * Binds a location chat message: it reads coordinates, an address and a place name from the
 * message JSON, labels the row and shows a snapshot image. The image comes from a local file when
 * the current user sent the message and the file record found by "imgClientId" points to an
 * existing file; otherwise it is loaded from a URL in the JSON. Tapping the label or the image
 * opens a location screen with the coordinates and address. The retry button re-queues the image
 * file for upload when a record for it exists.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.LocationInfoActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 定位消息
 *
 * @des [定位 消息]
 */

public class ChatLocView extends AbstractMsgChatItem {

    @Override
    public int getViewType(AbstractMsgHis bean) {
        return bean.fromType != null && bean.fromType.equalsIgnoreCase("USER")
                && bean.fromId == BaseApp.getUserId_2() ?
                R.layout.item_chat_location_right : R.layout.item_chat_location_left;
    }

    @Override
    public void onBindViewHolder(Context con, RecyclerView.ViewHolder viewHolder, int position, AbstractMsgHis msgChatBean,
                                 final IMsgTypeCallBack msgTypeCallBack) {
        mContext = con;
        initBaseInfo(viewHolder, msgChatBean, position, msgTypeCallBack);
        initLongClickListener(mContext, "LOCATION", BaseApp.getUserId_2(), viewHolder, viewHolder.itemView.findViewById(R.id.img_msg_item_chat_location), position, msgChatBean, msgTypeCallBack);
        ImageView imgContent = (ImageView) viewHolder.itemView.findViewById(R.id.img_msg_item_chat_location);

        JSONObject joSummary;
        // Stays null if the JSON fails to parse before it is read, which leaves the retry button
        // inert.
        String clientId = null;

        // Missing keys leave both coordinates at 0.0, and that value is what the location screen
        // then receives.
        double longitude = 0.0f;
        double laitude = 0.0f;
        String address = "";
        String locName = "";

        String path = "";
        boolean isLoctionImage = false;
        try {
            joSummary = new JSONObject(msgChatBean.messageContent);
            if (joSummary != null) {
                if (joSummary.has("longitude")) {
                    longitude = joSummary.getDouble("longitude");
                } else {
                    longitude = 0;
                }
                if (joSummary.has("latitude")) {
                    laitude = joSummary.getDouble("latitude");
                } else {
                    laitude = 0;
                }
                if (joSummary.has("locAddress")) {
                    address = joSummary.getString("locAddress");
                } else {
                    address = "";
                }

                if (joSummary.has("locName")) {
                    locName = joSummary.getString("locName");
                } else {
                    locName = "";
                }
            }
            // optString gives "" when "imgClientId" is absent, so no file lookup is made and the
            // path and the label below are still set.
            clientId = joSummary.optString("imgClientId");
            MpPhysicalFiles file = null;
            if (!TextUtils.isEmpty(clientId))
                file = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
            // Own messages fall back to "webPath" when the local file is gone, while other
            // senders' messages read "imagePath"; optString yields "" for either when absent.
            if (file != null && msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER")
                    && msgChatBean.fromId == BaseApp.getUserId_2()) {
                if (!TextUtils.isEmpty(file.localPath) && new File(file.localPath).exists()) {
                    path = file.localPath;
                    isLoctionImage = true;
                } else {
                    path = joSummary.optString("webPath");
                }
            } else {
                path = joSummary.optString("imagePath");
            }
            // The label is set inside the try, so a parse failure leaves it with whatever text the
            // row view already had.
            TextView tvAddress = (TextView) viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_location);
            // locName wins over address. When both are empty the label is cleared.
            if(!StringUtils.isNullOrEmpty(locName)){
                tvAddress.setText(locName);
            }else if (!StringUtils.isNullOrEmpty(address)) {
                tvAddress.setText(address);
            } else {
                tvAddress.setText("");
            }

        } catch (Exception e) {
            // Any failure above leaves path as "" and isLoctionImage false, so the remote loader
            // below runs with an empty path.
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgContent.getLayoutParams();
        // With no layout params the loaders are called without a target size; otherwise the view's
        // current width and height are passed.
        if (lp == null) {
            if (isLoctionImage) {
                ImageLoaderUtils.loadLocalImage(this.mContext, imgContent, path, R.drawable.public_no_pic_horizontal);
            } else {
                ImageLoaderUtils.loadImage(this.mContext, imgContent, path, R.drawable.public_no_pic_horizontal);
            }
        } else {
            if (isLoctionImage) {
                ImageLoaderUtils.loadLocalImage(this.mContext, imgContent, path, R.drawable.public_no_pic_horizontal,
                        lp.width, lp.height);
            } else {
                ImageLoaderUtils.loadImageWithThumbnail(this.mContext, imgContent, path, R.drawable.public_no_pic_horizontal,
                        lp.width, lp.height);
            }
        }

        // Copies into final locals because the anonymous listeners can only capture effectively
        // final variables, and longitude and laitude are reassigned above.
        final double latitude = laitude;
        final double longitude1 =longitude;
        final String address1=address;
        // mContext must be a BaseActivity here; any other Context makes the cast in the click
        // handler throw.
        viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)mContext).toActivity(LocationInfoActivity.class, 0, "longitude",
                        longitude1, "latitude", latitude,
                        "address", address1);
            }
        });
        // The image gets the same handler as the label, so both open the same location screen with
        // identical extras.
        viewHolder.itemView.findViewById(R.id.img_msg_item_chat_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)mContext).toActivity(LocationInfoActivity.class, 0, "longitude",
                        longitude1, "latitude", latitude,
                        "address", address1);
            }
        });
        final String fileClientId = clientId;

        viewHolder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(fileClientId)){
                    MpPhysicalFiles file = DbOperationUtils.getMpPhysicalFilesByClientId(fileClientId);
                    // The callback is optional, but the message and file are re-queued whenever a
                    // file record exists.
                    if(file != null) {
                        if(msgTypeCallBack != null) msgTypeCallBack.onReSendClickListener(msgChatBean);


                        BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(fileClientId, msgChatBean,msgChatBean.moduleType);
                        VPIMClient.getInstance().addPendingMsg(msgChatBean.clientId);
                        UploadQueueMgr.getIntance().addPendingFile(file);
                    }
                }
            }
        });
    }

    @Override
    public boolean isSupport(int layoutId) {
        // Handles both sides of the conversation, matching the two layouts getViewType can return.
        return layoutId == R.layout.item_chat_location_left || layoutId == R.layout.item_chat_location_right;
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        return bean != null && !StringUtils.isNullOrEmpty(bean.msgType) && bean.msgType.equals("LOCATION");
    }
}
