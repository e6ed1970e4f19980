/*
 * Detects the soft keyboard on every global layout by measuring how far the window's visible frame
 * falls short of the display height. A change in that gap is reported to OnResizeListener, as a
 * pop carrying the gap or as a close. A new gap value is saved through ITBUtils and then reported
 * to OnHeighChangeListener, and getKeyboardHeight reads the saved value back. Only the
 * two-argument constructor creates the global layout listener, which is attached and detached with
 * the window.
 */
package com.dorlaria.chat.keyboard.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dorlaria.chat.keyboard.util.ITBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听键盘高度的变化
 */
public class KeyBoardHeightListenerLayout extends RelativeLayout {

    /**
     * Last measured gap; -1 means no measurement yet, so the first layout only records a baseline
     * and reports nothing.
     */
    private int mOldh = -1;
    private int mNowh = -1;

    protected int mCurrentScreenHeight = 0;
    protected boolean mIsSoftKeyboardPop = false;
    private Context mContext;
    private List<OnResizeListener> listener;
    private List<OnHeighChangeListener> heighChangeListener;
    private int virtualKeyHeigh;
    /**
     * Cached keyboard height from the latest pop, 0 until one is seen or read back.
     */
    private int keyBoardHeigh;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public KeyBoardHeightListenerLayout(Context context) {
        super(context);
        mContext = context;
        listener = new ArrayList<OnResizeListener>();
        heighChangeListener = new ArrayList<OnHeighChangeListener>();
        ITBUtils.closeSoftKeyboard(getContext());
    }

    public KeyBoardHeightListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listener = new ArrayList<OnResizeListener>();
        heighChangeListener = new ArrayList<OnHeighChangeListener>();
        mContext = context;
        ITBUtils.closeSoftKeyboard(getContext());
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                refreshLayout();
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLayoutListener != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 清除保存的状态
     */
    public void clear() {
        // Using -2 rather than -1 lets the refresh below pass the baseline check and report the
        // current state. For example, a closed keyboard gives mNowh 0, which differs from -2, so
        // OnSoftClose fires.
        mOldh = -2;
        mNowh = -1;
        mCurrentScreenHeight = 0;
        virtualKeyHeigh = 0;
        keyBoardHeigh = 0;
        refreshLayout();
    }

    /*
     * 监听键盘是不是弹出
     */
    public void refreshLayout() {
        Rect r = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        mCurrentScreenHeight = getScreenHeight();

        // Gap between display height and visible bottom, taken as the keyboard height; for
        // example, display 1920 and visible bottom 1100 give 820, while 0 means closed.
        mNowh = mCurrentScreenHeight - r.bottom;
        // Only a change from the previous value is reported, so repeated layouts at the same
        // height stay silent.
        if (mOldh != -1 && mNowh != mOldh) {
            if (mNowh > 0) {
                mIsSoftKeyboardPop = true;
                // Runs when the gap differs from the cached height or nothing is cached; the saved
                // value is rewritten only when it differs from what is already stored.
                if ((keyBoardHeigh != mNowh && mNowh != 0) || keyBoardHeigh == 0) {
                    keyBoardHeigh = mNowh;
                    if (keyBoardHeigh != ITBUtils.getKeyBoardHeighFromSharedPre((Activity) getContext())) {
                        ITBUtils.saveKeyBoardHeigh((Activity) getContext(), keyBoardHeigh);
                    }
                    if (heighChangeListener != null) {
                        for (OnHeighChangeListener l : heighChangeListener) {
                            if (l != null) {
                                l.onHeighChange(keyBoardHeigh);
                            }
                        }
                    }
                }
                // Pop is reported on every change to a positive gap, including a resize of a
                // keyboard that is already open.
                for (OnResizeListener l : listener) {
                    if (l != null) {
                        l.OnSoftPop(mNowh);
                    }
                }
            } else {
                mIsSoftKeyboardPop = false;
                for (OnResizeListener l : listener) {
                    if (l != null) {
                        l.OnSoftClose();
                    }
                }
            }
        }

        // The new gap becomes the baseline, and the shared showing flag is refreshed on every
        // layout, changed or not.
        mOldh = mNowh;
        ITBUtils.setITBViewShowing(mIsSoftKeyboardPop);
    }

    /**
     * 设置键盘的监听器
     *
     * @param listener 尺寸改变监听器
     */
    public void addKeyBoardHeightChangeListener(OnResizeListener listener) {
        if (listener != null) {
            this.listener.add(listener);
        }
    }

    /**
     * 设置键盘高度变化的监听器
     */
    public void addHeighChangeListener(OnHeighChangeListener listener) {
        // Null listeners are stored here but skipped when notified.
        if (heighChangeListener == null) {
            heighChangeListener = new ArrayList<OnHeighChangeListener>();
        }
        heighChangeListener.add(listener);
    }

    /**
     * 获取当前屏幕的高度
     *
     * @return 屏幕的高度
     */
    public int getScreenHeight() {
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Height of the default display as given by Display.getHeight; refreshLayout measures the
        // gap against it.
        return display.getHeight();
    }

    public boolean isKeyBoardShowing() {
        return mIsSoftKeyboardPop;
    }

    /**
     * 键盘弹出与关闭的监听接口
     */
    public static interface OnResizeListener {
        /**
         * 拉起键盘
         *
         * @param heigh 键盘变化的高度
         */
        public void OnSoftPop(int heigh);

        /**
         * 关闭键盘
         */
        public void OnSoftClose();
    }

    /**
     * 键盘高度变化监听接口，不考虑是不是键盘状态
     */
    public static interface OnHeighChangeListener {
        /**
         * @param newHeigh 键盘的新高度
         */
        public void onHeighChange(int newHeigh);
    }

    public int getVirtualKeyHeigh() {
        return getVirtualKeyHeigh((Activity) getContext());
    }

    public int getKeyboardHeight() {
        return ITBUtils.getKeyBoardHeighFromSharedPre((Activity) getContext());
    }

    /**
     * 缓存虚拟键的高度
     */
    protected int getVirtualKeyHeigh(Activity activity) {
        // Tries the cached field, then the saved value, then computes real screen height minus the
        // second value of getScreenWidthAndSizeInPx. For example, 2340 minus 2208 gives 132, which
        // is saved for next time.
        if (virtualKeyHeigh == 0) {
            virtualKeyHeigh = ITBUtils.getVirtualKeyHeighFromSharedPre(activity);
            if (virtualKeyHeigh == 0) {
                virtualKeyHeigh = ITBUtils.getRealScreenHeight(activity) - ITBUtils.getScreenWidthAndSizeInPx(activity)[1];
                ITBUtils.saveVirtualKeyHeigh(activity, virtualKeyHeigh);
            }
        }
        return virtualKeyHeigh;
    }

    /**
     * 缓存键盘的高度
     */
    protected int getKeyBoardHeigh(Activity activity) {
        // Tries the field first, then the saved value; the result stays 0 when neither is set.
        if (keyBoardHeigh == 0) {
            keyBoardHeigh = ITBUtils.getKeyBoardHeighFromSharedPre(activity);
            if (keyBoardHeigh == 0) {
                keyBoardHeigh = ITBUtils.getKeyBoardHeighFromSharedPre(activity);
            }
        }
        return keyBoardHeigh;
    }
}
