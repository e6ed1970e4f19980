/*
 * Binds an app-forward web message (msgType "APPFORWARDWEB") into the single-web card layout it
 * inherits. setContent parses messageContent as JSON and walks its "responseContent" array. For
 * each entry it fills the title, summary and cover, registers long-click menus and picks one tap
 * action: launch an app with arguments, open the link in an H5 page, or fall back to a
 * ClickListener built from sender, item and material ids. The same views are reused for every
 * entry, so with several entries the last one decides the texts, visibilities and listeners. A
 * JSONException is only printed, and whatever was bound before it stays.
 */
package com.dorlaria.chat.msgtype;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.mail.widget.PxConvertUtil;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//应用转发类型
public class ChatAppForwardWebView extends ChatSingleWebView {

	@Override
	protected void setContent(final RecyclerView.ViewHolder holder, AbstractMsgHis msgChatBean, final int position, final IMsgTypeCallBack msgTypeCallBack) {
		final TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_title);
		final TextView tvSummary = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_summary);
		RelativeLayout realayout = (RelativeLayout) holder.itemView.findViewById(R.id.real_msg_item_chat_single_web_read);
		TextView view = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_time);
		final TextView tvRead = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_read);
		final ImageView img = (ImageView) holder.itemView.findViewById(R.id.img_msg_item_chat_single_web);
		// An empty or missing body returns before any text or listener is set, so the views keep
		// whatever they already show.
		if (msgChatBean == null || StringUtils.isNullOrEmpty(msgChatBean.messageContent)) {
			return;
		}
		// The image height is 9/16 of the screen width minus 60dp, in integer pixels. For example,
		// a 1080px screen at density 3 gives 1080 - 180 = 900, and 900 * 9 / 16 = 506. This height
		// is applied even if the JSON later fails to parse.
		int sw = getSceenWidth(mContext) - PxConvertUtil.dp2px(mContext, 60);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
		lp.height = sw * 9 / 16;
		try {
			JSONObject js = new JSONObject(msgChatBean.messageContent);
			// A missing or non-array "responseContent" throws here, so nothing below runs. An
			// empty array binds no texts or listeners and leaves the read bar's visibility
			// unchanged.
			JSONArray joArray = js.getJSONArray("responseContent");
			for (int i = 0; i < joArray.length(); i++) {
				JSONObject joSummary = joArray.getJSONObject(i);
				// Each optional field falls back to "" (or 0 for materialId) when it is absent or
				// JSON null, so the branches below only need empty checks.
				final String title = joSummary.has("title") && !joSummary.isNull("title") ? joSummary.getString("title") : "";
				final String summary = joSummary.has("summary") && !joSummary.isNull("summary") ? joSummary.getString("summary") : "";
				final String link = joSummary.has("link") && !joSummary.isNull("link") ? joSummary.getString("link") : "";
				final String cover = joSummary.has("cover") && !joSummary.isNull("cover") ? joSummary.getString("cover") : "";
				final long materialId = joSummary.has("materialId") && !joSummary.isNull("materialId") ? joSummary.getLong("materialId") : 0;
				final String itemId = joSummary.has("itemId") && !joSummary.isNull("itemId") ? joSummary.getString("itemId") : "";
				//绑定长按监听
				initLongClickListener(mContext,"WEB", BaseApp.getUserId_2(), holder, img, position, msgChatBean, msgTypeCallBack);
				initLongClickListener(mContext,"WEB", BaseApp.getUserId_2(), holder, tvTitle, position, msgChatBean, msgTypeCallBack);
				initLongClickListener(mContext,"WEB", BaseApp.getUserId_2(), holder, tvSummary, position, msgChatBean, msgTypeCallBack);
				// An empty title clears the view, so no earlier text stays.
				if (!StringUtils.isNullOrEmpty(title)) {
					tvTitle.setText(title);
				} else {
					tvTitle.setText("");
				}
				// An empty summary hides the view rather than clearing it, so stale text is never
				// visible.
				if (!StringUtils.isNullOrEmpty(summary)) {
					tvSummary.setText(summary);
					tvSummary.setVisibility(View.VISIBLE);
				} else {
					tvSummary.setVisibility(View.GONE);
				}
				realayout.setVisibility(View.VISIBLE);

				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				final HashMap<String,String> params = new HashMap<>();
				ChatAppForwardView.ResponseArguments arguments = null;
				// When present, "arguments" is turned back into a string and read into
				// ChatAppForwardView.ResponseArguments. Its appUrl and attribute1 to attribute10
				// are then copied into params for launcherApp.
				if(joSummary.has("arguments") && joSummary.get("arguments") != null) {
					arguments = gson.fromJson(joSummary.get("arguments").toString(), ChatAppForwardView.ResponseArguments.class);
				}
				// Branch order decides the tap action. Arguments win even if link is set.
				// Otherwise a non-empty link opens the H5 page with contactId. Only when both are
				// absent is the id-based ClickListener used. For example, an entry with link "x"
				// and no "arguments" takes the second branch.
				if(arguments != null) {
					params.put("appUrl",arguments.appUrl);
					params.put("attribute1",arguments.attribute1);
					params.put("attribute2",arguments.attribute2);
					params.put("attribute3",arguments.attribute3);
					params.put("attribute4",arguments.attribute4);
					params.put("attribute5",arguments.attribute5);
					params.put("attribute6",arguments.attribute6);
					params.put("attribute7",arguments.attribute7);
					params.put("attribute8",arguments.attribute8);
					params.put("attribute9",arguments.attribute9);
					params.put("attribute10",arguments.attribute10);

					// The row, image, title, summary and read label all get the same action, so a
					// tap anywhere on the card behaves the same.
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							launcherApp(mContext,link,params);
						}
					});
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							launcherApp(mContext,link,params);
						}
					});
					tvTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							launcherApp(mContext,link,params);
						}
					});
					tvSummary.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							launcherApp(mContext,link,params);
						}
					});
					tvRead.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							launcherApp(mContext,link,params);
						}
					});
				}else if (!StringUtils.isNullOrEmpty(link)) {
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppLauncher.getInstance().openUrlWithH5Activity(mContext, link,contactId);
						}
					});
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppLauncher.getInstance().openUrlWithH5Activity(mContext, link,contactId);
						}
					});
					tvTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppLauncher.getInstance().openUrlWithH5Activity(mContext, link,contactId);
						}
					});
					tvSummary.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppLauncher.getInstance().openUrlWithH5Activity(mContext, link,contactId);
						}
					});
					tvRead.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppLauncher.getInstance().openUrlWithH5Activity(mContext, link,contactId);
						}
					});
				} else {
					// Each view gets its own ClickListener instance, but all are built from the
					// same fromId, itemId, materialId and title.
					holder.itemView.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
					img.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
					tvTitle.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
					tvSummary.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
					tvRead.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
				}
				// A cover that is empty or the literal text "null" in any case (for example
				// "NULL") hides the image. Otherwise it loads with a horizontal no-picture
				// drawable as the placeholder.
				if (!StringUtils.isNullOrEmpty(cover) && !"null".equalsIgnoreCase(cover)) {
					img.setVisibility(View.VISIBLE);
					ImageLoaderUtils.loadImage(mContext, img, cover, R.drawable.public_no_pic_horizontal);
				} else {
					img.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isSupport(AbstractMsgHis bean) {
		// Matching is exact and case-sensitive, so "appforwardweb" is not accepted.
		if (null == bean || StringUtils.isNullOrEmpty(bean.msgType)) {
			return false;
		}
		AbstractMsgHis msgChatBean = bean;
		return msgChatBean.msgType.equals("APPFORWARDWEB");
	}
}
