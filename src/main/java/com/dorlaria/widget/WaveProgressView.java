/*
 * Draws a filled circle, then a wavy water area clipped to that circle whose surface height
 * follows progress, then centred text on top. setCurrent clamps and stores its values and asks for
 * a redraw. The wave path is rebuilt on every draw from the current size.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorlaria.R;

/**
 * 圆形水波进度：水面高度表示进度，中间显示文字
 */
public class WaveProgressView extends View {
    private int progress;
    private String text = "";
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(getResources().getColor(R.color.wave_progress_bg));
        wavePaint.setColor(getResources().getColor(R.color.wave_progress_wave));
        textPaint.setColor(getResources().getColor(R.color.wave_progress_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /** progress 为 0..100，text 为中间显示的文字 */
    public void setCurrent(int progress, String text) {
        // Out-of-range values are clamped, so 150 draws as full and -5 as empty.
        this.progress = Math.max(0, Math.min(100, progress));
        this.text = text == null ? "" : text;
        // invalidate is meant for the UI thread, so setCurrent belongs there.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The circle fits the shorter side and is centred in the view.
        float r = Math.min(w, h) / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.drawCircle(cx, cy, r, circlePaint);

        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        // The water level runs from the circle's bottom at 0 to its top at 100: with r 50 and cy
        // 50, progress 40 gives level 60.
        float level = cy + r - 2 * r * progress / 100f;
        // Wave height is a tenth of the radius, 5 px when r is 50.
        float amp = r / 10f;
        wavePath.reset();
        wavePath.moveTo(cx - r, level);
        for (float x = cx - r; x <= cx + r; x += 2) {
            // The sine angle goes from 0 to 4π across the diameter, so two full waves are drawn,
            // sampled every 2 px.
            wavePath.lineTo(x, level + (float) (amp * Math.sin((x - cx + r) / r * Math.PI * 2)));
        }
        // Closing the path through the bottom corners fills everything below the wave; the clip
        // trims it to the circle.
        wavePath.lineTo(cx + r, cy + r);
        wavePath.lineTo(cx - r, cy + r);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the glyphs are centred on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
