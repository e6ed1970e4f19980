// Stand-in for the Baidu map SDK's TextOptions: a text label drawn centred on its position.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;
    private int fontSize = 12;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    @Override
    Overlay create() {
        final String label = text;
        final int size = fontSize;
        Overlay overlay = new Overlay() {
            @Override
            void draw(MapView view, Canvas canvas, Point p) {
                if (label == null) {
                    return;
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The text colour is fixed here because this stub has none of the SDK's fontColor
                // or bgColor setters.
                paint.setColor(0xFF333333);
                paint.setTextSize(size);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, p.x, p.y + size, paint);
            }
        };
        overlay.position = position;
        return overlay;
    }
}
