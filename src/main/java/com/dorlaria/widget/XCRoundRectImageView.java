/*
 * Clips the image view's normal drawing to a rounded rectangle the size of the view.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆角矩形的图片（头像），圆角半径为边长的 1/8。
 */
public class XCRoundRectImageView extends AppCompatImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public XCRoundRectImageView(Context context) {
		super(context);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is an eighth of the shorter side, for example 12 px for a 96 × 96
		// view.
		float r = Math.min(getWidth(), getHeight()) / 8f;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, r, r, Path.Direction.CW);
		// Saving before the clip and restoring to that count afterwards stops the clip from
		// affecting anything drawn after the image.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
