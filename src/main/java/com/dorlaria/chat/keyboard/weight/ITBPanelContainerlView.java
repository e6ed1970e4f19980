/*
 * Hosts a set of function panels, each a child view registered under an int key, and shows at most
 * one of them at a time inside a vertical container. Panels come either as plain views or from
 * IITBViewItemDetail items. Those items build their view from the hosting Activity and later
 * receive activity results. mCurrentFuncKey records the panel on screen, and DEF_KEY means only
 * the soft keyboard is in use. Showing and hiding go through setVisibility(boolean), which sizes
 * the container to the keyboard height and tells OnFuncKeyBoardListener instances, while
 * PenalShowListener and OnFuncChangeListener hear about panel switches.
 */
package com.dorlaria.chat.keyboard.weight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlaria.chat.keyboard.interfaces.IITBViewItemDetail;
import com.dorlaria.chat.keyboard.util.ITBUtils;

import java.util.ArrayList;
import java.util.List;

public class ITBPanelContainerlView extends LinearLayout {
    /**
     * Sentinel for "no panel selected"; isOnlyShowSoftKeyboard and isPanelSofting both test
     * against it.
     */
    public static final int DEF_KEY = Integer.MIN_VALUE;
    /**
     * Maps each key to its panel view; the same views are children of this layout, added by
     * addFuncView and dropped together in clearAllView.
     */
    protected final SparseArray<View> mFuncViewArrayMap = new SparseArray<>();
    protected final SparseArray<IITBViewItemDetail> mITBViewItemArrayMap = new SparseArray<>();
    public int mCurrentFuncKey = DEF_KEY;
    /**
     * Container height in pixels used when showing; 0 means not yet known, so setVisibility looks
     * it up on demand.
     */
    protected int mHeight = 0;
    protected PenalShowListener mPenalShowListener;

    private List<OnFuncKeyBoardListener> mListenerList;
    private OnFuncChangeListener onFuncChangeListener;


