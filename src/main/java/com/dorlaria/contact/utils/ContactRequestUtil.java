/*
 * Network helpers for the contact module: a keyword search over departments and employees, a
 * verification-code request and a friend search. Each request method first checks connectivity.
 * When offline, it shows a toast and returns without ever calling the listener. Otherwise it
 * builds a JSON body, posts it through RequestUtils.rest, and in the response callback turns the
 * fields it finds into beans with Gson. The results go to the listener's onSuccess, while parse
 * exceptions and Volley errors go to onFail. Only the department/employee search passes a tag,
 * which is what cancleRequestByTag uses to cancel that request. dealRequestVolleyError turns a
 * Volley error message into localized text.
 */
package com.dorlaria.contact.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactRequestUtil {

    public static final String REQ_SEACHDEPTANDEMPLOYEEBYTOKEN = "seachDeptAndEmployeeByToken";

    /**
     * 按关键字搜索部门和员工
     */
    public static void seachDeptAndEmployeeByToken(final Context context, final long userId, final long orgId, final String toekn, Page empPage, Page deptPage,
                                                   final String tag, final OnSeachDeptAndEmpListener listener) {
        // When offline, neither onSuccess nor onFail is called, so a caller showing a loading
        // state must clear it some other way.
        if (!NetworkUtils.checkNet(context)) {
            Toast.makeText(context, context.getString(R.string.net_error_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.seachDeptAndEmployeeByToken.biz.ext";
        // The same date pattern is used to write the Page objects into the request and to read
        // date fields back into the beans, so both sides must use "yyyy-MM-dd HH:mm:ss".
        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            JSONObject jSONObject = new JSONObject();
            // Optional parameters: userId and orgId are sent only when positive, and token only
            // when non-empty. So passing 0 or "" leaves the key out of the body instead of sending
            // an empty value.
            if (userId > 0) {
                jSONObject.put("userId", userId);
            }

            if (orgId > 0) {
                jSONObject.put("orgId", orgId);
            }
            if (!TextUtils.isEmpty(toekn)) {
                jSONObject.put("token", toekn);
            }

            // Each Page is turned into JSON text by Gson and then parsed again into a JSONObject,
            // so it is nested as an object rather than sent as a string.
            if (empPage != null)
                jSONObject.put("empPage", new JSONObject(gson.toJson(empPage)));
            if (deptPage != null)
                jSONObject.put("deptPage", new JSONObject(gson.toJson(deptPage)));
            // The tag passed as the last argument is what cancleRequestByTag later matches
            // against.
            RequestUtils.rest(url, jSONObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Each result starts as null and is filled only if its key is present and not
                    // JSON null. For example, a response with only "depts" gives a list of
                    // departments, null employees and two null pages, so the listener must handle
                    // nulls.
                    List<MpDepartments> departmentses = null;
                    List<MpEmployeeUserV> employees = null;
                    Page deptPage1 = null;
                    Page empPage1 = null;
                    try {
                        // The has/isNull checks come before getJSONArray because that method
                        // throws when the key is missing or holds a non-array, which would send
                        // the whole response to onFail.
                        if (response.has("depts") && !response.isNull("depts") && response.get("depts") != null) {
                            JSONArray depts = response.getJSONArray("depts");
                            departmentses = gson.fromJson(depts.toString(), new TypeToken<List<MpDepartments>>() {
                            }.getType());
                        }
                        if (response.has("employees") && !response.isNull("employees") && response.get("employees") != null) { // emp
                            JSONArray dataArr = response.getJSONArray("employees");
                            employees = gson.fromJson(dataArr.toString(), new TypeToken<List<MpEmployeeUserV>>() {
                            }.getType());

                        }
                        if (response.has("deptPage") && !response.isNull("deptPage") && response.get("deptPage") != null) {
                            JSONObject dataObj = response.getJSONObject("deptPage");
                            deptPage1 = gson.fromJson(dataObj.toString(), Page.class);
                        }
                        if (response.has("empPage") && !response.isNull("empPage") && response.get("empPage") != null) {
                            JSONObject dataObj = response.getJSONObject("empPage");
                            empPage1 = gson.fromJson(dataObj.toString(), Page.class);
                        }
                        // The pages go to onSuccess in the order empPage, then deptPage, which
                        // matches OnSeachDeptAndEmpListener.
                        listener.onSuccess(departmentses, employees, empPage1, deptPage1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse failure, such as a field that is not an array, reports only
                        // the exception message, which may be null.
                        listener.onFail(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A null error becomes an empty message instead of throwing inside the error
                    // callback.
                    listener.onFail(error == null ? "" : error.getMessage());
                }
            }, tag);
        } catch (Exception e) {
        }
    }

    public interface OnSeachDeptAndEmpListener {
        void onSuccess(List<MpDepartments> departmentses, List<MpEmployeeUserV> employeeses, Page empPage, Page deptPage);

        void onFail(String errMsg);
    }

    /**
     * Callback for getValidateCode. The code is always passed to onSuccess as a string.
     */
    public interface onValidateCodeListener {
        void onSuccess(String validateCode);

        void onFail(String errMsg);
    }


    public static void getValidateCode(int callTag, final Context context, String phone, final onValidateCodeListener listener) {
        if (!NetworkUtils.checkNet(context)) {
            Toast.makeText(context, context.getString(R.string.net_error_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        String url = "";
        // callTag picks the endpoint: 1 is the change-password code request and 2 is the
        // registration code request.
        if (callTag == 1) {
            url = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.getValidateCode4ChangePWD.biz.ext";
        } else if (callTag == 2) {
            url = UrlConstants.MP_HOST + "com.dorlaria.newsmgr.register.getValidateCode.biz.ext";
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("phone", phone);
            // No tag is given here, so cancleRequestByTag cannot cancel this request.
            RequestUtils.rest(url, jSONObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Success depends only on a non-null validateCode. String.valueOf turns a
                        // numeric code such as 123456 into "123456". Without it, optString returns
                        // the server's errMsg, or "" if that field is missing.
                        if (response.has("validateCode") && !response.isNull("validateCode") && response.get("validateCode") != null) {
                            listener.onSuccess(String.valueOf(response.get("validateCode")));
                        } else {
                            listener.onFail(response.optString("errMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFail(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFail(error == null ? "" : error.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据tag取消对应请求
     *
     * @param tag
     */
    public static void cancleRequestByTag(String tag) {
        // A null or empty tag does nothing, so calling this with no tag never reaches the HTTP
        // manager.
        if (!TextUtils.isEmpty(tag)) {
            BaseApp.getInstance().getHttpManager().cancelAll(tag);
        }
    }

    /**
     * 处理请求错误
     *
     * @param errorMessage
     * @return
     */
    public static String dealRequestVolleyError(String errorMessage) {
        // Matching is done by substring on the message text. For example,
        // "com.android.volley.NoConnectionError: ..." gives request_nonetwork. The no-connection
        // check runs first, and any other text, including null or empty, returns "".
        String message = "";
        if (!TextUtils.isEmpty(errorMessage)) {
            if (errorMessage.contains("NoConnectionError")) {
                message = BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.request_nonetwork);
            } else if (errorMessage.contains("ServerError")) {
                message = BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.request_error);
            }
        }
        return message;
    }


    /**
     * 搜索好友
     *
     * @param context  上下文
     * @param userId   用户id
     * @param token    关键字
     * @param empPage  页面对象
     * @param listener
     */
    public static void searchFriends(final Context context, final long userId, final String token, Page empPage, final OnSeachFriendListener listener) {
        // Same offline rule as the other requests: a toast is shown and the listener is never
        // called.
        if (!NetworkUtils.checkNet(context)) {
            Toast.makeText(context, context.getString(R.string.net_error_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        String url = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.queryContactFriend.biz.ext";
        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            JSONObject jSONObject = new JSONObject();
            // userId is sent only when positive and token only when non-empty. Unlike the
            // department search, no orgId is sent.
            if (userId > 0) {
                jSONObject.put("userId", userId);
            }

            if (!TextUtils.isEmpty(token)) {
                jSONObject.put("token", token);
            }
            // The server expects the page under the key "page" here, not "empPage", and reads it
            // back from "page" as well.
            if (empPage != null)
                jSONObject.put("page", new JSONObject(gson.toJson(empPage)));
            RequestUtils.rest(url, jSONObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Both results stay null when their keys are missing or JSON null, so
                    // onSuccess can receive (null, null).
                    List<MpContactsV> contactses = null;
                    Page empPage1 = null;
                    try {
                        if (response.has("contacts") && !response.isNull("contacts") && response.get("contacts") != null) {
                            JSONArray dataArr = response.getJSONArray("contacts");
                            contactses = gson.fromJson(dataArr.toString(), new TypeToken<List<MpContactsV>>() {
                            }.getType());

                        }
                        if (response.has("page") && !response.isNull("page") && response.get("page") != null) {
                            JSONObject dataObj = response.getJSONObject("page");
                            empPage1 = gson.fromJson(dataObj.toString(), Page.class);
                        }
                        // Reached only when both fields were parsed without throwing. Parse
                        // failures go to onFail with the exception message.
                        listener.onSuccess(contactses, empPage1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFail(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A null error is reported as "".
                    listener.onFail(error == null ? "" : error.getMessage());
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Callback for searchFriends. Either argument of onSuccess may be null.
     */
    public interface OnSeachFriendListener {
        void onSuccess(List<MpContactsV> contactses, Page page);

        void onFail(String errMsg);
    }
}
