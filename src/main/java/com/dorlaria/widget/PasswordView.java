/*
 * Password box row. onDraw outlines a strip of pwdLength cells, draws a grey divider at each
 * cell's left edge and draws a filled dot for each entered character, never the characters
 * themselves. enterText, delete and setText change the stored string and trigger a redraw. The
 * cell count caps how much text is kept.
 */
package com.dorlaria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlaria.R;

public class PasswordView extends View {

    private int boxWidth;
    private int boxHeight;
    private String rawTexts;//实际输入的文本内容(原始数据单纯的数字串)
    private Paint paint, ovalPaint, linePaint;
    /**
     * This stays -1 when the XML attribute is missing and 0 with the one-argument constructor; in
     * both cases the divider loop draws nothing.
     */
    private int pwdLength;
    /**
     * Cells are 100 by 100 pixels; initData copies this value into boxWidth and boxHeight.
     */
    private int defaultBoxWH = 100;

    public PasswordView(Context context) {
        super(context);
        initData();
        initPaint();
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
        initData();
        initPaint();
    }

    public void initAttr(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PasswordView);
        pwdLength = ta.getInteger(R.styleable.PasswordView_pwd_length, -1);
        ta.recycle();
    }

    /**
     * 画笔初始化
     */
    public void initPaint() {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setColor(Color.parseColor("#000fff"));
        paint.setStyle(Paint.Style.STROKE);

        ovalPaint = new Paint();
        ovalPaint.setAntiAlias(true);
        ovalPaint.setColor(Color.parseColor("#000000"));
        ovalPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#aaaaaa"));
        linePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 初始化一些数据
     */
    public void initData() {
        boxWidth = defaultBoxWH;
        boxHeight = defaultBoxWH;
        rawTexts = "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBgRect(canvas);
        drawAllBox(canvas);
        // Passing true makes every stored character render as a dot.
        drawTextOrOval(canvas, rawTexts, true);
    }

    /**
     * 画bg矩形
     *
     * @param canvas
     */
    public void drawBgRect(Canvas canvas) {
        canvas.drawRect(0, 0, boxWidth * pwdLength, boxHeight, paint);
    }

    /**
     * 画所有线框
     *
     * @param canvas
     */
    public void drawAllBox(Canvas canvas) {
        for (int i = 0; i < pwdLength; i++) {
            canvas.drawLine(boxWidth * i, 0, boxWidth * i, boxHeight, linePaint);
        }
    }

    /**
     * 画文字或者圆圈
     *
     * @param canvas
     * @param text
     * @param isDrawOval
     */
    public void drawTextOrOval(Canvas canvas, String text, boolean isDrawOval) {
        for (int i = 0; i < text.length(); i++) {
            if (isDrawOval) {
                // Dot i is centred in its cell at x = (i + 0.5) * boxWidth. With 100-pixel cells,
                // the third dot sits at x = 250, y = 50, with radius 25.
                canvas.drawCircle((float) (i + 0.5) * boxWidth, boxHeight / 2, boxHeight / 4, ovalPaint);
            }
        }
    }

    /**
     * 输入文本
     *
     * @param text
     */
    public void enterText(String text) {
        if (rawTexts == null) {
            rawTexts = "";
        }
        // The length check is made on the stored text before appending, so input is ignored once
        // pwdLength characters are stored.
        if (rawTexts.length() < pwdLength) {
            rawTexts += text;
            invalidate();
        }
    }

    public void delete() {
        if (rawTexts.length() > 0) {
            rawTexts = rawTexts.substring(0, rawTexts.length() - 1);
        }
        // Redraws even when there was nothing to remove.
        invalidate();
    }

    /**
     * 设置文本，超出密码长度的部分会被截断
     *
     * @param text
     */
    public void setText(String text) {
        // Longer text is cut to pwdLength. With pwdLength 6, "12345678" becomes "123456". With
        // pwdLength -1, any non-empty text becomes empty, because the end index is clamped to 0.
        rawTexts = text.length() > pwdLength ? text.substring(0, Math.max(pwdLength, 0)) : text;
        invalidate();
    }

    /**
     * 获取文本内容
     */
    public String getText() {
        return rawTexts;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // Without an exact width, the view asks for one cell per password character, so 6
            // cells give 600. It asks for a single cell when the length is unset or zero.
            if (pwdLength > 0) {
                width = pwdLength * boxWidth;
            } else {
                width = boxWidth;
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = boxHeight;
        }

        setMeasuredDimension(width, height);
    }
}
