/*
 * Loads a numeric Keyboard layout into the activity's keyboard view and turns each key press into
 * an edit of a bound EditText, or hands it to a KeyListener when no EditText is set. Every
 * constructor runs the type-based one first, which picks the XML layout and attaches the action
 * listener; the others then set editText or keyListener. The done key is ignored on both paths,
 * and handleEditable offers the same EditText edit as a static call.
 */
package com.dorlaria.widget.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.dorlaria.R;

public class KeyboardUtils {
	public static final int TYPE_DEFAULT = 1;
	public static final  int TYPE_NO_POINT = 2;


	private Keyboard keyboard;
	private NumberKeyboardView keyboardView;
	private int keyboard_type = TYPE_DEFAULT;
	/**
	 * 要操作的EditText
	 */
	private EditText editText;
	/**
	 * 当按键被按下，不是完成键并且没有EditText时，调用此方法
	 */
	private KeyListener keyListener;
	
	public KeyboardUtils(Activity activity, int keyboard_type) {
		this.keyboard_type = keyboard_type;
		// TYPE_NO_POINT selects the number_no_point layout; any other value, including
		// TYPE_DEFAULT, falls back to number.
		switch (this.keyboard_type) {
		case TYPE_NO_POINT:
			keyboard = new Keyboard(activity, R.xml.number_no_point);
			break;
		default:
			keyboard = new Keyboard(activity, R.xml.number);
			break;
		}
		
		keyboardView = (NumberKeyboardView)activity.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setOnKeyboardActionListener(listener);
	}
	
	
	public KeyboardUtils(Activity activity, EditText editText) {
		this(activity, TYPE_DEFAULT);
		this.editText = editText;
	}
	
	public KeyboardUtils(Activity activity, EditText editText, int keyboard_type) {
		this(activity, keyboard_type);
		this.editText = editText;
	}
	
	public KeyboardUtils(Activity activity, KeyListener keyListener) {
		this(activity, TYPE_DEFAULT);
		this.keyListener = keyListener;
	}
	
	public KeyboardUtils(Activity activity, KeyListener keyListener, int keyboard_type) {
		this(activity, keyboard_type);
		this.keyListener = keyListener;
	}
	
	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void swipeUp() {
			
		}
		
		@Override
		public void swipeRight() {
			
		}
		
		@Override
		public void swipeLeft() {
			
		}
		
		@Override
		public void swipeDown() {
			
		}
		
		@Override
		public void onText(CharSequence text) {
			
		}
		
		@Override
		public void onRelease(int primaryCode) {
			
		}
		
		@Override
		public void onPress(int primaryCode) {
			
		}
		
		// Edits at the selection start: a primaryCode of -3 deletes the one character before it
		// and does nothing at position 0. Any other code is inserted as that single char, so code
		// 49 inserts "1". Swipes, text and press events above are ignored.
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			if (primaryCode != Keyboard.KEYCODE_DONE) {
				if (editText != null) {
					Editable editable = editText.getEditableText();
					int start = editText.getSelectionStart();
					if (primaryCode == -3) {
						if (start > 0) {
							editable.delete(start - 1, start);
						}
					} else {
						editable.insert(start, Character.toString((char) primaryCode));
					}
				} else {
					// Only reached when no EditText was bound; with neither set, the key is
					// dropped.
					if (keyListener != null) {
						keyListener.onkey(primaryCode, keyCodes);
					}
				}
			}
		}
	};
	
	/**
	 * Unlike the instance listener, a null editText here just drops the key rather than falling
	 * back to a listener.
	 */
	public static void handleEditable(EditText editText , int primaryCode){
		if (primaryCode != Keyboard.KEYCODE_DONE) {//完成
			if (editText != null) {
				Editable editable = editText.getEditableText();
				int start = editText.getSelectionStart();
				if (primaryCode == -3) {//删除
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				} else {
					editable.insert(start, Character.toString((char) primaryCode));//edittext的内容
				}
			}
		}
	}
	
	
	/**显示键盘**/
	public void showKeyboard() {
		// Only GONE or INVISIBLE are switched, so an already visible view is left untouched.
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
		}
	}

	/**隐藏键盘**/
	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}
	
	public interface KeyListener{
		/**
		 * 当按下的不是完成键且没有EditText时，调用此方法
		 */
		public void onkey(int primaryCode, int[] keyCodes);
	}
	public static final String TAG = "KeyboardUtils";
	
}
