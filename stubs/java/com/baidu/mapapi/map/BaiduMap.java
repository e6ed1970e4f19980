// Stand-in for the Baidu map SDK's BaiduMap: the state of one stand-in map (centre, zoom, overlays, own
// position) that its MapView draws; status changes reach the listeners on the main thread.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final MapView view;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    final UiSettings uiSettings = new UiSettings();
    // 未设置中心点时显示北京
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12, 0);
    boolean myLocationEnabled;
    MyLocationConfiguration myLocationConfiguration;
    MyLocationData myLocationData;
    OnMapTouchListener touchListener;
    private OnMapStatusChangeListener statusListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapRenderCallback renderCallback;
    private boolean loaded;
    private final Handler handler = new Handler(Looper.getMainLooper());

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapStatusChangeListener {
        /** Reasons given to onMapStatusChangeStart: a user's drag, or a move the app asked for. */
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void setMapStatus(MapStatusUpdate update) {
        change(update, 0);
    }

    /**
     * Unlike the SDK, nothing is animated here: the map jumps to the new status just as
     * setMapStatus does.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        change(update, 0);
    }

    /**
     * durationMs only delays the change and finish callbacks; the view already shows the end
     * status.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        change(update, durationMs);
    }

    /** The new status holds at once; the listeners hear of the change from the main loop, its end after durationMs. */
    private void change(MapStatusUpdate update, int durationMs) {
        final MapStatus old = status;
        status = update.applyTo(status);
        view.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeStarted(old, OnMapStatusChangeListener.REASON_API_ANIMATION);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChange(status);
                }
                changeFinished();
            }
        }, Math.max(0, durationMs));
    }

    void changeStarted(MapStatus old, int reason) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(old);
            statusListener.onMapStatusChangeStart(old, reason);
        }
    }

    void changeFinished() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
        if (loaded && renderCallback != null) {
            renderCallback.onMapRenderFinished();
        }
    }

    /** Moves the centre by a drag of (dx, dy) pixels. */
    void panBy(float dx, float dy) {
        Point centre = new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy));
        status = new MapStatus(getProjection().fromScreenLocation(centre), status.zoom, status.overlook);
        view.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    /**
     * Reports the map as loaded one main-loop turn after the view attaches, with nothing fetched,
     * whereas the SDK waits for its map data.
     */
    void attached() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (loadedCallback != null) {
                    loadedCallback.onMapLoaded();
                }
                if (renderCallback != null) {
                    renderCallback.onMapRenderFinished();
                }
            }
        });
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        statusListener = null;
        loadedCallback = null;
        renderCallback = null;
        touchListener = null;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        renderCallback = callback;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    /** Draws the map view into a bitmap and hands it over from the main loop. */
    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
