/*
 * Builds a two-button dialog from one inflated layout, with a title, a text field that can be
 * read-only or editable (or a caller's view in its place), and left and right buttons. Every
 * constructor passes its values to init, which keeps the layout's own text wherever it gets a
 * resource id of 0 or an empty string. The button handlers read the stored listeners at click
 * time, so a listener set after construction still runs, and each button then dismisses the
 * dialog. Visibility changes must be made before showDialog, because it adjusts backgrounds and
 * dividers from the state it finds before showing the window.
 */
package com.dorlaria.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;

/**
 * 公共的对话框
 * 
 */
public class PublicDialog {

	/**
	 * Kept so showDialog can load the replacement left-button background from resources.
	 */
	private Context mContext;

	// 左边的按钮
	private Button leftBT = null;

	// 右边的按钮
	private Button rightBT = null;

	// 标题
	private TextView titleTV = null;

	// 内容
	private EditText contentTV = null;

	/**
	 * Divider under the title; every method that hides or shows titleTV does the same to this
	 * view.
	 */
	private View lineView = null;

	// 视图
	private View view = null;

	/**
	 * Read when the left button is clicked, not when the handler is attached, so it can be
	 * replaced at any time before the click.
	 */
	private OnClickListener mLeftOl = null;

	private OnClickListener mRightOl = null;

	// 对话框
	private Dialog alertDialog = null;

	// 内容布局
	private LinearLayout content_layout = null;

	// 是否自定义的内容
	private boolean isCustomContentView = false;

	/**
	 * Set only through setOnCancelListener; while it is null, init installs a cancel handler that
	 * acts like a right-button click.
	 */
	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * @param context
	 *            上下文
	 */
	public PublicDialog(Context context) {
		this(context, 0, 0);
	}

	/**
	 * @param context
	 *            上下文
	 * @param titleResId
	 *            标题资源 id
	 * @param contentResId
	 *            内容资源 id
	 */
	public PublicDialog(Context context, int titleResId, int contentResId) {
		this(context, titleResId, contentResId, 0, 0);
		
	}

	/**
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 */
	public PublicDialog(Context context, String title, String content) {
		// The empty strings make init keep the layout's own button labels.
		this(context, title, content, "", "");
		
	}

	/**
	 * @param context
	 *            上下文
	 * @param titleResId
	 *            标题资源 id
	 * @param contentResId
	 *            内容资源 id
	 * @param leftResId
	 *            左按键资源 id
	 * @param rightResId
	 *            右按键资源 id
	 */
	public PublicDialog(Context context, int titleResId, int contentResId,
			int leftResId, int rightResId) {
		this(context, titleResId, contentResId, leftResId, rightResId, null,
				null);
		
	}

	/**
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param left
	 *            左按键内容
	 * @param right
	 *            右按键内容
	 */
	public PublicDialog(Context context, String title, String content,
			String left, String right) {
		this(context, title, content, left, right, null, null);
		
	}

	public PublicDialog(Context context, int titleResId, int contentResId,
			int leftResId, int rightResId, OnClickListener leftOl,
			OnClickListener rightOl) {
		// A resource id of 0 becomes "", which init reads as "use the layout default"; e.g.
		// titleResId 0 keeps whatever title text public_dialog defines.
		init(context, titleResId == 0 ? "" : context.getString(titleResId),
				contentResId == 0 ? "" : context.getString(contentResId),
				leftResId == 0 ? "" : context.getString(leftResId),
				rightResId == 0 ? "" : context.getString(rightResId), leftOl,
				rightOl);
	}

	public PublicDialog(Context context, String title, String content,
			String left, String right, OnClickListener leftOl,
			OnClickListener rightOl) {
		init(context, title, content, left, right, leftOl, rightOl);
	}

