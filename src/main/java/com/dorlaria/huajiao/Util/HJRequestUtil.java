/*
 * Static wrappers pass live streaming, login, profile editing, playback and feed queries to HJSDK,
 * handing the caller's Activity and callbacks straight through. login is the only method with
 * logic of its own. It starts an SDK login and also installs a partner login callback, and both
 * objects report their outcomes to the same LoginCallBack. The overload of modifyUserInfo that
 * takes separate fields builds the request map itself and skips the call when no field is set.
 */
package com.dorlaria.huajiao.Util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.huajiao.sdk.hjbase.env.PartnerLoginCallback;
import com.huajiao.sdk.hjbase.env.PartnerResultCallback;
import com.huajiao.sdk.hjdata.bean.AuthorBean;
import com.huajiao.sdk.hjdata.bean.FocusData;
import com.huajiao.sdk.hjdata.bean.FocusInfo;
import com.huajiao.sdk.shell.HJSDK;
import com.dorlaria.huajiao.R;
import com.dorlaria.huajiao.interfaces.LoginCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HJRequestUtil {

    public static void startLive(Activity context, String latitude, String longitude) {
        HJSDK.Live.startLive(context, latitude, longitude);
    }

    public static void login(Activity context, String uid, String token, final LoginCallBack callback) {
        // The SDK's Boolean result is ignored. Success reports the id cached in HJManager, not a
        // value taken from this response.
        HJSDK.Login.login(context, uid, token, new PartnerResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
               if(callback !=null){
                   callback.onSuccess(HJManager.getInstance().getHjId());
               }
            }

            @Override
            public void onFailure(int code, String msg) {
                if(callback != null){
                    callback.onFailure(code,msg);
                }
            }
        });
        // The partner callback is registered after the login request starts and supplies empty
        // partner credentials. The caller's callback can therefore be reached through either
        // object.
        HJSDK.Login.setPartnerLoginCallback(new PartnerLoginCallback() {
            @Override
            public String getPartnerId() {
                return "";
            }

            @Override
            public String getPartnerToken() {
                return "";
            }

            @Override
            public void onPartnerLoginRequest(Activity activity, PartnerResultCallback<Boolean> partnerResultCallback) {
                // Any partner login the SDK asks for is answered with failure code 2006 and the
                // localized login-failed text.
                if(partnerResultCallback != null){
                    partnerResultCallback.onFailure(2006,activity.getString(R.string.hj_ui_login_failed));
                }
            }

            @Override
            public void onPartnerLoginSuccess(String s, String s1, String hjId) {
                // A null or empty id counts as failure with the same code 2006 text, read from the
                // Activity that was passed to login.
                if (TextUtils.isEmpty(hjId)) {
                    if(callback != null){
                        callback.onFailure(2006,context.getString(R.string.hj_ui_login_failed));
                    }
                }else {
                    if(callback !=null){
                        callback.onSuccess(hjId);
                    }
                }
            }

            @Override
            public void onPartnerLoginFail(String s, String s1) {

            }
        });
    }

    public static boolean isLogin(){
        return HJSDK.Login.isLogin();
    }

    public static void modifyUserAvatar(Activity mActivity, File avatarFile, PartnerResultCallback<AuthorBean> resultCallback){
        HJSDK.User.modifyUserAvatar(mActivity,avatarFile,resultCallback);
    }

    public static void modifyUserInfo(Activity mActivity, Map<String,String> map, PartnerResultCallback<AuthorBean> resultCallback){
        HJSDK.User.modifyUserInfo(mActivity,map,resultCallback);
    }

    /**
     * Only non-empty fields go into the map. For example, nickName "a", signature "" and gender
     * null send just the nickname key.
     */
    public static void modifyUserInfo(Activity mActivity, String nickName,String signature,String gender,PartnerResultCallback<AuthorBean> resultCallback){
        Map<String,String> map = new HashMap<>();
        if(!TextUtils.isEmpty(nickName)){
            map.put("nickname",nickName);
        }
        if(!TextUtils.isEmpty(signature)){
            map.put("signature",signature);
        }
        if(!TextUtils.isEmpty(gender)){
            map.put("gender",gender);
        }
        // When every field is empty, the method returns without calling the SDK, and
        // resultCallback is never notified.
        if(map.size()==0){
            return;
        }
        HJSDK.User.modifyUserInfo(mActivity,map,resultCallback);
    }

    public static void watchLive(Activity activity,FocusInfo focusInfo){
        // The FocusInfo supplies a prepared Bundle that goes unchanged to the player, so focusInfo
        // must not be null.
        Bundle bundle = focusInfo.getContentBundle();
        HJSDK.LivePlay.watchLive(activity,bundle);
    }

    //获取视频信息
    public static void getFeedInfo(String relateId,PartnerResultCallback<FocusInfo> callback){
        HJSDK.Square.getFeedInfo(relateId,callback);
    }

    //获取用户的视频列表，结果为FocusData实例
    public static void getUserFeeds(Activity activity, String uid, int count, String next_cursor, PartnerResultCallback<FocusData> callback){
        HJSDK.Square.getUserFeeds(activity,uid,count,next_cursor,callback);
    }
}
