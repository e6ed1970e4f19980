// Stand-in for the Baidu map SDK's MapView: a plain view that draws its BaiduMap (a grid that moves with
// the centre, the overlays, the own position and the centre's coordinates) and pans it by dragging.
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MapView extends FrameLayout {
    private static final int GRID = 64;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleControl = true;
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
        invalidate();
    }

    /** The stand-in draws no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.attached();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A plain background and a grid stand in for the SDK's map tiles; the grid offset follows
        // the centre, so the grid slides while panning.
        canvas.drawColor(0xFFF2EFE9);
        MapStatus s = map.status;
        double size = Projection.worldSize(s.zoom);
        float ox = (float) (((Projection.worldX(s.target.longitude, size) - getWidth() / 2.0) % GRID + GRID) % GRID);
        float oy = (float) (((Projection.worldY(s.target.latitude, size) - getHeight() / 2.0) % GRID + GRID) % GRID);
        paint.setColor(0xFFD9D4C7);
        paint.setStrokeWidth(1);
        for (float x = -ox; x < getWidth(); x += GRID) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = -oy; y < getHeight(); y += GRID) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        Projection projection = map.getProjection();
        List<Overlay> overlays = new ArrayList<Overlay>(map.overlays);
        Collections.sort(overlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        for (Overlay overlay : overlays) {
            if (overlay.position != null) {
                overlay.draw(this, canvas, projection.toScreenLocation(overlay.position));
            }
        }
        MyLocationData data = map.myLocationData;
        // The data's direction and the configuration's mode and direction switch are never read,
        // so no heading is drawn and FOLLOWING or COMPASS look the same as NORMAL.
        if (map.myLocationEnabled && data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            double metersPerPixel = Math.cos(Math.toRadians(data.latitude)) * 2 * Math.PI * 6378137 / size;
            paint.setColor(0x332196F3);
            canvas.drawCircle(p.x, p.y, (float) (data.accuracy / metersPerPixel), paint);
            MyLocationConfiguration conf = map.myLocationConfiguration;
            if (conf != null && conf.customMarker != null) {
                drawIcon(canvas, conf.customMarker, p.x, p.y, true);
            } else {
                paint.setColor(0xFF2196F3);
                canvas.drawCircle(p.x, p.y, dp(6), paint);
            }
        }
        if (scaleControl) {
            paint.setColor(0xFF555555);
            paint.setTextSize(dp(11));
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f  %.0f级", s.target.latitude, s.target.longitude, s.zoom),
                    dp(6), getHeight() - dp(6), paint);
        }
    }

    /** Draws an icon's drawable centred on (x, y), or standing on it; a red dot when it has none. */
    void drawIcon(Canvas canvas, BitmapDescriptor icon, int x, int y, boolean centred) {
        Drawable d = null;
        if (icon != null) {
            try {
                d = getResources().getDrawable(icon.resId);
            } catch (Resources.NotFoundException e) {
                d = null;
            }
        }
        if (d == null) {
            paint.setColor(0xFFE53935);
            canvas.drawCircle(x, centred ? y : y - dp(8), dp(8), paint);
            return;
        }
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : dp(24);
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : dp(24);
        int top = centred ? y - h / 2 : y - h;
        d.setBounds(x - w / 2, top, x - w / 2 + w, top + h);
        d.draw(canvas);
    }

    private int dp(float v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        if (!map.uiSettings.gesturesEnabled) {
            return true;
        }
        // Only a one-finger drag is handled; there is no pinch or double-tap zoom.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (!dragging && Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    map.changeStarted(map.status, BaiduMap.OnMapStatusChangeListener.REASON_GESTURE);
                }
                if (dragging) {
                    map.panBy(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.changeFinished();
                }
                break;
        }
        return true;
    }
}
