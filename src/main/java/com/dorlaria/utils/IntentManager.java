/*
 * Builds and starts the Intents for the red-envelope, gift and wallet screens, grouped into three
 * static holder classes. Each helper sets the extras that its target activity is given and then
 * starts it. One helper only returns the Intent without starting it. The member-chooser helpers
 * can use FLAG_ACTIVITY_FORWARD_RESULT, so the picked result goes to the activity that launched
 * the caller instead of to the caller.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dorlaria.lmgift.gift.MemberChooseActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyDetailActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyGetActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyRecordActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneySendActivity;
import com.dorlaria.wallet.activitys.PointBalanceActivity;
import com.dorlaria.wallet.activitys.RechargeTempActivity;
import com.dorlaria.wallet.activitys.WithDrawActivity;

/**
 * 界面跳转管理工具
 */
public class IntentManager {
    public static final String TAG = "IntentManager";
    public static final String EXTRA_ALERT = "extra_alert";

    public static class LuckyMoneyManager{
        /**
         * Started for a result, so the caller's onActivityResult receives requestCode when the
         * send screen finishes.
         */
        public static void intentToLuckyMoneySendActivity(Activity activity,long toId,int chatType, int requestCode){
            Intent intent = new Intent(activity, LuckyMoneySendActivity.class);
            intent.putExtra(LuckyMoneySendActivity.EXTRA_CHAT_TYPE,chatType);
            intent.putExtra(LuckyMoneySendActivity.EXTRA_TO_ID,toId);
            activity.startActivityForResult(intent,requestCode);
        }

        /**
         * 跳转红包详情界面
         * @param activity
         * @param luckyMoneyId 红包ID
         * @param fromUserId  红包归属人ID
         * @param leaveMsg  留言
         */
        public static void intentToLuckyMoneyDetailActivity(Context activity, long luckyMoneyId, long fromUserId, String leaveMsg) {
            // These extras use literal keys, while the send and get screens use constants declared
            // on the target activity.
            Intent intent = new Intent(activity, LuckyMoneyDetailActivity.class);
            intent.putExtra("lm_id", luckyMoneyId);
            intent.putExtra("from_uid", fromUserId);
            intent.putExtra("leave_msg", leaveMsg);
            activity.startActivity(intent);
        }
        public static void intentToLuckyMoneyGetActivity(Context context, long luckyMoneyId, String moduleType, String fromName, String leaveMsg, long fromUserId) {
            Intent intent = new Intent(context, LuckyMoneyGetActivity.class);
            intent.putExtra(LuckyMoneyGetActivity.EXTRA_LM_ID, luckyMoneyId);
            intent.putExtra(LuckyMoneyGetActivity.EXTRA_MODULE_TYPE, moduleType);
            intent.putExtra(LuckyMoneyGetActivity.EXTRA_FROM_NAME, fromName);
            intent.putExtra(LuckyMoneyGetActivity.EXTRA_FROM_UID, fromUserId);
            intent.putExtra(LuckyMoneyGetActivity.EXTRA_LEAVE_MSG, leaveMsg);
            context.startActivity(intent);
        }
        /**
         * 创建红包记录界面的Intent(不跳转)
         * @param activity
         */
        public static Intent intentToLmRecordActivity(Context activity) {
            // Returns the Intent without starting it, leaving flags and the start call to the
            // caller.
            return new Intent(activity, LuckyMoneyRecordActivity.class);
        }
    }

    public static class GiftManager{
        /**
         * 跳转到积分余额界面
         */
        public static void intentToPointBalance(Activity activity) {
            Intent intent = new Intent(activity, PointBalanceActivity.class);
            // REORDER_TO_FRONT brings an existing balance screen in the task forward instead of
            // stacking a new one, unlike the wallet helper of the same name.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }

        public static void intentToSearchGroupMember() {
        }
        public static void intenToChooseGroupMember(Activity activity, long groupId, String moduleType, boolean isForward,Parcelable itemList) {
            Intent intent = new Intent(activity, MemberChooseActivity.class);
            // With forwarding on, the chooser's result goes to whoever started the calling
            // activity. The platform refuses this flag together with startActivityForResult, which
            // is why plain startActivity is used.
            if (isForward) {
                int flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT;
                intent.addFlags(flags);
            }
            intent.putExtra("module_type", moduleType);
            intent.putExtra("id", groupId);
            if (itemList != null) {
                intent.putExtra(MemberChooseActivity.EXTRA_PARCELABLE,itemList);
            }
            activity.startActivity(intent);
        }
        /**
         * Same as the Parcelable overload but passes a gift id instead of a preselected item list.
         */
        public static void intenToChooseGroupMember(Activity activity, long groupId, String moduleType, boolean isForward,long giftId) {
            Intent intent = new Intent(activity, MemberChooseActivity.class);
            if (isForward) {
                int flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT;
                intent.addFlags(flags);
            }
            intent.putExtra("module_type", moduleType);
            intent.putExtra("id", groupId);
            intent.putExtra("gift_id",giftId);
            activity.startActivity(intent);
        }
        public static void intentToChooseGroupMemberForward(Activity activity, long id) {
            Intent intent = new Intent(activity, MemberChooseActivity.class);
            int flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT;
            // setFlags replaces any existing flags. Finishing the caller right after removes it
            // from the stack, so the chooser's result returns to the activity below it.
            intent.setFlags(flags);
            intent.putExtra("id", id);
            activity.startActivity(intent);
            activity.finish();
        }
    }
    public static class WalletManager{
        /**
         * 跳转到充值界面
         */
        public static void intentToRecharge(Activity activity) {
            Intent intent = new Intent(activity, RechargeTempActivity.class);
            activity.startActivity(intent);
        }
        /**
         * 跳转到积分余额界面
         */
        public static void intentToPointBalance(Activity activity) {
            // Always starts a new balance screen, with no reorder flag.
            Intent intent = new Intent(activity, PointBalanceActivity.class);
            activity.startActivity(intent);
        }
        /**
         * 跳转到红包记录界面
         */
        public static void intentToLmRecord(Activity activity) {
            Intent intent = new Intent(activity, LuckyMoneyRecordActivity.class);
            activity.startActivity(intent);
        }
        /**
         * 跳转到提现的界面
         */
        public static void intentToWithdraw(Activity activity) {
            Intent intent = new Intent(activity, WithDrawActivity.class);
            activity.startActivity(intent);
        }
    }
}
