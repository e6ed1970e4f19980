/*
 * Checks that parsePrice always gives two decimals, rounding half up.
 */
package com.dorlaria.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecimalUtilsTest {

    @Test
    public void parsePriceKeepsTwoDecimalsRoundingHalfUp() {
        // 2.675 has no exact double and is stored slightly below it, so 2.68 needs rounding from
        // its decimal form.
        assertEquals("2.68", DecimalUtils.parsePrice(2.675));
        assertEquals("2.50", DecimalUtils.parsePrice(2.5));
        assertEquals("1000.00", DecimalUtils.parsePrice(1000));
    }
}
