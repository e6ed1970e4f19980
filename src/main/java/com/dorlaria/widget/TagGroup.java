/*
 * Lays out tag text views left to right and wraps them onto new lines, with an 8 dp gap between
 * tags and between lines. setTags rebuilds all children from a list of strings. Each child toggles
 * its own selected state when clicked, and getSelectedTags reads that state back from the
 * children. onMeasure and onLayout repeat the same wrapping rule, so a change to one must be
 * mirrored in the other.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组：标签依次排列、放不下时换行。点击标签切换其选中状态并回调 OnTagClickListener
 */
public class TagGroup extends ViewGroup {
    private OnTagClickListener onTagClickListener;
    /**
     * Gap in pixels, used both between tags on a line and between lines.
     */
    private final int spacing;

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        // Old tags and their selected states are dropped; a null list leaves the group empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (final String tag : tags) {
            final TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setPadding(dp(10), dp(4), dp(10), dp(4));
            tv.setBackgroundResource(R.drawable.tag_group_item_bg);
            tv.setTextColor(getResources().getColorStateList(R.color.tag_group_text));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state lives only in the view; the listener receives the tag
                    // text, not the new state.
                    tv.setSelected(!tv.isSelected());
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag);
                    }
                }
            });
            addView(tv);
        }
    }

    public List<String> getSelectedTags() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected()) {
                // Texts come back in display order, so two equal tags that are both selected
                // appear twice. Every child is cast to TextView, which holds while only setTags
                // adds children.
                list.add(((TextView) child).getText().toString());
            }
        }
        return list;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, all tags go on one line.
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Tags are measured at their natural size, so a tag wider than the row is not shrunk.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 test keeps at least one tag on each line. With maxWidth 300, spacing 16
            // and widths 120, 120, 100, the third tag would end at 372, so it starts the second
            // line.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // Subtracting spacing drops the gap after the last tag; in that example the first line
            // counts as 256 wide.
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Height is each finished line plus its gap, plus the height of the last line.
        int height = resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Width here comes from the assigned bounds, so lines break as in onMeasure only while
        // these match the width it measured against.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
