/*
 * A touch listener that stops a touched EditText from raising the system keyboard. When the finger
 * lifts, it hides any soft input already open on the window, shows the custom keyboard through
 * KeyboardUtils and then tells the optional listener.
 */
package com.dorlaria.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 触摸输入框时不弹系统输入法，改为显示自定义数字键盘。输入框照常获得焦点和光标。
 */
public class EditOnTouchListener implements View.OnTouchListener {
	private Activity activity;
	private KeyboardUtils utils;
	private OnKeyboardChangedListener listener;

	public EditOnTouchListener(Activity activity, KeyboardUtils utils, OnKeyboardChangedListener listener) {
		this.activity = activity;
		this.utils = utils;
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This runs on every touch event, before the view's own touch handling, so the focus that
		// the touch gives never opens the system keyboard.
		if (v instanceof EditText) {
			((EditText) v).setShowSoftInputOnFocus(false);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			utils.showKeyboard();
			if (listener != null) {
				listener.onKeyboardShow();
			}
		}
		// Returning false lets the EditText handle the touch as usual, so it still takes focus and
		// places the cursor.
		return false;
	}

	public interface OnKeyboardChangedListener {
		void onKeyboardShow();
	}
}
