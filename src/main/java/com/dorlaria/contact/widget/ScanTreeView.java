/*
 * Combines a swipe-to-refresh list that has a load-more footer with a horizontal row of tab
 * columns built from listener-supplied data. initTabColumn rebuilds the row from
 * ScanTreeListener.columnData, marks the last tab selected and scrolls the row to its right end.
 * Tapping a tab cuts the data back to that tab, rebuilds the row and reports the tab's position
 * and data. The delete icon, enabled by the showDelete attribute, hides the panel and calls
 * deleteBtn. The remaining public methods forward listeners, adapter and completion calls to the
 * inner list and RefreshLayout.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.contact.utils.ScreenUtil;

import java.util.List;

public class ScanTreeView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ScanTreeView";
    private Handler mHandler = null;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private int mScreenWidth = 0;
    /**
     * Each tab is a third of the screen width, so three tabs fill the row.
     */
    private int mItemWidth = 0;
    /**
     * Index of the highlighted tab. initTabColumn always sets it to the last index, or to -1 when
     * there is no data.
     */
    private int columnSelectIndex = 0;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    //内容区布局
    private LinearLayout mRadioGroup_content;
    private LinearLayout llMain;
    private ImageView shadeLeft;
    private ImageView shadeRight;
    private ImageView ivDelete;
    private ScanTreeListener scanTreeListener;

    public ScanTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }


    public void setScanTreeListener(final ScanTreeListener scanTreeListener) {
        this.scanTreeListener = scanTreeListener;
    }

    public ScanTreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanTreeView(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates directly into this view, so the returned view is this layout and the finds
        // below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_scan_tree, this);
        // Created on the constructing thread. scrollToBottom posts to it so that the scroll runs
        // after the current layout work.
        mHandler = new Handler();

        mScreenWidth = ScreenUtil.getWindowsWidth(context);
        mItemWidth = mScreenWidth / 3;// 一个Item宽度为屏幕宽度的1/3
        listView = (ListView) view.findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2,
            R.color.swipe_color_3, R.color.swipe_color_4);
        refreshLayout.setChildView(listView);
        refreshLayout.addFootView(LayoutInflater.from(context).inflate(
            R.layout.swipe_refresh_layout_footer, null));

        mColumnHorizontalScrollView =
            (ColumnHorizontalScrollView) view.findViewById(R.id.column_horizontal_scrollView);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.ll_radioGroup_content);
        shadeLeft = (ImageView) view.findViewById(R.id.img_shade_left);
        shadeRight = (ImageView) view.findViewById(R.id.img_shade_right);
        llMain = (LinearLayout) view.findViewById(R.id.ll_main);
        ivDelete = (ImageView) view.findViewById(R.id.img_delete);
        ivDelete.setOnClickListener(this);

        TypedArray typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ScanTreeView);
        // The delete icon and the right shade take the same slot: exactly one of them is visible,
        // depending on showDelete.
        boolean showDelete =
            typedArray.getBoolean(R.styleable.ScanTreeView_showDelete, false);
        if (showDelete) {
            ivDelete.setVisibility(VISIBLE);
            shadeRight.setVisibility(GONE);
        } else {
            shadeRight.setVisibility(VISIBLE);
            ivDelete.setVisibility(GONE);
        }

        // Releases the attribute array once the flag has been read.
        typedArray.recycle();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setSelection(int pos) {
        listView.setSelection(pos);
    }

    /**
     * Returns without doing anything when no listener is set. Otherwise it clears and rebuilds
     * every tab from the current columnData, so it can be called again after the data changes.
     */
    public <T> void initTabColumn() {
        if (scanTreeListener == null) {
            return;
        }
        // Unchecked cast. Tab clicks remove entries from this same list object, so if the listener
        // returns a list it keeps, that list is shortened as well.
        final List<T> list = (List<T>) scanTreeListener.columnData();
        mRadioGroup_content.removeAllViews();
        int count = list.size();
        // With no data the panel is not shown here, but it is not hidden either, so its earlier
        // visibility stays.
        if (count > 0) {
            showPanel();
        }
        columnSelectIndex = count - 1;
        mColumnHorizontalScrollView.setParam(mScreenWidth, mRadioGroup_content, shadeLeft,
            shadeRight);
        for (int i = 0; i < count; i++) {
            // Uses a fixed width and wraps the height, with 5 px margins on both sides of each
            // tab.
            LayoutParams params = new LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(getContext());
            columnTextView.setTextAppearance(getContext(), R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 20, 5, 20);
            // The view id holds the tab's index, which the click handler reads back as position.
            columnTextView.setId(i);
            columnTextView.setTextSize(14);
            columnTextView.setMaxLines(2);
            columnTextView.setEllipsize(TextUtils.TruncateAt.END);
            columnTextView.setText(scanTreeListener.getColumnName(i));
            columnTextView.setTag(list.get(i));
            columnTextView.setTextColor(getResources().getColorStateList(
                R.color.top_category_scroll_text_color_day));

            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
                // The selected tab gets the drawable under its text. The bounds add 11 px to its
                // minimum height.
                Drawable drawable = getResources().getDrawable(R.drawable.ww);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight() + 11);
                columnTextView.setCompoundDrawables(null, null, null, drawable);
            }
            columnTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = v.getId();
                    // Going downward keeps the indices valid while removing. Example: five tabs
                    // and a tap on id 2 remove indices 4 and 3, leaving entries 0 to 2. Index 0 is
                    // never removed.
                    for (int j = list.size() - 1; j > 0; j--) {
                        if (j > position) {
                            list.remove(j);
                        }
                    }
                    // Rebuilds the row from columnData again. That only reflects the cut if the
                    // listener returns the list just shortened.
                    initTabColumn();
                    // Marks the new last tab as selected, using the size of the cut list.
                    mRadioGroup_content.getChildAt(list.size() - 1).setSelected(true);
                    if (scanTreeListener != null) {
                        // The tag is the data element at the tapped position. That element
                        // survives the cut, so the callback gets the item the user tapped.
                        scanTreeListener.onColumnClick(position, v.getTag());
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
        // Brings the last, selected tab into view.
        scrollToBottom(mColumnHorizontalScrollView, mRadioGroup_content);
    }

    /**
     * Scrolls the given scroll view to its rightmost position on a later message, once the newly
     * added children are likely to have been measured.
     */
    public void scrollToBottom(final View scroll, final View inner) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if (scroll == null || inner == null) {
                    return;
                }

                // Example: content 1200 px wide in a 1080 px viewport gives offset 120. Content
                // narrower than the viewport gives a negative offset, which is clamped to 0.
                int offset = inner.getMeasuredWidth() - scroll.getWidth();
                if (offset < 0) {
                    offset = 0;
                }
                // 滚动到组件的最右端
                scroll.scrollTo(offset, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Hides the whole panel before telling the listener, so the row is gone whether or not a
        // listener is set.
        if (v.getId() == R.id.img_delete) {
            if (llMain != null) {
                llMain.setVisibility(GONE);
            }
            if (scanTreeListener != null) {
                scanTreeListener.deleteBtn();
            }
        }
    }

    private void toggleSoftInput(Context context) {
        InputMethodManager imm =
            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showPanel() {
        if (llMain != null) {
            llMain.setVisibility(VISIBLE);
        }
    }

    public void hidePanel() {
        if (llMain != null) {
            llMain.setVisibility(GONE);
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(onRefreshListener);
        }
    }

    public void setOnLoadListener(RefreshLayout.OnLoadListener onLoadListener) {
        if (refreshLayout != null) {
            refreshLayout.setOnLoadListener(onLoadListener);
        }
    }

    public void onLoadComplete() {
        if (refreshLayout != null) {
            refreshLayout.onLoadComplete();
        }
    }

    public void onRefreshComplete() {
        if (refreshLayout != null) {
            // Stops the pull-to-refresh spinner. It is a no-op if the layout was not found.
            refreshLayout.setRefreshing(false);
        }
    }

    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Supplies the tab data and labels and receives delete and tab-tap events. columnData is read
     * on every rebuild, and getColumnName is called with each index from 0 to size - 1.
     */
    public interface ScanTreeListener<T> {
        List<T> columnData();

        String getColumnName(int position);

        void deleteBtn();

        void onColumnClick(int position, T data);
    }
}
