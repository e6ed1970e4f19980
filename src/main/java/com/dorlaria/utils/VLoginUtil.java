/*
 * Static helpers that start and end a user session on the shared BaseApp. logout posts a
 * LogoutEvent, then clears the current user, IM client state, push service, notifications and the
 * saved password. initLoginData builds the full session: it sets up the per-user data layer, user,
 * sync, client ID prefix, file paths, push and group list. initDefaultLoginData only sets the user
 * and turns push on.
 */
package com.dorlaria.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.dorlaria.app.BaseApp;
import com.dorlaria.atlas.PluginsApi;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.huajiao.Util.HJManager;
import com.dorlaria.msg.GetuiPushService;
import com.dorlaria.msg.MyPushMessageService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VLoginUtil {
    /**
     * 退出登陆
     */
    public static void logout() {
        LogoutEvent logoutEvent = new LogoutEvent();
        // The event is posted before the current user is cleared, so subscribers that handle it
        // synchronously can still read the logged-out user.
        EventBus.getDefault().post(logoutEvent);
        BaseApp.getInstance().setCurrentUser(null);
        BaseApp.getInstance().setCurrentEmployeeUserList(null);
        VPIMClient.getInstance().clear();
        PushManager.getInstance().turnOffPush(BaseApp.getInstance().getApplicationInstance());
        PushManager.getInstance().stopService(BaseApp.getInstance());
        NotificationManager notifyManager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancelAll();
        // The saved password is overwritten with an empty string rather than removed.
        SharedPreferencesUtils.setString("userPwd","");
		// The live-stream ID is reset only when the project config enables that feature, read
		// through the same singleton.
		if(VAppConfigManager.getInstance().isHuaJiaoLive()){
			HJManager.getInstance().setHjId("");
		}
    }

    /**
     * 初始化登陆数据
     */
    public static void initLoginData(MpUsers mpUsers, List<MpEmployeeUserV> listEmployeeUser, long idPrefix) {
        if (mpUsers != null) {
            // The per-user data manager is keyed by userId and set up before the user is stored
            // and data is pushed to sync below.
            BaseApp.getInstance().initDAOManager(mpUsers.userId);
            // 设置个人信息
            BaseApp.getInstance().setCurrentUser(mpUsers);
            BaseApp.getInstance().setCurrentEmployeeUserList(listEmployeeUser);

            // The gift list is fetched only when the wallet is enabled and a gift cache manager
            // already exists; otherwise the step is skipped silently.
            if (VAppConfigManager.getInstance().isWalletEnable() && BaseApp.getInstance().getGiftCacheManager() != null) {
                // 获取全部的礼物清单
                 BaseApp.getInstance().getGiftCacheManager().queryGiftList();
            }

            // 初始化小程序
            PluginsApi.getInstance();
            // 同步个人信息
            DBSyncHandler.push(8, mpUsers);
            // Both the user and the employee list are pushed with the same code; a null list is
            // passed through unchanged.
            DBSyncHandler.push(8, listEmployeeUser);
            // 保存客户端ID前缀
            ClientIdGen.saveIdPrefix(idPrefix);
            // 初始化路径
            FilePathConstants.initRootPath(BaseApp.getInstance(), mpUsers.userCode);
            // 初始化推送服务
            PushManager.getInstance().initialize(BaseApp.getInstance(), GetuiPushService.class);
            PushManager.getInstance().registerPushIntentService(BaseApp.getInstance(), MyPushMessageService.class);
            // The push sequence follows initialize, then register the intent service, then turn
            // on, undoing what logout turns off.
            PushManager.getInstance().turnOnPush(BaseApp.getInstance().getApplicationInstance());

            // 更新群组列表
            VPIMClient.getInstance().getGroupManager().updateGroupList();
        }
    }

    /**
     * 初始化登陆数据
     */
    public static void initDefaultLoginData(MpUsers mpUsers) {
        // A null user does nothing; unlike initLoginData, this skips the data manager, sync, ID
        // prefix, file paths and group list.
        if (mpUsers != null) {
            // 设置个人信息
            BaseApp.getInstance().setCurrentUser(mpUsers);
            PushManager.getInstance().initialize(BaseApp.getInstance(), GetuiPushService.class);
            PushManager.getInstance().registerPushIntentService(BaseApp.getInstance(), MyPushMessageService.class);
            PushManager.getInstance().turnOnPush(BaseApp.getInstance().getApplicationContext());
        }
    }
}
