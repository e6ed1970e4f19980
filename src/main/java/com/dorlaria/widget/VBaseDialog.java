/*
 * Supplies the default dialog look by inflating one layout and handing out its title, message,
 * content area and two buttons. createView must run before any getter, because each getter
 * searches the most recently inflated root.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.interfaces.IDialog;

/**
 * 默认的对话框外观：标题、内容、自定义内容区和左右两个按钮（R.layout.dialog_vplus）。
 */
public class VBaseDialog implements IDialog {
	private View root;

	@Override
	public View createView(Context context) {
		// Inflated without a parent; each call replaces root, so later lookups find views in the
		// newest copy.
		root = LayoutInflater.from(context).inflate(R.layout.dialog_vplus, null);
		return root;
	}

	@Override
	public TextView getTitleView() {
		return (TextView) root.findViewById(R.id.txt_vplus_dialog_title);
	}

	@Override
	public TextView getMessageView() {
		return (TextView) root.findViewById(R.id.txt_vplus_dialog_message);
	}

	@Override
	public ViewGroup getContentContainer() {
		return (ViewGroup) root.findViewById(R.id.lyt_vplus_dialog_content);
	}

	@Override
	public View getPositiveButton() {
		return root.findViewById(R.id.btn_vplus_dialog_positive);
	}

	@Override
	public View getNegativeButton() {
		return root.findViewById(R.id.btn_vplus_dialog_negative);
	}
}
