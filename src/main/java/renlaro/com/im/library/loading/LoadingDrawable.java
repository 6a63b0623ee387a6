/*
 * Draws the three-bar loading indicator used by LoadingDialog, with no text output. setUp centers
 * the bars in a box of the drawable's width by HEIGHT. start() runs BarAnimation on the host view,
 * and each frame stretches the bars by a phase-shifted triangle pulse, then invalidates. stop()
 * clears the view animation, and draw() then paints nothing. The drawable's height is held at
 * HEIGHT for any requested bounds.
 */
package renlaro.com.im.library.loading;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import renlaro.com.im.library.utils.DisplayUtils;

public class LoadingDrawable extends Drawable implements Animatable, Drawable.Callback {

    /**
     * Default width given to setUp from the constructor.
     */
    private static final int WIDTH = DisplayUtils.dp2px(130);

    public static final int TEXT_SIZE = DisplayUtils.toPixels(15);
    private static final int BAR_WIDTH = DisplayUtils.dp2px(15);
    private static final int GAP = DisplayUtils.dp2px(2.5f);
    private static final int AMPLITUDE = DisplayUtils.dp2px(2);
    private static final int RADIUS = DisplayUtils.dp2px(4);
    private static final int HEIGHT = DisplayUtils.dp2px(25);

    public static final int BG_COLOR = 0xFFF4F5F7;
    public static final int BAR_COLOR = 0xFF999999;
    public static final int TEXT_COLOR = 0xFF888888;

    private Paint mPaint;
    private View view;
    private BarAnimation animation;

    private RectF bar1Rect = new RectF(0, 0, 0, 0);
    private RectF bar2Rect = new RectF(0, 0, 0, 0);
    private RectF bar3Rect = new RectF(0, 0, 0, 0);

    /**
     * Resting left and right edges of each bar, fixed by setUp and read by every animation frame.
     */
    private int bar1Left;
    private int bar1Right;

    private int bar2Left;
    private int bar2Right;

    private int bar3Left;
    private int bar3Right;

    /**
     * Resting top and bottom shared by the bars, the base each frame stretches from.
     */
    private int top;
    private int bottom;

    private int width;
    private String text = "";
    private Paint bgPaint, textPaint;

    private Rect bounds;

    public LoadingDrawable(View view) {
        this.view = view;
        createAnimation();
        initBgPaint();
        setUp(WIDTH);
    }

    /**
     * If dp2px doubles its input, width is 260, BAR_WIDTH 30, GAP 5 and HEIGHT 50, giving bars at
     * 75-105, 115-145 and 155-185 between top 10 and bottom 40, centered on 130.
     */
    protected void setUp(int width) {
        this.width = width;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(BAR_COLOR);

        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setColor(TEXT_COLOR);

        bounds = new Rect(0, 0, this.width, HEIGHT);

        bar1Rect = new RectF(0, 0, 0, 0);
        bar2Rect = new RectF(0, 0, 0, 0);
        bar3Rect = new RectF(0, 0, 0, 0);

        top = (HEIGHT - BAR_WIDTH) / 2;

        bottom = top + BAR_WIDTH;

        // The centered block holds three bars and six gaps, one on each side of each bar, so the
        // first bar begins one gap inside it.
        bar1Left = (this.width - BAR_WIDTH * 3 - GAP * 6) / 2 + GAP;

        bar1Right = bar1Left + BAR_WIDTH;

        bar2Left = bar1Right + GAP * 2;

        bar2Right = bar2Left + BAR_WIDTH;

        bar3Left = bar2Right + GAP * 2;

        bar3Right = bar3Left + BAR_WIDTH;

        bar1Rect.set(bar1Left, top, bar1Right, bottom);

        bar2Rect.set(bar2Left, top, bar2Right, bottom);

        bar3Rect.set(bar3Left, top, bar3Right, bottom);
    }


    /**
     * These three callback methods pass requests from a nested drawable on to this drawable's own
     * callback.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void invalidateDrawable(Drawable who) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(who);
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(who, what, when);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(who, what);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Set by start() and cleared by stop(); while false draw() leaves the canvas untouched.
     */
    private boolean isRefreshing;

    @Override
    public void draw(Canvas c) {
        if (width > 0) {

            int saveCount = c.save();

            if (isRefreshing) {
                c.drawRoundRect(bar1Rect, RADIUS, RADIUS, mPaint);
                c.drawRoundRect(bar2Rect, RADIUS, RADIUS, mPaint);
                c.drawRoundRect(bar3Rect, RADIUS, RADIUS, mPaint);
            }

            c.restoreToCount(saveCount);
        }
    }

    protected void createAnimation() {
        animation = new BarAnimation();
        // Repeats without end until stop() clears it from the view; bar speed comes from the
        // per-frame step, not this duration.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
    }

    public class BarAnimation extends Animation {

        private float progress = 0;

        @Override
        public void reset() {
            super.reset();
            // Resetting progress puts every bar back at rest when start() runs again.
            this.progress = 0;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Each frame adds 0.15, so a full period of 4 spans about 27 frames; the +2 and +1
            // offsets make bar1 peak at progress 3, bar2 at 4 and bar3 at 5.
            progress += 0.15;
            float d1 = bounce(progress + 2) * AMPLITUDE;
            float d2 = bounce(progress + 1) * AMPLITUDE;
            float d3 = bounce(progress) * AMPLITUDE;

            // Bars stretch equally above and below their rest edges, so they stay centered and
            // peak at BAR_WIDTH plus twice AMPLITUDE.
            bar1Rect.set(bar1Left, top - d1, bar1Right, bottom + d1);
            bar2Rect.set(bar2Left, top - d2, bar2Right, bottom + d2);
            bar3Rect.set(bar3Left, top - d3, bar3Right, bottom + d3);

            invalidateSelf();
        }

        // Triangle pulse over a period of 4: rises on [0,1), falls on [1,2), rests on [2,4]
        private float bounce(final float x) {
            // progress never goes negative, so v stays in [0,4); 6.45 becomes 2.45 and returns 0.
            float v = x % 4;

            if (v < 1) {
                return v;
            }

            if (v >= 1 && v < 2) {
                return 2 - v;
            }

            if (v >= 2 && v <= 4) {
                return 0;
            }

            return 0;
        }
    }

    private void initBgPaint() {
        bgPaint = new Paint();
        bgPaint.setColor(BG_COLOR);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Only the top edge is honored; the bottom is always top plus HEIGHT.
        super.setBounds(left, top, right, top + HEIGHT);
    }

    /**
     * Alpha and color filters have no effect on the fixed bar color.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void start() {
        // reset() runs before startAnimation so a restarted indicator begins with flat bars.
        isRefreshing = true;
        animation.reset();
        view.startAnimation(animation);
    }

    @Override
    public int getIntrinsicHeight() {
        return HEIGHT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public void stop() {
        view.clearAnimation();
        isRefreshing = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
