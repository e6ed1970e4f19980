/*
 * Keeps gift definitions in a local database. queryGiftList asks the server for gifts, and the
 * reply arrives as an EventBus RequestCompleteEvent that handleGiftResponse saves to the database,
 * where queryGiftById reads them. The constructor registers the instance with the default
 * EventBus, and that registration has to be in place before the reply arrives for it to be saved.
 */
package com.dorlaria.chat.manager;

import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGifts;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.lmgift.LmGiftConstants;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GiftCacheManager {
    public static final String TAG = "GiftCacheManager";

    public GiftCacheManager() {
        Log.i(TAG, "Gift cache created!");
        // The guard avoids EventBus rejecting a second registration of the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public MpGifts queryGiftById(long gid) {
        MpGifts gift = null;

        // Returns the first row with a matching GIFT_ID, or null when none is stored.
        List<MpGifts> giftes = DAOUtils.queryDataSimple(MpGifts.class, "GIFT_ID", gid);
        if (CheckUtils.checkIfListValid(giftes)) {
            gift = giftes.get(0);
        }

        return gift;
    }

    public void queryGiftList() {
        Log.i(TAG, "queryGift");
        // Sends the current user as sender, with toUserId and groupId both 0.
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYGIFTS, new Object[]{
                "fromUserId", BaseApp.getUserId_2(),
                "toUserId", 0, "groupId", 0,});
    }

    public long getLastUpdateTime() {
        // Defaults to 0 when no sync time has been saved.
        long lastSyncTime = SharedPreferencesUtils.getLong(LmGiftConstants.GIFT_LAST_UPDATE_TIME, 0);
        return lastSyncTime;
    }

    @Subscribe
    public void handleGiftResponse(Object object) {
        if (object instanceof RequestCompleteEvent) {
            RequestCompleteEvent rce = (RequestCompleteEvent) object;
            if (rce.what == RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYGIFTS) {
                @SuppressWarnings("unchecked")
                List<MpGifts> mpGiftes = (List<MpGifts>) ((HashMap<?, ?>) rce.response).get("gifts");
                Log.i(TAG, "Thread.currentThread().getName():" + Thread.currentThread().getName());
                DbOperationUtils.saveListData2DataBase(mpGiftes);
            }
        }
    }
}
