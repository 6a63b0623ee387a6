/*
 * Draws an upward arrow: a triangular head over a narrower bar, with a text label. onMeasure
 * derives every shape size from the width and then sets the height from them. Each frame first
 * paints the whole arrow in the shadow color. When the count from setTextAndProportion is above
 * zero, a gradient fill is painted over it, with its top sitting lower as the proportion falls,
 * and the label is drawn just above that fill; otherwise the label goes near the bottom. All
 * drawing shares one Paint, so each step sets its own text size, color and shader.
 */
package com.velnodex.healthyfamilyleader.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.utils.DimenUtil;

/**
 * 箭头形状的自定义view
 */

public class ArrowHeadView extends View {
    private Paint mPaint;
    private float mTextSize = 100;
    private float mTextMarginBottom;
    private float mRectWidth;
    private float mRectHeight;
    private float mRectLeft;
    private float mTriangleHeight;
    private String mText = "";
    private int mTopColor;
    private int mBottomColor;
    private int mShadowColor;
    private float mProportion;
    private float mTextHeight;
    /**
     * Chooses the mode in onDraw: at or below zero only the shadow arrow and a bottom label, above
     * zero the partial fill and a label above it.
     */
    private long mAddCount;

    public ArrowHeadView(Context context) {
        super(context);
        init();
    }

