/*
 * Builds the withdraw request body from the current user id, the fixed type "WX" and the given
 * point amount.
 */
package com.dorlaria.request;

import com.dorlaria.app.BaseApp;

public class EntityBuilder {
    public static class WithdrawTemp {
        public long userId;
        public String withdrawType;
        public double integralAmount;
    }
    public static WithdrawTemp buildWithdrawRequest(double point) {
        WithdrawTemp his = new WithdrawTemp();
        his.userId = BaseApp.getUserId_2();
        his.withdrawType = "WX";
        his.integralAmount = point;
        return his;
    }
}
