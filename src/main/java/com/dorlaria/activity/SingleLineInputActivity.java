/*
 * Lets the user edit one line of text and returns it to the caller. onCreate reads every setting
 * from intent extras (initial value, hint, tip, nullability, regex, length limit, title, tag) and
 * fills the input field and tip label. initToolbar adds a confirm button whose click runs
 * completeEdit. completeEdit returns the trimmed text only after validate passes. popupEditValue
 * is the caller-side entry that packs the same extra keys.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SingleLineInputActivity extends BaseActivity {
	private String modalTag;
	private String initValue; // 初始值
	private String inputHint; // Input输入框Hint
	private String tip; // Input输入框下方提示文字
	private boolean allowNull; // 标识是否允许空值
	private String format; // 正则匹配表达式，空表示不作控制
	private String formatErrMsg; // 正则匹配错误信息提示
	private String fieldName; // 字段名称，在empty的时候返回给用户
	private int maxLength; // 限制输入长度
	private String activityTitle; // 界面标题

	private EditText edt_input_content;
	private TextView txt_tip;
	private View view_bottom_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得传递参数
		initValue = getIntent().getStringExtra("initValue");
		// allowNull defaults to true and maxLength to 200 when the caller leaves those extras out.
		allowNull = getIntent().getBooleanExtra("allowNull", true);
		tip = getIntent().getStringExtra("tip");
		inputHint = getIntent().getStringExtra("inputHint");

		format = getIntent().getStringExtra("format");
		formatErrMsg = getIntent().getStringExtra("formatErrMsg");
		fieldName = getIntent().getStringExtra("fieldName");
		// A maxLength of zero or below turns the length check in validate off.
		maxLength = getIntent().getIntExtra("maxLength", 200);

		activityTitle = getIntent().getStringExtra("activityTitle");
		modalTag = getIntent().getStringExtra("modalTag");

		// The layout must be set before the findViewById calls below, or they find nothing.
		setContentView(R.layout.activity_single_line_input);
		// 获取输入框控件
		edt_input_content = (EditText) findViewById(R.id.edt_input_content);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		// 设置默认值和提示
		edt_input_content.setText(initValue);
		edt_input_content.setHint(inputHint);

		// 设置输入提示
		if (StringUtils.isNullOrEmpty(tip))
			txt_tip.setVisibility(View.GONE);
		else {
			txt_tip.setVisibility(View.VISIBLE);
			txt_tip.setText(tip);
		}

		// 设置标题
		if (!StringUtils.isNullOrEmpty(activityTitle))
			setTitle(activityTitle);

		// This underline view is only recoloured by the onFocusChange listener at the bottom of
		// the class.
		view_bottom_line = findViewById(R.id.view_bottom_line);
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		headerToolbar.inflateMenu(R.menu.simple_text_done);
		MenuItem item = headerToolbar.getMenu().findItem(R.id.action_sample_done);

		// The button is inflated inside a layout and set as the menu item's action view, so its
		// own click listener, not the menu item, triggers completeEdit.
		LinearLayout lyt = (LinearLayout) View.inflate(this, R.layout.menu_item_button_layout, null);
		Button button = (Button) lyt.findViewById(R.id.btn_action_item);
		button.setText(getString(R.string.sure));
		button.setTextColor(getResources().getColor(R.color.white));
		button.setBackgroundColor(getResources().getColor(R.color.transparent));
		item.setActionView(lyt);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				completeEdit();
			}
		});
	}

	/**
	 * 完成编辑，保存结果
	 */
	private void completeEdit() {
		// validate reads the same trimmed text, so what is checked is what gets returned.
		if (!validate())
			return;
		String tk = null;
		if (edt_input_content.getText() != null)
			tk = edt_input_content.getText().toString().trim();
		// When getText returned null, tk is still null here; using an empty string keeps the
		// result extra from being null.
		if (tk == null)
			tk = "";
		Intent it = new Intent();
		it.putExtra("inputText", tk);
		// modalTag is only put back when the caller supplied one, so the caller receives exactly
		// the tag it passed in.
		if (modalTag != null)
			it.putExtra("modalTag", modalTag);
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * 校验输入数据类型
	 */
	private boolean validate() {
		boolean result = false;
		String tk = null;
		if (edt_input_content.getText() != null)
			tk = edt_input_content.getText().toString().trim();
		// Checks run in order (emptiness, only when nulls are disallowed, then length, then
		// regex); the first failure shows a toast and returns false.
		if (!allowNull && StringUtils.isNullOrEmpty(tk)) {
			toast(String.format(getString(R.string.toast_singlelineinput_error_filename), fieldName));
			return result;
		}

		// Length is measured after trimming: with maxLength 5, "  abcdef " becomes "abcdef", 6 >
		// 5, and is rejected.
		if (maxLength > 0 && tk.length() > maxLength) {
			toast(String.format(getString(R.string.toast_singlelineinput_error_textlength), maxLength));
			return result;
		}

		if (!StringUtils.isNullOrEmpty(format)) {
			Pattern pattern = Pattern.compile(format);
			Matcher matcher = pattern.matcher(tk);
			// find() succeeds on any matching substring, so a format of "[0-9]" accepts "a1b"; a
			// format must use ^ and $ to demand a full match.
			if (!matcher.find()) {
				toast(formatErrMsg);
				return result;
			}
		}
		result = true;
		return result;
	}

	@Override
	protected void registerRequestHandler() {
	}

	/**
	 * The alternating key/value pairs must use the same keys onCreate reads, and maxLength is
	 * passed as an int so getIntExtra finds it.
	 */
	public static void popupEditValue(int requestCode, BaseActivity activity, boolean allowNull, String initValue,
			String tip, String inputHint, String format, String formatErrMsg, String fieldName, int maxLength,
			String activityTitle, String modalTag) {
		activity.toActivity(SingleLineInputActivity.class, requestCode, "allowNull", allowNull, "initValue", initValue,
				"tip", tip, "inputHint", inputHint, "format", format, "formatErrMsg", formatErrMsg, "fieldName",
				fieldName, "maxLength", maxLength, "activityTitle", activityTitle, "modalTag", modalTag);
	}

	protected View.OnFocusChangeListener onFocusChange = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The underline turns green while the field has focus and grey otherwise.
			if (hasFocus)
				view_bottom_line.setBackgroundColor(getResources().getColor(R.color.green));
			else
				view_bottom_line.setBackgroundColor(getResources().getColor(R.color.color_line_gray));
		}
	};
}
