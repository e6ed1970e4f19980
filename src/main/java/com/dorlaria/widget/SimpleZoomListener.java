/*
 * Turns touches on a view into changes to a shared ImageZoomState. A one-finger drag past the
 * touch slop shifts the pan by the distance moved, as a fraction of the view size. A second finger
 * scales the zoom by the change in finger spacing. Each change is followed by notifyObservers;
 * until setZoomState is called, every event is passed on.
 */
package com.dorlaria.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 拖动时平移 ImageZoomState，双指时按手指间距缩放；未拖动的轻触仍交给 View 的点击处理
 */
public class SimpleZoomListener implements View.OnTouchListener {
    private ImageZoomState zoomState;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startZoom;
    private boolean dragging;

    public void setZoomState(ImageZoomState state) {
        this.zoomState = state;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (zoomState == null || v.getWidth() == 0 || v.getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                // Returning false lets the view's own touch handling see the press, so a tap that
                // never becomes a drag can still end as a click.
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startZoom = zoomState.getmZoom();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && startDistance > 0) {
                    // Zoom scales from its value when the second finger landed: 1.0 with fingers
                    // moving from 200 px to 300 px apart gives 1.5. Moving to 40 px apart would
                    // give 0.2, which is raised to the 0.25 floor.
                    zoomState.setmZoom(Math.max(0.25f, startZoom * distance(event) / startDistance));
                    zoomState.notifyObservers();
                    return true;
                }
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Moves shorter than the system touch slop are left to the view, so small jitter
                // doesn't start a pan.
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    return false;
                }
                dragging = true;
                // Pan moves opposite the finger in view-size units: dragging 108 px right on a
                // 1080 px wide view lowers panX by 0.1.
                zoomState.setPan(zoomState.getPanX() - dx / v.getWidth(), zoomState.getPanY() - dy / v.getHeight());
                zoomState.notifyObservers();
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // A zero distance turns off the zoom branch until another finger goes down.
                startDistance = 0;
                // Tracking restarts from a finger that stays down, so the next move doesn't jump
                // by the gap between fingers. If pointer 0 lifted, pointer 1 is used; otherwise
                // pointer 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            default:
                // Final lifts and other events are consumed only after a drag or pinch, which
                // keeps a drag from also firing a click.
                return dragging;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
