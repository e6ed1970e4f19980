/*
 * Starts a live broadcast through the Huajiao SDK and mirrors that broadcast's room record to the
 * app's backend. onCreate starts location updates if fine location is already granted, then, only
 * when camera, audio and phone-state permissions are all held, hides several SDK live-room
 * controls, registers the SDK channel callback and logs in or reuses a login before starting the
 * live. When the SDK reports a created channel, room details are fetched and saved with status
 * "1"; when the channel is destroyed or the activity restarts, the saved room is resent with
 * status "0" and the activity finishes. The room field is shared by these callbacks and the
 * save-success handler.
 */
package com.dorlaria.huajiao;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.huajiao.sdk.hjbase.env.PartnerResultCallback;
import com.huajiao.sdk.hjbase.partner.PartnerInitInfo;
import com.huajiao.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.huajiao.sdk.hjbase.partner.PartnerMessage;
import com.huajiao.sdk.hjbase.partner.PartnerMsgChannel;
import com.huajiao.sdk.hjdata.bean.FocusInfo;
import com.huajiao.sdk.live.HJLiveSDK;
import com.huajiao.sdk.shell.HJSDK;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.huajiao.Util.HJManager;
import com.dorlaria.huajiao.Util.HJRequestUtil;
import com.dorlaria.huajiao.interfaces.LoginCallBack;
import com.dorlaria.plugin.beans.gen.MpLiveRoom;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.PublicDialog;

import java.util.HashMap;

/**
 * 直播房间
 */

public class HJLiveStartActivity extends BaseActivity {

