/*
 * Renders SINGLEWEB records as a card with a title, a summary, a 16:9 cover image and a read row.
 * setContent parses the message content as JSON and reads its responseContent array. The target of
 * a tap is chosen by priority: launch arguments start an installed app through launcherApp;
 * otherwise a link opens in the H5 activity tagged with contactId; otherwise ClickListener opens
 * the news screen with the sender, item and material ids. contactId comes from the "appId" entry
 * of the config passed to onCreate. Long presses on the whole row and on the card's inner views
 * open the same "WEB" menu.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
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

public class ChatSingleWebView extends AbstractMsgChatItem {
    /**
     * Stays 0 unless onCreate receives an "appId" entry. It is read at click time when opening
     * links.
     */
    public long contactId = 0l;

    @Override
    public void onCreate(Context context, Map<String, Object> config) {
        super.onCreate(context, config);
        if (config != null && !config.isEmpty() && config.containsKey("appId")) {
            // The value is converted through its string form, so a non-numeric "appId" makes
            // Long.valueOf throw NumberFormatException.
            contactId = Long.valueOf(config.get("appId").toString());
        }
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        boolean isSupport = false;
        if (bean != null && !StringUtils.isNullOrEmpty(bean.msgType)) {
            AbstractMsgHis msgChatBean = bean;
            if (msgChatBean.msgType.equals("SINGLEWEB")) {
                isSupport = true;
            }
        }
        return isSupport;
    }

    @Override
    public boolean isSupport(int layoutId) {
        return layoutId == R.layout.item_chat_single_web;
    }

    @Override
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position, AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = context;
        showDate(msgChatBean, (TextView) holder.itemView.findViewById(R.id.text_chat_item_time));
        // setContent binds the inner views first; the next line then adds the long press to the
        // whole row.
        setContent(holder, msgChatBean, position, msgTypeCallBack);
        initLongClickListener(context, "WEB", BaseApp.getUserId_2(), holder, holder.itemView, position, msgChatBean, msgTypeCallBack);
    }

    @Override
    public int getViewType(AbstractMsgHis msgChatBean) {
        return R.layout.item_chat_single_web;
    }

    protected void setContent(RecyclerView.ViewHolder holder, final AbstractMsgHis msgChatBean, int position, IMsgTypeCallBack msgTypeCallBack) {
        TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_title);
        TextView tvSummary = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_summary);
        RelativeLayout realayout = (RelativeLayout) holder.itemView.findViewById(R.id.real_msg_item_chat_single_web_read);
        TextView tvTime = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_time);//显示时间
        TextView tvRead = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_read);
        ImageView img = (ImageView) holder.itemView.findViewById(R.id.img_msg_item_chat_single_web);
        // Null or empty content skips all parsing, so none of the card views are touched in that
        // case.
        if (msgChatBean != null && !StringUtils.isNullOrEmpty(msgChatBean.messageContent)) {

            // The image height is 9/16 of the screen width minus 60dp. For example, a 1080px
            // screen at density 3 has 60dp = 180px, so the width is 900 and the height is 900*9/16
            // = 506 in integer math.
            int width = getSceenWidth(mContext) - PxConvertUtil.dp2px(mContext, 60);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
            lp.height = width * 9 / 16;

            try {
                JSONObject js = new JSONObject(msgChatBean.messageContent);
                JSONArray joArray = js.getJSONArray("responseContent");
                // Each entry writes into the same views and listeners, so with several entries
                // only the last one is shown. An empty array leaves the card as it was.
                for (int i = 0; i < joArray.length(); i++) {
                    String title = "";
                    String summary = "";
                    String link = "";
                    String cover = "";
                    long materialId = 0l;
                    String itemId = "";
                    JSONObject joSummary = joArray.getJSONObject(i);
                    // Each field is read only when it is present and not JSON null. Otherwise the
                    // default set above is kept: "" for text, 0 for materialId.
                    if (joSummary.has("title") && joSummary.isNull("title") == false) {
                        title = joSummary.getString("title");
                    }
                    if (joSummary.has("summary") && joSummary.isNull("summary") == false) {
                        summary = joSummary.getString("summary");
                    }
                    if (joSummary.has("link") && joSummary.isNull("link") == false) {
                        link = joSummary.getString("link");
                    }
                    if (joSummary.has("cover") && joSummary.isNull("cover") == false) {
                        cover = joSummary.getString("cover");
                    }
                    if (joSummary.has("materialId") && joSummary.isNull("materialId") == false) {
                        // getLong also accepts numeric strings. Any other value throws
                        // JSONException, which ends the whole loop in the catch below.
                        materialId = joSummary.getLong("materialId");
                    }
                    if (joSummary.has("itemId") && joSummary.isNull("itemId") == false) {
                        itemId = joSummary.getString("itemId");
                    }

                    // The long press is set on the image, title and summary as well. Each of these
                    // views takes its own click listener, and without this they would not open the
                    // menu.
                    initLongClickListener(mContext, "WEB", BaseApp.getUserId_2(), holder, img, position, msgChatBean, msgTypeCallBack);
                    initLongClickListener(mContext, "WEB", BaseApp.getUserId_2(), holder, tvTitle, position, msgChatBean, msgTypeCallBack);
                    initLongClickListener(mContext, "WEB", BaseApp.getUserId_2(), holder, tvSummary, position, msgChatBean, msgTypeCallBack);

                    // An empty title clears whatever text the view already held.
                    if (!StringUtils.isNullOrEmpty(title)) {
                        tvTitle.setText(title);
                    } else {
                        tvTitle.setText("");
                    }
                    if (!StringUtils.isNullOrEmpty(summary)) {
                        tvSummary.setText(summary);
                        tvSummary.setVisibility(View.VISIBLE);
                    } else {
                        tvSummary.setVisibility(View.GONE);
                    }
                    // The read row is shown for every parsed entry, whichever click target is
                    // chosen below.
                    realayout.setVisibility(View.VISIBLE);

                    //判断是否使用appShop跳转
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create();
                    // Built fresh for each entry. All five listeners of one entry share this same
                    // map.
                    HashMap<String, String> params = new HashMap<>();
                    ChatAppForwardView.ResponseArguments arguments = null;
                    // A JSON null value is returned by get as JSONObject.NULL, not null, so it
                    // passes this check. Its text "null" then makes Gson return null, and
                    // arguments stays null.
                    if (joSummary.has("arguments") && joSummary.get("arguments") != null) {
                        arguments = gson.fromJson(joSummary.get("arguments").toString(), ChatAppForwardView.ResponseArguments.class);
                    }

                    // App launch takes priority over the link, and the link over the news screen.
                    // An entry that has both arguments and a link never uses the link.
                    if (arguments != null) {
                        String pn = arguments.packageName;
                        // Attributes missing from the arguments are stored as null values; HashMap
                        // accepts them.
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
                        // The row, image, title, summary and read views all get the same action,
                        // so a tap anywhere on the card launches the app.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launcherApp(mContext, pn, params);
                            }
                        });
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launcherApp(mContext, pn, params);
                            }
                        });
                        tvTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launcherApp(mContext, pn, params);
                            }
                        });
                        tvSummary.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launcherApp(mContext, pn, params);
                            }
                        });
                        tvRead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launcherApp(mContext, pn, params);
                            }
                        });
                    } else if (!StringUtils.isNullOrEmpty(link)) {//使用H5直接跳转,使用link
                        // link is reassigned earlier, so it is copied into a final local that the
                        // anonymous listeners can capture.
                        final String s = link;
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // contactId is read when the tap happens, so it reflects the
                                // latest onCreate config.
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
                        tvSummary.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AppLauncher.getInstance().openUrlWithH5Activity(mContext, s, contactId);
                            }
                        });
                        tvRead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AppLauncher.getInstance().openUrlWithH5Activity(mContext, s, contactId);

                            }
                        });
                    } else {
                        // The sender id fromId becomes publicNoId. Each view gets its own listener
                        // instance holding the same values.
                        holder.itemView.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                        img.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                        tvTitle.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                        tvSummary.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                        tvRead.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                    }

                    // The literal text "null", in any letter case, counts as no cover, just like
                    // an empty value.
                    if (!StringUtils.isNullOrEmpty(cover) && !"null".equalsIgnoreCase(cover)) {
                        img.setVisibility(View.VISIBLE);
                        // The placeholder drawable shows while the cover image loads or if it
                        // fails.
                        ImageLoaderUtils.loadImage(mContext, img, cover, R.drawable.public_no_pic_horizontal);
                    } else
                        img.setVisibility(View.GONE);

                    //有自己的区别应用跳转时，优先跳
                    //其次按照连接跳转
                }
            } catch (JSONException e) {
                // A parse error stops at the failing entry. Views keep whatever earlier entries
                // set, and no exception reaches the adapter.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the default display's full width in pixels, or 0 when there is no context.
     */
    public int getSceenWidth(Context context) {
        if (context == null) return 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * A non-static inner class, so onClick uses the outer renderer's mContext as it is at the
     * moment of the tap.
     */
    public class ClickListener implements View.OnClickListener {
        long publicNoId;
        String itemId;
        long materialId;
        String title;

        /**
         * This constructor leaves title null, so the "title" extra is then null.
         */
        public ClickListener(long publicNoId, String itemId, long materialId) {
            this.publicNoId = publicNoId;
            this.itemId = itemId;
            this.materialId = materialId;
        }

        public ClickListener(long publicNoId, String itemId, long materialId, String title) {
            this.publicNoId = publicNoId;
            this.itemId = itemId;
            this.materialId = materialId;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            // The item and material ids are passed as extras for the news screen to load, with a
            // fixed black title colour.
            Intent intent = new Intent(mContext, H5NewsActivity.class);
            intent.putExtra("publicNoId", publicNoId);
            intent.putExtra("itemId", itemId);
            intent.putExtra("materialId", materialId);
            intent.putExtra("title", title);
            intent.putExtra("titleColor", "#000000");
            mContext.startActivity(intent);
        }


    }

    /**
     * 处理应用直接跳转
     *
     * @param packageName
     * @param params
     */
    protected void launcherApp(Context mContext, String packageName, HashMap<String, String> params) {
        // An empty or null package name only shows a toast; nothing is launched.
        if (StringUtils.isNullOrEmpty(packageName)) {
            Toast.makeText(mContext, mContext.getString(R.string.app_launch_error_packagename), Toast.LENGTH_SHORT).show();
            return;
        }
        // The app must have a locally stored record whose PACKAGE_NAME matches; the first match is
        // used. Without one, a toast is shown and the launch is skipped.
        MpAppHisV app = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", packageName);
        if (app == null) {
            Toast.makeText(mContext, mContext.getString(R.string.app_launch_error_app), Toast.LENGTH_SHORT).show();
            return;
        }
        // The toasts use the parameter but the launch uses the field. Callers in this class pass
        // the field itself, so both are the same context.
        AppLauncher.getInstance().callApp(this.mContext, packageName, params);
    }
}
