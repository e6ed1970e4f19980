/*
 * EditText that shows a clear icon in the right compound-drawable slot only while it is focused
 * and non-empty, and clears the text when that icon area is tapped. The icon is kept in
 * mClearDrawable and swapped in and out of the slot by setClearIconVisible, which the text watcher
 * and focus changes drive; onTouchEvent checks the slot to tell whether the icon is showing.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorlaria.R;

/**
 * 右侧带清除按钮的输入框：有焦点且有内容时显示，点击清空内容。
 */
public class ClearEditText extends AppCompatEditText {
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// A right drawable from XML takes precedence over the default icon; explicit bounds are
		// required because setCompoundDrawables does not size drawables, so the icon is made a
		// square the size of the text.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_edit_clear);
		}
		int size = (int) getTextSize();
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit zone runs from where the drawable area begins to the inner edge of the right
			// padding, covering the icon and its drawable padding.
			int left = getWidth() - getTotalPaddingRight();
			if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
