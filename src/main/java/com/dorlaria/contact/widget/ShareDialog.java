package com.dorlaria.contact.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.utils.ImageLoaderUtils;

/**
 * Wraps a Dialog built from public_share_dialog: title with divider line, text or custom content,
 * image, comment field and two buttons. Both buttons always close the dialog after their listener
 * runs.
 */
public class ShareDialog {

	private Button leftBT = null;
	private Button rightBT = null;
	private TextView titleTV = null;
	private TextView contentTV = null;
	private View lineView = null;

	private View view = null;
	private ImageView dialog_pic = null;

	// listener
	private OnClickListener mLeftOl = null;
	private OnClickListener mRightOl = null;

	// alertdialog
	private Dialog alertDialog = null;

	// 内容
	private LinearLayout content_layout = null;

	// 是否添加自定义内容
	private boolean isCustomContentView = false;

	// 意见
	private EditText comment_content = null;

	/**
	 * <功能描述>初始化
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param leftButton
	 *            左边按钮
	 * @param rightButton
	 *            右边按钮
	 * @param leftOl
	 *            左边监听事件
	 * @param rightOl
	 *            右边监听事件
	 */
	public ShareDialog(Context context, int title, int content,
			int leftButton, int rightButton, OnClickListener leftOl,
			OnClickListener rightOl) {
		// 初始化
		this.init(context, title != 0 ? context.getString(title) : "",
				content != 0 ? context.getString(content) : "", leftButton != 0 ? context
						.getString(leftButton) : "",
						rightButton != 0 ? context.getString(rightButton) : "",
								leftOl, rightOl);
	}

	/**
	 * <功能描述>初始化
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param leftButton
	 *            左边按钮
	 * @param rightButton
	 *            右边按钮
	 * @param leftOl
	 *            左边监听事件
	 * @param rightOl
	 *            右边监听事件
	 */
	public ShareDialog(Context context, String title, String content,
			String leftButton, String rightButton, OnClickListener leftOl,
			OnClickListener rightOl) {
		// 初始化
		this.init(context, title, content, leftButton, rightButton, leftOl,
				rightOl);
	}

	/**
	 * Both ids are 0, so title, content and button texts all come from the layout.
	 */
	public ShareDialog(Context context) {
		this(context, 0, 0);
	}

	/**
	 * <功能描述>初始化
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param leftButton
	 *            左边按钮
	 * @param rightButton
	 *            右边按钮
	 */
	public ShareDialog(Context context, int title, int content,
			int leftButton, int rightButton) {
		this(context, title, content, leftButton, rightButton, null,
				null);

	}

	/**
	 * <功能描述>初始化
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param leftButton
	 *            左边按钮
	 * @param rightButton
	 *            右边按钮
	 */
	public ShareDialog(Context context, String title, String content,
			String leftButton, String rightButton) {
		// 初始化
		this(context, title, content, leftButton, rightButton, null,
				null);

	}

	/**
	 * <功能描述>初始化
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 */
	public ShareDialog(Context context, int title, int content) {
		// A resource id of 0 means none. The int constructor turns it into an empty string, which
		// keeps the layout's text.
		this(context, title, content, 0, 0);

	}

	/**
	 * <功能描述>初始化
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 */
	public ShareDialog(Context context, String title, String content) {
		// 初始化
		this(context, title, content, "", "");

	}

