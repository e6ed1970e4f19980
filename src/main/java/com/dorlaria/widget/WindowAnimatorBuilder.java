/*
 * Shows a short rising, fading image or text over a spot on screen in a temporary overlay window
 * added through WindowManager. Each startAnimator variant adds a LinearLayout root as a
 * non-focusable, non-touchable overlay, places the moving view at its bottom, and starts a
 * 2-second fade-and-rise. When the animation ends, releaseAnimator removes the overlay and clears
 * the fields, so a builder runs one animation and a new one is needed for each.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;

public class WindowAnimatorBuilder {
	private WindowManager mWindowManager;
	private Context mContext;
	private LinearLayout mRootView;
	/**
	 * The moving view: a TextView in text mode, otherwise an ImageView; each startAnimator variant
	 * casts it to the type it expects.
	 */
	private View mAnimatorVirtualView;

	
	public WindowAnimatorBuilder(Context ctx) {
		this(ctx, false);
	}

	/** @param textMode true: the moving view is a TextView showing the text given to startAnimator */
	public WindowAnimatorBuilder(Context ctx, boolean textMode) {
		mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		mContext = ctx;
		mRootView = new LinearLayout(mContext);
		// This choice is fixed here and decides which startAnimator variants can be used.
		mAnimatorVirtualView = textMode ? new TextView(mContext) : new ImageView(mContext);
	}

	public View getmAnimatorVirtualView() {
		return mAnimatorVirtualView;
	}
	
	/**
	 * Removes the overlay and drops the references; the null check stops a second call from
	 * removing the root twice.
	 */
	private void releaseAnimator() {
		if (mRootView != null) {
			System.out.println("------------------------------------------->mRootView be removed");
			mWindowManager.removeView(mRootView);
			mRootView = null;
			mAnimatorVirtualView = null;
			mContext = null;
		}
	}
	
	/**
	 * Needs image mode, since it casts the moving view to ImageView.
	 */
	public void startAnimator(int x, int y, int width, int height, int yOffset) {

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = x;
		// Starts the window above y by yOffset and a quarter of the height; e.g. y 500, yOffset
		// -100 and height 80 give 500 - 100 - 20 = 380.
		params.y = y + yOffset - height / 4;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Tall enough for the view plus the travel distance: height 80 with yOffset -100 gives
		// 180.
		params.height = Math.abs(yOffset) + height;
		params.width = width; 	
		// The overlay takes no focus or touches, so the screen below stays usable during the
		// animation.
		params.flags = 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		// TRANSLUCENT keeps the area of the overlay outside the image see-through.
		params.format = PixelFormat.TRANSLUCENT;

		LinearLayout.LayoutParams virtualParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Bottom gravity starts the view at the bottom of the overlay, leaving room above it to
		// rise.
		virtualParams.gravity = Gravity.BOTTOM;
		mRootView.addView(mAnimatorVirtualView, virtualParams);
		mWindowManager.addView(mRootView, params);
		((ImageView) mAnimatorVirtualView).setImageResource(R.drawable.comment_like_flag);
		((ImageView) mAnimatorVirtualView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		animator(mAnimatorVirtualView, yOffset);
	}
		
	/**
	 * @param targetView 动画的目标View
	 * @param yOffset Y轴偏移量
	 * @param imageResId 在动画View中显示的图片资源
	 */
	public void startAnimator(View targetView, int yOffset, int imageResId) {
		((ImageView) mAnimatorVirtualView).setImageResource(imageResId);
		((ImageView) mAnimatorVirtualView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Needs image mode as well.
		showOver(targetView, yOffset);
	}

	/**
	 * Text mode: the text (e.g. "+1") with the image on its left rises over the target view.
	 */
	public void startAnimator(View targetView, int yOffset, int imageResId, String text) {
		((TextView) mAnimatorVirtualView).setText(text);
		((TextView) mAnimatorVirtualView).setCompoundDrawablesWithIntrinsicBounds(imageResId, 0, 0, 0);
		// Needs text mode; the image is drawn to the left of the text.
		showOver(targetView, yOffset);
	}

	private void showOver(View targetView, int yOffset) {
		int[] location= new int[2] ;
		// The position is taken relative to the window that holds the target view.
		targetView.getLocationInWindow(location); //获取所需的在窗口上的位置
		
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = location[0];
		// Places the overlay one view height plus 5 px above the target, clamped at 0; e.g. top
		// 400 and height 60 give 335, while top 30 gives 0.
		params.y =  Math.max(location[1] - targetView.getHeight()-5, 0);
		params.gravity  =  Gravity.TOP | Gravity.LEFT ;
		
		// Covers the target's height plus the travel distance.
		params.height  =  targetView.getHeight() + Math.abs(yOffset);
		params.width  =  targetView.getWidth() ; 	
		params.flags  =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		             | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		             | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		             | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN ;
		params.format  =  PixelFormat.TRANSLUCENT ;
		
		LinearLayout.LayoutParams virtualParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		virtualParams.gravity = Gravity.BOTTOM;
		mRootView.addView(mAnimatorVirtualView, virtualParams);
		mWindowManager.addView(mRootView, params); 					
		animator(mAnimatorVirtualView, yOffset); 		
	}
		 
	private void animator(View view, int animationHeight) {
		AlphaAnimation alphaAnimation = new AlphaAnimation( 1.0f , 0.0f );
		alphaAnimation.setRepeatCount(0 );
		alphaAnimation.setDuration( 2000 );
		
		// Moves the view up a fixed 300 px while its alpha falls from 1 to 0, both over the same
		// 2000 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -300);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setDuration( 2000 );
		
		// The true argument makes both animations share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);
		view.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing the overlay here keeps the window from lingering after the view has
				// faded out.
				releaseAnimator();
			}
		}); 
	}

}
