/*
 * Renders a chat message of type WEB as a card of one or more article entries parsed from the
 * message's JSON content. The first entry of the "responseContent" array fills the header title,
 * summary and a 16:9 cover image. Each later entry is inflated as a compact row, with a grey
 * divider between rows. A click on an entry launches the app named by its package when the entry
 * carries "arguments", else opens its "link" in an H5 page, else opens H5NewsActivity by material
 * ids. onCreate runs before binding so that contactId holds the configured app id passed to link
 * pages.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.appshop.H5NewsActivity;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.mail.widget.PxConvertUtil;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatWebView extends AbstractMsgChatItem {
    /**
     * App id taken from the creation config. It stays 0 when no "appId" is given, and it is passed
     * along whenever a link entry is opened.
     */
    public long contactId = 0;

    @Override
    public void onCreate(Context con, Map<String, Object> config) {
        super.onCreate(con, config);
        // The value is parsed from its string form, so both a number and numeric text work. Text
        // that is not a decimal long makes Long.valueOf throw NumberFormatException out of
        // onCreate.
        if (config != null && !config.isEmpty() && config.containsKey("appId"))
            contactId = Long.valueOf(config.get("appId").toString());
    }

    @Override
    public boolean isSupport(AbstractMsgHis msgChatBean) {
        boolean isSupport = false;
        // Only the exact, case-sensitive type "WEB" matches. A null bean or an empty type yields
        // false.
        if (msgChatBean != null && !StringUtils.isNullOrEmpty(msgChatBean.msgType) && msgChatBean.msgType.equals("WEB")) {
            isSupport = true;
        }
        return isSupport;
    }

    @Override
    public int getViewType(AbstractMsgHis msgChatBean) {
        // Every WEB message uses the same layout, and that layout id doubles as the view type
        // matched by isSupport(int).
        return R.layout.item_chat_web;
    }

    @Override
    public boolean isSupport(int viewType) {
        return viewType == R.layout.item_chat_web;
    }

    @Override
    public void onBindViewHolder(Context con, RecyclerView.ViewHolder holder, int position, AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = con;
        showDate(msgChatBean, (TextView) holder.itemView.findViewById(R.id.text_chat_item_time));
        setContent(holder, msgChatBean, position, msgTypeCallBack);

        // The whole item gets the long-press menu after the body is filled. setContent separately
        // attaches the same menu to the header views and to each secondary row.
        initLongClickListener(mContext, "WEB", BaseApp.getUserId_2(), holder, holder.itemView, position, msgChatBean, msgTypeCallBack);
    }

    /**
     * Fills the card from msgChatBean.messageContent, which must be a JSON object holding a
     * "responseContent" array. Index 0 becomes the header, and indices 1 onward become rows in
     * linearLayoutSecond. A null bean or empty content leaves the holder untouched.
     */
    protected void setContent(RecyclerView.ViewHolder holder, AbstractMsgHis msgChatBean, int position, IMsgTypeCallBack msgTypeCallBack) {
        final TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_web_title);
        final TextView tvSummary = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_web_summary);
        final TextView view = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_web_time);
        ImageView img = (ImageView) holder.itemView.findViewById(R.id.img_msg_item_chat_web);
        LinearLayout linearLayoutSecond = (LinearLayout) holder.itemView.findViewById(R.id.linlayout_chat_item_web_second);
        RelativeLayout layout1 = (RelativeLayout) holder.itemView.findViewById(R.id.realayout_chat_item_web_first);
        if (msgChatBean != null && !StringUtils.isNullOrEmpty(msgChatBean.messageContent)) {
            // Cover height follows the available width: screen width minus 60dp, kept at a 16:9
            // ratio. For a 1080px screen at density 3, 60dp is 180px, so sw is 900 and the height
            // becomes 900*9/16 = 506 after integer division.
            int sw = getSceenWidth(mContext) - PxConvertUtil.dp2px(mContext, 60);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
            lp.height = (sw * 9) / 16;
            try {
                // A message that is not an object, or lacks a "responseContent" array, throws here
                // and leaves the item unfilled. A failure partway through the loop keeps the rows
                // already added.
                // Holders are recycled, so rows and header content from the previously bound
                // message must be dropped. Without this, rows would pile up on every rebind.
                linearLayoutSecond.removeAllViews();
                tvTitle.setText("");
                tvSummary.setText("");
                // The header image starts hidden and is shown again only when the first entry has
                // a usable cover.
                img.setVisibility(View.GONE);
                JSONObject js = new JSONObject(msgChatBean.messageContent);
                JSONArray joArray = js.getJSONArray("responseContent");
                for (int i = 0; i < joArray.length(); i++) {
                    JSONObject joSummary = joArray.getJSONObject(i);
                    String title = "";
                    // Each field is read only when it is present and not JSON null, so a missing
                    // or null key falls back to an empty string or 0. getString turns a non-string
                    // value, such as a number, into its text.
                    if (joSummary.has("title") && !joSummary.isNull("title"))
                        title = joSummary.getString("title");
                    String summary = "";
                    if (joSummary.has("summary") && !joSummary.isNull("summary"))
                        summary = joSummary.getString("summary");
                    String link = "";
                    if (joSummary.has("link") && !joSummary.isNull("link"))
                        link = joSummary.getString("link");
                    String cover = "";
                    if (joSummary.has("cover") && !joSummary.isNull("cover"))
                        cover = joSummary.getString("cover");
                    long materialId = 0;
                    // getLong accepts a number or numeric text. Anything else throws
                    // JSONException, which ends the loop at this entry.
                    if (joSummary.has("materialId") && !joSummary.isNull("materialId"))
                        materialId = joSummary.getLong("materialId");
                    String itemId = "";
                    if (joSummary.has("itemId") && !joSummary.isNull("itemId"))
                        itemId = joSummary.getString("itemId");
                    // Only the first entry drives the header views and the item-wide click. Later
                    // entries never touch holder.itemView, tvTitle, tvSummary or img.
                    if (i == 0) {
                        // Long-press on the header title, summary and image opens the same message
                        // menu as the whole item.
                        initLongClickListener(mContext, "WEB", BaseApp.getUserId_2(), holder, tvTitle, position, msgChatBean, msgTypeCallBack);
                        initLongClickListener(mContext, "WEB", BaseApp.getUserId_2(), holder, tvSummary, position, msgChatBean, msgTypeCallBack);
                        initLongClickListener(mContext, "WEB", BaseApp.getUserId_2(), holder, img, position, msgChatBean, msgTypeCallBack);

                        if (!StringUtils.isNullOrEmpty(title))
                            tvTitle.setText(title);
                        else
                            tvTitle.setText("");
                        tvSummary.setText(summary);

                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        ChatAppForwardView.ResponseArguments arguments = null;
                        final HashMap<String, String> params = new HashMap<String, String>();
                        final String pn;
                        // A JSON null "arguments" reaches Gson as the text "null", which Gson
                        // turns into null, so such an entry falls through to the link or material
                        // branch.
                        if (joSummary.has("arguments") && joSummary.get("arguments") != null) {
                            arguments = gson.fromJson(joSummary.get("arguments").toString(), ChatAppForwardView.ResponseArguments.class);
                        }
                        // The click target is chosen in this order: app arguments first, then a
                        // non-empty link, then the material ids. The item, image and title always
                        // share one target, and the summary view gets no listener of its own.
                        if (arguments != null) {
                            // pn and params are captured by the listeners below. Attributes absent
                            // from the arguments are stored as null values, which HashMap keeps.
                            pn = arguments.packageName;
                            params.put("appUrl", arguments.appUrl);
                            params.put("attribute1", arguments.attribute1);
                            params.put("attribute2", arguments.attribute2);
                            params.put("attribute3", arguments.attribute3);
                            params.put("attribute4", arguments.attribute4);
                            params.put("attribute5", arguments.attribute5);
                            params.put("attribute6", arguments.attribute6);
                            params.put("attribute7", arguments.attribute7);
                            params.put("attribute8", arguments.attribute8);
                            params.put("attribute9", arguments.attribute9);
                            params.put("attribute10", arguments.attribute10);
                            holder.itemView.setOnClickListener(new View.OnClickListener() {//如果是应用，则跳转点击到应用
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, pn, params);
                                }
                            });
                            img.setOnClickListener(new View.OnClickListener() {//如果是应用，则跳转点击到应用
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, pn, params);
                                }
                            });
                            tvTitle.setOnClickListener(new View.OnClickListener() {//如果是应用，则跳转点击到应用
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, pn, params);
                                }
                            });
                        } else if (!StringUtils.isNullOrEmpty(link)) {
                            // Link entries open in the H5 page together with contactId from
                            // onCreate, which is 0 when no app id was configured.
                            final String s = link;
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, s, contactId);
                                }
                            });
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, s, contactId);
                                }
                            });
                            tvTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, s, contactId);
                                }
                            });
                        } else {
                            // With neither arguments nor a link, a click opens the news page by
                            // sender id, itemId and materialId. An entry lacking these fields
                            // passes "" and 0. Each view gets its own listener instance holding
                            // the same values.
                            holder.itemView.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId));
                            img.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId));
                            tvTitle.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId));
                        }
                        // A cover that is empty, or the literal text "null" in any case, counts as
                        // no cover. Otherwise the image is loaded with public_no_pic_horizontal
                        // passed as the placeholder.
                        if (StringUtils.isNullOrEmpty(cover) || "null".equalsIgnoreCase(cover)) {
                            img.setVisibility(View.GONE);
                        } else {
                            img.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.loadImage(mContext, img, cover, R.drawable.public_no_pic_horizontal);
                        }
                    } else {
                        // Inflating with a null parent drops the row root's XML layout parameters,
                        // so the row takes linearLayoutSecond's default parameters when it is
                        // added below.
                        View v = LayoutInflater.from(mContext).inflate(R.layout.item_chat_web_secondary, null);
                        TextView tv = (TextView) v.findViewById(R.id.text_chat_web_secondary_title);
                        ImageView imgCover = (ImageView) v.findViewById(R.id.img_chat_web_secondary_cover);
                        // Each row, its title and its cover carry the long-press menu for the
                        // whole message, not for the single entry.
                        initLongClickListener(mContext, "WEB", BaseApp.getUserId_2(), holder, v, position, msgChatBean, msgTypeCallBack);
                        initLongClickListener(mContext, "WEB", BaseApp.getUserId_2(), holder, tv, position, msgChatBean, msgTypeCallBack);
                        initLongClickListener(mContext, "WEB", BaseApp.getUserId_2(), holder, imgCover, position, msgChatBean, msgTypeCallBack);

                        // A row without a title keeps the layout's own default text, since the row
                        // view is freshly inflated.
                        if (!StringUtils.isNullOrEmpty(title)) {
                            tv.setText(title);
                        }
                        // Covers follow the same rule as the header, with pictures_no as the
                        // placeholder.
                        if (StringUtils.isNullOrEmpty(cover) || "null".equalsIgnoreCase(cover)) {
                            imgCover.setVisibility(View.GONE);
                        } else {
                            imgCover.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.loadImage(mContext, imgCover, cover, R.drawable.pictures_no);
                        }
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        ChatAppForwardView.ResponseArguments arguments = null;
                        final HashMap<String, String> params = new HashMap<String, String>();
                        final String pn;
                        if (joSummary.has("arguments") && joSummary.get("arguments") != null) {
                            arguments = gson.fromJson(joSummary.get("arguments").toString(), ChatAppForwardView.ResponseArguments.class);
                        }
                        // The click priority is the same as for the header, but it is bound to
                        // this row's own views, so each row opens its own target.
                        if (arguments != null) {
                            pn = arguments.packageName;
                            params.put("appUrl", arguments.appUrl);
                            params.put("attribute1", arguments.attribute1);
                            params.put("attribute2", arguments.attribute2);
                            params.put("attribute3", arguments.attribute3);
                            params.put("attribute4", arguments.attribute4);
                            params.put("attribute5", arguments.attribute5);
                            params.put("attribute6", arguments.attribute6);
                            params.put("attribute7", arguments.attribute7);
                            params.put("attribute8", arguments.attribute8);
                            params.put("attribute9", arguments.attribute9);
                            params.put("attribute10", arguments.attribute10);

                            v.setOnClickListener(new View.OnClickListener() {//如果是应用，则跳转点击到应用
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, pn, params);
                                }
                            });
                            imgCover.setOnClickListener(new View.OnClickListener() {//如果是应用，则跳转点击到应用
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, pn, params);
                                }
                            });
                            tv.setOnClickListener(new View.OnClickListener() {//如果是应用，则跳转点击到应用
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, pn, params);
                                }
                            });
                        } else if (!StringUtils.isNullOrEmpty(link)) {
                            final String s = link;
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, s, contactId);
                                }
                            });
                            imgCover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, s, contactId);
                                }
                            });
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, s, contactId);
                                }
                            });
                        } else {
                            v.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                            imgCover.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                            tv.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                        }
                        // Rows are appended in array order, so entry 1 sits at the top of the
                        // secondary list.
                        linearLayoutSecond.addView(v);

                        // A 1px #c9c9c9 line follows every row except the last entry's. With four
                        // entries, rows 1 to 3 are added with dividers after rows 1 and 2, and no
                        // divider sits between the header and row 1.
                        if (i != joArray.length() - 1) {
                            View divider = new View(mContext);
                            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            divider.setLayoutParams(ll);
                            divider.setBackgroundColor(Color.parseColor("#c9c9c9"));
                            linearLayoutSecond.addView(divider);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the default display's full pixel width, or 0 when no context is given. setContent
     * subtracts the side margin itself.
     */
    public int getSceenWidth(Context con) {
        int sceenWidth = 0;
        if (con == null) return sceenWidth;
        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        sceenWidth = dm.widthPixels;
        return sceenWidth;
    }

    /**
     * Launches an app by package only after two checks, each failing with a short toast. The
     * package name must be non-empty, and a MpAppHisV record with that PACKAGE_NAME must exist in
     * the local database; the first record found is enough.
     */
    protected void launcherApp(Context con, String packageName, HashMap<String, String> params) {
        if (StringUtils.isNullOrEmpty(packageName)) {
            Toast.makeText(con, con.getString(R.string.app_launch_error_packagename), Toast.LENGTH_SHORT).show();
            return;
        }
        MpAppHisV app = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", packageName);
        if (app == null) {
            Toast.makeText(con, con.getString(R.string.app_launch_error_app), Toast.LENGTH_SHORT).show();
            return;
        }
        // params carries appUrl and attribute1 to attribute10 from the entry's arguments.
        AppLauncher.getInstance().callApp(mContext, packageName, params);
    }

    /**
     * Opens H5NewsActivity for a material entry. It is an inner class, so the launch uses the
     * enclosing item's mContext at click time.
     */
    public class ClickListener implements View.OnClickListener {
        long publicNoId;
        long materialId;
        String itemId;
        String title;

        public ClickListener(long publicNoId, String itemId, long materialId) {
            this.publicNoId = publicNoId;
            this.itemId = itemId;
            this.materialId = materialId;
        }

        /**
         * This variant is used by secondary rows and also stores the entry title.
         */
        public ClickListener(long publicNoId, String itemId, long materialId, String title) {
            this.publicNoId = publicNoId;
            this.itemId = itemId;
            this.materialId = materialId;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            // The intent carries the sender id as publicNoId, plus itemId and materialId, and
            // fixes the page title color to black.
            Intent intent = new Intent(mContext, H5NewsActivity.class);
            intent.putExtra("publicNoId", publicNoId);
            intent.putExtra("itemId", itemId);
            intent.putExtra("materialId", materialId);
            intent.putExtra("titleColor", "#000000");
            mContext.startActivity(intent);
        }
    }
}
