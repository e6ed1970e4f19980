/*
 * Dialog that, once created, pins its window to the bottom of the screen, stretches it to the full
 * display width of the activity passed in and applies the dialog_animation window animation.
 */
package com.dorlaria.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dorlaria.R;

public class BottomDialog extends Dialog {

	Activity obtainActivity;
	
	public BottomDialog(Activity context) {
		super(context, R.style.dialog_setting);
		this.obtainActivity = context;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initDialog();
    }
    /**
     * Runs from onCreate, so the window settings are in place before the dialog first appears.
     */
    public void initDialog(){
        Window window = getWindow();
	    //设置窗口出现位置
	    window.setGravity(Gravity.BOTTOM);
	    WindowManager m = obtainActivity.getWindowManager();
	    Display d = m.getDefaultDisplay();
	    WindowManager.LayoutParams p = window.getAttributes();
	    p.width = d.getWidth();
	    //设置window动画
	    window.setWindowAnimations(R.style.dialog_animation);
    }
}
