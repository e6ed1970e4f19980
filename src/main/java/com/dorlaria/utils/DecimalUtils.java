/*
 * Formats a price as text with two decimals, rounding half up. BigDecimal.valueOf uses the
 * double's shortest decimal form, so 2.675 becomes 2.68, and the 0.00 pattern pads, so 3 becomes
 * 3.00.
 */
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

        BigDecimal big = BigDecimal.valueOf(price);

        //保留两位小数采用四舍五入操作
        big = big.setScale(2, BigDecimal.ROUND_HALF_UP);

        // The decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return  decimalFormat.format(big.doubleValue());
    }

}
