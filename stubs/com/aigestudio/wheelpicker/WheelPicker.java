/*
 * Stand-in for WheelPicker (com.aigestudio.wheelpicker), which no registry serves: a view that
 * shows a list of items (their toString()) as lines of text around a selected middle line, scrolled
 * by dragging and flinging; when a scroll settles on another item the OnItemSelectedListener is
 * told. setSelectedItemPosition moves without telling it. Atmospheric fades the outer lines,
 * curved shrinks them; the indicator is a pair of lines around the selected one.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /** Lines shown: the selected one and three on each side. */
    private static final int VISIBLE = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    private boolean indicator, atmospheric, curved;
    private int indicatorColor = 0xffe8e8e8, indicatorSize = 2;
    private int itemTextColor = 0xff888888, selectedItemTextColor = 0xff000000;
    private int itemHeight;
    /** Scroll distance in pixels: item i is in the middle at offset i * itemHeight. */
    private int offset;
    private int selected;
    private float lastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * Only the View's own attributes come from attrs: this stub reads none of the picker's XML
     * attributes and starts from its built-in defaults, while the library's WheelPicker takes its
     * settings, such as text size, colours and indicator, from the attributes set in the layout.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        setItemTextSize((int) (18 * context.getResources().getDisplayMetrics().scaledDensity));
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        setSelectedItemPosition(selected);
        requestLayout();
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        selected = Math.max(0, Math.min(position, data.size() - 1));
        offset = selected * itemHeight;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        itemHeight = size * 2;
        offset = selected * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (Object item : data) {
            width = Math.max(width, paint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(
                resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(VISIBLE * itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float textSize = paint.getTextSize();
        int middle = Math.round((float) offset / itemHeight);
        for (int i = Math.max(0, middle - VISIBLE / 2 - 1); i < data.size() && i <= middle + VISIBLE / 2 + 1; i++) {
            float y = centerY + i * itemHeight - offset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            paint.setColor(i == middle ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                paint.setAlpha((int) (255 * (1 - 0.8f * distance)));
            }
            paint.setTextSize(curved ? textSize * (1 - 0.3f * distance) : textSize);
            // Baseline so that the text's middle sits on y.
            canvas.drawText(String.valueOf(data.get(i)), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
            paint.setTextSize(textSize);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            float top = centerY - itemHeight / 2f, bottom = centerY + itemHeight / 2f;
            canvas.drawRect(0, top - indicatorSize, getWidth(), top, paint);
            canvas.drawRect(0, bottom, getWidth(), bottom + indicatorSize, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset - (int) (event.getY() - lastY));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                scroller.fling(0, offset, 0, -velocity, 0, 0, 0, clamp(Integer.MAX_VALUE));
                settle();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    /** Ends a fling on the nearest item, then tells the listener if the selection changed. */
    private void settle() {
        if (!scroller.isFinished() || data.isEmpty()) {
            invalidate();
            return;
        }
        int position = Math.round((float) offset / itemHeight);
        if (offset != position * itemHeight) {
            scroller.startScroll(0, offset, 0, position * itemHeight - offset, 150);
            invalidate();
        } else if (position != selected) {
            selected = position;
            if (listener != null) {
                listener.onItemSelected(this, data.get(position), position);
            }
        }
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(value, Math.max(0, data.size() - 1) * itemHeight));
    }
}