    public ITBPanelContainerlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }
    public void setPanalShowListener(PenalShowListener listener){
        this.mPenalShowListener = listener;
    }

    /**
     * Registers a panel view under a key and adds it as a full-size child, hidden until
     * showFuncView picks it. If the key is already taken it returns false and adds nothing, so the
     * first view for a key wins.
     */
    public boolean addFuncView(int key, View view) {
        if (mFuncViewArrayMap.get(key) != null) {
            return false;
        }
        mFuncViewArrayMap.put(key, view);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, params);
        view.setVisibility(View.GONE);
        return true;
    }

    /**
     * Stores the item, then builds its view with the context cast to Activity, so this container
     * must be created with an Activity context or the cast throws. A null item is ignored and
     * gives false.
     */
    public boolean addITBPanelItemView(int key, IITBViewItemDetail item) {
        boolean result = false;
        if (item != null) {
            mITBViewItemArrayMap.put(key, item);
            result = addFuncView(key, item.createView((Activity) getContext()));
        }
        return result;
    }

    /**
     * Hides every panel, clears the selection to DEF_KEY and collapses the container to zero
     * height, which fires OnFuncClose on each registered listener.
     */
    public void hideAllFuncView() {
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            int keyTemp = mFuncViewArrayMap.keyAt(i);
            View mFuncView = mFuncViewArrayMap.get(keyTemp);
            mFuncView.setVisibility(View.GONE);
        }
        mCurrentFuncKey = DEF_KEY;
        setVisibility(false);
    }

    /**
     * Handles a tap on the trigger for key. Tapping the selected panel while the keyboard is up
     * closes the keyboard and makes sure that panel is shown. Tapping it while the keyboard is
     * down opens the keyboard and reports onPanelHide, leaving the container at its current
     * height. Tapping a different key closes the keyboard if needed and switches to that panel.
     */
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, View editText) {
        if (mCurrentFuncKey == key) {
            if (isSoftKeyboardPop) {
                // In full screen the keyboard is closed through the edit view, otherwise through
                // the context.
                if (ITBUtils.isFullScreen((Activity) getContext())) {
                    ITBUtils.closeSoftKeyboard(editText);
                } else {
                    ITBUtils.closeSoftKeyboard(getContext());
                }
                if(!checkViewShow(key)){
                    showFuncView(key);
                }
                // Forces the chosen panel visible and all others gone whether or not showFuncView
                // ran above, then reports the show.
                if (mFuncViewArrayMap.get(key) != null) {
                    for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
                        int keyTemp = mFuncViewArrayMap.keyAt(i);
                        if (keyTemp == key) {
                            mFuncViewArrayMap.get(keyTemp).setVisibility(View.VISIBLE);
                        } else {
                            mFuncViewArrayMap.get(keyTemp).setVisibility(View.GONE);
                        }
                    }
                    if(mPenalShowListener != null){
                        mPenalShowListener.onPanelshow();
                    }
                }
            } else {
                ITBUtils.openSoftKeyboard(editText);
                if(mPenalShowListener!=null){
                    mPenalShowListener.onPanelHide();
                }
            }

        } else {
            if (isSoftKeyboardPop) {
                if (ITBUtils.isFullScreen((Activity) getContext())) {
                    ITBUtils.closeSoftKeyboard(editText);
                } else {
                    ITBUtils.closeSoftKeyboard(getContext());
                }
            }
            // showFuncView ignores an unregistered key, but onPanelshow is still reported below.
            showFuncView(key);
            if(mPenalShowListener!=null){
                mPenalShowListener.onPanelshow();
            }
        }
    }

    /**
     * Runs after the panels are rebuilt: it shows key's panel without touching the keyboard and
     * reports onPanelshow only when key is registered. With DEF_KEY nothing is shown unless a
     * panel was registered under that value.
     */
    public void toggleFuncViewWithInitView(int key, View editText) {
        if(!checkViewShow(key)){
            showFuncView(key);
        }
        if (mFuncViewArrayMap.get(key) != null) {
            for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
                int keyTemp = mFuncViewArrayMap.keyAt(i);
                if (keyTemp == key) {
                    mFuncViewArrayMap.get(keyTemp).setVisibility(View.VISIBLE);
                } else {
                    mFuncViewArrayMap.get(keyTemp).setVisibility(View.GONE);
                }
            }
            if(mPenalShowListener != null){
                mPenalShowListener.onPanelshow();
            }
        }
    }

    /**
     * Makes key's panel the only visible child, records it as current, expands the container and
     * notifies onFuncChangeListener. An unregistered key leaves everything unchanged.
     */
    public void showFuncView(int key) {
        if (mFuncViewArrayMap.get(key) != null) {
            for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
                int keyTemp = mFuncViewArrayMap.keyAt(i);
                if (keyTemp == key) {
                    mFuncViewArrayMap.get(keyTemp).setVisibility(View.VISIBLE);
                } else {
                    mFuncViewArrayMap.get(keyTemp).setVisibility(View.GONE);
                }
            }
            mCurrentFuncKey = key;
            setVisibility(true);
            if (onFuncChangeListener != null) {
                onFuncChangeListener.onFuncChange(mCurrentFuncKey);
            }
        }
    }

    public int getCurrentFuncKey() {
        return mCurrentFuncKey;
    }

    /*
     * 设置容器的高度
     */
    public void updateHeight(int height) {
        // Only stores the value; it takes effect the next time setVisibility(true) runs.
        mHeight = height;
    }

    /**
     * 键盘高度变化时调用
     */
    public void onHeighChange() {

    }

    /**
     * Overload of View.setVisibility(int) that also sets the layout height: the stored height on
     * show and 0 on hide. The cast means the parent must supply RelativeLayout.LayoutParams. On
     * show a zero height is filled from the saved keyboard height, then from the fixed fallback
     * 750; for example, nothing saved gives params.height 750 and OnFuncPop(750). Hiding uses
     * INVISIBLE, and the 0 height does the collapsing.
     */
    public void setVisibility(boolean show) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (show) {
            if (mHeight == 0) {
                mHeight = ITBUtils.getKeyBoardHeighFromSharedPre((Activity) getContext());
                if (mHeight == 0) {
                    mHeight = 750;
                }
            }
            params.height = mHeight;

            // Listeners are told before the new params are applied at the end of the method.
            if (mListenerList != null) {
                for (OnFuncKeyBoardListener l : mListenerList) {
                    l.OnFuncPop(mHeight);
                }
            }
            setVisibility(View.VISIBLE);
        } else {
            params.height = 0;
            if (mListenerList != null) {
                for (OnFuncKeyBoardListener l : mListenerList) {
                    l.OnFuncClose();
                }
            }
            setVisibility(View.INVISIBLE);
        }
        setLayoutParams(params);
    }

    /**
     * True while no panel is selected; ITBPanelLayout uses this to decide whether closing the
     * keyboard should also collapse the container.
     */
    public boolean isOnlyShowSoftKeyboard() {
        return mCurrentFuncKey == DEF_KEY;
    }

    /**
     * Drops all panels and items, but leaves mCurrentFuncKey as it is, so a later rebuild can show
     * the same key again.
     */
    public void clearAllView() {
        if (mFuncViewArrayMap != null) {
            mFuncViewArrayMap.clear();
            removeAllViews();
        }
        if (mITBViewItemArrayMap != null) {
            mITBViewItemArrayMap.clear();
        }
    }

    /**
     * The list is created lazily and duplicates are not filtered, so adding a listener twice makes
     * it fire twice.
     */
    public void addOnKeyBoardListener(OnFuncKeyBoardListener l) {
        if (mListenerList == null) {
            mListenerList = new ArrayList<>();
        }
        mListenerList.add(l);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        this.onFuncChangeListener = listener;
    }

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int keyboardSize);

        void OnFuncClose();
    }

    /**
     * Every registered item gets every result in key order, whatever the request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mITBViewItemArrayMap != null && mITBViewItemArrayMap.size() > 0) {
            for (int i = 0; i < mITBViewItemArrayMap.size(); i++) {
                mITBViewItemArrayMap.get(mITBViewItemArrayMap.keyAt(i)).onActivityResult(requestCode,
                        resultCode, data);
            }
        }
    }

    /**
     * 获取高度状态，是否为键盘状态
     */
    public boolean isPanelSofting() {
        // Same test as isOnlyShowSoftKeyboard.
        if (mCurrentFuncKey == DEF_KEY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断指定key对应的面板是否正在显示
     */
    public boolean checkViewShow(int key) {
        // Looks only at the panel's own visibility and ignores the container's visibility and
        // height.
        if (mFuncViewArrayMap.get(key) != null) {
            for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
                int keyTemp = mFuncViewArrayMap.keyAt(i);
                if (keyTemp == key) {
                    if(mFuncViewArrayMap.get(keyTemp).getVisibility() == View.VISIBLE){
                        return true;
                    }
                }else {
                    continue;
                }
            }
        }
        return false;
    }



   /**
    * Told when a toggle method shows a panel, and when toggleFuncView hands input back to the
    * keyboard.
    */
   public interface PenalShowListener{
        /**
         * 面板展开
         */
        void onPanelshow();

        /**
         * 面板隐藏
         */
        void onPanelHide();
    }
}
