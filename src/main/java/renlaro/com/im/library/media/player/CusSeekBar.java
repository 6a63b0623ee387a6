/*
 * Draws a horizontal seek bar made of a dim track, a filled part proportional to progress out of
 * max and, in editable mode, a round thumb at the end of the fill. onMeasure computes trackBounds,
 * which both onDraw and the touch mapping use, so a layout pass must come before either. In
 * editable mode dispatchTouchEvent turns each move into a clamped progress value and reports the
 * start and end of the gesture to an OnSeekChangeListener. lockProgress switches to a read-only
 * mode where the track fills the whole view, no thumb is drawn and touches go to the default
 * handling.
 */
package renlaro.com.im.library.media.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import renlaro.com.im.library.utils.DisplayUtils;

public class CusSeekBar extends View {

    private static final String TAG = CusSeekBar.class.getSimpleName();

    /**
     * The thumb radius also sets the minimum width and height and the horizontal inset of the
     * track, so a thumb at 0 or at max stays inside the view.
     */
    private static final int THUMB_RADIUS = DisplayUtils.dp2px(5.0F);
    private static final int TRACK_HEIGHT = DisplayUtils.dp2px(3.0F);


    private RectF viewBounds = new RectF();
    private RectF trackBounds = new RectF();
    private RectF progressBounds = new RectF();
    private Paint paint;

    /**
     * Stored as a float but only ever set from clamped ints, so it stays within 0 to max.
     */
    private float progress = 0f;

    private int max = 100;
    private float thumbScale = 1;

    private boolean readOnly = false;

    private OnSeekChangeListener seekListener;

    public CusSeekBar(Context context) {
        super(context);
        init();
    }

    public CusSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.readOnly = false;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0XFFCA572A);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        setFocusableInTouchMode(true);
        progress = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0X7F000000);
        canvas.drawRect(trackBounds, paint);

        progressBounds.set(trackBounds);
        progressBounds.right = progressBounds.left + getCurrentUiProgressWidth();
        paint.setColor(0XFFCA572A);
        canvas.drawRect(progressBounds, paint);

        if (!readOnly) {
            // The thumb is centred on the right edge of the fill and is drawn 1.5 times larger
            // while dragging.
            canvas.drawCircle(progressBounds.right, progressBounds.centerY(), THUMB_RADIUS * thumbScale, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (readOnly) {
            setMeasuredDimension(width, height);
            this.trackBounds.set(0, 0, width, height);
            this.viewBounds.set(0, 0, width, height);
        } else {
            // The track is inset by the thumb radius on the left and right and centred vertically.
            // For example, with height 40 and a track height of 9, the top is (40 - 9) / 2 = 15 by
            // integer division and the bottom is 24.
            int resultHeight = Math.max(height, THUMB_RADIUS * 2);
            int resultWidth = Math.max(width, THUMB_RADIUS * 2);
            setMeasuredDimension(resultWidth, resultHeight);

            int l = THUMB_RADIUS;
            int t = (int) ((resultHeight - TRACK_HEIGHT) / 2);
            int r = resultWidth - THUMB_RADIUS;
            int b = t + TRACK_HEIGHT;
            this.trackBounds.set(l, t, r, b);

            this.viewBounds.set(0, 0, resultWidth, resultHeight);
        }
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    private void setProgressInternal(int progress, boolean fromUser) {
        if (progress > max) {
            progress = max;
        } else if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        invalidate();
    }

    public float getCurrentUiProgressWidth() {
        // Scales progress to pixels over the track width. For example, progress 250 of max 1000 on
        // a 400 px track gives 100 px.
        float realProgress = progress * getViewWidth() / max;
        return realProgress;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (readOnly) {
            return super.dispatchTouchEvent(event);
        }
        // In editable mode, returns true for down, move, up and cancel so that this view keeps
        // receiving the rest of the gesture.
        super.dispatchTouchEvent(event);
        boolean handle = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Maps the touch x, measured from the track's left edge, onto 0..max. For example,
                // with left 15, width 300 and x 165, max 1000 gives 150 / 300 * 1000 = 500. Points
                // left or right of the track are clamped by setProgressInternal.
                float computedProgress = ((int) event.getX() - trackBounds.left) * 1.0f / getViewWidth() * max;
                thumbScale = 1.5f;
                setProgressInternal((int) computedProgress, true);
                break;
            case MotionEvent.ACTION_DOWN:
                if (seekListener != null) {
                    seekListener.onSeekStart(this);
                }
                break;
            default:
                handle = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener gets onSeekStop and then onProgressChanged with the final value,
                // and only when the gesture ends. Moves report nothing to it.
                if (seekListener != null) {
                    seekListener.onSeekStop(this);
                    seekListener.onProgressChanged(this, (int) progress, true);
                }
                thumbScale = 1;
                invalidate();
                break;
        }
        return handle;
    }

    public int getProgress() {
        return (int) progress;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.seekListener = listener;
    }

    public void lockProgress() {
        // requestLayout reruns onMeasure, so the read-only branch makes trackBounds cover the
        // whole view.
        this.readOnly = true;
        requestLayout();
    }

    private int getViewWidth() {
        return (int)(trackBounds.width());
    }

    /**
     * Called in touch order: onSeekStart on down, then onSeekStop and onProgressChanged on up or
     * cancel.
     */
    public interface OnSeekChangeListener {
        public void onSeekStart(CusSeekBar bar);
        public void onProgressChanged(CusSeekBar bar, int uiProgress, boolean fromUser);
        public void onSeekStop(CusSeekBar bar);
    }
}