    public ArrowHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArrowHeadView);
        mTopColor = typedArray.getColor(R.styleable.ArrowHeadView_ah_top_color, Color.BLUE);
        mBottomColor = typedArray.getColor(R.styleable.ArrowHeadView_ah_bottom_color, Color.BLUE);
        mShadowColor = typedArray.getColor(R.styleable.ArrowHeadView_ah_shadow_color, Color.BLUE);
        mProportion = typedArray.getFloat(R.styleable.ArrowHeadView_ah_proportion, 1f);
        // Falls back to 1 px when the attribute is absent.
        mTextSize = typedArray.getDimension(R.styleable.ArrowHeadView_ah_text_size, 1f);
        CharSequence text = typedArray.getText(R.styleable.ArrowHeadView_ah_text);
        if (text != null) {
            mText = text.toString();
        }
        // Converted from dp here, but onMeasure replaces this value with one derived from the
        // width.
        mTriangleHeight = typedArray.getDimension(R.styleable.ArrowHeadView_ah_triangle_height, 100f);
        mTriangleHeight = DimenUtil.dp2px(mTriangleHeight);
        init();
        typedArray.recycle();
    }

    public ArrowHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The paint must exist before getTextHeight, which measures with it.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTopColor);
        mPaint.setFakeBoldText(true);
        mTextHeight = getTextHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShadowByPath(canvas);
        if (mAddCount <= 0) {
            drawTextOnBottom(canvas);
        } else {
            drawSolidV2(canvas);
            drawTextV2(canvas);
        }
    }

    private void drawTextOnBottom(Canvas canvas) {
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTopColor);
        float textWidth = mPaint.measureText(mText);
        // Centers the label horizontally, with its baseline mTextMarginBottom above the view's
        // bottom edge.
        canvas.drawText(mText, getWidth() / 2 - textWidth / 2, getHeight() - mTextMarginBottom, mPaint);
    }

    private void drawTextV2(Canvas canvas) {
        mPaint.setTextSize(mTextSize);
        // rectHeight is the height left for the bar after text, margin and head, which is
        // mRectHeight when the measured height is kept. The head's top drops by the unfilled
        // share: width 90 gives head 52, margin about 17.3 and bar 128, so proportion 0.5 puts the
        // top 64 px lower, while 1 leaves it at textHeight + margin.
        float rectHeight = getHeight() - (mTextHeight + mTextMarginBottom + mTriangleHeight);
        float ret = rectHeight * (1 - mProportion);
        float top;
        top = (mTextHeight + mTextMarginBottom + ret);
        // The baseline sits one margin above the head's tip, so the label rides just over the
        // fill.
        float textY = top - mTextMarginBottom;
        float textWidth = mPaint.measureText(mText);
        mPaint.setColor(mTopColor);
        canvas.drawText(mText, getWidth() / 2 - textWidth / 2, textY, mPaint);
    }

    private void drawSolidV2(Canvas canvas) {
        float rectHeight = getHeight() - (mTextHeight + mTextMarginBottom + mTriangleHeight);
        float ret = rectHeight * (1 - mProportion);
        float top;
        top = (mTextHeight + mTextMarginBottom + ret);
        mPaint.setColor(mTopColor);
        Path path = new Path();
        path.moveTo(getWidth() / 2, top);
        path.lineTo(0, mTriangleHeight + top);
        path.lineTo(getWidth(), mTriangleHeight + top);
        canvas.drawPath(path, mPaint);

        RectF rectF = new RectF();
        rectF.left = mRectLeft;
        // Starts 3 px above the triangle's base, so the bar and the head overlap.
        rectF.top = mTriangleHeight + top - 3;
        rectF.right = rectF.left + mRectWidth;
        rectF.bottom = getHeight();
        Shader shader = new LinearGradient(rectF.left + mRectWidth / 2, rectF.top, rectF.left + mRectWidth / 2, rectF.bottom, mTopColor, mBottomColor, Shader.TileMode.CLAMP);
        mPaint.setShader(shader);
        canvas.drawRect(rectF, mPaint);
        // Cleared so that later drawing with the shared paint uses flat colors again.
        mPaint.setShader(null);
    }

    private void drawShadowV2(Canvas canvas) {
        float top = (mTextHeight + mTextMarginBottom);
        mPaint.setColor(mShadowColor);
        Path path = new Path();
        path.moveTo(getWidth() / 2, top);
        path.lineTo(0, mTriangleHeight + top);
        path.lineTo(getWidth(), mTriangleHeight + top);
        canvas.drawPath(path, mPaint);

        RectF rectF = new RectF();
        rectF.left = mRectLeft;
        rectF.top = mTriangleHeight + top;
        rectF.right = rectF.left + mRectWidth;
        rectF.bottom = getHeight();
        canvas.drawRect(rectF, mPaint);
    }

    private void drawShadowByPath(Canvas canvas) {
        // Traces the whole arrow outline in one path: tip, left corner of the head, down and
        // across the bar, right corner, then closed back to the tip.
        float top = (mTextHeight + mTextMarginBottom);
        Path path = new Path();
        path.moveTo(getWidth() / 2, top);
        path.lineTo(0, mTriangleHeight + top);
        path.lineTo(mRectLeft, mTriangleHeight + top);
        path.lineTo(mRectLeft, getHeight());
        path.lineTo(mRectLeft + mRectWidth, getHeight());
        path.lineTo(mRectLeft + mRectWidth, mTriangleHeight + top);
        path.lineTo(getWidth(), mTriangleHeight + top);
        path.close();
        mPaint.setColor(mShadowColor);
        canvas.drawPath(path, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // With width 90 these give bar left 14, bar width 60, head height 52 and bar height 128.
        // The margin is a third of the head, about 17.3, so the height is about 197 plus the text
        // height.
        float rectLeftPer = 0.15555556f;
        float rectWidthPer = 0.66666667f;
        float triangleHeightPer = 0.57777778f;
        float rectHeightPer = 1.42222223f;
        mRectLeft = measuredWidth * rectLeftPer;
        mRectWidth = measuredWidth * rectWidthPer;
        mTriangleHeight = measuredWidth * triangleHeightPer;
        mRectHeight = measuredWidth * rectHeightPer;
        mTextMarginBottom = mTriangleHeight * 0.33333334f;
        mTextHeight = getTextHeight();
        int measureHeight = (int) (mTriangleHeight + mRectHeight + mTextMarginBottom + mTextHeight);
        setMeasuredDimension(measuredWidth, measureHeight);
    }

    private float getTextHeight() {
        mPaint.setTextSize(mTextSize);
        // Ascent is negative, so descent minus ascent is the full line height at the current text
        // size.
        return mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent;
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setProportion(float proportion) {
        mProportion = proportion;
        invalidate();
    }

    public void setTextAndProportion(long add, float proportion) {
        mProportion = proportion;
        mAddCount = add;
        // Adds a sign: 5 gives "+5", 0 gives "+0" and -3 gives "-3".
        if (add >= 0) {
            mText = "+" + add;
        }
        if (add < 0) {
            mText = "-" + Math.abs(add);
        }
        invalidate();
    }
}
