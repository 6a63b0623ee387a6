/*
 * Draws a horizontal progress bar: a flat track with rounded ends, then, when progress is above
 * zero, a filled capsule from the left end whose length follows the progress. setProgress stores
 * the value and redraws. Both drawing steps call reset on the shared paint first, which also
 * clears the gradient shader that the fill leaves set.
 */
package com.velnodex.healthyfamilyleader.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * @description: 单向进度条
 */

public class ProgressView extends View {
    private Paint mPaint;
    private int mLeftColor = Color.parseColor("#24C791");
    private int mRightColor = Color.parseColor("#66E9BF");
    private int mShadowColor = Color.parseColor("#EAEEED");
    private float mProgress = 0f;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShadow(canvas);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        if (mProgress == 0) {
            return;
        }
        mPaint.reset();
        mPaint.setAntiAlias(true);
        int radius = getHeight() / 2;
        //left arc
        RectF rectL = new RectF();
        rectL.left = 0;
        rectL.top = 0;
        rectL.right = radius * 2;
        rectL.bottom = getHeight();
        mPaint.setColor(mLeftColor);
        canvas.drawArc(rectL, 90, 360, true, mPaint);

        //middle rect
        mPaint.setShader(new LinearGradient(radius, getHeight() / 2, getWidth() - radius, getHeight() / 2, mLeftColor, mRightColor, Shader.TileMode.CLAMP));
        RectF rect = new RectF();
        rect.left = radius;
        rect.top = 0;
        // The middle length scales the span between the end centers: width 200, height 40 and
        // progress 0.5 give radius 20 and a rectangle from 20 to 100, and the circle centered at
        // its right end spans 80 to 120.
        rect.right = rect.left + (getWidth() - radius * 2) * mProgress;
        rect.bottom = getHeight();
        canvas.drawRect(rect, mPaint);

        //right arc
        RectF rectR = new RectF();
        rectR.left = rect.right - radius;
        rectR.top = 0;
        rectR.right = rectR.left + radius * 2;
        rectR.bottom = getHeight();
        // The gradient shader is still set, so it decides this circle's fill; past its end at
        // width − radius, CLAMP repeats the right color.
        mPaint.setColor(mRightColor);
        canvas.drawArc(rectR, -90, 360, true, mPaint);
    }

    private void drawShadow(Canvas canvas) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mShadowColor);
        int radius = getHeight() / 2;
        // The track is inset vertically by a tenth of the height, so the fill stands taller than
        // it: height 40 gives radius 20, inset 4 and a track from y 4 to 36.
        int offSet = getHeight() / 10;
        float left = radius;
        float top = offSet;
        float right = getWidth() - radius;
        float bottom = getHeight() - offSet;
        canvas.drawRect(left, top, right, bottom, mPaint);

        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = offSet;
        rectF.right = radius * 2;
        rectF.bottom = getHeight() - offSet;
        // The end caps use boxes 2 × radius wide but only height − 2 × inset tall, so they are
        // half ellipses; sweeps starting at 90 and −90 take the left and right halves.
        canvas.drawArc(rectF, 90, 180, true, mPaint);

        RectF rectF1 = new RectF();
        rectF1.left = getWidth() - radius * 2;
        rectF1.top = offSet;
        rectF1.right = getWidth();
        rectF1.bottom = getHeight() - offSet;
        canvas.drawArc(rectF1, -90, 180, true, mPaint);
    }

    public void setProgress(float progress) {
        // Values above 1 become 1; all others are stored as given.
        mProgress = progress > 1 ? 1 : progress;
        invalidate();
    }
}
