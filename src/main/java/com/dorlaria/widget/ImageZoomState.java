/*
 * Setters call setChanged() only when a value actually differs, so a caller's later
 * notifyObservers() does nothing if nothing moved.
 */
package com.dorlaria.widget;

import java.util.Observable;

/**
 * 图片缩放状态：缩放倍数和平移量（相对视图宽高的比例），变化后 notifyObservers() 通知 ImageZoomView
 */
public class ImageZoomState extends Observable {
    /**
     * 1.0 is the fitted size with no extra zoom.
     */
    private float mZoom = 1.0f;
    private float mPanX;
    private float mPanY;

    public float getmZoom() {
        return mZoom;
    }

    public void setmZoom(float zoom) {
        if (zoom != mZoom) {
            mZoom = zoom;
            setChanged();
        }
    }

    public float getPanX() {
        return mPanX;
    }

    public float getPanY() {
        return mPanY;
    }

    public void setPan(float panX, float panY) {
        if (panX != mPanX || panY != mPanY) {
            mPanX = panX;
            mPanY = panY;
            setChanged();
        }
    }
}
