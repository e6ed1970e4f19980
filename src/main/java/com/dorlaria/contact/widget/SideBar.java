/*
 * A vertical letter index drawn as evenly spaced LETTERS. A touch maps y to an index, highlights
 * it, reports it to the listener and shows the letter in the overlay text view. While a finger is
 * down, the given SwipeRefreshLayout is disabled so the drag is not taken as a pull to refresh.
 * Lifting the finger re-enables it and hides the overlay.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlaria.R;

/**
 * 通讯录右侧的字母索引条（↑ A-Z #），触摸时在 textView 中显示当前字母
 */
public class SideBar extends View {
    /**
     * The array has 28 entries, and the positions passed to the listener index into it.
     */
    public static final String[] LETTERS = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The index of the highlighted letter, or -1 when none is touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s, int position);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setmSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal-height slot.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.sidebar_letter_selected : R.color.sidebar_letter));
            // Placing the baseline at 3/4 of the slot roughly centres the text in it.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, height 560 gives 20px slots, so y 45 maps to index 2 ("B"). Touches above
        // or below the view give out-of-range indices, which are filtered below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                // Clears the pressed background to fully transparent.
                setBackgroundColor(0x00000000);
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                if (mSwipeRefreshLayout != null) {
                    // Refresh is re-enabled on release whether or not it was enabled before the
                    // touch.
                    mSwipeRefreshLayout.setEnabled(true);
                }
                invalidate();
                break;
            default:
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                setBackgroundColor(getResources().getColor(R.color.sidebar_pressed_bg));
                // The listener fires only when the touched letter changes, not on every move
                // event.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index], index);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }
}
