/*
 * Shows APPFORWARD chat messages as a title that, when tapped, launches a locally registered app
 * with arguments carried in the message. Binding first sets up the shared base info and long-press
 * handling. It then parses the message JSON: a responseContent array whose entries hold a title
 * and an arguments object, which Gson maps onto ResponseArguments. On a tap, the package name is
 * checked against the local app table before it and the collected parameters go to the app
 * launcher; a toast is shown if either check fails.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAppForwardView extends ChatTextView {


    @Override
    public void onBindViewHolder(Context con, final RecyclerView.ViewHolder holder, final int position, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack msgTypeCallBack) {
        // Replaces the base class's context with the one for this bind; the base avatar handlers
        // and the tap launch use it later.
        mContext = con;
        //更新基本信息
        initBaseInfo(holder,msgChatBean,position, msgTypeCallBack);
        //长按事件
        initLongClickListener(mContext,"APPFORWARD",BaseApp.getUserId_2(),holder,holder.itemView.findViewById(R.id.text_chat_item_content),position,msgChatBean,msgTypeCallBack);
        // The date format only affects Date fields, and ResponseArguments has only strings.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        String packageName = "";
        String title = "";
        final HashMap<String, String> params = new HashMap<>();
        // Any parse failure is logged, and the row keeps whatever title and package were read
        // before it; if nothing was read, the title is empty and no tap listener is set.
        try {
            if (!StringUtils.isNullOrEmpty(msgChatBean.messageContent)) {
                JSONObject jo = new JSONObject(msgChatBean.messageContent);
                JSONArray joArray = jo.getJSONArray("responseContent");
                // Each entry overwrites the title, package name and params, so only the last entry
                // that parses is shown and launched.
                for(int i=0;i<joArray.length();i++){
                    JSONObject joSummary = joArray.getJSONObject(i);
                    if (joSummary.has("title"))
                        title = joSummary.getString("title");
                    else
                        title = "";
                    // A missing arguments key throws here and ends parsing. A JSON null maps to a
                    // null object, so only the title changes. Fields are filled by matching key
                    // names; absent keys stay null and are stored as null values in params.
                    ResponseArguments arguments = gson.fromJson(joSummary.get("arguments").toString(), ResponseArguments.class);
                    if(arguments!=null) {
                        packageName = arguments.packageName;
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
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getLocalizedMessage());
        }
        final String pn = packageName;
        ((TextView) holder.itemView.findViewById(R.id.text_chat_item_content)).setText(title);
        // Without a package name, this bind attaches no tap listener.
        if(!StringUtils.isNullOrEmpty(pn)) {
            holder.itemView.findViewById(R.id.text_chat_item_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launcherApp(mContext, pn,params);
                }
            });
        }
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        // True only for a non-null bean whose msgType is exactly "APPFORWARD" (case-sensitive).
        boolean supperFlag = false;
        if (bean != null && !StringUtils.isNullOrEmpty(bean.msgType)) {
            AbstractMsgHis msgChatBean = bean;
            supperFlag = msgChatBean.msgType.equals("APPFORWARD");
        }
        return supperFlag;
    }

    protected void launcherApp(final Context con, final String packageName, HashMap<String, String> params) {
        if (StringUtils.isNullOrEmpty(packageName)) {
            Toast.makeText(con, con.getString(R.string.app_launch_error_packagename), Toast.LENGTH_SHORT).show();
        } else {
            // The package must have a row in the local app table; that row is only checked, never
            // passed on.
            MpAppHisV app = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", packageName);
            if (app == null) {
                Toast.makeText(con, con.getString(R.string.app_launch_error_app), Toast.LENGTH_SHORT).show();
            } else {
                AppLauncher.getInstance().callApp(mContext, packageName,params);
            }
        }
    }

    /**
     * Gson target for each entry's arguments object; field names must match the JSON keys exactly.
     */
    public class ResponseArguments{
        public String packageName;
        public String appUrl;
        public String attribute1;
        public String attribute2;
        public String attribute3;
        public String attribute4;
        public String attribute5;
        public String attribute6;
        public String attribute7;
        public String attribute8;
        public String attribute9;
        public String attribute10;
    }

}
