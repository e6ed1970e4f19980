/*
 * Binds an album row for an image post. It first draws the shared date label, then reads the
 * message body as JSON and shows its "comments" text. It then shows how many entries the "files"
 * array holds and loads a cover image from the first entry. For the current user's own posts, a
 * stored file record found by the entry's clientId can supply the cover path; otherwise the path
 * inside the JSON is used.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.utils.ImageLoaderUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumImageItemHolder extends AlbumItemHolder {
    public TextView text_image_num;
    public ImageView img_photo;

    public AlbumImageItemHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        text_image_num = (TextView) itemView.findViewById(R.id.text_image_num);
        img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
    }

    /**
     * Binds the shared date label first, then parses messageContent as JSON with optional
     * "comments" and "files". Any JSON error ends the bind and clears the cover image; other fields
     * not yet set keep whatever they showed before.
     */
    public void onBindImageItemViewHolder(AlbumImageItemHolder holder, MpCircleMsgHis his, int position) {
        onBindItemViewHolder(holder, his, position);
        if (his.messageContent != null && !"".equals(his.messageContent)) {
            JSONObject joContent = null;
            try {
                joContent = new JSONObject(his.messageContent);
                if (joContent.has("comments")) {
                    // A specialFlag of 2 sends the text through emoji conversion and then
                    // BaseHolder.setText, which adds link and phone spans; any other value shows
                    // the raw string with nothing tappable.
                    if (his.specialFlag == 2) {
                        CharSequence str = EmojiUtil.getEmojiText(joContent.getString("comments"), holder.text_content.getPaint());
                        setText(holder.text_content, str);
                    } else {
                        holder.text_content.setText(joContent.getString("comments"));
                    }

                }
                // 解析图片内容
                if (joContent.has("files")) {
                    // The string form of "files" is parsed again, so it must be a JSON array or a
                    // string holding one. An empty array still sets the count to zero, then
                    // getJSONObject(0) throws and the catch clears the cover.
                    JSONArray ja = new JSONArray(joContent.getString("files"));
                    holder.text_image_num.setText(context.getString(R.string.total_nums, ja.length()));
                    JSONObject photoJo = ja.getJSONObject(0);
                    String webPath = "";
                    // getString throws when the entry has no "clientId", which also lands in the
                    // catch.
                    String clientId = photoJo.getString("clientId");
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
                            webPath = photoJo.getString("webPath");
                        }
                    } else {
                        webPath = photoJo.getString("webPath");
                    }
                    ImageLoaderUtils.loadImage(context, holder.img_photo, webPath);
                }
            } catch (JSONException e) {
                holder.img_photo.setImageDrawable(null);
            }
        }
    }

}
