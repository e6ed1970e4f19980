/*
 * Settings screen for one service-number conversation, stored under the "PUBLICNO" type. onCreate
 * takes the service id, then bindView finds the views and initData loads the local MpAppHisV
 * record and fills the screen. The top and mute switches write straight to VPIMClient's config and
 * refresh the message list. Clearing history goes through a confirmation dialog. Unfollowing shows
 * a mask and hands the record to AppLauncher; the result arrives through callbacks registered by
 * name in registerRequestHandler, and success ends the screen with RESULT_CODE_UNFOLLOW.
 */
package com.dorlaria.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.PublicDialog;

import java.util.HashMap;

/**
 * 服务号 聊天设置
 *
 */
public class ServiceNoChatInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    protected ImageView imgLogo;
    protected TextView tvName, tvFollow;
    protected RelativeLayout layouClearHis;

    /**
     * Local record for appId, loaded in initData; when it is null the logo, name and unfollow
     * click are never set up and afterUnFollow does nothing.
     */
    protected MpAppHisV mpAppHisV;

    /**
     * 消息免打扰
     */
    protected Switch switchReceive, switchTop;

    /**
     * Service id read from the "id" key of the saved state or intent; 0 means it was absent, and
     * the unfollow click refuses any value of 0 or below.
     */
    protected long appId;

    // 退出关注
    static final int RESULT_CODE_UNFOLLOW = 103;
    /**
     * Assigned only in onRestoreInstanceState; the unfollow click reads BaseApp.getUserId_2()
     * itself rather than this field.
     */
    protected long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_no_chat_info);
        // Saved state wins over the intent so that a recreated activity keeps the id it was
        // showing.
        if (savedInstanceState != null) {
            appId = savedInstanceState.getLong("id");
        } else {
            Intent intent = getIntent();
            appId = intent.getLongExtra("id", 0);
        }
        // bindView must run first because initData dereferences every view it finds.
        bindView();
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A zero id is not written, so a later restore reads getLong's default of 0, which is the
        // same value.
        if (appId != 0)
            outState.putLong("id", appId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so it sets appId again from the same bundle and also fills userId.
        appId = savedInstanceState.getLong("id");
        userId = BaseApp.getUserId_2();
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void bindView() {
        switchTop = (Switch) findViewById(R.id.switch_service_chat_info_top);
        switchReceive = (Switch) findViewById(R.id.switch_service_chat_info_receive);
        layouClearHis = (RelativeLayout) findViewById(R.id.reallayout_service_chat_info_clearhis);
        tvName = (TextView) findViewById(R.id.text_service_chat_info_name);
        tvFollow = (TextView) findViewById(R.id.text_service_chat_info_follow);
        imgLogo = (ImageView) findViewById(R.id.text_service_chat_info_logo);
    }

    private void initData() {
        createCenterTitle(getString(R.string.service_info_title));
        mpAppHisV = DbOperationUtils.getMpAppHisV(appId);
        switchReceive.setChecked(VPIMClient.getInstance().getMsgBanNotice(appId, "PUBLICNO"));
        switchTop.setChecked(VPIMClient.getInstance().getMsgConfigManager().getIsTop(appId, "PUBLICNO"));
        // Listeners are attached only after the initial setChecked calls, so loading the stored
        // state does not fire onCheckedChanged and write it back.
        switchTop.setOnCheckedChangeListener(this);
        switchReceive.setOnCheckedChangeListener(this);
        layouClearHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearAllHisDialog();
            }
        });

        if (mpAppHisV != null) {
            ImageLoaderUtils.loadAvatar(ServiceNoChatInfoActivity.this, imgLogo, mpAppHisV.appLogo, R.drawable.default_avatar_publicno);
            if (!StringUtils.isNullOrEmpty(mpAppHisV.appName)) {
                tvName.setText(mpAppHisV.appName);
                tvName.setVisibility(View.VISIBLE);
            } else {
                tvName.setVisibility(View.GONE);
            }
        }

        if (mpAppHisV != null) {
            // An allowDelete value of "N" in any letter case hides the unfollow text; the click
            // listener below is still attached to the hidden view.
            if (!StringUtils.isNullOrEmpty(mpAppHisV.allowDelete) && mpAppHisV.allowDelete.equalsIgnoreCase("N")) {
                tvFollow.setVisibility(View.GONE);
            }
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appId > 0) {
                        // The mask shown here is hidden by unsubscribeAppSuccess or a failure
                        // handler, or closes with the screen on success.
                        showMask(null, getString(R.string.dialog_service_info_unfollowing));
                        unsubscribeApp(BaseApp.getUserId_2(), appId);
                    } else {
                        LogUtils.e("unsubscribeApp.appId <= 0");
                    }
                }
            });
        }
    }

    /**
     * 清除所有聊天记录提示框
     */
    @SuppressWarnings("deprecation")
    private void showClearAllHisDialog() {
        final PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setContent(getString(R.string.dialog_clearhis_content));
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored messages, then blanks the conversation summary's displayText
                // and pushes it with code 8 so the message list no longer shows the last text.
                // RESULT_OK and the toast happen only when a conversation row exists.
                DbOperationUtils.deleteSvrNoMsgHisById(appId);
                MpConversationHis bean = DbOperationUtils.getMpConversationHisByCId("PUBLICNO", appId);
                if (bean != null) {
                    bean.displayText = "";
                    DBSyncHandler.push(8, bean);
                    VPIMClient.getInstance().refreshMessageList();
                    Toast.makeText(ServiceNoChatInfoActivity.this, getString(R.string.chat_info_clearhis_success_toast),
                            Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                }
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(null);
        dialog.showDialog();
    }

    @Override
    protected void registerRequestHandler() {
        // Callbacks are registered by method name, so these strings must match the public methods
        // below, including their parameter types.
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP, "unsubscribeAppSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP, "unsubscribeAppFail");
        
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBESVR, "unsubscribeNewSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBESVR, "unsubscribeNewFail");
        
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBESVR, "unsubscribeNewAppSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBESVR, "unsubscribeNewAppFail");
    }

    /**
     * Unlike unsubscribeAppSuccess, this ends the screen without removing local records and
     * without hiding the mask.
     */
    public void unsubscribeNewAppSuccess(HashMap<String, Object> map){
    	setResult(RESULT_CODE_UNFOLLOW);
    	finish();
    }
    
    public void unsubscribeNewAppFail(RequestErrorEvent errorEvent){
    	hideMask();
    	Toast.makeText(this, "取消关注失败！", Toast.LENGTH_LONG).show();
    }

    public void unsubscribeNewSuccess(HashMap<String, Object> map){
    	setResult(RESULT_CODE_UNFOLLOW);
    	finish();
    }
    
    public void unsubscribeNewFail(HashMap<String, Object> map){
    	Toast.makeText(this, "取消关注失败！", Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, so the view id decides which setting changes; each
        // change is written for appId under "PUBLICNO", then the message list is refreshed to
        // reflect it.
        if (buttonView.getId() == switchTop.getId()) {
            VPIMClient.getInstance().updateContactTop(appId, "PUBLICNO", isChecked);
            VPIMClient.getInstance().refreshMessageList();
        } else if (buttonView.getId() == switchReceive.getId()) {
            VPIMClient.getInstance().updateContactReceive(appId, "PUBLICNO", isChecked);
            VPIMClient.getInstance().refreshMessageList();
        }
    }

    /**
     * Local cleanup after a confirmed unfollow: the record is pushed with code 4, its history is
     * deleted by appHisId, and then the entity itself is removed. RESULT_CODE_UNFOLLOW is set only
     * when a record existed.
     */
    protected void afterUnFollow() {
        if (mpAppHisV != null) {
            DBSyncHandler.push(4, mpAppHisV);
            //删除该服务号的历史记录
            VPIMClient.getInstance().deleteAppHis(mpAppHisV.appHisId);
            DAOUtils.deleteEntity(mpAppHisV);
            setResult(RESULT_CODE_UNFOLLOW);
        }
    }

    protected void unsubscribeApp(long userId, long appId) {
    	AppLauncher.getInstance().uninstallApp(mpAppHisV);
    }

    /**
     * Reached when the unsubscribe request completes; hiding the mask first clears it on every
     * outcome.
     */
    public void unsubscribeAppSuccess(HashMap<String, Object> hashMap) {
        hideMask();
        if (hashMap != null && hashMap.size() > 0) {
            // String.valueOf turns a missing errCode into "null", which is never empty and matches
            // neither "S" nor "E", so such a response hides the mask and shows no toast.
            String errCode = String.valueOf(hashMap.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && errCode.equalsIgnoreCase("S")) {
                afterUnFollow();
                finish();
            } else if (!TextUtils.isEmpty(errCode) && errCode.equalsIgnoreCase("E")) {
                String errMsg = (String) hashMap.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.toast_service_info_unfollow_fail);
                }
                Toast.makeText(ServiceNoChatInfoActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ServiceNoChatInfoActivity.this, getString(R.string.toast_service_info_unfollow_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public void unsubscribeAppFail(RequestErrorEvent errorEvent) {
        hideMask();
        // A NoConnectionError replaces the message with the no-network string; any other failure
        // with an empty message falls back to the generic unfollow-failure text.
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(
                    R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.toast_service_info_unfollow_fail);
        }
        Toast.makeText(ServiceNoChatInfoActivity.this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }
}