	/**
	 * 对话框初始化
	 * 
	 * @param context
	 *            上下文环境
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param left
	 *            左侧按钮的文字
	 * @param right
	 *            右侧按钮的文字
	 * @param leftOl
	 *            左侧按钮的点击事件
	 * @param rightOl
	 *            右侧按钮的点击事件
	 */
	private void init(Context context, String title, String content,
			String left, String right, OnClickListener leftOl,
			OnClickListener rightOl) {
		mContext = context;
		alertDialog = new Dialog(context, R.style.CustomDialogStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it becomes the dialog window's content only in showDialog.
		view = inflater.inflate(R.layout.public_dialog, null);
		leftBT = (Button) view.findViewById(R.id.public_dialog_left_bt);// 获取左侧按钮
																		// 并赋值
		rightBT = (Button) view.findViewById(R.id.public_dialog_right_bt);// 获取右侧按钮
																			// 并赋值
		titleTV = (TextView) view.findViewById(R.id.public_dialog_title);// 获取对话框的标题
																			// 并赋值

		content_layout = (LinearLayout) view
				.findViewById(R.id.public_dialog_content_layout);
		// During construction this flag still holds its default false, so the content field is
		// always found and set up here.
		if (!isCustomContentView) {
			contentTV = (EditText) view.findViewById(R.id.public_dialog_content);
			// Lets a long read-only message scroll inside the field.
			contentTV.setMovementMethod(new ScrollingMovementMethod());

			setContent(content.equals("") ? contentTV.getText().toString()
					: content);

			// Starts read-only, which also allows up to 10 lines (see setContentEnabled).
			setContentEnabled(false);
		}
		lineView = view.findViewById(R.id.public_dialog_line);

		// 点击事件
		leftBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it sees the dialog still showing and can
				// read getInputText first.
				if (mLeftOl != null) {
					mLeftOl.onClick(v);
				}
				alertDialog.dismiss();

			}
		});

		rightBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightOl != null) {
					mRightOl.onClick(v);
				}
				alertDialog.dismiss();
			}
		});
		if (cancelListener != null) {
			alertDialog.setOnCancelListener(cancelListener);
			if (mRightOl != null) {
				mRightOl.onClick(rightBT);
			}
		} else {
			// 取消对话框时按点击右侧按钮处理
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Pressing back or touching outside is handled as a right-button click;
					// calling setOnCancelListener later replaces this handler.
					if (mRightOl != null) {
						mRightOl.onClick(rightBT);
					}
				}
			});
		}

		// Empty arguments keep the layout text; e.g. new PublicDialog(ctx, "Delete?", "Sure?")
		// passes "" for both buttons, so they keep their layout labels.
		setTitle(title.equals("") ? titleTV.getText().toString() : title);
		setLeftButton(left.equals("") ? leftBT.getText().toString() : left);
		setRightButton(right.equals("") ? rightBT.getText().toString() : right);
		// Only stored here, because the click handlers read these fields on each click.
		setLeftButtonClick(leftOl);
		setRightButtonClick(rightOl);
	}

	/**
	 * 显示对话框
	 * 
	 */
	public void showDialog() {
		// With only the left button left, it takes the middle-button background and the line3
		// divider is hidden, so no stray separator remains.
		if (rightBT.getVisibility() == View.GONE) {// 没有右侧的按钮
			leftBT.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.selector_public_middlebtn_bg));

			view.findViewById(R.id.public_dialog_line3).setVisibility(View.GONE);
		}
		// An empty title hides both the title and its divider; this is checked at show time, so
		// setTitle("") after construction also hides them.
		if (TextUtils.isEmpty(titleTV.getText())) {
			titleTV.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		// Attaches the inflated layout to the dialog's own window before showing it.
		alertDialog.getWindow().setContentView(view);
		alertDialog.show();
	}

	/**
	 * 关闭对话框
	 */
	public void dismissDialog() {
		alertDialog.dismiss();
	}

	/**
	 * 设置对话框的标题
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitle(String title) {
		titleTV.setText(title);
	}

	public void setTitleFontSize(float fontsize) {
		titleTV.setTextSize(fontsize);
	}

	/**
	 * 设置对话框的标题
	 * 
	 * @param id
	 *            标题的资源 id
	 */
	public void setTitle(int id) {
		titleTV.setText(id);
	}

	/**
	 * 是否显示标题，并调整相应布局
	 * 
	 * @param isVisible
	 *            是否显示标题
	 */
	public void setTitle(boolean isVisible) {
		// Has the same effect as setTitleVisible.
		if (!isVisible) {
			titleTV.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else {
			titleTV.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Swaps the built-in text field for the caller's view inside the content area; the flag
	 * records that the swap happened.
	 */
	public void setContent(View view) {
		content_layout.removeView(contentTV);
		content_layout.addView(view);
		isCustomContentView = true;
	}

	/**
	 * Renders simple HTML markup as styled text through Html.fromHtml.
	 */
	public void setHTMLContent(String content) {
		contentTV.setText(Html.fromHtml(content));
	}

	/**
	 * 设置中间的消息内容
	 * 
	 * @param content
	 *            内容
	 */
	public void setContent(String content) {
		contentTV.setText(content);
	}

	public void setContentMaxLines(int lines) {
		contentTV.setMaxLines(lines);
	}

	/**
	 * 设置中间的消息内容
	 * 
	 * @param content
	 *            内容
	 */
	public void setContent(CharSequence content) {
		contentTV.setText(content);
	}

	/**
	 * 设置中间的消息内容
	 * 
	 * @param id
	 *            内容的资源 id
	 */
	public void setContent(int id) {
		contentTV.setText(id);
	}

	/**
	 * 设置左侧的按钮
	 * 
	 * @param left
	 *            左侧按钮的文字
	 */
	public void setLeftButton(String left) {
		leftBT.setText(left);
	}

	/**
	 * 设置左侧的按钮
	 * 
	 * @param id
	 *            左侧按钮的资源 id
	 */
	public void setLeftButton(int id) {
		leftBT.setText(id);
	}

	/**
	 * 设置是否显示左侧的按钮
	 * 
	 * @param isVisible
	 *            是否显示左侧按钮
	 */
	public void setLeftButtonVisible(boolean isVisible) {
		if (isVisible) {
			leftBT.setVisibility(View.VISIBLE);
		} else {
			leftBT.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右侧按钮
	 * 
	 * @param right
	 *            右侧按钮的文字
	 */
	public void setRightButton(String right) {
		rightBT.setText(right);
	}

	/**
	 * 设置右侧按钮
	 * 
	 * @param id
	 *            右侧按钮的资源 id
	 */
	public void setRightButton(int id) {
		rightBT.setText(id);
	}

	/**
	 * 设置右侧按钮是否可以显示
	 * 
	 * @param isVisible
	 *            是否显示右侧按钮
	 */
	public void setRightButtonVisible(boolean isVisible) {
		if (isVisible) {
			rightBT.setVisibility(View.VISIBLE);
		} else {
			rightBT.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题是否可以显示，同时影响标题下方的分割线
	 * 
	 * @param isVisible
	 *            是否显示标题
	 */
	public void setTitleVisible(boolean isVisible) {
		if (isVisible) {
			titleTV.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		} else {
			titleTV.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左侧的点击事件
	 */
	public void setLeftButtonClick(OnClickListener ol) {
		mLeftOl = ol;
	}

	/**
	 * 设置右侧的点击事件
	 */
	public void setRightButtonClick(OnClickListener ol) {
		mRightOl = ol;
	}

	/**
	 * Checks alertDialog, which init sets during construction.
	 */
	public void setCancelable(boolean isCancel) {
		if (alertDialog != null) {
			alertDialog.setCancelable(isCancel);
		}
	}

	public boolean isShowing() {
		return alertDialog != null && alertDialog.isShowing();
	}

	public Dialog getDialog() {
		return alertDialog;
	}

	/**
	 * 自定义左侧按钮的颜色
	 * 
	 * @param color
	 *            #19A9A9
	 */
	public void setLeftButtonColor(String color) {
		// Color.parseColor accepts forms such as "#19A9A9" and throws IllegalArgumentException for
		// strings it cannot parse.
		if (leftBT != null) {
			leftBT.setTextColor(Color.parseColor(color));
		}
	}

	/**
	 * 自定义右侧按钮的颜色
	 * 
	 * @param color
	 *            #19A9A9
	 */
	public void setRightButtonColor(String color) {
		if (rightBT != null) {
			rightBT.setTextColor(Color.parseColor(color));
		}
	}

	/**
	 * Editable mode limits the field to 1 line for input; read-only mode allows up to 10 lines for
	 * a message.
	 */
	public void setContentEnabled(boolean isEdit) {
		contentTV.setEnabled(isEdit);
		if (isEdit) {
			contentTV.setMaxLines(1);
		} else {
			contentTV.setMaxLines(10);

		}
	}

	public EditText getContentTV() {
		return contentTV;
	}

	/**
	 * Returns the field text with surrounding whitespace trimmed, or null when there is no field
	 * or no text.
	 */
	public String getInputText() {
		if (contentTV != null && contentTV.getText() != null) {
			return contentTV.getText().toString().trim();
		} else {
			return null;
		}
	}

	/**
	 * 取消监听
	 * 
	 * @param listener
	 */
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		// Replaces the default cancel handler, so cancelling no longer triggers the right-button
		// listener unless this listener calls it.
		cancelListener = listener;
		alertDialog.setOnCancelListener(listener);
	}

	/**
	 * The dialog's own callback type, so callers receive the clicked button view.
	 */
	public interface OnClickListener {
		void onClick(View v);
	}
}
