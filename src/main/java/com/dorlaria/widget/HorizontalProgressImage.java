/*
 * Draws a progress overlay on the image through drawProgress. While an upload runs, it shades the
 * whole view and may write a centred percentage. Once marked failed, it writes a red failure
 * message instead of shading. The isFailed flag, set through setFailed, chooses the branch.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dorlaria.R;

public class HorizontalProgressImage extends ProgressImage {

	protected boolean isFailed;
	
	
	public HorizontalProgressImage(Context context) {
		super(context);
	}

	public HorizontalProgressImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalProgressImage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isFailed() {
		return isFailed;
	}

	public void setFailed(boolean isFailed) {
		this.isFailed = isFailed;
	}
	

	@Override
	protected void drawProgress(Canvas canvas) {
		// Nothing is drawn when the view is hidden, when progress is 100 or when progress is
		// negative, so a finished image shows without an overlay.
		if (getVisibility() != View.VISIBLE || getProgress() == 100 || progress < 0) {
			return;
		}
		
		if (!isFailed) {
			paint.setColor(getContext().getResources().getColor(R.color.color_shallow_gray_line));
			RectF oval = new RectF();
			oval.set(0f, 0f, getMeasuredWidth(), getMeasuredHeight());  
			// This ARGB call replaces the color set above, so the rectangle is filled with
			// half-transparent black.
			paint.setARGB(128, 0, 0, 0);
			paint.setAntiAlias(true); 
			canvas.drawRect(oval, paint);  
		}
		
		//绘制进度条的百分比进度
        if(textIsDisplayable){
        	int x = getWidth()/2;
	        int y = getHeight()/2;
	        paint.setStrokeWidth(0);
	        paint.setColor(isFailed ? getContext().getResources().getColor(R.color.red) : getContext().getResources().getColor(R.color.color_shallow_gray_line));
	        paint.setTextSize(textSize);
	        paint.setTypeface(Typeface.DEFAULT_BOLD);
	        if (!isFailed) {
	        	// Example: progress 37 of max 200 gives 0.185 * 100 = 18.5, which is truncated to
	        	// 18.
	        	int percent = (int)(((float)progress / (float)max)*100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
		        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，用于将文字居中绘制
		        // A percent of 0 or 100 shows no text. Text is drawn only for STYLE_TEXT.
		        if(textIsDisplayable && percent > 0 && percent < 100 && style == STYLE_TEXT){
		        	// The baseline sits half the text size below the centre, which roughly centres
		        	// the text vertically.
		        	canvas.drawText(percent + "%", x - textWidth / 2,  textSize / 2 + y, paint); //画出 进度百分比
		        }
	        } else {
	        	float textWidth = paint.measureText(getContext().getString(R.string.horizontalprogressimage_upload_fail));   //测量字体宽度，用于将文字居中绘制
		        // The failure text is also drawn only for STYLE_TEXT.
		        if(style == STYLE_TEXT){
		        	canvas.drawText(getContext().getString(R.string.horizontalprogressimage_upload_fail), x - textWidth / 2,  textSize / 2 + y, paint); //画出 上传失败提示
		        }
	        	
	        }
        }
	}
}
