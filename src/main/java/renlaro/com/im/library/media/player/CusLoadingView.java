/*
 * Draws a looping spinner: a stroked arc inside a square view, with its start angle and sweep
 * rewritten on every frame by an inner Animation. SpinAnimation writes mStartAngle and mSweepAngle
 * of the enclosing view and calls postInvalidate, and onDraw reads those same fields, so the two
 * share that state. onMeasure must run before drawing because it sets the arc bounds inset by
 * mPadding. The animation starts on attach while visible or on setVisibility(VISIBLE), and is
 * cleared when hidden or detached.
 */
package renlaro.com.im.library.media.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import renlaro.com.im.library.utils.DisplayUtils;

public class CusLoadingView extends View {
    /**
     * Inset of the arc from each edge. Twice this value is also the smallest side the view allows.
     */
    private int mPadding = DisplayUtils.dp2px(2.0F);

    private SpinAnimation mAnimation;

    private RectF mArcBounds;
    private Paint mPaint;
    private int mSweepAngle = 0;
    private int mStartAngle = -90;

    private int mHeight;
    private int mWidth;
    private Rect mRect;

    private boolean mSpinning = true;

    public CusLoadingView(Context context) {
        super(context);
        init();
    }

    public CusLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mRect = new Rect(0, 0, 0, 0);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on the arc path, so half of its 4dp width lands in the 2dp padding
        // and the stroke just reaches the view edge.
        mPaint.setStrokeWidth(DisplayUtils.dp2px(4.0F));
        mArcBounds = new RectF(0, 0, 0, 0);
        mAnimation = new SpinAnimation();
        // Integer.MAX_VALUE repeats keep it cycling, one 1000 ms turn per repeat, at constant
        // speed because of the linear interpolator.
        mAnimation.setRepeatCount(Integer.MAX_VALUE);
        mAnimation.setFillAfter(true);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(1000);
        mAnimation.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);

        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // An unspecified side copies the other side's size, and the suggested minimum is used only
        // when both are unspecified. For example, width UNSPECIFIED and height AT_MOST 200 gives a
        // 200 by 200 view.
        if (modeWidth == MeasureSpec.UNSPECIFIED) {
            width = modeHeight == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumWidth() : height;
        }
        if (modeHeight == MeasureSpec.UNSPECIFIED) {
            height = modeWidth == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumHeight() : width;
        }

        // The view is always square, using the shorter of the two offered sizes, and never
        // smaller than the padding on both sides.
        int dimension = Math.max(Math.min(width, height), mPadding * 2);

        mHeight = dimension;
        mWidth = dimension;
        mRect.set(0, 0, mWidth, mHeight);
        updateArcBounds(dimension);

        setMeasuredDimension(dimension, dimension);
    }

    private void updateArcBounds(int dimen) {
        // With 2dp padding on each side, any side under 4dp throws, so onMeasure never passes
        // less than that.
        if (dimen < mPadding * 2) {
            throw new RuntimeException("Width or Height SizeException");
        }
        mArcBounds.set(mPadding, mPadding, dimen - mPadding, dimen - mPadding);
    }

    private void startSpinning() {
        // Clearing first drops any running animation, so the spin restarts from its first frame.
        clearAnimation();
        startAnimation(mAnimation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            startSpinning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Spinning starts through setVisibility(VISIBLE) or on attach while visible. Until then
        // the arc keeps start -90 and sweep 0.
        if (visibility == View.VISIBLE) {
            startSpinning();
        } else {
            clearAnimation();
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(0xFFCA572A);
        canvas.drawArc(mArcBounds, mStartAngle, mSweepAngle, false, mPaint);
    }

    /**
     * Maps interpolated time t, from 0 to 1 in each repeat, onto one full turn of the start angle
     * from -90 to 270, so each turn begins at the top.
     */
    public class SpinAnimation extends Animation {
        private int direction = 1;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // For t 0.5 the start angle is 180 - 90 = 90.
            mStartAngle = ((int) (360.0f * interpolatedTime)) - 90;

            // On a growing pass the sweep runs from 30 at t 0 to 270 at t 1, for example 150 at t
            // 0.5. The next pass runs it back down from 270 to 30.
            mSweepAngle = (int) (computeSweep(direction, interpolatedTime));

            // Direction flips only on a frame that reports exactly 1, which makes growing and
            // shrinking passes alternate.
            if (interpolatedTime == 1) {
                direction *= -1;
            }
            // Requests onDraw, which draws with the fields just written.
            postInvalidate();
        }

        private float computeSweep(int direction, float interpolatedTime) {
            if (direction > 0) {
                return 240 * interpolatedTime + 30;
            } else {
                return 240 * (1 - interpolatedTime) + 30;
            }
        }
    }
}
