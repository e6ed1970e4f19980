/*
 * Shows small popups below an anchor view in the work circle: one with like and write actions, and
 * one holding a caller-supplied layout such as an input box. Both inflate the given layout and
 * build a wrap-content, focusable PopupWindow with a transparent background. They show it as a
 * drop-down and return it so the caller can dismiss it later. Offsets are given in dp and scaled
 * by the screen density.
 */
package com.dorlaria.circle.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;

public class WorkCircleCommentPopWindowUtils {
	

	public static PopupWindow showCommentPopWindow(Context context,
			int layoutId,
			final View anchor,
			View.OnClickListener clickListener,
			PopupWindow.OnDismissListener onDismissListener, int xoff, int yoff, MpCircleMsgHis praiseItem) {
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		// Scales the dp offsets to pixels. For example, xoff -10 at density 3 gives -30, and the
		// int cast truncates toward zero.
		float density = context.getResources().getDisplayMetrics().density;

		// The layout must contain tv_like and tv_write; otherwise findViewById returns null and
		// setOnClickListener throws.
		TextView tv_like = (TextView) view.findViewById(R.id.tv_like);
		// Both actions share one listener, which must tell them apart by the clicked view.
		tv_like.setOnClickListener(clickListener);
		// A non-null praiseItem labels the first action as cancel; otherwise it reads praise.
		if (praiseItem != null) {
			tv_like.setText(R.string.cancel);// 取消
		}
		else {
			tv_like.setText(R.string.praise);// 赞
		}
		TextView tv_write = (TextView) view.findViewById(R.id.tv_write);
		tv_write.setOnClickListener(clickListener);

		final PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setContentView(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(onDismissListener);
		popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		// Focusable lets the popup take key input and back-key dismissal.
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchor, (int) (xoff * density), (int) (yoff * density));
		popupWindow.update();
		return popupWindow;
	}

	public static PopupWindow showInputPopWindow(Context context, int layoutId,
			View anchor,
			PopupWindow.OnDismissListener onDismissListener, int xoff, int yoff) {
		// No views are wired here; the caller reaches them through the returned popup's content
		// view.
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		float density = context.getResources().getDisplayMetrics().density;

		final PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setContentView(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(onDismissListener);
		popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchor, (int) (xoff * density), (int) (yoff * density));
		popupWindow.update();
		return popupWindow;
	}
}
