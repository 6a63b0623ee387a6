/*
 * Draws a fixed-size voice-message bubble: a background bitmap, a three-frame play icon, and text
 * that depends on a state of idle, downloading or playing. setDataSource hands a path to the
 * shared player from PlayerProvider and listens for its events, which change the state and start
 * or stop the looping icon animation. While playing, each 300 ms animation repeat advances frame,
 * and onDraw picks the icon by frame modulo 3 and shows the time left from the player's duration
 * and position. onMeasure has to run before drawing, since it centers the background and icon
 * rectangles vertically in the measured height.
 */
package renlaro.com.im.library.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import renlaro.com.im.library.R;
import renlaro.com.im.library.media.player.AudioPlayer;
import renlaro.com.im.library.utils.DisplayUtils;
import renlaro.com.im.library.utils.ToastUtils;

public class AudioPlayView extends View {
    private final static String TAG = AudioPlayView.class.getSimpleName();

    private static AudioPlayView sInstance = null;

    /**
     * Bubble size in pixels; onMeasure rejects any height below viewHeight and only moves drawRect
     * vertically, so the drawn width stays viewWidth.
     */
    private static final int viewWidth = DisplayUtils.dp2px(150);
    private static final int viewHeight = DisplayUtils.dp2px(40);

    private Bitmap bgBitmap;
    private Bitmap playBitmap1;
    private Bitmap playBitmap2;
    private Bitmap playBitmap3;

    private Rect drawRect;

    private Paint bgPaint;
    private Paint playPaint;
    private TextPaint textPaint;

    private Rect bgSrcRect;
    private Rect playSrcRect;
    private Rect playDstRect;
    private Rect bounds;


    private PlayingAnimation animation;
    private String durationText = "";
    private String payInfo = "";
    // 0 = idle, 1 = downloading, 2 = playing
    private int state = 0;
    /**
     * Index into the three play icons, wrapped modulo 3 at draw time; 2 is the resting frame, so
     * an idle view shows playBitmap3.
     */
    private float frame = 2f;
    /**
     * Static, so every AudioPlayView drives the same player instance from PlayerProvider.
     */
    private static AudioPlayer player = PlayerProvider.getPlayer();


    public AudioPlayView(Context context) {
        super(context);
        initView();
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setPayInfo(String text) {
        this.payInfo = text;
        invalidate();
    }

    /**
     * Total length read from the player by getLeftTimeStr and cached; -1 forces a fresh read after
     * setDataSource.
     */
    long duration = -1;

    /**
     * The argument is multiplied by 1000 before formatTime, so it is read as seconds:
     * setDuration(75) gives 75000, which formats as "01:15".
     */
    public void setDuration(long mili) {
        this.durationText = formatTime(mili * 1000);
        invalidate();
    }

    private void initView() {
        // Picks up the shared player if the static field was still null.
        if (player == null) {
            player = PlayerProvider.getPlayer();
        }

        loadBitmaps();

        bounds = new Rect(0, 0, 0, 0);
        drawRect = new Rect(0, 0, viewWidth, viewHeight);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        playPaint = new Paint();
        playPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtils.toPixels(15));
        textPaint.setTextAlign(Paint.Align.LEFT);

        animation = new PlayingAnimation();
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
    }

    private void loadBitmaps() {
        bgBitmap = drawableBitmap(R.drawable.audio_bg);
        playBitmap1 = drawableBitmap(R.drawable.play_01);
        playBitmap2 = drawableBitmap(R.drawable.play_02);
        playBitmap3 = drawableBitmap(R.drawable.play_03);

        // Source rectangles cover each whole bitmap; playDstRect starts 15dp from the left at the
        // icon's own size, and onMeasure later sets its vertical position. Only playBitmap1 is
        // measured, so all three frames are drawn at its size.
        bgSrcRect = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        playSrcRect = new Rect(0, 0, playBitmap1.getWidth(),
                playBitmap1.getHeight());
        playDstRect = new Rect(DisplayUtils.dp2px(15), 0,
                DisplayUtils.dp2px(15) + playBitmap1.getWidth(),
                playBitmap1.getHeight());
    }


