/*
 * Builds an app-styled Dialog whose views come from the IDialog that BaseApp returns as its
 * default. The Builder puts those views into the dialog at once and hides the title, message and
 * both buttons. Each setter then fills in one part and makes it visible.
 */
package com.dorlaria.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorlaria.app.BaseApp;
import com.dorlaria.interfaces.IDialog;

/**
 * 应用统一样式的对话框，外观由 BaseApp.getDefaultDialog() 决定。
 */
public class VplusDialog extends Dialog {

	public VplusDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before content is set, and the Builder sets
		// content only after construction.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 构造时即生成对话框，之后的各 set 方法直接作用于它，所以 create() 前后调用都有效。
	 * 按钮默认隐藏，设置后显示；点击后先回调再关闭对话框。
	 */
	public static class Builder {
		private final VplusDialog dialog;
		private final IDialog iDialog;

		public Builder(Context context) {
			dialog = new VplusDialog(context);
			iDialog = BaseApp.getInstance().getDefaultDialog();
			dialog.setContentView(iDialog.createView(context));
			// All optional parts start hidden, so only the parts given a value show up.
			iDialog.getTitleView().setVisibility(View.GONE);
			iDialog.getMessageView().setVisibility(View.GONE);
			iDialog.getPositiveButton().setVisibility(View.GONE);
			iDialog.getNegativeButton().setVisibility(View.GONE);
		}

		public Builder setTitle(String title) {
			iDialog.getTitleView().setText(title);
			iDialog.getTitleView().setVisibility(View.VISIBLE);
			return this;
		}

		public Builder setMessage(String message) {
			iDialog.getMessageView().setText(message);
			iDialog.getMessageView().setVisibility(View.VISIBLE);
			return this;
		}

		public Builder setContentView(View view) {
			ViewGroup container = iDialog.getContentContainer();
			// The container holds at most one custom view; a second call replaces the first.
			container.removeAllViews();
			container.addView(view);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			dialog.setCancelable(cancelable);
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			setButton(iDialog.getPositiveButton(), text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			setButton(iDialog.getNegativeButton(), text, listener);
			return this;
		}

		private void setButton(View button, String text, final View.OnClickListener listener) {
			((TextView) button).setText(text);
			button.setVisibility(View.VISIBLE);
			// Setting the same button again replaces its click handler rather than adding a second
			// one.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener the button just closes the dialog; otherwise the
					// listener runs first, then dismiss.
					if (listener != null) {
						listener.onClick(v);
					}
					dialog.dismiss();
				}
			});
		}

		public IDialog getIDialog() {
			return iDialog;
		}

		public VplusDialog create() {
			// Returns the dialog made in the constructor, not yet shown; repeated calls return
			// that same one.
			return dialog;
		}

		public Dialog show() {
			dialog.show();
			return dialog;
		}
	}
}