    /**
     * Null until a save path runs; the closing paths skip the status "0" save while it is still
     * null.
     */
    protected MpLiveRoom room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Location is only started when fine location is already granted; nothing requests it
        // here, so startLive gets whatever coordinates HJLocationManager last stored, 0.0 if none.
        int hasLoc = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLoc == PackageManager.PERMISSION_GRANTED) {
            HJLocationManager.getInstance().start();
        }

        setContentView(R.layout.activity_live_start);

        // When any of the three permissions is missing, checkPermission shows a dialog whose
        // button finishes the activity, and none of the setup below runs.
        if (checkPermission()) {
            initLiveRoomUI();
            // 设置SDK直播通道创建，销毁监听
            initStartLiveListener();
            // The channel listener is registered before this call because a successful login goes
            // on to start the live, and the SDK reports the new channel through that listener.
            checkLogin();
        }
    }

    @Override
    protected void registerRequestHandler() {
        // The values name the handler methods below that receive this request's completion and
        // error.
        requestCompleteListener.put(RequestEntryPoint.REQ_LIVEREQUEST_SAVELIVEROOM, "saveLiveRoomSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LIVEREQUEST_SAVELIVEROOM, "saveLiveRoomFail");
    }

    /**
     * 保存直播间
     *
     * @param userId 当前用户id
     * @param mpLiveRoom liveRoom
     */
    protected void saveLiveRoom(long userId, MpLiveRoom mpLiveRoom) {
        // Sends the given room unchanged; the closing paths use this to resend the stored room
        // after setting its status to "0".
        BaseApp.sendRequest(RequestEntryPoint.REQ_LIVEREQUEST_SAVELIVEROOM, new Object[]{"userId", userId, "live", mpLiveRoom});
    }

    /**
     * 保存直播间
     *
     * @param userId            当前用户id
     * @param partnerInitInfo   body
     * @param create            room status
     */
    protected void saveLiveRoom(final long userId, final PartnerInitInfo partnerInitInfo, final boolean create) {
        // The room is built only after the feed lookup answers, so room stays at its previous
        // value until either callback runs.
        HJRequestUtil.getFeedInfo(partnerInitInfo.relatedId, new PartnerResultCallback<FocusInfo>() {
            @Override
            public void onSuccess(FocusInfo focusInfo) {
                room = new MpLiveRoom();
                room.createBy = userId;
                room.createDate = TimeUtils.newDate();
                // The author uid, title and image come from the fetched feed; only this success
                // path fills roomName, roomImage, roomUserId and lastUpdateDate.
                room.hjId = focusInfo.author.uid;
                room.lastUpdateDate = room.createDate;
                room.lastUpdateBy = userId;
                room.roomId = partnerInitInfo.relatedId;
                room.roomName = focusInfo.feed.title;
                // Status "1" marks a room being created and "0" a closed one; the close paths also
                // use "0".
                room.status = create ? "1" : "0";
                room.roomUserId = userId;
                room.roomImage = focusInfo.feed.image;
                BaseApp.sendRequest(RequestEntryPoint.REQ_LIVEREQUEST_SAVELIVEROOM, new Object[]{"userId", userId, "live", room});
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // Fallback when the feed lookup fails: the author uid comes from the SDK init
                // info, and name, image, roomUserId and lastUpdateDate are left unset.
                room = new MpLiveRoom();
                room.createBy = userId;
                room.createDate = TimeUtils.newDate();
                room.hjId = partnerInitInfo.authorUID;
                room.lastUpdateBy = userId;
                room.roomId = partnerInitInfo.relatedId;
                room.status = create ? "1" : "0";
                BaseApp.sendRequest(RequestEntryPoint.REQ_LIVEREQUEST_SAVELIVEROOM, new Object[]{"userId", userId, "live", room});
            }
        });
    }

    public void saveLiveRoomSuccess(HashMap<String, Object> requestData) {
        // A missing or empty response leaves room untouched.
        if (requestData == null || requestData.size() <= 0) return;

        // String.valueOf turns a missing errCode into "null", not an empty string, so that case
        // passes this check and is then rejected by the "S" comparison below.
        String errCode = String.valueOf(requestData.get("errCode"));
        if (TextUtils.isEmpty(errCode)) return;

        if ("S".equalsIgnoreCase(errCode)) {
            // The server's copy replaces the local room, so a later close resends what the server
            // returned.
            room = (MpLiveRoom)requestData.get("live");
        }
    }

    public void saveLiveRoomFail(RequestErrorEvent errorEvent) {
        // do nothing
    }

    /**
     * 隐藏直播间部分UI
     */
    protected void initLiveRoomUI() {
        // 隐藏直播间分享
        HJSDK.UI.showShareButton(false);
        // 隐藏直播间口袋气泡按钮
        HJSDK.UI.showPocketView(false);
        // 关闭观看直播页标签
        HJSDK.UI.showActivityLabelView(false);
        // 隐藏华椒直播间红包功能
        HJSDK.UI.showRedpackCommentInLiveplay(false);
        // 关闭观看直播页关注按钮
        HJSDK.UI.setViewShow(HJSDK.UI.UI_FOLLOW_VIEW, false);
    }

    /**
     * 华椒登陆成功回调
     */
    private void loginSuccess(String hjId) {
        // An empty id stops here, so the live is never started.
        if (StringUtils.isNullOrEmpty(hjId)) return;

        // Stored so a later checkLogin on the already-logged-in path can reuse it.
        HJManager.getInstance().setHjId(hjId);

        // 判断网络
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationInstance())) {
            // Without a network the activity shows a toast and closes before updating the profile
            // or starting the live.
            Toast.makeText(this, R.string.request_nonetwork, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 更新用户信息
        HJLoginManager.updateUserInfo(this, BaseApp.getInstance().getCurrentUser().avatar,
                BaseApp.getInstance().getCurrentUser().userName,
                BaseApp.getInstance().getCurrentUser().signature,
                BaseApp.getInstance().getCurrentUser().gender);
        // 开始创建直播房间
        HJRequestUtil.startLive(this, String.valueOf(HJLocationManager.getInstance().getLatitude()), String.valueOf(HJLocationManager.getInstance().getLongitude()));
    }

    /**
     * 设置SDK直播通道创建，销毁监听
     */
    protected void initStartLiveListener() {
        // 设置SDK直播通道创建&销毁监听
        HJLiveSDK.setPartnerMessageCallback(new PartnerLiveMessageCallback() {
            @Override
            public void onGetSDKMessage(PartnerMessage partnerMessage) {
                // do nothing
            }

            @Override
            public void onCreateLiveChannel(PartnerInitInfo partnerInitInfo, PartnerMsgChannel partnerMsgChannel) {
                // 创建直播房间成功，存储直播房间信息
                saveLiveRoom(BaseApp.getUserId_2(), partnerInitInfo, true);
            }

            @Override
            public View onGetPartnerCustomizedView(Activity activity, ViewGroup viewGroup) {
                // do nothing
                return null;
            }

            // Runs when the SDK closes the channel; the activity finishes even when no room was
            // saved.
            @Override
            public void onDestroyChannel() {
                // 关闭直播房间成功
                if (room != null) {
                    // Marks the stored room closed before resending it through the plain save
                    // overload.
                    room.status = "0";
                    saveLiveRoom(BaseApp.getUserId_2(), room);
                }

                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this activity after it was stopped ends the broadcast record the same way
        // as onDestroyChannel, then closes the activity.
        if (room != null) {
            room.status = "0";
            saveLiveRoom(BaseApp.getUserId_2(), room);
        }

        finish();
    }

    /**
     * 检查登陆状态
     */
    protected void checkLogin() {
        // 判断是否登陆
        if (!HJRequestUtil.isLogin()) {
            // Logs in with the app user id; on failure nothing happens, so the activity stays open
            // without starting a live.
            HJRequestUtil.login(this, String.valueOf(BaseApp.getUserId_2()), "90", new LoginCallBack() {
                @Override
                public void onSuccess(String hjId) {
                    loginSuccess(hjId);
                }

                @Override
                public void onFailure(int errCode, String message) {
                    // 登陆失败，不做处理
                }
            });
        } else {
            // Already logged in: the stored id is reused, and if it is empty nothing further
            // happens.
            String hjId = HJManager.getInstance().getHjId();
            if (!StringUtils.isNullOrEmpty(hjId)) {
                loginSuccess(hjId);
            }
        }
    }

    /**
     * Returns true only when camera, audio and phone-state permissions are all granted; otherwise
     * it also shows a dialog explaining what is missing.
     */
    protected boolean checkPermission() {
        boolean result = false;

        boolean hasCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean hasAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean hasPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!hasCamera || !hasAudio || !hasPhone) {
            String msg = "";
            // All three missing uses the combined message; otherwise the first missing one in the
            // order camera, audio, phone picks it, e.g. audio and phone missing with camera
            // granted gives the record message.
            if (!hasCamera && !hasAudio && !hasPhone) {
                msg = getString(R.string.hj_live_list_permission_record_camera);
            } else if (!hasCamera) {
                msg = getString(R.string.hj_live_list_permission_camera);
            } else if (!hasAudio) {
                msg = getString(R.string.hj_live_list_permission_record);
            } else if (!hasPhone) {
                msg = getString(R.string.hj_live_list_permission_phone);
            }
            PublicDialog dialog = new PublicDialog(this);
            dialog.setTitle(R.string.dialog_alert_title);
            dialog.setContent(msg);
            // The dialog cannot be dismissed by back or outside taps, so its single button, which
            // finishes the activity, is the only way out.
            dialog.setCancelable(false);
            dialog.setLeftButton(R.string.sure);
            dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.setRightButtonVisible(false);
            dialog.showDialog();
        }

        if (hasCamera && hasAudio && hasPhone) {
            result = true;
        }
        return result;
    }
}
