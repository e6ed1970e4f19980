/*
 * Supplies request parameters for a red-packet status query and turns a red-packet record plus
 * claim totals into the header data for its detail screen. Names and avatars are looked up through
 * DataUtils by user id.
 */
package com.dorlaria.lmgift.middlewares;

import android.content.Context;
import android.text.TextUtils;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.lmgift.utils.DataUtils;
import com.dorlaria.plugin.beans.gen.MpLuckyMoney;
import com.dorlaria.utils.DecimalUtils;

import java.util.HashMap;

/**
 * 红包数据的辅助方法
 */
public class MwManager {

    /**
     * 查询当前用户对某个红包的领取状态的请求参数
     */
    public static HashMap<String, Object> getLmStatusParams(long lmId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", BaseApp.getUserId_2());
        params.put("luckyMoneyId", lmId);
        return params;
    }

    public static class Converter {

        /**
         * 红包详情头部：发红包人、留言，以及已领取个数/总个数、已领取金额/总金额
         */
        public static LmDetailHeaderDataWrapper convertToLmHeaderData(Context context, MpLuckyMoney lm, long fromUserId,
                                                                     String leaveMsg, double takenAmount, long takenCount) {
            LmDetailHeaderDataWrapper wrapper = new LmDetailHeaderDataWrapper();
            // A positive fromUserId overrides the record's owner; 0 or a negative value falls back
            // to lm.ownerId.
            long ownerId = fromUserId > 0 ? fromUserId : lm.ownerId;
            wrapper.userName = DataUtils.getNameById(ownerId);
            wrapper.avatarUrl = DataUtils.getAvatarById(ownerId);
            // A null or empty message falls back to the record's own description.
            wrapper.leaveMsg = TextUtils.isEmpty(leaveMsg) ? lm.moneyDesc : leaveMsg;
            // Counts become strings and amounts go through DecimalUtils.parsePrice; for example, 3
            // of 10 taken fills the first two placeholders with "3" and "10".
            wrapper.titleString = context.getString(R.string.lm_detail_title, takenCount + "", lm.totalCount + "",
                    DecimalUtils.parsePrice(takenAmount), DecimalUtils.parsePrice(lm.totalAmount));
            return wrapper;
        }
    }
}
