/*
 * One process-wide flag that callers set and test to block repeated clicks.
 */
package com.dorlaria.utils;

/**
 * 全局点击开关，用于防止重复点击
 */
public class ClickControl {
    private static final ClickControl instance = new ClickControl();
    /**
     * Volatile so a change made on one thread is seen by the others.
     */
    private volatile boolean clickable = true;

    public static ClickControl getInstance() {
        return instance;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
