/*
 * Performs login and logout. autoLogin and login build a user record with the account, password
 * and device details. When isOpenVSessionid is true they pass it to sendLoginRequest; otherwise
 * they pass it to BaseApp.sendRequest. sendLoginRequest sends a Volley JSON request, saves the
 * session headers, and posts a RequestCompleteEvent or RequestErrorEvent on EventBus carrying the
 * caller's event code. loginSuccess reads such a response map and, when errCode is S, calls
 * initLoginData to store the user, employee and org data.
 */
package com.dorlaria.sie.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.utils.ApkInfoUtil;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.sie.activity.LoginUserActivity;
import com.dorlaria.sie.app.VPApp;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VLoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
    /**
     * Public, mutable switch: true sends both login paths through sendLoginRequest, false through
     * the generic BaseApp request entry points.
     */
    public static boolean isOpenVSessionid = true;

    /**
     * Returns true only when a saved encrypted password exists. The result arrives later as an
     * event, so true means a login was started, not that it succeeded.
     */
    public static boolean autoLogin() {
        boolean flag = false;
        String pwd = SharedPreferencesUtils.getString("userPwd", "");
        if (!StringUtils.isNullOrEmpty(pwd)) {
            flag = true;
            MpUsers mpUsers = new MpUsers();
            mpUsers.userCode = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
            // If decryption throws, the password field stays unset and the request is still sent.
            try {
                pwd = EncryptUtils.getInstance().decrypt(pwd);
                mpUsers.password = pwd;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mpUsers.uuid = ApkInfoUtil.getDeviceId(BaseApp.getInstance().getApplicationInstance());
            mpUsers.phoneModel = android.os.Build.MODEL;
            mpUsers.phoneVendor = android.os.Build.MANUFACTURER;
            mpUsers.sysVersion = ApkInfoUtil.getVersionName(BaseApp.getInstance().getApplicationInstance());
            mpUsers.osVersion = android.os.Build.VERSION.RELEASE;
            mpUsers.osName = "android";
            mpUsers.pushChannelId = SharedPreferencesUtils.getString("pushClientId", "");

            if (isOpenVSessionid) {
                // The event code becomes the what field of the posted result event.
                sendLoginRequest(mpUsers, 542);
            } else {
                Object[] obs = new Object[]{"user", mpUsers};
                BaseApp.sendRequest(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGINAUTO, obs);
            }
        }
        return flag;
    }


    /**
     * Sends the account and password exactly as given, with no decryption. The outcome comes back
     * later as an event with code 2 when the session path is on.
     */
    public static void login(String account, String pwd) {
        MpUsers mpUsers = new MpUsers();
        mpUsers.userCode = account;
        mpUsers.password = pwd;
        mpUsers.uuid = ApkInfoUtil.getDeviceId(BaseApp.getInstance().getApplicationInstance());
        mpUsers.phoneModel = android.os.Build.MODEL;
        mpUsers.phoneVendor = android.os.Build.MANUFACTURER;
        mpUsers.sysVersion = ApkInfoUtil.getVersionName(BaseApp.getInstance().getApplicationInstance());
        mpUsers.osVersion = android.os.Build.VERSION.RELEASE;
        mpUsers.osName = "android";
        mpUsers.pushChannelId = SharedPreferencesUtils.getString("pushClientId", "");
        if (isOpenVSessionid) {
            sendLoginRequest(mpUsers, 2);
        } else {
            Object[] objs = new Object[]{"user", mpUsers};
            BaseApp.sendRequest(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGIN, objs);
        }
    }

    /**
     * Returns true only for a non-empty map whose errCode, turned into a string, equals S without
     * regard to case; a missing errCode becomes the string null and fails. On success,
     * clientIdPrefix must be present and numeric, because its toString is passed straight to
     * Long.parseLong.
     */
    public static boolean loginSuccess(HashMap<String, Object> response) {
        boolean flag = false;
        if (null != response && response.size() > 0) {
            String code = String.valueOf(response.get("errCode"));
            if (!TextUtils.isEmpty(code) && "S".equalsIgnoreCase(code)) {
                flag = true;
                MpUsers mpUsers = (MpUsers) response.get("user");
                List<MpEmployeeUserV> listEmployeeUser = (List<MpEmployeeUserV>) response.get("emp");
                List<MpOrgs> listOrgs = (List<MpOrgs>) response.get("orgs");
                initLoginData(mpUsers, listEmployeeUser, listOrgs, Long.parseLong(response.get("clientIdPrefix").toString()));
            }
        }
        return flag;
    }

    /**
     * Does nothing for a null user. Otherwise it logs out a different signed-in user before
     * storing the new data, hands the orgs list to the sync handler, and, when Bugly is on, tags
     * the crash reporter with the user's id and name.
     */
    public static void initLoginData(MpUsers mpUsers, List<MpEmployeeUserV> listEmployeeUser, List<MpOrgs> listOrgs, long clientIdPrefix) {
        if (mpUsers != null) {
            // Example: signed in as id 7 and the response carries id 9, so logout runs first; with
            // id 7 again, the data is refreshed without a logout.
            if (BaseApp.getInstance().getCurrentUser() != null && BaseApp.getUserId_2() != mpUsers.userId) {
                VLoginUtil.logout();
            }
            VLoginUtil.initLoginData(mpUsers, listEmployeeUser, clientIdPrefix);
            DBSyncHandler.push(8, listOrgs);
            if (VPApp.isOpenBugly) {
                CrashReport.setUserId(String.valueOf(mpUsers.userId) + "(" + mpUsers.userName + ")");
            }
        }
    }


    /**
     * Starts the login activity before clearing the session; the caller must finish its own
     * activity, as MyFragment does.
     */
    public static void logout(Activity act) {
        act.startActivity(new Intent(act, LoginUserActivity.class));
        VLoginUtil.logout();
    }

    /**
     * Serializes the user with Gson using the yyyy-MM-dd HH:mm:ss date format and places it under
     * the key user; a null user sends an empty JSON object.
     */
    public static void sendLoginRequest(MpUsers user, int eventCode){
        String vUrl = UrlConstants.MP_HOST + "com.dorlaria.login.svr.login.login.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject json = new JSONObject();
        if (user != null) {
            try {
                json.put("user", new JSONObject(gson.toJson(user)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no network, an error event carrying a NoConnectionError is posted at once with the
        // same event code, and no request is queued.
        if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = eventCode;
            event.exception = new NoConnectionError();
            EventBus.getDefault().post(event);
            return;
        }
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestErrorEvent event = new RequestErrorEvent();
                event.what = eventCode;
                event.exception = error;
                EventBus.getDefault().post(event);
            }
        };
        Response.Listener<JSONObject> resp = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    HashMap<String, Object> eventParams = new HashMap<>();
                    // Each key is copied only if it is present and not JSON null, so consumers of
                    // the map must expect some entries to be absent.
                    if (response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null) {
                        eventParams.put("errCode", response.get("errCode"));
                    }
                    if (response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null) {
                        eventParams.put("errMsg", response.get("errMsg"));
                    }

                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

                    // Parses user into MpUsers, and emp and orgs into typed lists, with the same
                    // date format used for sending; loginSuccess casts these entries back.
                    if (response.has("user") && !response.isNull("user") && response.get("user") != null) {
                        JSONObject field = response.getJSONObject("user");
                        MpUsers data = gson.fromJson(field.toString(), MpUsers.class);
                        eventParams.put("user", data);
                    }

                    if (response.has("clientIdPrefix") && !response.isNull("clientIdPrefix") && response.get("clientIdPrefix") != null) {
                        eventParams.put("clientIdPrefix", response.get("clientIdPrefix"));
                    }

                    if (response.has("emp") && !response.isNull("emp") && response.get("emp") != null) {
                        JSONArray field = response.getJSONArray("emp");
                        List<MpEmployeeUserV> data = gson.fromJson(field.toString(), new TypeToken<List<MpEmployeeUserV>>() {
                        }.getType());
                        eventParams.put("emp", data);
                    }

                    if (response.has("orgs") && !response.isNull("orgs") && response.get("orgs") != null) {
                        JSONArray field = response.getJSONArray("orgs");
                        List<MpOrgs> data = gson.fromJson(field.toString(), new TypeToken<List<MpOrgs>>() {
                        }.getType());
                        eventParams.put("orgs", data);
                    }
                    RequestCompleteEvent evt = new RequestCompleteEvent();
                    evt.response = eventParams;
                    evt.what = eventCode;
                    EventBus.getDefault().post(evt);
                } catch (Exception e) {

                }
            }
        };
        try{
            JsonObjectRequest req = new JsonObjectRequest(vUrl, json, resp, error) {
                // 保存响应头中的会话信息
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    Map<String, String> map = response.headers;
                    String vexpire = map.get("vexpire");
                    String vsessionid = map.get("vsessionid");
                    if (StringUtils.isNullOrEmpty(vexpire) == false) {
                        SharedPreferencesUtils.setString("vexpire", vexpire);
                    }
                    if (StringUtils.isNullOrEmpty(vsessionid) == false) {
                        SharedPreferencesUtils.setString("vsessionid", vsessionid);
                    }

                    return super.parseNetworkResponse(response);
                }
            };
            // Sets a 30000 ms timeout and 2 retries; the backoff multiplier of 0 keeps the same
            // timeout on each retry.
            req.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 2, 0f));
            // Adding the request to the app's shared Volley queue sends it asynchronously, so this
            // method returns before any event is posted.
            BaseApp.getInstance().getHttpManager().add(req);
        }catch (Exception e){
        }
    }
}