	/**
	 * <功能描述>初始化
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param leftButton
	 *            左边按钮
	 * @param rightButton
	 *            右边按钮
	 * @param leftOl
	 *            左边监听事件
	 * @param rightOl
	 *            右边监听事件
	 */
	private void init(Context context, String title, String content,
			String leftButton, String rightButton, OnClickListener leftOl,
			OnClickListener rightOl) {
		alertDialog = new Dialog(context, R.style.CustomDialogStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.public_share_dialog, null);
		leftBT = (Button) view.findViewById(R.id.public_dialog_left_bt);
		rightBT = (Button) view.findViewById(R.id.public_dialog_right_bt);

		titleTV = (TextView) view.findViewById(R.id.public_dialog_title);
		content_layout = (LinearLayout) view
				.findViewById(R.id.public_dialog_content_layout);

		contentTV = (TextView) view.findViewById(R.id.dialog_content);

		dialog_pic = (ImageView) view.findViewById(R.id.dialog_pic);
		comment_content = (EditText) view.findViewById(R.id.comment_content);
		lineView = view.findViewById(R.id.public_dialog_line);

		leftBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it cannot keep the dialog open. A null
				// listener still closes it.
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

		// Cancelling by back key or outside touch is reported to the right-button listener with
		// rightBT as the view. The left listener never sees a cancel, and no dismiss is needed
		// because cancelling already closes the dialog.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// 取消时按右按钮点击处理
				if (mRightOl != null) {
					mRightOl.onClick(rightBT);
				}
			}
		});

		// An empty string keeps the text already in the layout. A null string throws
		// NullPointerException here, so the String constructors need non-null values.
		this.setTitle(title.equals("") ? titleTV.getText().toString() : title);
		this.setLeftButton(leftButton.equals("") ? leftBT.getText().toString()
				: leftButton);
		this.setRightButton(rightButton.equals("") ? rightBT.getText()
				.toString() : rightButton);
		this.setContent(content.equals("") ? contentTV.getText().toString()
				: content);
		// Listeners are kept in fields and read at click time, so a later setLeftButtonClick or
		// setRightButtonClick replaces the behaviour of an open dialog.
		this.setLeftButtonClick(leftOl);
		this.setRightButtonClick(rightOl);
	}

	/**
	 * <功能描述> 显示dialog
	 */
	public void showDialog() {
		alertDialog.show();
		// The inflated layout is put into the window only after show(), so every setter changes
		// views of this one layout and works before or after showing.
		alertDialog.getWindow().setContentView(view);
	}

	/**
	 * <功能描述> 关闭dialog
	 */
	public void dismissDialog() {
		alertDialog.dismiss();
	}

	/**
	 * <功能描述> 标题标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleTV.setText(title);
	}

	public void setPhoto(String imagepath){

		// app_attach_file_icon_pic is passed as the default image for the loader.
		ImageLoaderUtils.loadImage(dialog_pic.getContext(),dialog_pic,imagepath, R.drawable.app_attach_file_icon_pic);

	}

	/**
	 * <功能描述> 标题字体大小
	 * 
	 * @param fontsize
	 */
	public void setTitleFontSize(float fontsize) {
		titleTV.setTextSize(fontsize);

	}

	/**
	 * <功能描述> 标题标题
	 * 
	 * @param stringId
	 */
	public void setTitle(int stringId) {
		titleTV.setText(stringId);
	}


	/**
	 * 用户填入的意见
	 */
	public String getComment(){
		return comment_content.getText().toString();
	}

	/**
	 * 设置提示文字
	 */
	public void setCommentHint(String hint){
		comment_content.setHint(hint);
	}

	/**
	 * 设置文字
	 */
	public void setCommentText(String text){
		comment_content.setText(text);
		// Moves the cursor to the end of the new text. A null text throws here.
		comment_content.setSelection(text.length());

	}


	/**
	 * <功能描述> 是否展示标题
	 * 
	 * @param isVisible
	 */
	public void setTitle(boolean isVisible) {

		// The title and its divider line are always shown or hidden together, the same as
		// setTitleVisible.
		if (!isVisible) {
			titleTV.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else {
			titleTV.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * <功能描述> 内容view
	 * 
	 * @param view
	 */
	public void setContent(View view) {
		// Removes the default text view. A second call adds another view, and later
		// setContent(String) or setContent(int) changes the removed TextView, which is no longer
		// shown.
		content_layout.removeView(contentTV);
		content_layout.addView(view);
		isCustomContentView = true;

	}


	/**
	 * <功能描述> 内容字符串
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		contentTV.setText(content);

	}

	/**
	 * <功能描述> 内容标题
	 * 
	 * @param stringId
	 */
	public void setContent(int stringId) {
		contentTV.setText(stringId);
	}

	/**
	 * <功能描述> 设置左标题显示内容
	 * 
	 * @param leftButton
	 *            设置按钮显示的内容
	 */
	public void setLeftButton(String leftButton) {
		leftBT.setText(leftButton);
	}

	/**
	 * <功能描述> 设置左标题显示内容
	 * 
	 * @param stringId
	 */
	public void setLeftButton(int stringId) {
		leftBT.setText(stringId);
	}

	/**
	 * <功能描述> 是否显示
	 * 
	 * @param isVisible
	 */
	public void setLeftButtonVisible(boolean isVisible) {
		if (isVisible) {
			leftBT.setVisibility(View.VISIBLE);
		} else {
			leftBT.setVisibility(View.GONE);
		}

	}

	/**
	 * <功能描述>右标题显示内容
	 * 
	 * @param rightButton
	 *            右按钮显示的内容
	 */
	public void setRightButton(String rightButton) {
		rightBT.setText(rightButton);
	}

	/**
	 * <功能描述> 右标题显示内容
	 * 
	 * @param stringId
	 *            右按钮显示的内容
	 */
	public void setRightButton(int stringId) {
		rightBT.setText(stringId);
	}

	/**
	 * <功能描述> 是否显示
	 * 
	 * @param isVisible
	 */
	public void setRightButtonVisible(boolean isVisible) {
		if (isVisible) {
			rightBT.setVisibility(View.VISIBLE);
		} else {
			rightBT.setVisibility(View.GONE);
		}

	}



	/**
	 * <功能描述> 是否显示标题
	 * 
	 * @param isVisible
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
	 * <功能描述> 是否显示链接
	 * 
	 * @param isVisible
	 */
	public void setPanelLinkVisible(boolean isVisible) {
		if (isVisible) {
			// panelLink is looked up in the layout on each call.
			view.findViewById(R.id.panelLink).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.panelLink).setVisibility(View.GONE);
		}

	}

	// set listener
	/**
	 * <功能描述> 左按钮点击
	 * 
	 * @param ol
	 */
	public void setLeftButtonClick(OnClickListener ol) {
		mLeftOl = ol;
	}

	/**
	 * <功能描述> 右按钮点击事件
	 * 
	 * @param ol
	 */
	public void setRightButtonClick(OnClickListener ol) {
		mRightOl = ol;
	}

	/**
	 * <功能描述> 设置意见最大输入字数
	 * 
	 * @param size
	 *            输入个数
	 */
	public void setEditTextMaxText(int size) {
		if (comment_content != null) {
			// Replaces every filter on the comment field with a single length limit.
			InputFilter[] filters = { new InputFilter.LengthFilter(size) };
			comment_content.setFilters(filters);
		}

	}

	/**
	 * 回调接口
	 * 
	 */
	public interface OnClickListener {
		/**
		 * Receives the button view. On cancel this is rightBT.
		 */
		void onClick(View v);
	}

}
