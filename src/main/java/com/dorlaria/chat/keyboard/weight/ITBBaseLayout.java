/*
 * A bottom-gravity container that stacks its children: the view with ID_FUN_VIEW at the bottom,
 * the view with ID_INPUT_VIEW above it, a third child above that, then an optional top view.
 * Children must carry RelativeLayout.LayoutParams, because addView casts to them. After the first
 * size, measuring pins the height to showViewheight, which grows or shrinks by the virtual key
 * height and is recomputed from the visible frame when the soft keyboard closes. Both constructors
 * register the layout as its own keyboard-height listener.
 */
package com.dorlaria.chat.keyboard.weight;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

public class ITBBaseLayout extends KeyBoardHeightListenerLayout implements KeyBoardHeightListenerLayout.OnResizeListener{
    /**
     * Children are placed by comparing getId against these fixed ids.
     */
    protected final int ID_FUN_VIEW = 31;

    protected final int ID_INPUT_VIEW = 47;

    protected final int ID_RECODE_VIEW = 63;

    private Context mContext;

    /**
     * mContext is set with this constructor too, since onMeasure after a configuration change and
     * OnSoftClose cast mContext to Activity.
     */
    public ITBBaseLayout(Context context) {
        super(context);
        mContext = context;
        addKeyBoardHeightChangeListener(this);
    }

    /**
     * Unlike the one-argument constructor, this one also sets bottom gravity.
     */
    public ITBBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setGravity(Gravity.BOTTOM);
        addKeyBoardHeightChangeListener(this);
    }
    protected ViewGroup.LayoutParams topViewLayoutParams;
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The count is taken before adding, so an add is refused once four children are present.
        int childSum = getChildCount();
        if(childSum > 3){
            throw new IllegalStateException("can host only one direct child");
        }
        super.addView(child, index, params);
        if(child.getId() == ID_FUN_VIEW){//input content view
            RelativeLayout.LayoutParams paramsChild = (RelativeLayout.LayoutParams) child.getLayoutParams();
            paramsChild.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            child.setLayoutParams(paramsChild);
        }else if(child.getId() == ID_INPUT_VIEW){//input content view
            RelativeLayout.LayoutParams paramsChild = (RelativeLayout.LayoutParams) child.getLayoutParams();
            paramsChild.addRule(RelativeLayout.ABOVE, ID_FUN_VIEW);
            child.setLayoutParams(paramsChild);
        }else{
            // The third child without either id goes above the input view, and then a top view
            // stored by addTopView is inserted at index 3. That insert re-enters addView with
            // three children, so addTopView must run before the third child arrives.
            if(childSum == 2){
                RelativeLayout.LayoutParams paramsChild = (RelativeLayout.LayoutParams) child.getLayoutParams();
                paramsChild.addRule(RelativeLayout.ABOVE, ID_INPUT_VIEW);
                child.setLayoutParams(paramsChild);
                if(topView !=null){
                    addView(topView,3, topViewLayoutParams);
                }
            }
        }
    }

    protected int mMaxParentHeight ; ///最大的可见高度，即软键盘没有展开时的高度

    protected boolean mConfigurationChangedFlag = false;

    protected int showViewheight = 0;
    protected int mOldheightSize =0;  //标记上一次高度
    protected int mConfigurationChangedFlagHeight = 0;
    protected View topView=null;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The first size becomes both the maximum and the shown height; later sizes are ignored
        // until clear resets these to 0.
        if(mMaxParentHeight == 0){
            mMaxParentHeight = h;  ///最大的高度
            showViewheight = h;
        }
    }
    protected int actionBarHeight=0;
    protected int statusBarHeight=0;
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mConfigurationChangedFlag = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stores the gap between screen height and visible bottom the first time only; both
        // branches of the comparison are empty, so this block just clears the flag and records
        // that height.
        if(mConfigurationChangedFlag){
            this.mConfigurationChangedFlag = false;
            Rect r = new Rect();
            ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int mNowh = getScreenHeight()-r.bottom;
            if(mConfigurationChangedFlagHeight == 0){
                mConfigurationChangedFlagHeight = mNowh;
            }
            if(mConfigurationChangedFlagHeight == showViewheight){
            }else{
            }
        }

        // Example: previous 1800, now 1920, virtual key height 120, so the change of +120 matches
        // and showViewheight grows by 120. Any other change, such as a keyboard of 800, leaves
        // showViewheight as it is, so the measured height stays fixed.
        if(mMaxParentHeight!=0){ ///这里就是为了获取 软键盘的高度,如果是第一次加载就不会去计算
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int heightSizeChange = heightSize - mOldheightSize;
            int virtualKeyHeigh = getVirtualKeyHeigh();
            if(Math.abs(heightSizeChange) == virtualKeyHeigh){ //加上了虚拟键盘的高度
                if(heightSizeChange>0){
                    showViewheight += virtualKeyHeigh;
                }else if(heightSizeChange<0){
                    showViewheight -= virtualKeyHeigh;
                }
            }
            mOldheightSize = heightSize;
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int expandSpec = MeasureSpec.makeMeasureSpec(showViewheight, heightMode);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    /**
     * The view is only stored here; addView inserts it when the third child is added.
     */
    protected void addTopView(View v,ViewGroup.LayoutParams layoutParams){
        topView=v;
        topViewLayoutParams=layoutParams;
    }

    @Override
    public void clear() {
        this.mConfigurationChangedFlag = false;
        this.mMaxParentHeight = 0;
        this.showViewheight = 0;
        this.mOldheightSize = 0;
        super.clear();
    }

    public int getActionBarHeight(Activity activity){
        // Returns 0 for a null activity; otherwise the content view's top edge.
        if(activity==null) return 0;
        Window window = activity.getWindow();
        View v = window.findViewById(Window.ID_ANDROID_CONTENT);
        //计算出来的高度，其实是有通知栏的高度+标题栏的高度
        return v.getTop();
    }
    /**
     * Reads the internal status_bar_height dimen by reflection and returns 0 on any failure.
     */
    public int getStatusBarHeight(Activity act) {
        if(act==null) return 0;

        int result = 0;
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            result = act.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    @Override
    public void OnSoftPop(int height) {
    }

    @Override
    public void OnSoftClose() {

        Rect r = new Rect();
        ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int mNowh = r.bottom;


        if(actionBarHeight==0) actionBarHeight= getActionBarHeight((Activity)getContext());
        if(statusBarHeight==0) statusBarHeight=getStatusBarHeight((Activity)getContext());
        int nowHeight= mNowh-actionBarHeight-statusBarHeight;//计算除软键盘外，最小可视高度

        if(nowHeight!=showViewheight){
            showViewheight=nowHeight;
        }
    }
}
