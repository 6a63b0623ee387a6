/*
 * Draws a pull-to-refresh header: a filled band clipped to the drag area, showing a status text
 * while pulling and three bouncing rounded dots while refreshing. setWidth lays out the paints and
 * dot positions, and draw does nothing until it has run with a positive width. offsetTopAndBottom
 * moves the drawing with the drag, and setPercent chooses the status text. start runs
 * BounceAnimation on the refresh view; each of its frames reshapes the shared dot rects and
 * invalidates the drawable. setRefreshResult swaps the dots for a success or failure text.
 */
package renlaro.com.im.library.view.refresh;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import renlaro.com.im.library.utils.DisplayUtils;
import renlaro.com.im.library.view.PullToRefreshView;

public class RefreshDrawable extends BaseRefreshDrawable {
    private static final int dotSize = DisplayUtils.dp2px(15.0F);
    private static final int dotGap = DisplayUtils.dp2px(2.5f);

    private static final int bounceHeight = DisplayUtils.dp2px(2.0F);

    private static final int cornerRadius = DisplayUtils.dp2px(4.0F);

    public static final int backgroundColor = Color.parseColor("#FFF4F5F7");

    public static final int dotColor = Color.parseColor("#999999");
    public static final int textColor = Color.parseColor("#888888");

    public static final int textSize = DisplayUtils.toPixels(15.0F);


    private PullToRefreshView refreshView;


    private int viewWidth;
    private Paint backgroundPaint;
    private boolean isRefreshing = false;

    private Paint mPaint;
    private Paint textPaint;
    private RectF dot1Rect;
    private RectF dot2Rect;
    private RectF dot3Rect;
    private int dotTop;
    private int dotBottom;
    private int dot1Left;
    private int dot1Right;
    private int dot2Left;
    private int dot2Right;
    private int dot3Left;
    private int dot3Right;

    private int dragOffset;
    private Rect textRect;
    private BounceAnimation animation;

    private String text = "";

    public RefreshDrawable(PullToRefreshView pullToRefreshView) {
        super(pullToRefreshView);
        this.refreshView = pullToRefreshView;
        setupAnimations();
        initBackgroundPaint();
    }

    @Override
    public void setWidth(int w) {
        // Ignores non-positive widths and repeated calls with the same width, so paints and
        // positions are rebuilt only when the width changes.
        if(w <= 0 || w== viewWidth) return;

        this.viewWidth = w;
        // getHeaderHeight returns 58, read as dp, so the band is 58 dp tall in pixels.
        int viewHeight = DisplayUtils.dp2px(getHeaderHeight());
        // Starts shifted up by the whole drag distance; offsetTopAndBottom later adds the drag
        // back.
        dragOffset = -refreshView.getTotalDragDistance();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(dotColor);

        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        textRect = new Rect(0, 0, viewWidth, viewHeight);

        dot1Rect = new RectF(0, 0, 0, 0);
        dot2Rect = new RectF(0, 0, 0, 0);
        dot3Rect = new RectF(0, 0, 0, 0);

        dotTop = (viewHeight - dotSize) / 2;
        dotBottom = dotTop + dotSize;


        // Centers a row that is 3*dotSize + 6*dotGap wide, with one gap of padding at each end and
        // two gaps between dots. For example, width 1080, dotSize 45 and dotGap 8 give dot1
        // 456–501, dot2 517–562 and dot3 578–623.
        dot1Left = (viewWidth - 3 * dotSize - dotGap * 6) / 2 + dotGap;
        dot1Right = dot1Left + dotSize;
        dot2Left = dot1Right + dotGap * 2;
        dot2Right = dot2Left + dotSize;
        dot3Left = dot2Right + dotGap * 2;
        dot3Right = dot3Left + dotSize;

        dot1Rect.set(dot1Left, dotTop, dot1Right, dotBottom);
        dot2Rect.set(dot2Left, dotTop, dot2Right, dotBottom);
        dot3Rect.set(dot3Left, dotTop, dot3Right, dotBottom);

    }


    @Override
    public void draw(Canvas canvas) {
        if (viewWidth <= 0) return;
        // Saves the canvas state so that the translate and clip are undone by restoreToCount.
        int saveCount = canvas.save();
        canvas.translate(0, dragOffset);
        // In the translated coordinates, y = -dragOffset is the drawable's own top, so the clip
        // and the background run from that edge down to the total drag distance.
        canvas.clipRect(0, -dragOffset, viewWidth, refreshView.getTotalDragDistance());
        canvas.drawRect(0, -dragOffset, viewWidth, refreshView.getTotalDragDistance(), backgroundPaint);
        if (isRefreshing) {
            // Clears the status text while the dots show, so an old pull text does not come back
            // if refreshing stops without setRefreshResult.
            resetText();
            canvas.drawRoundRect(dot1Rect, cornerRadius,cornerRadius, mPaint);
            canvas.drawRoundRect(dot2Rect, cornerRadius,cornerRadius, mPaint);
            canvas.drawRoundRect(dot3Rect,cornerRadius,cornerRadius, mPaint);

        } else {
            // The text is centered horizontally in textRect and drawn at the baseline from
            // measureTextCenterY.
            canvas.drawText(text, textRect.centerX(), measureTextCenterY(textRect, textPaint), textPaint);
        }
        canvas.restoreToCount(saveCount);

    }

