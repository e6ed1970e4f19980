/*
 * Square nine-dot pattern lock that records the dots touched, in order, and on release turns them
 * into a digit string that is compared with the stored key. onSizeChanged lays out the dot centres
 * and radius, onTouchEvent collects hits into selected, finishGesture judges and reports the
 * result, and onDraw renders lines and dots from that same state. The finished pattern stays
 * visible for 500 ms, red when wrong, before clearRunnable resets it; a new touch cancels that
 * reset.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码。手势由经过的点序号（1-9）组成的字符串表示。
 * 首次设置时每次画完都算成功；否则与 setKey 设置的密码比较。画完回调 OnGestureFinish(成功与否, 所画手势)。
 */
public class GestureLockView extends View {
	private static final int COLOR_NORMAL = Color.parseColor("#C5CAD8");
	private static final int COLOR_SELECTED = Color.parseColor("#2D7BE5");
	private static final int COLOR_ERROR = Color.parseColor("#E5412D");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float[] cx = new float[9];
	private final float[] cy = new float[9];
	private float radius;
	/**
	 * Zero-based dot indices 0-8 in touch order; hit() adds each dot at most once.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private float touchX, touchY;
	private boolean drawing;
	private boolean error;
	private boolean firstSetting;
	private String key;
	private OnGestureFinishListener onGestureFinishListener;

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			selected.clear();
			error = false;
			invalidate();
		}
	};

	public GestureLockView(Context context) {
		super(context);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setFirstSetting(boolean firstSetting) {
		this.firstSetting = firstSetting;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.onGestureFinishListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// The side is the width when the height is unconstrained, as inside a ScrollView, and
		// otherwise the smaller of the two.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float cell = Math.min(w, h) / 3f;
		radius = cell / 4f;
		for (int i = 0; i < 9; i++) {
			// Row-major grid: for a 300px view, cell = 100 and radius = 25, and index 4 is the
			// centre dot at (150, 150).
			cx[i] = cell * (i % 3) + cell / 2;
			cy[i] = cell * (i / 3) + cell / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineColor = error ? COLOR_ERROR : COLOR_SELECTED;
		paint.setStrokeWidth(radius / 5);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(lineColor);
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1), b = selected.get(i);
			canvas.drawLine(cx[a], cy[a], cx[b], cy[b], paint);
		}
		// While the finger is down, a line follows it from the last selected dot.
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(cx[last], cy[last], touchX, touchY, paint);
		}
		paint.setStrokeWidth(radius / 10);
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setColor(on ? lineColor : COLOR_NORMAL);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(cx[i], cy[i], radius, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx[i], cy[i], radius / 3, paint);
			}
		}
	}

	private void hit(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - cx[i], dy = y - cy[i];
			// The touch must fall inside a dot's circle; at most one new dot is added per event.
			if (dx * dx + dy * dy <= radius * radius && !selected.contains(i)) {
				selected.add(i);
				return;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(clearRunnable);
				selected.clear();
				error = false;
				drawing = true;
				hit(touchX, touchY);
				break;
			case MotionEvent.ACTION_MOVE:
				hit(touchX, touchY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				drawing = false;
				finishGesture();
				break;
		}
		invalidate();
		// Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view.
		return true;
	}

	private void finishGesture() {
		if (selected.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i : selected) {
			// Shifted to 1-9, so the top row from left to right followed by the centre gives
			// "1235".
			sb.append(i + 1);
		}
		String drawn = sb.toString();
		// In first-setting mode any non-empty gesture succeeds; otherwise a null key always fails.
		boolean success = firstSetting || (key != null && key.equals(drawn));
		error = !success;
		// The reset is delayed so the finished pattern and its colour stay on screen briefly.
		postDelayed(clearRunnable, 500);
		if (onGestureFinishListener != null) {
			onGestureFinishListener.OnGestureFinish(success, drawn);
		}
	}

	public interface OnGestureFinishListener {
		void OnGestureFinish(boolean success, String key);
	}
}
