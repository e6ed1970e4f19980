package com.dorlaria.wallet;

/**
 * 钱包常量
 */
public class WalletConstants {
    /**
     * SharedPreferences中缓存的积分余额
     */
    public static final String SP_PRICE = "wallet_sp_price";
}
