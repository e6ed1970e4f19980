/*
 * A horizontal scroll strip that shows or hides a left and a right shade image depending on the
 * scroll position. setParam supplies the content row, a fallback width and the two shades, and
 * refreshes the shades once. After that, every scroll change refreshes them again.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 横向滚动的栏目条，左右两端还有内容时显示对应的阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private int screenWidth;
    private LinearLayout content;
    private ImageView shadeLeft;
    private ImageView shadeRight;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Until this is called, content is null and updateShade does nothing.
     */
    public void setParam(int screenWidth, LinearLayout content, ImageView shadeLeft, ImageView shadeRight) {
        this.screenWidth = screenWidth;
        this.content = content;
        this.shadeLeft = shadeLeft;
        this.shadeRight = shadeRight;
        updateShade(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShade(l);
    }

    private void updateShade(int scrollX) {
        if (content == null) {
            return;
        }
        // Before layout, getWidth is 0, so the supplied screen width is used as the viewport
        // width.
        int width = getWidth() > 0 ? getWidth() : screenWidth;
        if (shadeLeft != null) {
            // The left shade is visible whenever the strip is scrolled away from its start.
            shadeLeft.setVisibility(scrollX > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        // 右侧阴影被隐藏（GONE）时由使用者控制，不再显示
        if (shadeRight != null && shadeRight.getVisibility() != View.GONE) {
            // The right shade shows while content runs past the right edge. For example, content
            // 800, width 480 and scrollX 300 gives 800 > 780, so it is visible; at scrollX 320,
            // 800 > 800 is false, so it is hidden.
            shadeRight.setVisibility(content.getWidth() > width + scrollX ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
