/*
 * Wraps an ITBPanelContainerlView and connects it to the soft keyboard and to the trigger views
 * that switch panels. The constructor creates the container, puts it at child index 0 and gives it
 * ID_FUN_VIEW. The inherited keyboard callbacks size the container to the measured keyboard height
 * on pop, and reset it on close when no panel is selected. initView rebuilds the panels from
 * config items and makes each item's layout a toggle button. Back presses are caught both through
 * the edit text's back-key callback and in dispatchKeyEvent, and mDispatchKeyEventPreImeLock makes
 * one press reset only once.
 */
package com.dorlaria.chat.keyboard.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlaria.chat.keyboard.bean.ITBViewConfigItem;
import com.dorlaria.chat.keyboard.interfaces.IITBPanelItem;
import com.dorlaria.chat.keyboard.util.ITBUtils;

import java.util.List;

public class ITBPanelLayout extends ITBBaseLayout implements IITBPanelItem {

    /**
     * Outside listener that receives the same pop and close events after this layout has handled
     * them.
     */
    protected KeyBoardHeightListenerLayout.OnResizeListener keyboardShowListener;

    protected Context mContext = null;
    protected AttributeSet mAttrs = null;

    /**
     * Set when the edit text's back callback has already reset, so the matching BACK in
     * dispatchKeyEvent is swallowed instead of resetting again.
     */
    protected boolean mDispatchKeyEventPreImeLock = false;
    protected boolean mDispatchKeyEventPreImeLock_KeyBoardShowing = false;

    protected ITBPanelContainerlView mPanelContainerl;

    protected ViewClickListener viewClickListener;

    /**
     * Edit view from the last initView; it is passed to the container when toggling and fed key
     * events in full screen.
     */
    protected View editView;

    /**
     * This constructor leaves mAttrs null before the container is created.
     */
    public ITBPanelLayout(Context context) {
        super(context);
        mContext = context;
        initPanelContainerl();
    }

