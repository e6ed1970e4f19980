/*
 * Builds a 64dp-high list row entirely in code by stacking a title, a grey detail line, a square
 * type badge, a same-size icon and a hidden checkbox in a FrameLayout. Each child is placed with
 * fixed margins and gravity instead of a layout file. setTextAndValueAndTypeAndThumb fills the row
 * and picks which of the badge and the icon to show, and setChecked reveals the checkbox the first
 * time it is used. dp and dpf2 convert the dp sizes to pixels with the screen density.
 */
package com.dorlaria.filepicker;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextDetailDocumentsCell extends FrameLayout {

    private TextView textView;
    private TextView valueTextView;
    private ImageView imageView;
    private CheckBox checkBox;
    private TextView typeTextView;

    public TextDetailDocumentsCell(Context context) {
        super(context);


        // Title line; the 71dp left margin clears the 40dp badge and icon that sit 16dp from the
        // left (16 + 40 = 56dp), leaving a 15dp gap.
        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.LEFT);
        addView(textView);
        // addView gives the child FrameLayout.LayoutParams, which is why this cast holds; the
        // params are edited and then set back.
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.topMargin = dp(getContext(), 10);
        layoutParams.leftMargin = dp(getContext(), 71);
        layoutParams.rightMargin = dp(getContext(), 16);
        layoutParams.gravity = Gravity.LEFT;
        textView.setLayoutParams(layoutParams);

        valueTextView = new TextView(context);
        valueTextView.setTextColor(0xff8a8a8a);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        valueTextView.setLines(1);
        valueTextView.setMaxLines(1);
        valueTextView.setSingleLine(true);
        valueTextView.setGravity(Gravity.LEFT);
        addView(valueTextView);
        layoutParams = (LayoutParams) valueTextView.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // 35dp from the top puts the detail line under the 16dp title that starts at 10dp.
        layoutParams.topMargin = dp(getContext(), 35);
        layoutParams.leftMargin = dp(getContext(), 71);
        layoutParams.rightMargin = dp(getContext(), 16);
        layoutParams.gravity = Gravity.LEFT;
        valueTextView.setLayoutParams(layoutParams);

        // A 40x40dp badge centred vertically at 16dp from the left, the same slot the icon uses.
        typeTextView = new TextView(context);
        typeTextView.setBackgroundColor(0xff757575);
        typeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        typeTextView.setGravity(Gravity.CENTER);
        typeTextView.setSingleLine(true);
        typeTextView.setTextColor(0xffd1d1d1);
        typeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        typeTextView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(typeTextView);
        layoutParams = (LayoutParams) typeTextView.getLayoutParams();
        layoutParams.width = dp(getContext(), 40);
        layoutParams.height = dp(getContext(), 40);
        layoutParams.leftMargin = dp(getContext(), 16);
        layoutParams.rightMargin = dp(getContext(), 0);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        typeTextView.setLayoutParams(layoutParams);

        imageView = new ImageView(context);
        // Added after the badge, so when both are visible the icon is drawn over it.
        addView(imageView);
        layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.width = dp(getContext(), 40);
        layoutParams.height = dp(getContext(), 40);
        layoutParams.leftMargin = dp(getContext(), 16);
        layoutParams.rightMargin = dp(getContext(), 0);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams);

        // Hidden until setChecked. At 38dp left and 34dp top it overlaps the lower-right corner of
        // the icon, which spans 16 to 56dp across and 12 to 52dp down in the 64dp row.
        checkBox = new CheckBox(context);
        checkBox.setVisibility(GONE);
        addView(checkBox);
        layoutParams = (LayoutParams) checkBox.getLayoutParams();
        layoutParams.width = dp(getContext(), 22);
        layoutParams.height = dp(getContext(), 22);
        layoutParams.topMargin = dp(getContext(), 34);
        layoutParams.leftMargin = dp(getContext(), 38);
        layoutParams.rightMargin = 0;
        layoutParams.gravity = Gravity.LEFT;
        checkBox.setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly 64dp, whatever the parent asks for; only the width follows
        // the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp(getContext(), 64), MeasureSpec.EXACTLY));
    }

    /**
     * A null type hides the badge. The icon shows when thumb is non-null or resId is non-zero: a
     * non-null thumb wins and clears the drawable, and resId is used only when thumb is null. Null
     * thumb with resId 0 hides the icon.
     */
    public void setTextAndValueAndTypeAndThumb(String text, String value, String type, String thumb, int resId) {
        textView.setText(text);
        valueTextView.setText(value);
        if (type != null) {
            typeTextView.setVisibility(VISIBLE);
            typeTextView.setText(type);
        } else {
            typeTextView.setVisibility(GONE);
        }
        if (thumb != null || resId != 0) {
            if (thumb == null) {
                imageView.setImageResource(resId);
            } else {
                imageView.setImageDrawable(null);
            }
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    public void setChecked(boolean value, boolean animated) {
        // Once shown, the checkbox stays visible; nothing in this class hides it again.
        if (checkBox.getVisibility() != VISIBLE) {
            checkBox.setVisibility(VISIBLE);
        }
        checkBox.setChecked(value);
    }

    /**
     * Rounds the pixel size up, but dpf2 already returns a whole number, so ceil does not change
     * it.
     */
    public int dp(Context context, float value) {
        return (int) Math.ceil(dpf2(context, value));
    }

    public float dpf2(Context context, float value) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 and truncates to round to the nearest pixel: 71dp at density 1.5 gives 107.0,
        // and 16dp at density 2.0 gives 32.5, truncated to 32.
        return  (int) (value * density + 0.5f);
    }
}
