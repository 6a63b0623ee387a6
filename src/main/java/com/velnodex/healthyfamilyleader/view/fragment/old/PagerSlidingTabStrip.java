/*
 * Builds one TextView tab per page title of a ViewPager inside a horizontal LinearLayout that
 * scrolls sideways. setViewPager must be called after the pager has an adapter; it registers a
 * page listener and builds the tabs. Scroll callbacks store the page and the offset and redraw, so
 * onDraw can slide the indicator between tabs. A page selection recolors the tabs and scrolls the
 * strip toward the new tab.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager, with an indicator under the current page.
 * A tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * ARGB black at alpha 0x1A, about 10% opaque, for the thin line under the whole strip.
     */
    private static final int UNDERLINE_COLOR = 0x1A000000;

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    /**
     * One paint is reused for every rectangle; its color is set before each draw.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mTextSize;
    private int mTextColor = Color.DKGRAY;
    private int mSelectedTextColor = Color.BLACK;
    private int mIndicatorColor = Color.BLACK;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mDividerColor;
    private int mTabPadding;
    private boolean mShouldExpand;

    /**
     * The page at the left of a drag and how far the drag has moved toward the next page, from 0
     * to 1; these two drive the indicator.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    /**
     * The settled page, which gets the selected text color; during a drag it can differ from
     * mCurrentPosition.
     */
    private int mSelectedPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are set in pixels from dp: at density 2, text is 28px, the indicator 6px, the
        // underline 2px and the padding 24px.
        mTextSize = (int) (14 * density);
        mIndicatorHeight = (int) (3 * density);
        mUnderlineHeight = (int) density;
        mTabPadding = (int) (12 * density);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Each call adds another listener to the pager.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mSelectedPosition = position;
                updateTabStyles();
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the tab's left edge sits one padding in from the strip's edge: a
                    // tab at 300px with 24px padding scrolls to 276. HorizontalScrollView clamps
                    // the scroll at the ends.
                    smoothScrollTo(tab.getLeft() - mTabPadding, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        int count = mPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Expanded tabs share the strip width equally by weight; otherwise each tab wraps its
            // text. setShouldExpand only takes effect at the next build.
            LinearLayout.LayoutParams lp = mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabsContainer.addView(tab, lp);
        }
        // Both positions start at the pager's current item, so the colors and the indicator match
        // it at once.
        mSelectedPosition = mPager.getCurrentItem();
        mCurrentPosition = mSelectedPosition;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // Pixel units, so mTextSize and the sizes given to the setters are pixels, not sp.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        mPaint.setColor(UNDERLINE_COLOR);
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

        View current = mTabsContainer.getChildAt(mCurrentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        if (mCurrentPositionOffset > 0f && mCurrentPosition < count - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // A linear blend toward the next tab: current 0..100, next 100..250 and offset 0.4
            // give left 40 and right 160.
            left = mCurrentPositionOffset * next.getLeft() + (1f - mCurrentPositionOffset) * left;
            right = mCurrentPositionOffset * next.getRight() + (1f - mCurrentPositionOffset) * right;
        }
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);

        // Dividers are off while the color's alpha is 0, which is the default.
        if (Color.alpha(mDividerColor) != 0) {
            mPaint.setColor(mDividerColor);
            for (int i = 0; i < count - 1; i++) {
                View tab = mTabsContainer.getChildAt(i);
                // A 1px line at each tab's right edge except the last, from a quarter to three
                // quarters of the height.
                canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + 1, height * 3 / 4f, mPaint);
            }
        }
    }

    /**
     * The text setters restyle existing tabs at once; the drawing setters below only need a
     * redraw.
     */
    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        mSelectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        mIndicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        mUnderlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        mTabPadding = paddingPx;
        updateTabStyles();
    }
}
