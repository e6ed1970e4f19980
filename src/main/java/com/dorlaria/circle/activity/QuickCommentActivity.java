/*
 * Shows a comment input box with a counter of how many of 100 characters remain, drawn with the
 * number in red. The watcher recomputes the count on each change and rebuilds the label after the
 * change is applied; the message id arrives as the "chatId" extra, 0 when absent.
 */
package com.dorlaria.circle.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

/**
 * 朋友圈-快速评论输入框
 */
public class QuickCommentActivity extends BaseActivity implements View.OnClickListener {
	EditText comment_content = null;
	Button public_actionbar_send = null;
	private TextView tv_num;
	private String text = "还可输入100个字";
	private int text_num = 100; // 剩余可输入字数
	private SpannableString spanString;
	long chatId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_comment);
		comment_content = (EditText) findViewById(R.id.comment_content);
		tv_num = (TextView) findViewById(R.id.tv_num);

		chatId = getIntent().getLongExtra("chatId", 0);

		comment_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (comment_content.getText().toString().equals("")) {
					text_num = 100;
				} else {
					text_num = 100 - comment_content.getText().toString().length();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 剩余字数以红色显示
				text = "还可输入" + text_num + "个字";
				spanString = new SpannableString(text);
				// The red span starts at index 4, just after the four-character prefix, and ends
				// before "个", so it covers only the number: for "还可输入97个字" that is indices 4 to 6,
				// "97".
				spanString.setSpan(new ForegroundColorSpan(Color.RED), 4, text.lastIndexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_num.setText(spanString);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back closes the screen directly.
		finish();
	}

	@Override
	protected void registerRequestHandler() {
	}

	@Override
	public void onClick(View v) {
	}

	void SendText() {
	}
}