    public ITBPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAttrs = attrs;
        initPanelContainerl();
    }

    /**
     * Relies on keyboardListener and heighChangeListener being non-null here; field initializers
     * run after super() and before the constructor body, so they are set by the time this is
     * called from a constructor.
     */
    public void initPanelContainerl() {
        mPanelContainerl = new ITBPanelContainerlView(mContext, mAttrs);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        mPanelContainerl.setLayoutParams(lp);
        mPanelContainerl.setId(ID_FUN_VIEW);
        addView(mPanelContainerl, 0, mPanelContainerl.getLayoutParams());
        addKeyBoardHeightChangeListener(keyboardListener);
        addHeighChangeListener(heighChangeListener);
    }

    public void setPanalShowListener(ITBPanelContainerlView.PenalShowListener listener){
        if(mPanelContainerl !=null){
            mPanelContainerl.setPanalShowListener(listener);
        }
    }
    public ITBPanelContainerlView getPanelContainerlView() {
        return mPanelContainerl;
    }

    /**
     * Toggles key using the live keyboard state from isKeyBoardShowing.
     */
    public void onFuncChange(int key) {
        toggleFuncView(key, isKeyBoardShowing(), editView);
    }

    /**
     * Closes the keyboard and collapses the container with the selection cleared; back presses and
     * a keyboard close with no panel selected both end here.
     */
    public void reset() {
        ITBUtils.closeSoftKeyboard(getContext());
        mPanelContainerl.hideAllFuncView();
    }

    /**
     * 切换指定的功能面板
     */
    @Override
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, View edit) {
        if(mPanelContainerl !=null){
            mPanelContainerl.toggleFuncView(key, isSoftKeyboardPop, edit);
        }
    }
    @Override
    public void initView(List<ITBViewConfigItem> list, View editView) {
        if (mPanelContainerl != null || mPanelContainerl.getChildCount() != 0) {
            mPanelContainerl.clearAllView();
        }
        this.editView = editView;
        if (list != null) {
            for (int i =0;i< list.size();i++) {
                ITBViewConfigItem mInputViewConfigItem = list.get(i);
                addItem(mInputViewConfigItem, editView);
            }
        }
        if (editView != null && editView instanceof ITBEditText) {
            ((ITBEditText) editView).setOnBackKeyClickListener(onBackKeyClickListener);
        }
        // mCurrentFuncKey survives clearAllView, so a panel that was open before the rebuild is
        // shown again if the new list has its key.
        if (mPanelContainerl != null) {
            mPanelContainerl.toggleFuncViewWithInitView(mPanelContainerl.mCurrentFuncKey, editView);
        }
    }

    @Override
    public void addItem(final ITBViewConfigItem item, final View editView) {
        // The click handler is wired only if the item was non-null and its key new; a rejected
        // item's layout gets no listener from here.
        if (mPanelContainerl.addITBPanelItemView(item.getKey(), item.getCacheItem())) {
            item.getLayout().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isKeyBoardShowing is read at click time, not when the item was added.
                    toggleFuncView(item.getKey(), isKeyBoardShowing(), editView);
                    if (viewClickListener != null) {
                        viewClickListener.onClick(v);
                    }
                }
            });
        }
    }

    KeyBoardHeightListenerLayout.OnResizeListener keyboardListener = new KeyBoardHeightListenerLayout.OnResizeListener() {
        @Override
        public void OnSoftPop(int height) {
            // Each pop stores the measured keyboard height in the container and expands it to that
            // height before the outside listener runs.
            mPanelContainerl.updateHeight(height);
            mPanelContainerl.setVisibility(true);
            if (keyboardShowListener != null) {
                keyboardShowListener.OnSoftPop(height);
            }
        }

        @Override
        public void OnSoftClose() {
            if (keyboardShowListener != null) {
                keyboardShowListener.OnSoftClose();
            }
            // With a panel selected the container stays open after the keyboard goes, so switching
            // from keyboard to panel keeps the same height.
            if (mPanelContainerl.isOnlyShowSoftKeyboard()) {
                reset();
            }
        }
    };

    KeyBoardHeightListenerLayout.OnHeighChangeListener heighChangeListener = new KeyBoardHeightListenerLayout.OnHeighChangeListener() {
        @Override
        public void onHeighChange(int newHeigh) {
            // Forwards to the container's hook, whose body is empty; the height itself arrives
            // through OnSoftPop.
            mPanelContainerl.onHeighChange();
        }
    };

    @Override
    public void setViewClickable(boolean isClick) {
        // Walks the whole child tree: leaves get setClickable, while ViewGroups are only descended
        // into and keep their own clickable state.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                setViewClickable((ViewGroup) getChildAt(i), isClick);
            } else if (getChildAt(i) instanceof View) {
                View v = getChildAt(i);
                v.setClickable(isClick);
            }
        }
    }

    public void setClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;

    }

    private void setViewClickable(ViewGroup vg, boolean isClick) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) instanceof ViewGroup) {
                setViewClickable((ViewGroup) vg.getChildAt(i), isClick);
            } else if (vg.getChildAt(i) instanceof View) {
                View v = vg.getChildAt(i);
                v.setClickable(isClick);
            }
        }
    }


    private ITBEditText.OnBackKeyClickListener onBackKeyClickListener = new ITBEditText.OnBackKeyClickListener() {
        @Override
        public void onBackKeyClick() {
            // Acts only when something is open: the container visible with nonzero height, or the
            // keyboard up.
            if ((mPanelContainerl.getVisibility() == View.VISIBLE && mPanelContainerl.getHeight() > 0) || isKeyBoardShowing()) {
                mDispatchKeyEventPreImeLock = true;
                reset();
            }
        }
    };


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (mDispatchKeyEventPreImeLock) {
                    mDispatchKeyEventPreImeLock = false;
                } else if ((mPanelContainerl.getVisibility() == View.VISIBLE && mPanelContainerl.getHeight() > 0) || isKeyBoardShowing()) {
                    reset();
                } else {
                    return super.dispatchKeyEvent(event);
                }
                // Both the locked path and the reset path consume the BACK event.
                return true;

            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Always refuses focus requests aimed at this layout itself.
        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // In full screen, child focus changes are not passed up the hierarchy.
        if (!ITBUtils.isFullScreen((Activity) getContext())) {
            super.requestChildFocus(child, focused);
        }
    }

    /**
     * 全屏时点击返回按钮隐藏面板，其余按下事件转给获得焦点的输入框
     */
    @SuppressLint("NewApi")
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        // Returns false for every event except a BACK that closes an open container in full
        // screen, so the caller goes on with normal dispatch.
        if (event == null) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (ITBUtils.isFullScreen((Activity) getContext()) && mPanelContainerl.getVisibility() == View.VISIBLE) {
                    reset();
                    return true;
                }
                break;
            default:
                break;
        }
        // Key downs are copied to the edit view only while it has focus, and the event is still
        // reported as unhandled.
        if (event.getAction() == KeyEvent.ACTION_DOWN && editView != null) {
            boolean isFocused = editView.isFocused();
            if (isFocused) {
                editView.onKeyDown(event.getKeyCode(), event);
            }
        }
        return false;
    }

    public void setKeyBoardShowListener(KeyBoardHeightListenerLayout.OnResizeListener keyboardListener) {
        this.keyboardShowListener = keyboardListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded through the container to every panel item.
        if (mPanelContainerl != null) {
            mPanelContainerl.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface ViewClickListener {
        void onClick(View v);
    }

}
