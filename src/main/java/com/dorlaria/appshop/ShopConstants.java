package com.dorlaria.appshop;

import com.dorlaria.mine.ActionConstans;

/**
 * 应用商店常量
 */
public class ShopConstants {
    //应用商店列表界面的隐式Action
    public static final String SHOP_ACTION_CODE = ActionConstans.ACTION_APPLIST;
}
