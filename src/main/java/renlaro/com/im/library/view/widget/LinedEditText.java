package renlaro.com.im.library.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Draws a grey rule under each text line, then pads with extra rules so an empty or short note
 * still shows ruled lines.
 */
public class LinedEditText extends AppCompatEditText {
    private Rect mRect;
    private Paint mPaint;
    private int minLines = 1;
    public int lineOffset = 8;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#cccccc"));
    }

    /**
     * Sets the minimum number of visible text lines to be shown in notes
     */
    public void setNotesMinLines(int minLines) {
        // Kept here as well because onDraw reads it to decide how many padding rules to draw.
        this.minLines = minLines;
        setMinLines(minLines);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        Rect r = mRect;
        Paint paint = mPaint;
        int baseline = 0;
        for (int i = 0; i < count; i++) {
            baseline = getLineBounds(i, r);
            // The rule sits lineOffset pixels below the baseline so it clears the text.
            canvas.drawLine(r.left, baseline + lineOffset, r.right,
                    baseline + lineOffset, paint);
        }

        if (count < minLines) {
            // Adds minLines - count rules, one line height apart, below the last drawn rule. For
            // example, one text line with minLines 5 gives 1 + 4 rules.
            for (int j = count; j < minLines; j++) {
                baseline += getLineHeight();
                canvas.drawLine(r.left, baseline + lineOffset, r.right,
                        baseline + lineOffset, paint);
            }
        }
        // Called after the rules so the text is painted over them.
        super.onDraw(canvas);
    }


}
