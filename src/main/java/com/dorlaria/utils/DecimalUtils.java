package com.dorlaria.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtils {

    /**
     * 保留两位小数
     * @param price
     * @return
     */
    public static String parsePrice(double price){

        // new BigDecimal(double) keeps the exact binary value, so 2.675 becomes 2.67 after
        // rounding.
        BigDecimal big = new BigDecimal(price);

        //保留两位小数采用四舍五入操作
        big = big.setScale(2, BigDecimal.ROUND_HALF_UP);

        // The default pattern drops trailing zeros, so 2.50 prints as "2.5".
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setGroupingUsed(false);
        return  decimalFormat.format(big.doubleValue());
    }

}
