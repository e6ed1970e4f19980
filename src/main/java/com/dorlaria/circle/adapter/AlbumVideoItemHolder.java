/*
 * Binds an album row for a video post. After the date label it parses the message body as JSON,
 * shows its "comments" text, and loads an image for the "video" object into img_photo. The image
 * path is chosen as in the image row, with a stored file record consulted first for the current
 * user's own posts.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.utils.ImageLoaderUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumVideoItemHolder extends AlbumItemHolder {
    public ImageView img_photo;

    public AlbumVideoItemHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
    }

    public void onBindVideoItemViewHolder(AlbumVideoItemHolder holder, MpCircleMsgHis his, int position) {
        onBindItemViewHolder(holder, his, position);
        // Null or empty content skips all parsing. So does any JSON failure below, which the empty
        // catch swallows. Either way text_content and img_photo keep what the holder last showed.
        if (his.messageContent != null && !"".equals(his.messageContent)) {
            JSONObject joContent = null;
            try {
                joContent = new JSONObject(his.messageContent);
                if (joContent.has("comments")) {
                    if (his.specialFlag == 2) {
                        CharSequence str = EmojiUtil.getEmojiText(joContent.getString("comments"), holder.text_content.getPaint());
                        setText(holder.text_content, str);
                    } else {
                        holder.text_content.setText(joContent.getString("comments"));
                    }
                }
                // 解析视频内容
                if (joContent.has("video")) {
                    // The string form of "video" is parsed again, so it must be a JSON object or a
                    // string holding one; a missing "clientId" or "webPath" throws and ends the
                    // bind.
                    JSONObject videoJo = new JSONObject(joContent.getString("video"));
                    String webPath = "";
                    String clientId = videoJo.getString("clientId");
                    MpPhysicalFiles file = null;
                    if (!TextUtils.isEmpty(clientId)) {
                        file = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
                    }
                    if (file != null && his.fromId == BaseApp.getUserId_2()) {
                        if (!TextUtils.isEmpty(file.localPath)) {
                            webPath = "file://" + file.localPath;
                        } else if (!TextUtils.isEmpty(file.webPath)) {
                            webPath = file.webPath;
                        } else {
                            webPath = videoJo.getString("webPath");
                        }
                    } else {
                        webPath = videoJo.getString("webPath");
                    }
                    ImageLoaderUtils.loadImage(context, holder.img_photo, webPath);
                }
            } catch (JSONException e) {
            }
        }
    }

}
