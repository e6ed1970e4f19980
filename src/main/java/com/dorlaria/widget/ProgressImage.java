/*
 * Draws the image, then darkens the part not yet reached with a translucent black band from the
 * top down, and prints the percentage in the middle. This happens only while progress is between 0
 * and max. setProgress just stores the value and posts a redraw, so it can be called from any
 * thread. onDraw lets the image draw first, so the overlay lands on top.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 带进度的图片：未完成部分盖一层半透明黑色，中间显示百分比。子类重写 drawProgress 改变画法。
 */
public class ProgressImage extends AppCompatImageView {
	/** 进度画法：0 显示百分比文字 */
	public static final int STYLE_TEXT = 0;

	/**
	 * One paint is shared by the overlay and the text, so its style and colour are set again on
	 * every draw.
	 */
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected int progress;
	protected int max = 100;
	protected float textSize;
	protected boolean textIsDisplayable = true;
	protected int style = STYLE_TEXT;

	public ProgressImage(Context context) {
		this(context, null);
	}

	public ProgressImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 14 scaled pixels turned into device pixels using the user's font scale; with
		// scaledDensity 2 this is 28 px.
		textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawProgress(canvas);
	}

	protected void drawProgress(Canvas canvas) {
		// Nothing is drawn for negative progress or once progress reaches max, so a finished image
		// shows with no overlay.
		if (progress < 0 || progress >= max) {
			return;
		}
		int w = getWidth(), h = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setARGB(128, 0, 0, 0);
		// The covered height is h minus the finished share: h 200, max 100 and progress 30 give
		// 140 px covered at the top and 60 px clear at the bottom.
		canvas.drawRect(0, 0, w, h - h * (float) progress / max, paint);
		if (textIsDisplayable && style == STYLE_TEXT) {
			// The percentage is truncated, not rounded: progress 2 of max 3 shows 66%.
			String text = (int) (100f * progress / max) + "%";
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
			// The text is centred horizontally by its measured width; a baseline at (h + textSize)
			// / 2 puts it near the vertical middle.
			canvas.drawText(text, (w - paint.measureText(text)) / 2, (h + textSize) / 2, paint);
		}
	}
}
