/*
 * Shows a full-screen popup that fans menu items out from an anchor view along a quarter circle
 * and animates them back in when closed. attachTo must be called first: it stores the anchor,
 * spins it, and chooses whether the fan opens above or below it. relocation then places the
 * container and each item with margins in screen coordinates, and a show animation slides the
 * items out. A tap on an item or on the backdrop runs disattch, which slides every item back
 * toward the anchor. The window is dismissed when the last item's animation ends, and an item tap
 * also reports that item's index to the callback.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlaria.R;

/**
 * create the path menu popup.
 */
public class PathMenuWindow extends PopupWindow implements View.OnClickListener,
        Animation.AnimationListener {

    /**
     * Square layer of side wndRadius that holds the items. relocation moves it next to the anchor
     * by setting its margins.
     */
    private FrameLayout container;
    private Context context;
    private View[] menuItems;
    private boolean isShowing;
    /**
     * Serves both as the container's side length and as the outer radius used to place and animate
     * items, in pixels.
     */
    private int wndRadius;
    private int itemDiameter;
    /**
     * Angle in degrees between neighbouring items, so that all items together span 90 degrees.
     */
    private double offsetAngle;
    private float density;
    private OnMenuItemEvent afterMenuClick;
    private View targetView;
    private View topView;

    /**
     * titles may be null to hide labels; otherwise it is read at the same indices as res, so it
     * needs at least res.length entries. rootView is only used as the parent passed to
     * showAtLocation.
     */
    public PathMenuWindow(Context context, int diameter, String[] titles, int[] res,
                          OnMenuItemEvent callback, View rootView) {
        super(context);
        this.context = context;
        density = this.context.getResources().getDisplayMetrics().density;
        // Example: a 1080 px wide screen gives min(300, 540) = 300, plus a 60 px diameter gives
        // 360; five items need 5 * 60 = 300, so wndRadius is 360. The max keeps many items from
        // crowding a small arc.
        wndRadius =
                Math.max(Math.min(
                        300,
                        context.getResources().getDisplayMetrics().widthPixels * 2 / 4)
                        + diameter, res.length * diameter);
        itemDiameter = diameter;
        // Five items give 90 / 4 = 22.5 degrees. A single item divides by zero, which gives an
        // infinite step; item 0 then gets 0 * Infinity = NaN, and the int casts below turn that
        // into 0.
        offsetAngle = 90.0 / (res.length - 1);
        afterMenuClick = callback;
        this.topView = rootView;
        init(titles, res);
    }

    private void init(String[] titles, int[] res) {

        // The window covers the whole display and is shown at 0,0, so on-screen locations of the
        // anchor can be used directly as margins.
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popwnd_bg));
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        setHeight(context.getResources().getDisplayMetrics().heightPixels);

        FrameLayout root = new FrameLayout(context);
        ViewGroup.LayoutParams rootParams =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);
        // The backdrop has no tag, so a tap on it takes the dismiss branch in onClick.
        root.setOnClickListener(this);
        setContentView(root);

        container = new FrameLayout(context);
        FrameLayout.LayoutParams containerParams =
            new FrameLayout.LayoutParams(wndRadius, wndRadius);
        container.setLayoutParams(containerParams);
        root.addView(container);
        // From here on, items are added to the inner container rather than to the full-screen
        // root.
        root = container;

        menuItems = new View[res.length];

        for (int i = 0; i < res.length; i++) {
            View v = View.inflate(context, R.layout.menu_item, null);
            ImageView img = (ImageView) v.findViewById(R.id.img_menu_item);
            img.setTag(i);
            img.setImageResource(res[i]);
            TextView txt = (TextView) v.findViewById(R.id.txt_menu_item);
            if (titles == null) {
                txt.setVisibility(View.GONE);
            } else {
                txt.setText(titles[i]);
            }
            // Every item is a fixed 35dp square. itemDiameter only enters the position and
            // animation math, not the item size.
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams((int) (35 * density),
                            (int) (35 * density));
            v.setLayoutParams(params);
            root.addView(v);
            menuItems[i] = v;
            // A non-null tag is what onClick uses to tell an item from the backdrop. The index tag
            // sits on the inner ImageView instead.
            v.setTag("I");
            menuItems[i].setClickable(true);
            menuItems[i].setOnClickListener(this);
        }
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the last item's closing animation reports here. It has the largest start offset,
        // so it ends last and the window is dismissed once every item has closed.
        dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Every tap starts the closing animation first. The branch below then either reports the
     * tapped item's index or dismisses at once for a backdrop tap.
     */
    @Override
    public void onClick(View v) {

        disattch();

        if (v.getTag() != null) {

            if (afterMenuClick != null) {
                // Finds the index by identity among the item views. The first match returns, so
                // the callback fires once per tap.
                for (int i = 0; i < menuItems.length; i++) {
                    if (v == menuItems[i]) {
                        afterMenuClick.afterMenuItemClick(i);
                        return;
                    }
                }
            }
        } else {
            dismiss();
        }

    }

    /**
     * menu position change.
     */
    private void relocation(boolean isUp, View view) {

        // Places the container against the anchor's corner and puts item i at angle i *
        // offsetAngle on a circle of radius wndRadius - itemDiameter, measured inside the
        // container.
        int loc_int[] = new int[2];
        view.getLocationOnScreen(loc_int);
        int left;
        int top = 0;

        if (isUp) {
            FrameLayout.LayoutParams containerParams =
                (FrameLayout.LayoutParams) container.getLayoutParams();
            // When opening upward, the container's bottom edge lines up with the anchor's bottom
            // edge: top = anchorY - wndRadius + anchorHeight.
            containerParams.setMargins(loc_int[0], loc_int[1] - wndRadius
                    + view.getHeight(), 0, 0);
            container.setLayoutParams(containerParams);
            container.requestLayout();

            for (int i = 0; i < menuItems.length; i++) {
                FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) menuItems[i].getLayoutParams();
                // Example with wndRadius 360 and itemDiameter 60, so the radius is 300: item 0
                // goes to left 300, top 360 - 0 - 60 = 300. Item 4 at 90 degrees goes to left 0
                // (cos gives a tiny value that truncates to 0), top 0. The arc therefore rises
                // from bottom-right to top-left, and the max clamps any negative margin to 0.
                left =
                        Math.max((int) ((wndRadius - itemDiameter) * Math.cos(i * offsetAngle
                                * Math.PI / 180)), 0);
                top =
                        Math.max(wndRadius
                                - (int) ((wndRadius - itemDiameter) * Math
                                        .sin(i * offsetAngle * Math.PI / 180)) - itemDiameter, 0);
                params.setMargins(left, top, 0, 0);
                menuItems[i].setLayoutParams(params);
                menuItems[i].requestLayout();
            }
        } else {
            FrameLayout.LayoutParams containerParams =
                (FrameLayout.LayoutParams) container.getLayoutParams();
            // When opening downward, the container's top-left corner sits on the anchor's top-left
            // corner.
            containerParams.setMargins(loc_int[0], loc_int[1], 0, 0);
            container.setLayoutParams(containerParams);
            container.requestLayout();

            for (int i = 0; i < menuItems.length; i++) {
                FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) menuItems[i].getLayoutParams();
                left =
                        Math.max((int) ((wndRadius - itemDiameter) * Math.cos(i * offsetAngle
                                * Math.PI / 180)), 0);
                // Here top grows with sin, so item 0 sits at (300, 0) and item 4 at (0, 300) in
                // the 360 example, curving downward.
                top =
                        Math.max(
                                (int) ((wndRadius - itemDiameter) * Math.sin(i * offsetAngle
                                        * Math.PI / 180)), 0);
                params.setMargins(left, top, 0, 0);
                menuItems[i].setLayoutParams(params);
                menuItems[i].requestLayout();
            }
        }
    }

    /**
     * select which component to attach.
     */
    public void attachTo(View view) {
        // targetView must be set before showRotateAnimation and before any later disattch, because
        // both read it.
        this.targetView = view;

        int[] loc_int = new int[2];
        view.getLocationOnScreen(loc_int);
        showRotateAnimation(true);
        // Opens upward only when the space above the anchor is at least the container's side.
        // Otherwise it opens downward.
        if (loc_int[1] >= wndRadius) {
            relocation(true, view);
            // Margins are already in screen coordinates, so the window goes at the origin with no
            // gravity.
            showAtLocation(topView, Gravity.NO_GRAVITY, 0, 0);
            showInUpAnimation();
        } else {
            relocation(false, view);
            showAtLocation(topView, Gravity.NO_GRAVITY, 0, 0);
            showInDownAnimation();
        }
    }

    /**
     * the view will disappear.
     */
    public void disattch() {

        // Reads targetView, so it needs a prior attachTo. The same height test as in attachTo
        // picks which closing path matches how the menu was opened.
        int[] loc_int = new int[2];
        targetView.getLocationOnScreen(loc_int);
        showRotateAnimation(true);

        if (loc_int[1] >= wndRadius) {
            for (int i = 0; i < menuItems.length; i++) {
                TranslateAnimation anim;

                int toXDelta, toYDelta;
                // In the upward case, each item moves left by wndRadius cos and down by wndRadius
                // sin, toward the container's bottom-left corner near the anchor.
                toXDelta = (int) (wndRadius * Math.cos(i * offsetAngle * Math.PI / 180)) * -1;
                toYDelta = (int) (wndRadius * Math.sin(i * offsetAngle * Math.PI / 180));
                anim = new TranslateAnimation(0, toXDelta, 0, toYDelta);

                anim.setInterpolator(new OvershootInterpolator());
                // Duration grows with the item count: five items give 4 * 40 + 100 = 260 ms.
                // Starts are staggered 30 ms apart, so the last item ends at 120 + 260 = 380 ms.
                anim.setDuration((menuItems.length - 1) * 40 + 100);
                anim.setStartOffset(i * 30);
                anim.setFillAfter(true);
                // Only the last item gets the listener. Its start offset is the largest, so its
                // end, and the resulting dismiss, comes after the others have finished.
                if (i == menuItems.length - 1) anim.setAnimationListener(this);

                menuItems[i].startAnimation(anim);

            }
        } else {
            for (int i = 0; i < menuItems.length; i++) {
                TranslateAnimation anim;

                int toXDelta, toYDelta;
                // In the downward case, both deltas are negative, pulling each item up and left by
                // its own placement radius back onto the container's top-left corner.
                toXDelta =
                        (int) ((wndRadius - itemDiameter) * Math
                                .cos(i * offsetAngle * Math.PI / 180))
                                * -1;
                toYDelta =
                        (int) ((wndRadius - itemDiameter) * Math
                                .sin(i * offsetAngle * Math.PI / 180))
                                * -1;
                anim = new TranslateAnimation(0, toXDelta, 0, toYDelta);

                anim.setInterpolator(new OvershootInterpolator());
                anim.setDuration((menuItems.length - 1) * 40 + 100);
                anim.setStartOffset(i * 20);
                anim.setFillEnabled(true);
                anim.setFillAfter(true);
                if (i == menuItems.length - 1) anim.setAnimationListener(this);

                menuItems[i].startAnimation(anim);

            }
        }
    }

    /**
     * when showed in up area will implement the animation.
     */
    private void showInUpAnimation() {
        for (int i = 0; i < menuItems.length; i++) {
            TranslateAnimation anim;

            int toXDelta, toYDelta;
            toXDelta = 0;
            toYDelta = 0;
            int fromXDelta, fromYDelta = 0;
            // Each item starts at the point that disattch would send it to and slides to its
            // laid-out place. Example: item 0 with wndRadius 360 and itemDiameter 60 starts at x
            // offset -(360 - 60) = -300, which is left margin 0 at the container's edge.
            fromXDelta =
                    ((int) (wndRadius * Math.cos(i * offsetAngle * Math.PI / 180)) - itemDiameter)
                            * -1;
            fromYDelta = (int) (wndRadius * Math.sin(i * offsetAngle * Math.PI / 180));
            anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);

            // The overshoot interpolator carries each item slightly past its slot before it
            // settles back.
            anim.setInterpolator(new OvershootInterpolator());
            anim.setDuration((menuItems.length - 1) * 40 + 100);
            anim.setStartOffset(i * 20);

            menuItems[i].startAnimation(anim);

        }
    }

    /**
     * when showed in down area will implement the animation.
     */
    private void showInDownAnimation() {
        for (int i = 0; i < menuItems.length; i++) {
            TranslateAnimation anim;

            int toXDelta, toYDelta;
            toXDelta = 0;
            toYDelta = 0;
            int fromXDelta, fromYDelta = 0;
            // Items start at the container's top-left corner, which is the anchor's corner,
            // because each starting offset is exactly minus the item's margin.
            fromXDelta =
                    (int) ((wndRadius - itemDiameter) * Math
                            .cos(i * offsetAngle * Math.PI / 180))
                            * -1;
            fromYDelta =
                    (int) ((wndRadius - itemDiameter) * Math
                            .sin(i * offsetAngle * Math.PI / 180))
                            * -1;
            anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);

            anim.setInterpolator(new OvershootInterpolator());
            anim.setDuration((menuItems.length - 1) * 40 + 100);
            anim.setStartOffset(i * 20);

            menuItems[i].startAnimation(anim);

        }
    }


    /**
     * show animation about rotation.
     */
    private void showRotateAnimation(boolean flag) {
        RotateAnimation rotateAnimation;
        // Rotates the anchor about its own centre. setFillAfter keeps its final state after the
        // 320 ms run.
        float pivotX = targetView.getWidth() / 2f;
        float pivotY = targetView.getHeight() / 2f;
        // false spins 0 to 360 and true spins 360 to 0. Both callers in this class pass true.
        if (!flag) {
            rotateAnimation = new RotateAnimation(0, 360, pivotX, pivotY);
        } else {
            rotateAnimation = new RotateAnimation(360, 0, pivotX, pivotY);
        }
        rotateAnimation.setDuration(320);
        rotateAnimation.setFillAfter(true);
        targetView.startAnimation(rotateAnimation);
    }

    /**
     * the interface for menu item click event.
     */
    public interface OnMenuItemEvent {

        /**
         * Receives the position in res of the tapped item.
         */
        public void afterMenuItemClick(int retCode);

    }
}
