/*
 * Horizontal input row built in code from four children added in this order: an icon label, a left
 * label, a right-aligned edit field and a right label. The edit field has weight 1, so it fills
 * whatever width the wrap-content labels leave. The left and right label texts come from XML
 * attributes through parseAttr. parseAttr must run before initView, because the labels read those
 * fields when they are created.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.utils.DimensionUtils;

import java.lang.reflect.Field;

public class NumberInputLayout extends LinearLayout {

	private String leftContent;
	private String rightContent;

	private TextView mLeftTv;
	private TextView mLeftIconTv;
	private TextView mRightTv;
	private EditText mCenterEt;

	public NumberInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttr(context, attrs);
		initView();
	}

	/**
	 * This constructor skips parseAttr, so both labels start with no text.
	 */
	public NumberInputLayout(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Each text is first read as a string. When that is empty, it falls back to the attribute's
	 * resource id, and it stays null if neither gives a value.
	 */
	public void parseAttr(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.NumberInputLayout);
		leftContent = ta.getString(R.styleable.NumberInputLayout_left_text);
		if (TextUtils.isEmpty(leftContent)) {
			int id = ta.getResourceId(
					R.styleable.NumberInputLayout_left_text, -1);
			if (id != -1) {
				leftContent = getResources().getString(id);
			}
		}
		rightContent = ta.getString(R.styleable.NumberInputLayout_right_text);
		if (TextUtils.isEmpty(rightContent)) {
			int id = ta.getResourceId(
					R.styleable.NumberInputLayout_right_text, -1);
			if (id != -1) {
				rightContent = getResources().getString(id);
			}
		}
		ta.recycle();
	}
	
	public void initView() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		addLeftIconTextView();
		addLeftTextView();
		addCenterEditText();
		addRightTextView();
	}

	public void addLeftTextView() {
		mLeftTv = new TextView(getContext());
		mLeftTv.setText(leftContent);
		mLeftTv.setTextSize(14f);
		LinearLayout.LayoutParams params = createParams();
		// createParams starts at width 0, which only suits weighted children.
		params.width = LayoutParams.WRAP_CONTENT; 
		params.gravity = Gravity.CENTER_VERTICAL;
		mLeftTv.setLayoutParams(params);
		addView(mLeftTv);
	}

	public void addLeftIconTextView() {
		mLeftIconTv = new TextView(getContext());
		mLeftIconTv.setTextSize(14f);
		mLeftIconTv.setTextColor(Color.parseColor("#ffffff"));
		LinearLayout.LayoutParams params = createParams();
		params.width = LayoutParams.WRAP_CONTENT; // 两位注意设置宽度的时候，宽度一定要是-2，-2是自适应的最小宽度，所以我们要通过padding去控制
		params.gravity = Gravity.CENTER_VERTICAL;
		// A margin of 4, passed through DimensionUtils.dip2Pixel, separates the icon from the left
		// label.
		params.rightMargin = DimensionUtils.dip2Pixel(getContext(), 4);
		mLeftIconTv.setLayoutParams(params);
		addView(mLeftIconTv);
	}

	public void addRightTextView() {
		mRightTv = new TextView(getContext());
		mRightTv.setText(rightContent);
		mRightTv.setTextSize(14f);
		mRightTv.setTextColor(Color.parseColor("#000000"));
		LinearLayout.LayoutParams params = createParams();
		params.width = LayoutParams.WRAP_CONTENT; // 两位注意设置宽度的时候，宽度一定要是-2，-2是自适应的最小宽度，所以我们要通过padding去控制
		params.gravity = Gravity.CENTER_VERTICAL;
		// Mirrors the icon's margin, placing the same gap between the edit field and the right
		// label.
		params.leftMargin = DimensionUtils.dip2Pixel(getContext(), 4);
		mRightTv.setLayoutParams(params);
		addView(mRightTv);
	}

	public void addCenterEditText() {
		mCenterEt = new EditText(getContext());
		mCenterEt.setGravity(Gravity.RIGHT);
		//通过反射重置光标样式
		try {
			// Setting this TextView field to 0 makes the cursor draw in the text color. If the
			// field cannot be found or written, the exception is ignored and the default cursor
			// stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(mCenterEt, 0);
		} catch (Exception e) {
        }
		LinearLayout.LayoutParams params = createParams();
		params.weight = 1f;
		params.gravity = Gravity.CENTER_VERTICAL;
		mCenterEt.setLayoutParams(params);
		// Zero padding removes the EditText background's default insets, so the text lines up with
		// the labels.
		mCenterEt.setPadding(0, 0, 0, 0);
		mCenterEt.setTextSize(14f);
		addView(mCenterEt);
	}

	public TextView getLeftIconTv() {
		return mLeftIconTv;
	}

	public TextView getLeftTv() {
		return mLeftTv;
	}

	public TextView getRightTv() {
		return mRightTv;
	}

	public EditText getCenterEdit() {
		return mCenterEt;
	}

	/**
	 * Shared starting point for all four children; the height always wraps the content.
	 */
	public LinearLayout.LayoutParams createParams() {
		return new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
	}

}
