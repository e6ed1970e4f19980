/*
 * Bottom-anchored DialogFragment that builds its option buttons and a separate cancel button in
 * code. Builder collects the titles, tag, outside-touch behaviour and listener, packs the first
 * three into arguments and adds the fragment with commitAllowingStateLoss; onCreateDialog reads
 * those arguments to lay out the panel. The isCancel flag records how the sheet closed: an option
 * click clears it, the cancel button and onCancel set it, and onDismiss reports it to the
 * listener.
 */
package com.dorlaria.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;

/**
 * 从屏幕底部弹出的按钮列表：上面是各选项按钮，最下面是取消按钮。
 * 用 createBuilder(...)...show() 显示，setTag 的值即 Fragment 的 tag（getTag()）。
 */
public class ActionSheet extends DialogFragment {
	private static final String ARG_CANCEL_TITLE = "cancel_title";
	private static final String ARG_OTHER_TITLES = "other_titles";
	private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_ontouchoutside";

	/**
	 * Assigned directly by Builder.show() and not stored in the arguments Bundle, so a fragment
	 * recreated by the system has no listener.
	 */
	private ActionSheetListener mListener;
	/**
	 * Starts true so that any dismissal not caused by an option button is reported as a cancel.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		Context ctx = getActivity();
		Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		float density = getResources().getDisplayMetrics().density;
		// 10dp in pixels, e.g. 20px at density 2.0; used for the panel padding and the gap above
		// the cancel button.
		int pad = (int) (10 * density);
		LinearLayout panel = new LinearLayout(ctx);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(pad, pad, pad, pad);

		String[] titles = args.getStringArray(ARG_OTHER_TITLES);
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				// Copied into a final local so each anonymous listener captures its own position.
				final int index = i;
				TextView bt = createButton(ctx, titles[i], density);
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cleared before the callback and the dismissal so that the onDismiss that
						// follows reports isCancel as false.
						isCancel = false;
						if (mListener != null) {
							mListener.onOtherButtonClick(ActionSheet.this, index);
						}
						dismissAllowingStateLoss();
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Leaves a 1dp gap between consecutive options and none above the first.
				lp.topMargin = i == 0 ? 0 : (int) density;
				panel.addView(bt, lp);
			}
		}
		TextView cancel = createButton(ctx, args.getString(ARG_CANCEL_TITLE), density);
		cancel.setTextColor(getResources().getColor(R.color.action_sheet_cancel_text));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCancel = true;
				dismissAllowingStateLoss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		panel.addView(cancel, lp);

		dialog.setContentView(panel);
		// Builder.show() always writes this key, and it defaults to false, so outside taps do
		// nothing unless enabled.
		dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
		Window window = dialog.getWindow();
		// A transparent window background, bottom gravity and full width make the panel span the
		// screen along its bottom edge.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		return dialog;
	}

	private TextView createButton(Context ctx, String title, float density) {
		TextView bt = new TextView(ctx);
		bt.setText(title);
		bt.setGravity(Gravity.CENTER);
		bt.setTextSize(16);
		bt.setTextColor(getResources().getColor(R.color.action_sheet_button_text));
		bt.setBackgroundColor(getResources().getColor(R.color.action_sheet_button_bg));
		bt.setMinHeight((int) (48 * density));
		return bt;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back presses and outside touches arrive here; the flag is set before super so the
		// onDismiss that follows sees true.
		isCancel = true;
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
	}

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static class Builder {
		private final FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private String mTag = "actionSheet";
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mCancelButtonTitle = context.getString(R.string.cancel);
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setTag(String tag) {
			mTag = tag;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
			args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
			ActionSheet sheet = new ActionSheet();
			sheet.setArguments(args);
			sheet.mListener = mListener;
			// The state-loss commit lets show() run after onSaveInstanceState without throwing,
			// though the sheet may not survive a state restore.
			mFragmentManager.beginTransaction().add(sheet, mTag).commitAllowingStateLoss();
			return sheet;
		}
	}
}