    @Override
    protected void setupAnimations() {
        animation = new BounceAnimation();
        // Runs one-second cycles with no repeat limit, until stop clears it from the view.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the animation ends, the text goes back to the below-threshold text.
                onCycleEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void setRefreshResult(boolean success) {
        // Clears the refreshing flag so that the next draw shows this text instead of the dots.
        isRefreshing = false;
        if (success)
            text = "刷新成功";
        else
            text = "刷新失败";
        invalidateSelf();
    }

    private void resetText() {
        text = "";
    }

    private void initBackgroundPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Keeps the caller's left, top and right but forces the height to the header height
        // converted to px.
        super.setBounds(left, top, right, top + DisplayUtils.dp2px(getHeaderHeight()));
    }

    @Override
    public void setPercent(float percent, boolean invert) {
         // invert is ignored; only percent chooses the text.
         updateText(percent);
    }

    private void updateText(float percent) {
        // Below 1 selects one text and 1 or more selects the other. NaN matches neither branch and
        // keeps the previous text.
        if (percent < 1) {
            text = "下拉刷新";
        } else if (percent >= 1) {
            text = "松开立即刷新";
        }
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // Adds each movement to the running offset so the drawing follows the header as it is
        // dragged.
        dragOffset += offset;
        invalidateSelf();

    }

    @Override
    public void start() {
        isRefreshing = true;
        // reset also zeroes the bounce phase, so every start begins the dots from the same pose.
        animation.reset();
        refreshView.startAnimation(animation);

    }

    @Override
    public void stop() {
       refreshView.clearAnimation();
        isRefreshing = false;
    }

    @Override
    public boolean isRunning() {
        // Returns false regardless of whether the bounce animation is running.
        return false;
    }

    private void onCycleEnd() {

        // A percent of 0 selects the below-threshold text.
        updateText(0);
    }

    @Override
    public int getHeaderHeight() {
        return 58;
    }


    /**
     * Inner class, so each frame can rewrite the outer drawable's dot rects and invalidate it.
     */
    public class BounceAnimation extends Animation {
        private float phase = 0.0f;

        @Override
        public void reset() {
            super.reset();
            phase = 0.0f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // The phase grows by a fixed 0.15 per frame, not from interpolatedTime, so the bounce
            // speed follows the frame rate.
            phase += .15;
            // The dots are one phase unit apart, with dot1 furthest ahead. At phase 0.15, dot3
            // gets 0.15, dot2 gets 1.15 → 0.85 and dot1 gets 2.15 → 0. The translation stretches a
            // dot both up and down.
            float translation1 = triangleWave(phase + 2) * bounceHeight;
            float translation2 = triangleWave(phase + 1) * bounceHeight;
            float translation3 = triangleWave(phase) * bounceHeight;
            dot1Rect.set(dot1Left, dotTop- translation1, dot1Right, dotBottom + translation1);
            dot2Rect.set(dot2Left, dotTop- translation2, dot2Right, dotBottom + translation2);
            dot3Rect.set(dot3Left, dotTop- translation3, dot3Right, dotBottom + translation3);

            invalidateSelf();
        }

        // Rises from 0 to 1, falls back to 0, then rests for the remaining half of each period of 4.
        private float triangleWave(float phase) {
            // The phase only grows from 0, so r stays in [0, 4).
            float r = phase % 4;
            if (r < 1) return r;
            if (r >= 1 && r < 2) return 2f - r;
            if (r >= 2 && r <= 4) return 0;
            return 0;
        }

    }

    // Baseline that centers the text vertically in the given bounds, measured with a fixed sample text.
    private int measureTextCenterY(Rect bounds, Paint paint) {
        Rect textSize=new Rect(0,0,0,0);
        // Measures the first two characters of a fixed sample, so the baseline does not move when
        // the text changes.
        paint.getTextBounds("测试文字",0,2,textSize);
        int height = textSize.height();
        // Text height plus half the spare height. For example, bounds 174 px high with text 40 px
        // high give 40 + 67 = 107.
        int baseline = height+(bounds.height()-height)/2;
        return baseline;
    }
}
