/*
 * Binds an image circle message into a list row. After the shared ItemHolder binding, it parses
 * messageContent as JSON, shows the "comments" text with emoji and a four-line collapse toggle,
 * and lays out the "files" entries as a grid of ImageViews inside panel_photo. For the current
 * user's own messages, each image source comes from the local file record, and otherwise from the
 * JSON webPath. Tapping an image opens MultiPicShowActivity with all paths and the tapped index.
 * ImageViews are reused by child index across binds.
 */
package com.dorlaria.circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.circle.activity.MultiPicShowActivity;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageItemHolder extends ItemHolder{
	
	public RelativeLayout panel_photo;

public ImageItemHolder(View itemView,Context context) {
	super(itemView,context);
	initView();
}
private void initView(){
	// Looked up once per holder; its child ImageViews are kept and reused on later binds.
	panel_photo = (RelativeLayout) itemView.findViewById(R.id.panel_photo);
}
@SuppressLint("NewApi")
public void onBindImageItemViewHolder(final ImageItemHolder holder,final MpCircleMsgHis his,int position) {
	onBindItemViewHolder(holder, his, position);
	// Null or empty content leaves only the base binding. A JSONException ends binding at the step
	// that failed, and the steps before it stay applied.
	if (his.messageContent != null && !"".equals(his.messageContent)) {
		try {
			final JSONObject joContent = new JSONObject(his.messageContent);
			if(joContent.has("comments")){
				final CharSequence c = EmojiUtil.getEmojiText(joContent.getString("comments"), holder.text_circle_item_content.getPaint());
				setText(holder.text_circle_item_content, c);
				final ItemHolder vh = holder;
				// Deferred with post so that getLineCount is read after the new text has been laid
				// out; read straight away, the count can still belong to the previous text.
				holder.text_circle_item_content.post(new Runnable() {
					@Override
					public void run() {
						lines = vh.text_circle_item_content.getLineCount();
						if (lines > 4) {
							vh.text_circle_item_more.setVisibility(View.VISIBLE);
							vh.text_circle_item_content.setMaxLines(4);
							vh.text_circle_item_more.setText(R.string.full_text);
							vh.text_circle_item_more.setOnClickListener( new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// A max line count above 4 means the text is expanded, so a
									// tap collapses it; expanding uses 100 lines as the limit.
									if (vh.text_circle_item_content.getMaxLines() > 4) {
										vh.text_circle_item_content.setMaxLines(4);
										vh.text_circle_item_more.setText(R.string.full_text);
									} else {
										vh.text_circle_item_content.setMaxLines(100);
										vh.text_circle_item_more.setText(R.string.collapse);
									}
								}
							});
						} else
							vh.text_circle_item_more.setVisibility(View.GONE);
					}
				});
			}
			if (joContent.has("files")) {
				new Gson();
				// "files" is read as a string and then parsed into an array.
				final JSONArray files = new JSONArray(joContent.getString("files"));
				if (files != null && files.length() > 0) {
					holder.panel_photo.setVisibility(View.VISIBLE);

					final int bottom = (int) (1 * den);
					final int right = (int) (1 * den);
					int interval = (int) (1 * den);
					int first_line_left = 0;
					int first_line_top = 0;
					int second_line_left = 0;
					int second_line_top = 0;
					int third_line_left = 0;
					int third_line_top = 0;
					// 每行三张图片的网格布局
					for (int i = 0; i < files.length(); i++) {
						final int pos = i;
						int left = 0;
						int top = 0;
						// Three images per row. If mImageWidth and mImageHeight were 100 and
						// interval were 2, i = 4 gives left 102 and top 102. Every index from 6
						// upward stays on the third row.
						if (i >= 0 && i < 3) {
							left = (first_line_left + i * (mImageWidth + interval));
							top = first_line_top;
						} else if (i >= 3 && i < 6) {
							left = (second_line_left + (i - 3) * (mImageWidth + interval));
							top = second_line_top + (mImageHeight + interval);
						} else {
							left = (third_line_left + (i - 6) * (mImageWidth + interval));
							top = third_line_top + (mImageHeight + interval) * 2;
						}
						final ImageView iv;
						// Children are matched to files by index, so a new ImageView is added only
						// when this index has none yet.
						if (holder.panel_photo.getChildAt(i) == null) {
							iv = new ImageView(context);
							iv.setImageResource(R.drawable.default_bg);
							holder.panel_photo.addView(iv);
						} else {
							iv = ((ImageView) holder.panel_photo.getChildAt(i));
							iv.setVisibility(View.VISIBLE);
						}
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									ArrayList<String> urls = new ArrayList<String>();
									for (int j = 0; j < files.length(); j++) {
										JSONObject obj = files.getJSONObject(j);
										if (obj != null) {
											String filepath = "";
											String clientId = obj.getString("clientId");
											MpPhysicalFiles pfile = null;
											if (!TextUtils.isEmpty(clientId)) {
												pfile = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
											}
											// The stored file record is used only when the message
											// comes from the current user; otherwise the JSON
											// webPath is used.
											if (pfile != null && his.fromId == BaseApp.getUserId_2()) {
												if (!TextUtils.isEmpty(pfile.localPath)) {
													filepath = pfile.localPath;
												} else if (!TextUtils.isEmpty(pfile.webPath)) {
													filepath = pfile.webPath;
												}else{
													filepath = obj.getString("webPath");
												}
											} else {
												filepath = obj.getString("webPath");
											}
											urls.add(filepath);
										}
									}
									Intent intent = new Intent(context, MultiPicShowActivity.class);
									intent.putStringArrayListExtra("urls", urls);
									intent.putExtra("pos", pos);
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params.setMargins(left, top, right, bottom);
						iv.setLayoutParams(params);
						// Clears the old picture so a reused view does not show the previous row's
						// image while the new one loads.
						iv.setImageBitmap(null);
						// A single image is stretched to fill the full cell; with several images,
						// each one is cropped to its cell.
						if (files.length() == 1) {
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
						} else {
							iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
						JSONObject joSummary = files.getJSONObject(i);
						String path = "";
						String clientId = joSummary.getString("clientId");
						MpPhysicalFiles pfile = null;
						if (!TextUtils.isEmpty(clientId)) {
							pfile = DbOperationUtils.getMpPhysicalFilesByClientId(clientId); 
						}
						if (pfile != null && his.fromId == BaseApp.getUserId_2()) {
							if (!TextUtils.isEmpty(pfile.localPath)) {
								path = "file://" + pfile.localPath;
							} else if (!TextUtils.isEmpty(pfile.webPath)) {
								path = pfile.webPath;
							}else{
								path = joSummary.getString("webPath");
							}
						} else {
							path = joSummary.getString("webPath");
						}
						ImageLoaderUtils.loadImage(context, iv, path, R.drawable.default_empty_pic);
					}
					// Hides leftover children from earlier binds, up to the ninth, so a row with 2
					// files hides children 2 to 8.
					for (int i = files.length(); i < 9; i++) {
						ImageView iv = (ImageView) holder.panel_photo.getChildAt(i);
						if(iv != null) iv.setVisibility(View.GONE);
					}
				} else {
					// An empty files array hides the whole panel.
					holder.panel_photo.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
		}
	}
}
}
