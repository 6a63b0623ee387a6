/*
 * Draws a square, circular fill gauge: a white disc is painted into an offscreen bitmap, and two
 * opposed wave shapes are painted onto it with SRC_IN so the liquid shows only inside the disc; a
 * stroked ring is then drawn around it. setProgress sets the fill level, animates it up from zero
 * and starts two endlessly repeating animators that slide the waves' start points. Every animator
 * update posts a redraw, which rebuilds both shapes. Both shapes are built in one shared Path, so
 * each must be drawn before the next is built. Attaching restarts the sliding animators once they
 * exist, and detaching cancels them.
 */
package com.velnodex.healthyfamilyleader.view.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveView extends View {

    private int mWaveColor = Color.parseColor("#7FE48E8E");
    private int mShadowColor = Color.parseColor("#B2E48E8E");
    /**
     * Vertical distance of each quadratic control point from the baseline, in px; the visible
     * crest or trough is half of this.
     */
    private float waveHeight;
    /**
     * Full periods appended to each wave shape; with waveWidth a quarter of the side, four periods
     * span twice the view width.
     */
    private int mWaveCount = 4;
    private Path wavePath;
    private Paint mWavePaint;
    /**
     * Half of one wave period in px, set in onMeasure to width / mWaveCount.
     */
    private float waveWidth;
    /**
     * Fill fraction of the height: the baseline sits at height * (1 - mProgress), so 0 puts it at
     * the bottom and 1 at the top.
     */
    private float mProgress = 0.5f;
    /**
     * How far left of x = 0 the front wave begins; animated from the width down to 0.
     */
    private float mOffsetX;
    private Context mContext;
    private Paint mShadowPaint;
    /**
     * How far right of the width the back wave begins; animated from the height down to 0.
     */
    private float mOffsetXR;
    private float mOffsetX_;
    private Paint mCirclePaint;
    /**
     * Drives mOffsetX; kept so it can be cancelled when replaced or detached and restarted on
     * attach.
     */
    private ValueAnimator mHorizontalAnimator;
    /**
     * Same role as mHorizontalAnimator, for mOffsetXR.
     */
    private ValueAnimator mHorizontalAnimatorR;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setColor(mWaveColor);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(mShadowColor);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.WHITE);

        // Each shape builder resets this shared Path before use; waveWidth is only a default until
        // onMeasure replaces it, while waveHeight stays 10 px.
        wavePath = new Path();
        waveWidth = 50;
        waveHeight = 10;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        // Both sides take the smaller measured side, so 300 x 400 becomes 300 x 300; the disc and
        // ring assume a square.
        int mine = Math.min(measureHeight, measureWidth);
        setMeasuredDimension(mine, mine);
        // Integer division: a 300 px side gives 75, so one period is 150 px and four periods cover
        // 600 px; a 302 px side also gives 75.
        waveWidth = getMeasuredWidth() / mWaveCount;
        // Start offsets equal the side length, the same value the sliding animators start from.
        mOffsetX = getMeasuredWidth();
        mOffsetX_ = getMeasuredHeight();
        mOffsetXR = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        wavePath.reset();
        // The bitmap is 16 px smaller each way and drawn at (8, 8), leaving an 8 px margin for the
        // ring; createBitmap rejects zero or negative sizes, so both sides must exceed 16 px. A
        // new bitmap is made on every draw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth() - 16, getHeight() - 16, Bitmap.Config.ARGB_8888);
        Canvas p = new Canvas(bitmap);
        p.drawCircle((getWidth() - 16) / 2, (getHeight() - 16) / 2, (getWidth() - 16) / 2, mCirclePaint);
        // With SRC_IN the wave paint lands only where the disc already has pixels, in the wave
        // colour, so any part of a shape outside the circle is dropped.
        mWavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The back wave goes down first and the front wave over it with the same paint, so
        // overlaps get the colour twice; each builder resets wavePath, so each drawPath must
        // finish before the next builder runs.
        p.drawPath(getRevertWavePath(), mWavePaint);
        p.drawPath(getWavePath(), mWavePaint);
        canvas.drawBitmap(bitmap,8,8,null);


        Paint wPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wPaint.setColor(mWaveColor);
        wPaint.setStyle(Paint.Style.STROKE);
        wPaint.setStrokeWidth(4);
        // Inset by half the 4 px stroke so the ring's outer edge meets the view edge; on a 300 px
        // view the stroke covers 0 to 4 px.
        RectF r = new RectF(2,2,getWidth() - 2,getHeight() - 2);
        canvas.drawArc(r,0,360,false,wPaint);

        if (firstOnDraw) {
        }
    }

    private void drawBounds(Canvas canvas) {
        int width = 4;
        mWavePaint.setXfermode(null);
        mWavePaint.setStrokeWidth(width);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() - width / 2, mWavePaint);
        mWavePaint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() - width - width / 2, mWavePaint);
        mWavePaint.setColor(mWaveColor);
    }

    /**
     * Closed front-wave shape: from the right edge at the baseline, down to both bottom corners,
     * up to (-mOffsetX, y), then mWaveCount periods rightward, each dipping then rising, closed
     * back to the start. Its baseline is 8 px below the back wave's. With side 300, progress 0.5
     * and offset 300, y is 158 and the wave spans x = -300 to 300; at offset 0 it reaches 600,
     * past the right edge.
     */
    private Path getWavePath() {
        wavePath.reset();
        float y = getHeight() * (1 - mProgress) + 8;
        wavePath.moveTo(getWidth(), y);
        wavePath.lineTo(getWidth(), getHeight());
        wavePath.lineTo(0, getHeight());
        wavePath.lineTo(-mOffsetX, y);
        for (int i = 0; i < mWaveCount; i++) {
            wavePath.rQuadTo(waveWidth / 2, waveHeight, waveWidth, 0);
            wavePath.rQuadTo(waveWidth / 2, -waveHeight, waveWidth, 0);
        }
        wavePath.close();
        return wavePath;
    }

    /**
     * Mirror of the front wave: it starts at the left edge, ends at (width + mOffsetXR, y) and
     * adds periods leftward. As the offset shrinks, these crests move left while the front wave's
     * move right.
     */
    private Path getRevertWavePath() {
        wavePath.reset();
        float y = getHeight() * (1 - mProgress);
        wavePath.moveTo(0, y);
        wavePath.lineTo(0, getHeight());
        wavePath.lineTo(getWidth(), getHeight());
        wavePath.lineTo(getWidth() + mOffsetXR, y);
        for (int i = 0; i < mWaveCount; i++) {
            wavePath.rQuadTo(-waveWidth / 2, waveHeight, -waveWidth, 0);
            wavePath.rQuadTo(-waveWidth / 2, -waveHeight, -waveWidth, 0);
        }
        wavePath.close();
        return wavePath;
    }

    private Path getRevertPath_() {
        wavePath.reset();
        float y = getHeight() * (1 - mProgress) * 1.2f + 8;
        wavePath.moveTo(getWidth(), y);
        wavePath.lineTo(getWidth(), getHeight());
        wavePath.lineTo(0, getHeight());
        wavePath.lineTo(-mOffsetX_, y);
        for (int i = 0; i < mWaveCount; i++) {
            wavePath.rQuadTo(waveWidth / 2, waveHeight, waveWidth, 0);
            wavePath.rQuadTo(waveWidth / 2, -waveHeight, waveWidth, 0);
        }
        wavePath.close();
        return wavePath;
    }

    /**
     * The stored value is then driven by the vertical animator from 0 back up to it, so each call
     * refills from empty over 5 s; both sliding animators are replaced.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        startWaveVerticalAnimation(progress);
        startHorizontalAnimation();
        startHorizontalAnimation__();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first setProgress both animators are null and nothing starts; after a detach
        // has cancelled them, start() replays them from their start values.
        if (mHorizontalAnimator != null && !mHorizontalAnimator.isStarted()) {
            mHorizontalAnimator.start();
        }
        if (mHorizontalAnimatorR != null && !mHorizontalAnimatorR.isStarted()) {
            mHorizontalAnimatorR.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the infinite repeats, which would otherwise keep posting redraws for a
        // view that is off screen.
        if (mHorizontalAnimator != null) {
            mHorizontalAnimator.cancel();
        }
        if (mHorizontalAnimatorR != null) {
            mHorizontalAnimatorR.cancel();
        }
        super.onDetachedFromWindow();
    }

    private boolean firstOnDraw = true;

    /**
     * 垂直动画
     *
     * @param y
     */
    private void startWaveVerticalAnimation(float y) {
        // Each update writes mProgress and posts a redraw, so the baseline rises at a steady rate
        // from the bottom to the target.
        ValueAnimator animator = ValueAnimator.ofFloat(0, y);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(5000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    /**
     * 水平动画
     */
    private void startHorizontalAnimation() {

        // The animated value is a fraction of the current width. The shift of one width equals two
        // periods (200 px shift, 100 px period), so each restart lines up with the previous frame.
        if (mHorizontalAnimator != null) {
            // Cancelling first keeps two animators from writing mOffsetX at once.
            mHorizontalAnimator.cancel();
        }
        // Counting 1 down to 0 moves the front wave's start from one width left of the view to x =
        // 0, so its crests travel right. One cycle takes 6 s, and the INFINITE repeat jumps back
        // to 1.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        mHorizontalAnimator = animator;
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(6000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The width is read on every frame, so the shift follows the current size.
                mOffsetX = (float) animation.getAnimatedValue() * getWidth();
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    private void startHorizontalAnimation_() {
        ValueAnimator animator = ValueAnimator.ofFloat(mOffsetX_, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(3158);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffsetX_ = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    private void startHorizontalAnimation__() {
        if (mHorizontalAnimatorR != null) {
            mHorizontalAnimatorR.cancel();
        }
        // Same scheme for the back wave, but with a 4528 ms cycle. Because that differs from the
        // front wave's 6000 ms, the two waves' relative position keeps changing.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        mHorizontalAnimatorR = animator;
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(4528);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scaled by the height, which onMeasure sets equal to the measured width, so one
                // cycle also shifts the wave by two periods.
                mOffsetXR = (float) animation.getAnimatedValue() * getHeight();
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }
}
