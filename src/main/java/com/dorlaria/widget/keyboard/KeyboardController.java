/*
 * Binds a custom numeric keyboard view in the activity's layout either to one EditText or to a
 * KeyListener callback, and shows or hides it. Each constructor looks up the shared keyboard view,
 * its container and the hide area by fixed ids. It then builds a KeyboardUtils that installs the
 * keyboard and routes key presses. Showing and hiding change the keyboard view through
 * KeyboardUtils and the container here, so isKeyboardShown reflects only the container's
 * visibility.
 */
package com.dorlaria.widget.keyboard;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlaria.R;

/**
 * 数据键盘
 * 
 */
public class KeyboardController implements View.OnClickListener {

    private NumberKeyboardView keyboardView;
    private LinearLayout keyboardContainer;
    private EditText editText;
    private RelativeLayout hideKeyboardLayout;
    private KeyboardUtils utils;
    /**
     * 
     * @param editId 要修改的EditText的id
     */
	public KeyboardController(Activity activity, int editId){
		this(activity, editId, KeyboardUtils.TYPE_DEFAULT);
	}
	
	/**
	 * The layout must already hold keyboard_view, keyboard_container and relative_hide_soft, or
	 * the calls on the looked-up views throw NullPointerException; touching the EditText then
	 * opens the keyboard through showKeyboard.
	 */
	public KeyboardController(Activity activity, int editId, int keyboard_type) {
		editText = (EditText)activity.findViewById(editId);
		keyboardView = (NumberKeyboardView)activity.findViewById(R.id.keyboard_view);
		keyboardView.setPreviewEnabled(false);
		keyboardContainer = (LinearLayout)activity.findViewById(R.id.keyboard_container);
		hideKeyboardLayout = (RelativeLayout)activity.findViewById(R.id.relative_hide_soft);
		hideKeyboardLayout.setOnClickListener(this);
		utils = new KeyboardUtils(activity, editText, keyboard_type);
		editText.setOnTouchListener(new EditOnTouchListener(activity, utils ,new EditOnTouchListener.OnKeyboardChangedListener() {
			@Override
			public void onKeyboardShow() {
				showKeyboard();
			}
		}));
	}
	
	/**
	 * 
	 * @param keyListener 
	 * 按键（完成键除外）被按下后，调用keyListener的onkey方法
	 */
	public KeyboardController(Activity activity, KeyboardUtils.KeyListener keyListener){
		this(activity, keyListener, KeyboardUtils.TYPE_DEFAULT);
	}
	/**
	 * No EditText is bound here, so KeyboardUtils forwards keys to keyListener and nothing opens
	 * the keyboard on touch; callers must call showKeyboard themselves.
	 */
	public KeyboardController(Activity activity, KeyboardUtils.KeyListener keyListener, int keyboard_type) {
		keyboardView = (NumberKeyboardView)activity.findViewById(R.id.keyboard_view);
		keyboardView.setPreviewEnabled(false);
		keyboardContainer = (LinearLayout)activity.findViewById(R.id.keyboard_container);
		hideKeyboardLayout = (RelativeLayout)activity.findViewById(R.id.relative_hide_soft);
		hideKeyboardLayout.setOnClickListener(this);
		utils = new KeyboardUtils(activity,keyListener, keyboard_type);
	}
	
	/**
	 * 获得内部使用的KeyboardUtils实例。
	 */
	public KeyboardUtils getUtils() {
		return utils;
	}
	
	
	/**显示键盘**/
	public void showKeyboard() {
		utils.showKeyboard();
		keyboardContainer.setVisibility(View.VISIBLE);
	}

	/**隐藏键盘**/
	public void hideKeyboard() {
		utils.hideKeyboard();
		keyboardContainer.setVisibility(View.GONE);
	}

	public boolean isKeyboardShown() {
		return keyboardContainer.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.relative_hide_soft) {
			hideKeyboard();
		}
	}
	
	
}
