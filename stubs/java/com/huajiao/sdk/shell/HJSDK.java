// Stand-in for the Huajiao live SDK's HJSDK: a video service kept in this process. Login always succeeds
// and gives the user the Huajiao id "hj" + uid; a live started opens a channel at once (onCreateLiveChannel)
// and closes it LIVE_MILLIS later (onDestroyChannel), after which its feed is a replay. No video is
// recorded or played. Every answer comes from the main loop.
package com.huajiao.sdk.shell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huajiao.sdk.hjbase.env.PartnerLoginCallback;
import com.huajiao.sdk.hjbase.env.PartnerResultCallback;
import com.huajiao.sdk.hjbase.partner.PartnerInitInfo;
import com.huajiao.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.huajiao.sdk.hjbase.partner.PartnerLivePlayMessageCallback;
import com.huajiao.sdk.hjbase.partner.PartnerMsgChannel;
import com.huajiao.sdk.hjbase.plugin.PluginCallback;
import com.huajiao.sdk.hjdata.bean.AuthorBean;
import com.huajiao.sdk.hjdata.bean.FocusData;
import com.huajiao.sdk.hjdata.bean.FocusInfo;
import com.huajiao.sdk.live.HJLiveSDK;
import com.huajiao.sdk.liveplay.HJLivePlaySDK;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HJSDK {
    private static final int ERR_NOT_LOGIN = 1;
    private static final int ERR_NOT_FOUND = 2;

    private static AuthorBean user;
    private static PartnerLoginCallback partnerLoginCallback;
    private static final Map<String, FocusInfo> feeds = new LinkedHashMap<String, FocusInfo>();

    /** The stand-in has nothing to set up. */
    public static void init(Context context, String appToken, String appKey, String appEsKey, String channelId,
                            String rootPath, Object initCallback) {
    }

    public static void enableDebugMode(boolean enable) {
    }

    private static void post(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    public static class Plugin {
        /** The stand-in downloads no plugins, so the callback is never called. */
        public static void setPluginCallback(PluginCallback callback) {
        }
    }

    public static class Login {
        public static void login(Activity activity, final String uid, final String token, final PartnerResultCallback<Boolean> callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    user = new AuthorBean("hj" + uid);
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                    if (partnerLoginCallback != null) {
                        partnerLoginCallback.onPartnerLoginSuccess(uid, token, user.uid);
                    }
                }
            }, 0);
        }

        public static void setPartnerLoginCallback(PartnerLoginCallback callback) {
            partnerLoginCallback = callback;
        }

        public static boolean isLogin() {
            return user != null;
        }
    }

    public static class User {
        public static void modifyUserAvatar(Activity activity, final File avatar, final PartnerResultCallback<AuthorBean> callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (user == null) {
                        callback.onFailure(ERR_NOT_LOGIN, "未登录");
                        return;
                    }
                    user.avatar = avatar.getAbsolutePath();
                    callback.onSuccess(user);
                }
            }, 0);
        }

        public static void modifyUserInfo(Activity activity, final Map<String, String> info, final PartnerResultCallback<AuthorBean> callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (user == null) {
                        callback.onFailure(ERR_NOT_LOGIN, "未登录");
                        return;
                    }
                    if (info.containsKey("nickname")) {
                        user.nickname = info.get("nickname");
                    }
                    callback.onSuccess(user);
                }
            }, 0);
        }
    }

    public static class Live {
        public static final long LIVE_MILLIS = 60 * 1000;

        public static void startLive(Activity activity, String latitude, String longitude) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (user == null) {
                        return;
                    }
                    final FocusInfo live = new FocusInfo();
                    live.relatedId = "live" + System.currentTimeMillis();
                    live.author = user;
                    live.feed.title = user.nickname != null ? user.nickname : user.uid;
                    live.feed.image = user.avatar;
                    feeds.put(live.relatedId, live);
                    PartnerLiveMessageCallback callback = HJLiveSDK.getPartnerMessageCallback();
                    if (callback != null) {
                        callback.onCreateLiveChannel(new PartnerInitInfo(live.relatedId, user.uid), new PartnerMsgChannel());
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            live.type = FocusInfo.TYPE_REPLAY;
                            PartnerLiveMessageCallback callback = HJLiveSDK.getPartnerMessageCallback();
                            if (callback != null) {
                                callback.onDestroyChannel();
                            }
                        }
                    }, LIVE_MILLIS);
                }
            }, 0);
        }
    }

    public static class LivePlay {
        public static void watchLive(Activity activity, final Bundle content) {
            post(new Runnable() {
                @Override
                public void run() {
                    PartnerLivePlayMessageCallback callback = HJLivePlaySDK.getPartnerMessageCallback();
                    if (callback == null) {
                        return;
                    }
                    FocusInfo feed = feeds.get(content.getString("relatedId"));
                    PartnerInitInfo info = new PartnerInitInfo(content.getString("relatedId"), content.getString("authorUID"));
                    if (feed != null && feed.type == FocusInfo.TYPE_LIVE) {
                        callback.onCreateLivePlayChannel(info, new PartnerMsgChannel());
                    } else {
                        callback.onCreateReplayChannel(info, new PartnerMsgChannel());
                    }
                }
            }, 0);
        }
    }

    public static class Square {
        public static void getFeedInfo(final String relatedId, final PartnerResultCallback<FocusInfo> callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    FocusInfo feed = feeds.get(relatedId);
                    if (feed == null) {
                        callback.onFailure(ERR_NOT_FOUND, "直播不存在");
                    } else {
                        callback.onSuccess(feed);
                    }
                }
            }, 0);
        }

        /** The stand-in answers with the first count lives of the user; the cursor is not used. */
        public static void getUserFeeds(Activity activity, final String uid, final int count, String cursor,
                                        final PartnerResultCallback<FocusData> callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    FocusData data = new FocusData();
                    for (FocusInfo feed : feeds.values()) {
                        if (data.feeds.size() < count && feed.author.uid.equals(uid)) {
                            data.feeds.add(feed);
                        }
                    }
                    callback.onSuccess(data);
                }
            }, 0);
        }
    }

    /** The stand-in shows no live room, so these switches have no effect. */
    public static class UI {
        public static final int UI_FOLLOW_VIEW = 1;

        public static void showShareButton(boolean show) {
        }

        public static void showPocketView(boolean show) {
        }

        public static void showActivityLabelView(boolean show) {
        }

        public static void showRedpackCommentInLiveplay(boolean show) {
        }

        public static void setViewShow(int view, boolean show) {
        }
    }
}
