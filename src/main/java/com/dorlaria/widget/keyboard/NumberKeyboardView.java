/*
 * A KeyboardView subclass with only the two constructors used for inflation, so it can be declared
 * in a layout; it adds no behavior of its own.
 */
package com.dorlaria.widget.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * 数字键盘视图（R.id.keyboard_view），键盘布局由 KeyboardUtils 设置。
 */
public class NumberKeyboardView extends KeyboardView {

	public NumberKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
