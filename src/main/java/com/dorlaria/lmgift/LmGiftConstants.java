package com.dorlaria.lmgift;

/**
 * 红包、礼物常量
 */
public class LmGiftConstants {
    /**
     * SharedPreferences中礼物列表的最后同步时间
     */
    public static final String GIFT_LAST_UPDATE_TIME = "gift_last_update_time";
}
