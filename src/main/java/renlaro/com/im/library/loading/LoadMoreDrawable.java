/*
 * Draws a load-more footer that either shows three bars bouncing in a wave or a line of centered
 * status text. setUp places the bars in a fixed box of the drawable's width by HEIGHT, and start()
 * runs BounceAnimation on the host view, whose frames move the bar rectangles and invalidate the
 * drawable. setState and showText stop the bars and switch draw() to text: codes 1000 and 1001 map
 * to fixed messages and showText uses any string. Height is always HEIGHT, whatever bounds are
 * requested.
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

public class LoadMoreDrawable extends Drawable implements Animatable, Drawable.Callback {

    /**
     * Default width passed to setUp by the constructor.
     */
    private static final int WIDTH = DisplayUtils.dp2px(180);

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
    private BounceAnimation animation;

    private RectF bar1Rect = new RectF(0, 0, 0, 0);
    private RectF bar2Rect = new RectF(0, 0, 0, 0);
    private RectF bar3Rect = new RectF(0, 0, 0, 0);

    /**
     * Resting horizontal edges of each bar, computed once in setUp and reused on every animation
     * frame.
     */
    private int bar1Left;
    private int bar1Right;

    private int bar2Left;
    private int bar2Right;

    private int bar3Left;
    private int bar3Right;

    /**
     * Resting vertical edges shared by all three bars; frames stretch the bars outward from these.
     */
    private int top;
    private int bottom;

    private int width;
    private String text = "";
    private Paint bgPaint, textPaint;

    /**
     * Local layout box from 0,0 to width by HEIGHT used to center the text, independent of the
     * bounds set on the drawable.
     */
    private Rect bounds;

    /**
     * Last code given to setState, or 1002 after showText.
     */
    private int state = 0;

    public LoadMoreDrawable(View view) {
        this.view = view;
        createAnimation();
        initBgPaint();
        setUp(WIDTH);
    }

    /**
     * If dp2px doubles its input, width is 360, BAR_WIDTH 30, GAP 5 and HEIGHT 50: top 10, bottom
     * 40, and the bars span 125-155, 165-195 and 205-235, centered on 180.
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

        // The block counted here is three bars plus a gap on each side of each, which makes six
        // gaps; the first bar starts one gap inside the centered block.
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
     * These three callback methods forward to this drawable's own callback, so invalidations or
     * schedules coming from a nested drawable reach the host.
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
     * Chooses what draw() paints: the bars while true, the status text while false.
     */
    private boolean isRefreshing;

    @Override
    public void draw(Canvas c) {
        if (width > 0) {

            int saveCount = c.save();

            // Clearing here means that after stop() the text stays empty until setState or
            // showText supplies a new one.
            if (isRefreshing) {
                clearText();
                c.drawRoundRect(bar1Rect, RADIUS, RADIUS, mPaint);
                c.drawRoundRect(bar2Rect, RADIUS, RADIUS, mPaint);
                c.drawRoundRect(bar3Rect, RADIUS, RADIUS, mPaint);
            } else {
                c.drawText(text, bounds.centerX(), getTextBaseline(bounds,
                        textPaint), textPaint);
            }

            c.restoreToCount(saveCount);
        }
    }

    protected void createAnimation() {
        animation = new BounceAnimation();
        // The duration only sets the repeat rhythm; bar motion comes from the per-frame progress
        // step in applyTransformation.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
    }

    public class BounceAnimation extends Animation {

        private float progress = 0;

        @Override
        public void reset() {
            super.reset();
            // Zeroing progress makes every start() begin with all bars at rest.
            this.progress = 0;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Progress advances 0.15 per frame rather than by interpolatedTime, so one wave of
            // period 4 takes about 27 frames. The offsets put bar1 at its peak when progress is 3,
            // bar2 at 4 and bar3 at 5, a left-to-right wave; at progress 1.0, d3 is AMPLITUDE
            // while d1 and d2 are 0.
            progress += 0.15;
            float d1 = bounce(progress + 2) * AMPLITUDE;
            float d2 = bounce(progress + 1) * AMPLITUDE;
            float d3 = bounce(progress) * AMPLITUDE;

            // Each bar grows by the same amount up and down, so it stays vertically centered and
            // reaches BAR_WIDTH plus twice AMPLITUDE at its peak.
            bar1Rect.set(bar1Left, top - d1, bar1Right, bottom + d1);
            bar2Rect.set(bar2Left, top - d2, bar2Right, bottom + d2);
            bar3Rect.set(bar3Left, top - d3, bar3Right, bottom + d3);

            invalidateSelf();
        }

        // Triangle pulse over a period of 4: rises on [0,1), falls on [1,2), rests on [2,4]
        private float bounce(final float x) {
            // progress only grows from 0, so v is always in [0,4); for example 5.3 becomes 1.3 and
            // returns 0.7.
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

    private void clearText() {
        text = "";
    }

    private void initBgPaint() {
        bgPaint = new Paint();
        bgPaint.setColor(BG_COLOR);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The requested bottom is ignored; setBounds(0, 100, w, 300) keeps a bottom of 100 plus
        // HEIGHT.
        super.setBounds(left, top, right, top + HEIGHT);
    }

    /**
     * Alpha and color filters are ignored, so the paints keep their fixed colors.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * The animation runs on the host view, so frames arrive only while that view is attached and
     * drawing.
     */
    @Override
    public void start() {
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

    /**
     * Code 1000 shows the no-more-content text, 1001 the load-failed text, and any other code
     * shows nothing.
     */
    public void setState(int state) {
        isRefreshing = false;
        this.state = state;
        text = stateMessage(state);
        invalidateSelf();
    }

    /**
     * 显示文本
     */
    public void showText(String text){
        isRefreshing = false;
        this.state = 1002;
        this.text = text;
        invalidateSelf();
    }

    private String stateMessage(int code) {

        if (1000 == code) {
            return "没有更多内容了";
        }
        if (1001 == code) {
            return "加载失败，请重试";
        }
        return "";
    }

    /**
     * The text height is measured from the first two characters of a sample string, so the
     * baseline does not change with the text shown; with a box 50 high and glyphs 30 high the
     * baseline sits at 40.
     */
    private int getTextBaseline(Rect rect, Paint paint) {
        Rect bounds = new Rect(0, 0, 0, 0);
        paint.getTextBounds("测试文字", 0, 2, bounds);
        int textHeight = bounds.height();
        return textHeight + (rect.height() - textHeight) / 2;
    }

}
