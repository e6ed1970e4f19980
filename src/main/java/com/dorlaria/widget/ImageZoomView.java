/*
 * ImageView that rebuilds its image matrix from an ImageZoomState when the state notifies, the
 * drawable changes, the view is resized or a new state is attached. It registers itself as an
 * Observer and first detaches from any previous state, so an old state no longer drives it.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

/**
 * 按 ImageZoomState 缩放、平移显示图片的 ImageView
 */
public class ImageZoomView extends ImageView implements Observer {
    private ImageZoomState zoomState;

    public ImageZoomView(Context context) {
        this(context, null);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required for setImageMatrix in applyZoom to take effect.
        setScaleType(ScaleType.MATRIX);
    }

    public void setImageZoomState(ImageZoomState state) {
        if (zoomState != null) {
            zoomState.deleteObserver(this);
        }
        zoomState = state;
        if (zoomState != null) {
            zoomState.addObserver(this);
        }
        applyZoom();
    }

    @Override
    public void update(Observable observable, Object data) {
        applyZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyZoom();
    }

    /** 先按视图大小居中适配，再以视图中心为原点缩放和平移 */
    private void applyZoom() {
        Drawable d = getDrawable();
        // Skips the work until the view is laid out and the drawable has a real size, which avoids
        // dividing by zero; onSizeChanged runs it again later.
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        float fit = Math.min(getWidth() / dw, getHeight() / dh);
        // Example: a 200x100 image in a 400x400 view fits at min(2, 4) = 2, and zoom 1.5 gives
        // scale 3 about the centre; zoom is never taken below 0.1.
        float zoom = zoomState == null ? 1.0f : Math.max(0.1f, zoomState.getmZoom());
        float scale = fit * zoom;
        Matrix m = new Matrix();
        m.postTranslate(-dw / 2f, -dh / 2f);
        m.postScale(scale, scale);
        // Pan is a fraction of the view size subtracted from the centre, e.g. panX 0.25 in a 400px
        // view shifts the image 100px left.
        float panX = zoomState == null ? 0 : zoomState.getPanX() * getWidth();
        float panY = zoomState == null ? 0 : zoomState.getPanY() * getHeight();
        m.postTranslate(getWidth() / 2f - panX, getHeight() / 2f - panY);
        setImageMatrix(m);
        invalidate();
    }
}
