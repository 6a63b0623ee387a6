/*
 * Draws a row of page markers: a rounded bar for the selected page and round dots for the others.
 * bindToBanner hooks a ViewPager so each page selection updates the selected index. It also picks
 * up a changed page count and remeasures for the new row width. Fewer than two markers measure to
 * zero size, so nothing shows.
 */
package com.velnodex.healthyfamilyleader.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * @description: 适用于banner indicator
 * 实现根据pager改变state
 */

public class BannerIndicator extends View {
    //因为是圆所以radius等于半径
    private int mRadius = 10;
    /**
     * Computed from mRadius during field setup, so mRadius must be declared first; it is 35 px
     * with the default radius of 10.
     */
    private float mRectWidth = mRadius * 3.5f;
    private int mSpace = 20;
    private Paint mSelectPaint;
    private Paint mUnSelectPaint;
    private int mSelectColor = Color.parseColor("#24C78E");
    private int mUnSelectColor = Color.parseColor("#EBE9E9");
    private float mRoundRadius = 25f;
    /**
     * Starts at 4 and follows the pager only once a page selection reports a different count.
     */
    private int mIndicatorCount = 4;
    private int mSelectIndex = 0;

    public BannerIndicator(Context context) {
        super(context);
        mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectPaint.setColor(mSelectColor);
        mSelectPaint.setStyle(Paint.Style.FILL);

        mUnSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnSelectPaint.setColor(mUnSelectColor);
        mUnSelectPaint.setStyle(Paint.Style.FILL);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectPaint.setColor(mSelectColor);
        mSelectPaint.setStyle(Paint.Style.FILL);

        mUnSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnSelectPaint.setColor(mUnSelectColor);
        mUnSelectPaint.setStyle(Paint.Style.FILL);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectPaint.setColor(mSelectColor);
        mSelectPaint.setStyle(Paint.Style.FILL);

        mUnSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnSelectPaint.setColor(mUnSelectColor);
        mUnSelectPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width reserves four radii for the selected bar, plus two radii per dot and the gaps:
        // 4 markers with radius 10 and space 20 give 40 + 60 + 60 = 160 wide by 20 tall.
        if (mIndicatorCount < 2) {
            setMeasuredDimension(0, 0);
        } else {
            int selectIndicatorWidth = mRadius * 4;
            int unSelectIndicatorWidthTotal = mRadius * 2 * (mIndicatorCount - 1);
            int spaceTotal = mSpace * (mIndicatorCount - 1);
            int measureHeight = mRadius * 2;
            int measureWidth = selectIndicatorWidth + unSelectIndicatorWidthTotal + spaceTotal;
            setMeasuredDimension(measureWidth, measureHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int startLeft = 0;
        // startLeft walks the row. The bar advances it by its drawn width 35 plus space, and a dot
        // by its diameter 20 plus space. With 4 markers and index 1 selected, the shapes start at
        // 0, 40, 95 and 135, and the row ends at 155, inside the measured 160.
        for (int i = 0; i < mIndicatorCount; i++) {
            if (i == mSelectIndex) {
                //绘制长的 起点矩形
                drawSelect(canvas, startLeft);
                startLeft += (mRectWidth + mSpace);
            } else {
                //绘制未选中的圆点
                drawUnSelect(canvas, startLeft);
                startLeft += (mRadius * 2 + mSpace);
            }
        }
    }

    private void drawUnSelect(Canvas canvas, int startLeft) {
        canvas.drawCircle(startLeft + mRadius, mRadius, mRadius, mUnSelectPaint);
    }

    private void drawSelect(Canvas canvas, int startLeft) {
        RectF rectF = new RectF();
        rectF.left = startLeft;
        rectF.top = 0;
        rectF.right = rectF.left + mRectWidth;
        // Spans the full view height, which is the measured 2 × radius.
        rectF.bottom = getHeight();
        canvas.drawRoundRect(rectF, mRoundRadius, mRoundRadius, mSelectPaint);
    }

    public void bindToBanner(final ViewPager banner) {
        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (banner.getAdapter() != null) {
                    int bannerItemCount = banner.getAdapter().getCount();
                    // On a count change the new count is adopted and the pager's current item is
                    // read; requestLayout is needed because the measured width depends on the
                    // count.
                    if (bannerItemCount != mIndicatorCount) {
                        mIndicatorCount = bannerItemCount;
                        mSelectIndex = banner.getCurrentItem();
                        requestLayout();
                        invalidate();
                        return;
                    }
                }
                mSelectIndex = position;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
