/*
 * An EditText that tells one registered listener when the Back key is released before the input
 * method handles it, so the screen can close its own input panel.
 */
package com.dorlaria.chat.keyboard.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 输入框：软键盘打开时按返回键会通知监听者（用于收起输入面板）。
 */
public class ITBEditText extends EditText {

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }

    private OnBackKeyClickListener onBackKeyClickListener;

    public ITBEditText(Context context) {
        super(context);
    }

    public ITBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ITBEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        this.onBackKeyClickListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the ACTION_UP half of a Back press fires the callback, so one press gives one call.
        // The event still goes on to super, so the soft keyboard closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onBackKeyClickListener != null) {
            onBackKeyClickListener.onBackKeyClick();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
