/*
 * Builds a chat input bar that can switch between a menu row and the standard text input row. init
 * inflates the input layout and a full-size record layout and attaches both to this container, and
 * initView then looks up the menu rows, the two toggle images and the menu content container, and
 * wires each toggle image to setMenuMode. setMenuMode swaps which row is visible, replays a slide
 * animation on the input layout and hides the function panels. checkHasMenu decides whether the
 * menu side is reachable at all, and getMenuLayout hands out the container that holds the menu
 * content.
 */
package com.dorlaria.chat.keyboard.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlaria.R;
import com.dorlaria.chat.interfaces.IRecordListener;
import com.dorlaria.chat.keyboard.util.ITBUtils;

public class ITBMultipleMenuLayout extends ITBLayout implements IRecordListener {
    /**
     * Context and attribute set kept from the constructor, so they stay available after
     * construction.
     */
    protected Context mContext = null;
    protected AttributeSet mAttrs = null;
    protected RelativeLayout layoutInput;
    protected RelativeLayout reallayoutMenuUp, reallayoutMenuDown;
    protected ImageView imgMenuUp, imgMenuDown;
    protected LinearLayout linlayoutMenuContent;

    public ITBMultipleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mAttrs = attrs;
    }

    @Override
    public void init() {
        // Inflating with a null parent drops the root's layout attributes, so explicit
        // MATCH_PARENT by WRAP_CONTENT params are applied right after.
        layoutInput = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_itb_input_multiple_menu, null);
        RelativeLayout.LayoutParams lpInput = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutInput.setLayoutParams(lpInput);
        layoutInput.setId(ID_INPUT_VIEW);
        layoutInput.setGravity(Gravity.BOTTOM);
        // Index 0 makes the input layout the first child, so any child added later is drawn above
        // it.
        this.addView(layoutInput, 0, layoutInput.getLayoutParams());


        // The record layout fills the whole container in both directions and goes in through
        // addTopView instead of addView.
        layoutRecord = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_record, null);
        RelativeLayout.LayoutParams lpRecord = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutRecord.setLayoutParams(lpRecord);
        layoutRecord.setId(ID_RECODE_VIEW);
        this.addTopView(layoutRecord, layoutRecord.getLayoutParams());
    }

    @Override
    public void initView() {
        super.initView();
        imgMenuUp = (ImageView) findViewById(R.id.img_inputtoorbar_menu_keyboard_up);
        imgMenuDown = (ImageView) findViewById(R.id.img_inputtoorbar_menu_keyboard_down);
        linlayoutMenuContent = (LinearLayout) findViewById(R.id.linlayout_inputtoorbar_menu_keyboard_down);
        reallayoutMenuDown = (RelativeLayout) findViewById(R.id.reallayout_inputtoorbar_menu);
        reallayoutMenuUp = (RelativeLayout) findViewById(R.id.reallayout_inputtoolbar_menu_standard);

        // The up image switches to mode 0, which shows the menu row.
        imgMenuUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setMenuMode(0);

            }
        });
        // The down image switches to mode 1, which brings the standard input row back.
        imgMenuDown.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setMenuMode(1);


            }
        });
    }

    /**
     * Only 0 and 1 are handled; any other mode changes nothing.
     */
    public void setMenuMode(int mode) {
        //显示菜单,隐藏输入栏并收起键盘
        if (mode == 0) {
            Animation slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.base_slide_bottom_in);
            // Fill-after keeps the input layout at the animation's last frame instead of snapping
            // back when the animation ends.
            slideInAnimation.setFillAfter(true);
            layoutInput.startAnimation(slideInAnimation);
            reallayoutMenuDown.setVisibility(View.VISIBLE);
            reallayoutMenuUp.setVisibility(View.GONE);
            // The keyboard is closed only here; returning in mode 1 leaves it closed.
            ITBUtils.closeSoftKeyboard(edit_input);
            getPanelContainerlView().hideAllFuncView();
        }
        //隐藏菜单,显示输入栏
        else if (mode == 1) {
            Animation slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.base_slide_bottom_in);
            slideInAnimation.setFillAfter(true);
            layoutInput.startAnimation(slideInAnimation);
            reallayoutMenuDown.setVisibility(View.GONE);
            reallayoutMenuUp.setVisibility(View.VISIBLE);
            getPanelContainerlView().hideAllFuncView();
        }
    }

    /**
     * With a menu, the menu row is shown and the toggle back plus its dividers are visible, which
     * matches mode 0 but without animation or closing the keyboard. Without one, every menu
     * control is hidden and only the standard row remains, so the user cannot reach the menu.
     */
    public void checkHasMenu(boolean bHasMenu) {
        if (bHasMenu) {
            reallayoutMenuDown.setVisibility(View.VISIBLE);
            reallayoutMenuUp.setVisibility(View.GONE);
            this.findViewById(R.id.reallayout_inputtoorbar_menu_keyboard_up).setVisibility(View.VISIBLE);
            this.findViewById(R.id.divider_inputtoolbar_menu_top_up).setVisibility(View.VISIBLE);
            this.findViewById(R.id.divider_inputtoolbar_menu_up).setVisibility(View.VISIBLE);

        } else {
            reallayoutMenuDown.setVisibility(View.GONE);
            this.findViewById(R.id.reallayout_inputtoorbar_menu_keyboard_up).setVisibility(View.GONE);
            this.findViewById(R.id.divider_inputtoolbar_menu_top_up).setVisibility(View.GONE);
            this.findViewById(R.id.divider_inputtoolbar_menu_up).setVisibility(View.GONE);
            reallayoutMenuUp.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Null until initView has run, because the field has no initializer.
     */
    public LinearLayout getMenuLayout() {
        return linlayoutMenuContent;
    }
}