    /** The drawable drawn into a bitmap of its own size (BitmapFactory reads no XML drawable). */
    private Bitmap drawableBitmap(int id) {
        android.graphics.drawable.Drawable drawable = getResources().getDrawable(id);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void setDataSource(String path) {
        duration = -1;
        player.setDataSource(path);
        player.setEventListener(new AudioPlayer.OnEventListener() {
            @Override
            public void onEvent(int event, int msg) {
                // Event 1 returns to idle; event 2 starts the icon animation only from the
                // downloading state and otherwise stops; event 3 shows a toast.
                switch (event) {
                    case 1:
                        state = 0;
                        resetState();
                        break;
                    case 2:
                        if (state == 1) {
                            state = 2;
                            startPlaying();
                        } else {
                            state = 0;
                            stopPlaying();
                        }
                        break;
                    case 3:
                        ToastUtils.showToast("不支持的文件。");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void startPlaying() {
        clearAnimation();
        // Clears any running animation, then restarts the icon cycle from the first frame.
        frame = 0;
        this.startAnimation(animation);
    }

    /**
     * Stops the shared player as well as resetting this view, so calling it from any view stops
     * playback for all of them.
     */
    public void stopPlaying() {
        player.stop();
        resetState();
    }

    private void resetState() {
        clearAnimation();
        // Back to the resting frame 2; postInvalidate rather than invalidate so this can also be
        // called off the UI thread, as from player events.
        frame = 2;
        state = 0;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the looping animation so it no longer advances frame once the view has left the
        // window.
        clearAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // bounds holds the whole measured area, and every text baseline is centered in it.
        bounds.set(0, 0, widthSize, heightSize);
        // Throws rather than shrinking the bubble, so a parent has to offer at least viewHeight
        // pixels.
        if (heightSize < viewHeight) {
            throw new IllegalArgumentException(
                    "Height is too little ! at least is " + viewHeight);
        }

        int drawHeight = drawRect.height();
        // Centers vertically: with heightSize 120 and drawHeight 100, top becomes 10 and bottom
        // 110; the icon rectangle is centered the same way below.
        int top = (heightSize - drawHeight) / 2;
        drawRect.top = top;
        drawRect.bottom = top + drawHeight;

        int playHeight = playDstRect.height();
        int playTop = (heightSize - playHeight) / 2;
        playDstRect.top = playTop;
        playDstRect.bottom = playTop + playHeight;

        // Update View size.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout preview draws only the background, skipping the icon and all text.
        if (isInEditMode()) {
            canvas.drawBitmap(bgBitmap, bgSrcRect, drawRect, bgPaint);
            return;
        }

        if (bgBitmap == null) {
            loadBitmaps();
        }

        canvas.drawBitmap(bgBitmap, bgSrcRect, drawRect, bgPaint);
        Bitmap playingBitmap = getPlayingBitmap();
        if (playingBitmap != null) {
            canvas.drawBitmap(playingBitmap, playSrcRect, playDstRect,
                    playPaint);
        }

        // Text depends on state: while idle or downloading, the duration right of the bubble and
        // the idle or download label; while playing, the time left.
        drawDuration(canvas);
        drawIdleText(canvas);
        drawLeftTime(canvas);
    }

    private void drawLeftTime(Canvas canvas) {
        if (state == 2) {
            textPaint.setColor(getResources().getColor(R.color.white));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // Right-aligned 10dp inside the bubble's right edge.
            canvas.drawText(getLeftTimeStr(), drawRect.right
                    - DisplayUtils.dp2px(10), textBaseline(textPaint, bounds),
                    textPaint);
        }
    }

    private void drawIdleText(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(getResources().getColor(R.color.white));
        if (state == 0) {

            // Labels start 8dp right of the play icon; the idle label is payInfo when set,
            // otherwise a default prompt.
            canvas.drawText(getIdleText(), playDstRect.right
                            + DisplayUtils.dp2px(8),
                    textBaseline(textPaint, bounds), textPaint);
        } else if (state == 1) {
            canvas.drawText("正在下载", playDstRect.right
                            + DisplayUtils.dp2px(8),
                    textBaseline(textPaint, bounds), textPaint);
        }
    }

    private void drawDuration(Canvas canvas) {
        if (state == 0
                || state == 1) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(getResources().getColor(
                    R.color.theme_note_text_color));
            // x is drawRect.width() plus 10dp; since drawRect starts at x 0, this puts the
            // duration outside the bubble on its right.
            canvas.drawText(durationText, drawRect.width()
                            + DisplayUtils.dp2px(10),
                    textBaseline(textPaint, bounds), textPaint);
        }
    }

    private String getIdleText() {
        return !TextUtils.isEmpty(payInfo) ? payInfo : "点击播放";
    }

    public Bitmap getPlayingBitmap() {
        // Wraps frame into 0 to 2; example: frame 5 becomes 2 and returns playBitmap3. Any other
        // value returns null, and onDraw then skips the icon.
        frame %= 3;
        return frame == 0f ? playBitmap1 : frame == 1f ? playBitmap2 : frame == 2f ? playBitmap3 : null;
    }

    public static float textBaseline(Paint paint, Rect rect) {
        float baseline = 0;
        if (paint == null || rect == null) {
            return baseline;
        }
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Centers the text's top-to-bottom box in rect: with rect height 100, ascent -30 and
        // bottom 10, (100 - 10 - 30) / 2 + 30 gives a baseline of 60, so the text spans 30 to 70.
        baseline = rect.top + (rect.height() - metrics.bottom + metrics.ascent)
                / 2.0f - metrics.ascent;
        return baseline;
    }

    public String getLeftTimeStr() {
        // Reads the duration from the player once per data source and reuses it; while the value
        // is 0 or less it is read again on each call.
        if (duration <= 0) {
            duration = PlayerProvider.getPlayer().getDuration();
        }
        long currentPosition = PlayerProvider.getPlayer().getCurrentPosition();
        long leftTime = duration - currentPosition;
        // Clamped at zero so a position past the duration shows 00:00.
        if (leftTime < 0) {
            leftTime = 0;
        }
        return formatTime(leftTime);
    }

    private String formatTime(long mili) {
        // Milliseconds to mm:ss, truncating: 125999 becomes 125 seconds and gives "02:05". Minutes
        // are not capped, so 6000 seconds shows "100:00".
        long temp = mili / 1000;
        long second = temp % 60;
        long minute = temp / 60;
        StringBuilder leftTime = new StringBuilder();
        leftTime.append(String.format("%02d", minute)).append(":").append(String.format("%02d", second));
        return leftTime.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only ACTION_DOWN is filtered: a press outside the bubble returns false, so the view does
        // not take that gesture and no click fires there; later events of a gesture started inside
        // get View's default handling.
        if (action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        int downX = (int) event.getX();
        int downY = (int) event.getY();
        if (drawRect != null && drawRect.contains(downX, downY)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Applies no transformation; with the infinite 300 ms repeat set in initView, each time a
     * cycle reaches its end it adds one to frame and redraws, stepping the icon about every 300
     * ms.
     */
    public class PlayingAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            if (interpolatedTime == 1.0f) {
                frame += 1;
                postInvalidate();
            }
        }
    }
}
