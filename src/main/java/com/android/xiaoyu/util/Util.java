package com.android.xiaoyu.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.xiaoyu.bean.TypeBean;

import java.util.ArrayList;

public class Util {

	/**
	 * 滚轮选中后的回调
	 */
	public interface OnWheelViewClick {
		void onClick(View view, int position);
	}

	/**
	 * 底部弹出滚轮选择框
	 *
	 * @param activity
	 * @param list     选项
	 * @param selected 默认选中的位置
	 * @param click    点击"确定"后回调选中的位置
	 */
	public static void alertBottomWheelOption(Activity activity, ArrayList<TypeBean> list, int selected,
			final OnWheelViewClick click) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFFFFFFF);

		final TextView sure = new TextView(activity);
		sure.setText("确定");
		sure.setTextSize(16);
		sure.setTextColor(0xFF1E88E5);
		sure.setGravity(Gravity.END);
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		sure.setPadding(pad, pad, pad, pad);
		layout.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		final NumberPicker wheel = new NumberPicker(activity);
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		String[] texts = new String[list.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = list.get(i).getPickerViewText();
		}
		wheel.setMinValue(0);
		wheel.setMaxValue(Math.max(texts.length - 1, 0));
		if (texts.length > 0) {
			wheel.setDisplayedValues(texts);
		}
		wheel.setWrapSelectorWheel(false);
		wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
		layout.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (click != null && wheel.getMaxValue() >= wheel.getValue() && wheel.getDisplayedValues() != null) {
					click.onClick(v, wheel.getValue());
				}
			}
		});
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
	}
}
