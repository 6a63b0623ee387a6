/*
 * Runs one video player inside a list row, wrapping a TextureVideoView with a poster, loading
 * view, play icon, control panel, two seek bars, preview prompts and a fullscreen switch.
 * playVideo asks for network confirmation and then opens the URL. The video view reports back
 * through the StateListener callbacks, which swap the poster, play icon and loading view. onReady
 * starts a 500 ms poll on uiHandler that moves both seek bars on a 0..1000 scale and checks the
 * free preview window, and onStop or completion ends it. Taps go through performClick, and
 * fullscreen rotates the host Activity, then resizes this view on uiHandler.
 */
package renlaro.com.im.library.media.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.utils.DisplayUtils;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.NetworkUtils;

public class ListPlayerItemView extends RelativeLayout implements View.OnClickListener, TextureVideoView.StateListener {
    private static final String TAG = ListPlayerItemView.class.getSimpleName();

    /**
     * Message codes for uiHandler: one hides the controls, the other drives the repeating progress
     * poll.
     */
    private static final int MSG_HIDE_CONTROL = 1000;
    private static final int MSG_UPDATE_PROGRESS = 1001;

    private Context mContext;
    private View playerView;
    private TextureVideoView videoView;

    /**
     * Last duration in ms read by updateProgress. The seek listener uses it to convert 0..1000
     * seek values to ms.
     */
    private int duration;
    /**
     * True between seek start and seek stop. While it is set, updateProgress skips its updates so
     * the poll does not overwrite the dragged position.
     */
    private boolean userSeeking;
    private boolean controlsVisible;
    private boolean portrait = true;
    private boolean previewLimited;
    /**
     * Once set, taps on the view and on the play icon are ignored and onPause leaves the icons
     * alone. resetPreview clears it.
     */
    private boolean previewOver;
    private int freeDurationMs;
    /**
     * Height in pixels that switchOrientation gives this view in portrait.
     */
    private int fullHeight = DisplayUtils.dp2px(210.0F);

    private View topBox;
    private SimpleDraweeView posterImage;
    private RelativeLayout controlPanel;
    private TextView freeTimeText;
    private TextView durationText;
    private TextView currentTimeText;
    private TextView titleText;
    private TextView purchaseButton;
    private TextView payTipText;
    private TextView previewOverText;
    private ImageView soundButton;
    private ImageView playIcon;
    private ImageView fullscreenButton;
    private ImageView finishButton;
    private CusSeekBar seekBar;
    private CusSeekBar bottomSeekBar;
    private View loadingView;
    private LinearLayout previewTipArea;
    private LinearLayout previewOverArea;

    private String videoUrl; // 视频播放的url，用于保存手机网络时的继续播放判断

    private View.OnClickListener clickListener;
    private View.OnClickListener userBuyListener;

    /**
     * One-shot flag: networkCallback.onConfirm sets it, and the playVideo pass that then plays
     * clears it.
     */
    private boolean networkConfirmed = false;

    public ListPlayerItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ListPlayerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ListPlayerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the layout's root params are dropped. addView below
        // supplies match-parent width and wrap-content height instead.
        playerView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_player_layout, null, false);
        videoView = (TextureVideoView) playerView.findViewById(R.id.list_video_player);

        previewOverArea = (LinearLayout) playerView.findViewById(R.id.list_preview_over_area);
        purchaseButton = (TextView) playerView.findViewById(R.id.tv_start_to_purchase);

        previewTipArea = (LinearLayout) playerView.findViewById(R.id.preview_tip_area);
        previewOverText = (TextView) playerView.findViewById(R.id.preview_over_tip);

        freeTimeText = (TextView) playerView.findViewById(R.id.left_free_time_len);

        freeTimeText = (TextView) playerView.findViewById(R.id.left_free_time_len);
        payTipText = (TextView) playerView.findViewById(R.id.tip_to_pay);

        loadingView = playerView.findViewById(R.id.app_video_loading);
        controlPanel = (RelativeLayout) playerView.findViewById(R.id.app_video_control_panel);
        soundButton = (ImageView) playerView.findViewById(R.id.app_video_sound);
        currentTimeText = (TextView) playerView.findViewById(R.id.app_video_currentTime);
        seekBar = (CusSeekBar) playerView.findViewById(R.id.app_video_seekBar);
        durationText = (TextView) playerView.findViewById(R.id.app_video_duration);
        fullscreenButton = (ImageView) playerView.findViewById(R.id.app_video_fullscreen);
        finishButton = (ImageView) playerView.findViewById(R.id.app_video_finish);
        titleText = (TextView) playerView.findViewById(R.id.app_video_title);
        posterImage = (SimpleDraweeView) playerView.findViewById(R.id.app_video_image);
        playIcon = (ImageView) playerView.findViewById(R.id.video_play_icon);
        bottomSeekBar = (CusSeekBar) playerView.findViewById(R.id.app_video_bottom_seekBar);
        topBox = playerView.findViewById(R.id.app_video_top_box);

        topBox.setVisibility(GONE);
        soundButton.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        payTipText.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // The bottom bar is a read-only progress strip, shown whenever the controls are hidden.
        bottomSeekBar.lockProgress();
        addView(playerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // setOnClickListener is overridden to only store the listener, so taps on the inflated
        // layout are routed to performClick here by hand.
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });

        seekBar.setClickable(true);
        // Both bars use a 0..1000 scale, the same scale that updateProgress and seekBarListener
        // convert with.
        seekBar.setMax(1000);
        bottomSeekBar.setMax(1000);
        seekBar.setOnSeekChangeListener(seekBarListener);
    }

    /**
     * Playback goes ahead only on a pass where networkConfirmed is true. On a first call the flag
     * is false, so the network check starts with networkCallback and the method returns.
     * networkCallback.onConfirm then sets the flag and calls back in with the saved URL, and that
     * pass clears the flag, so the next call asks again.
     */
    public void playVideo(String videoUrl) {
        this.videoUrl = videoUrl;

        boolean canPlay = true;
        Logger.debug(TAG, "mHasConfirmedNetwork:" + networkConfirmed);
        if (!networkConfirmed) {
            canPlay = NetworkUtils.checkNetwork(mContext, networkCallback, true);
        }
        if (networkConfirmed) {
            networkConfirmed = false;
        } else {
            return;
        }

        // canStartPlay also needs the video view to be idle, in INIT or RELEASE. The loading view
        // then replaces the poster and play icon until onReady.
        if (canPlay && canStartPlay()) {
            resetProgress();
            updateSoundIcon();
            videoView.openVideo(videoUrl, false);
            playIcon.setImageResource(R.drawable.pause);
            loadingView.setVisibility(View.VISIBLE);
            posterImage.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            videoView.setOnStateChangeListener(this);
        }
    }

    private NetworkUtils.NetworkActionCallback networkCallback = new NetworkUtils.NetworkActionCallback() {
        @Override
        public void onConfirm() {
            networkConfirmed = true;
            playVideo(videoUrl);
        }

        @Override
        public void cancel() {

        }
    };

    public void setVideoPosterImage(String uri) {
        posterImage.setImageURI(uri);
    }
       
    public void setVideoPosterImage(Bitmap bmp) {
        posterImage.setImageBitmap(bmp);
    }

    public void setPosterImageTag(Object tag) {
        posterImage.setTag(tag);
    }

    public Object getPosterImageTag() {
        return posterImage.getTag();
    }

    public void setVideoTitle(String title) {
        this.titleText.setText(title);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this view.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE_CONTROL) {
                hide();
            } else if (msg.what == MSG_UPDATE_PROGRESS) {
                updateProgress();
                updateSoundIcon();
            }
        }
    };

    private CusSeekBar.OnSeekChangeListener seekBarListener = new CusSeekBar.OnSeekChangeListener() {
        @Override
        public void onProgressChanged(CusSeekBar bar, int progress, boolean fromUser) {
            // Shows the time the dragged position stands for. For example, progress 250 of a
            // 200000 ms video gives 50000 ms, shown as 00:50.
            if (fromUser) {
                int oldLeft = (int) (duration * 1.0 * progress / 1000);
                String text = formatTime(oldLeft);
                currentTimeText.setText(text);
            }
        }

        @Override
        public void onSeekStart(CusSeekBar bar) {
            userSeeking = true;
            // Stops the parent from intercepting the drag until onSeekStop releases it. getParent
            // must not be null here.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onSeekStop(CusSeekBar bar) {
            userSeeking = false;
            // Seeks with the same 0..1000-to-ms conversion as onProgressChanged, using the
            // duration cached by the last poll.
            videoView.seekTo((int) (duration * 1.0 * bar.getProgress() / 1000));
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    };

    /**
     * After onReady first calls it, this runs every 500 ms through MSG_UPDATE_PROGRESS. While the
     * user drags, it only reschedules itself. When the preview window has run out, it shows the
     * preview-over state and returns without rescheduling, which ends the loop.
     */
    private void updateProgress() {
        if (!userSeeking) {
            int currentPosition = videoView.getCurPos();
            boolean still = checkPreviewTime(currentPosition);
            if (!still) {
                showPreviewOver();
                return;
            }

            duration = videoView.getDuration();
            // The guard avoids dividing before a duration is known. The long multiply keeps 1000 *
            // position from overflowing int past about 2147483 ms. For example, 60000 ms of 240000
            // ms gives 250.
            if (duration > 0) {
                long pos = 1000L * currentPosition / duration;
                seekBar.setProgress((int) pos);
                bottomSeekBar.setProgress((int) pos);
            }
            durationText.setText(formatTime(duration));
            currentTimeText.setText(formatTime(currentPosition));
        }
        uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
    }

    private void showPreviewOver() {
        previewOver = true;
        hide();
        if (previewOver) {
            previewOverArea.setVisibility(GONE);
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceTexture surface) {
        // When the texture goes away, preview state is reset, playback stops and the poster and
        // play icon are shown again.
        resetPreview();
        videoView.stop();
        posterImage.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSurfaceReady() {

    }

    @Override
    public void onReady() {
        // The first updateProgress call here starts the polling loop.
        updateProgress();
        loadingView.setVisibility(GONE);
        playIcon.setVisibility(GONE);
        posterImage.setVisibility(GONE);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is stored rather than registered with View, so it runs only from
        // performClick and from the play icon, under the conditions checked there.
        clickListener = listener;
    }

    @Override
    public boolean performClick() {
        // Always consumes the click. An idle player in INIT or RELEASE hands the tap to the stored
        // listener, and a playing one toggles the controls. Other states, and the preview-over
        // state, do nothing.
        if (!previewOver) {
            if (videoView.getState() == TextureVideoView.MediaState.INIT || videoView.getState() == TextureVideoView.MediaState.RELEASE) {
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
            } else if (isPlaying()) {
               onPlayingTap();
            }
        }
        return true;
    }

    private void toggleControls() {
        if (previewOver) {
            hide();
        } else if (controlsVisible) {
            hide();
        } else {
            show();
        }
    }

    private void show() {
        // The top box shows only in landscape. Any pending hide is replaced, so the controls stay
        // up 3000 ms after the latest show, and the bottom strip is hidden while they are up.
        controlsVisible = true;
        topBox.setVisibility(isPortrait() ? GONE : VISIBLE);
        controlPanel.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        uiHandler.removeMessages(MSG_HIDE_CONTROL);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 3000);
        bottomSeekBar.setVisibility(GONE);
    }

    private void hide() {
        controlsVisible = false;
        topBox.setVisibility(View.GONE);
        playIcon.setVisibility(GONE);
        controlPanel.setVisibility(View.GONE);
        uiHandler.removeMessages(MSG_HIDE_CONTROL);
        bottomSeekBar.setVisibility(VISIBLE);
    }

    /**
     * 视频正在播放时，单击屏幕
     */
    private void onPlayingTap() {
        toggleControls();
    }

    @Override
    public void onBufferingStart() {
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onProgress(int duration, int currentPosition) {
        durationText.setText(formatTime(duration));
        currentTimeText.setText(formatTime(currentPosition));
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onStop() {
        // Stopping also ends the progress poll and brings back the poster and play icon.
        resetProgress();
        hide();
        updateSoundIcon();
        playIcon.setImageResource(R.drawable.play);
        uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
        loadingView.setVisibility(View.GONE);
        playIcon.setVisibility(VISIBLE);
        posterImage.setVisibility(VISIBLE);
    }

    private void updateSoundIcon() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        boolean hide = am.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
        if (hide) {
            soundButton.setImageResource(R.drawable.no_sound);
        } else {
            soundButton.setImageResource(R.drawable.sound);
        }
    }

    @Override
    public void onPause() {
        hide();
        // With previewOver set, the icons are left as they are. Otherwise the play icon shows over
        // the paused frame, and the poster is made INVISIBLE rather than GONE so its space is
        // kept.
        if (!previewOver) {
            loadingView.setVisibility(View.GONE);
            playIcon.setVisibility(VISIBLE);
            posterImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCompletion2() {
        // Besides resetting progress and preview state and ending the poll, completion also
        // returns the view to portrait.
        resetProgress();
        hide();
        exitFullScreen();
        resetPreview();
        uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
        loadingView.setVisibility(View.GONE);
        posterImage.setVisibility(View.VISIBLE);
        playIcon.setVisibility(VISIBLE);
    }

    private void resetProgress() {
        seekBar.setProgress(0);
        bottomSeekBar.setProgress(0);
    }

    private String formatTime(long duration) {
        // Converts milliseconds to mm:ss, truncating to whole seconds, and does not fold minutes
        // into hours. For example, 125000 gives 02:05 and 3725000 gives 62:05.
        duration /= 1000;
        long minute = duration / 60;
        long second = duration % 60;
        return String.format("%02d:%02d", minute, second);
    }

    private void toggleSound() {
        // Reads the music stream volume and flips it, from 0 to 50 or from any audible level to 0,
        // with the system volume UI shown. The icon is set to match the new state.
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        boolean hide = am.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
        if (hide) {
            soundButton.setImageResource(R.drawable.sound);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, 50, AudioManager.FLAG_SHOW_UI);
        } else {
            soundButton.setImageResource(R.drawable.no_sound);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_video_sound) {
            toggleSound();
        } else if (id == R.id.video_play_icon) {
            if (previewOver) {
                return;
            }
            // Order matters here: a playing video pauses, a paused one resumes and hides the
            // controls, and only an idle player calls the stored listener.
            if (canPause()) {
                playIcon.setImageResource(R.drawable.play);
                pause();
            } else if (isPaused()) {
                playIcon.setImageResource(R.drawable.pause);
                start();
                hide();
            } else if (canStartPlay()) {
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
            }
        } else if (id == R.id.tip_to_pay) {
            // Preview is marked over before pausing, so onPause leaves the icons and later taps on
            // the view are ignored.
            previewOver = true;
            pause();
            if (userBuyListener != null) {
                userBuyListener.onClick(payTipText);
            }
        } else if (id == R.id.tv_start_to_purchase) {
            // Both purchase targets pass payTipText as the clicked view.
            if (userBuyListener != null) {
                userBuyListener.onClick(payTipText);
            }
        } else if (id == R.id.app_video_fullscreen) {
            toggleFullScreen();
        } else if (id == R.id.app_video_finish) {
            exitFullScreen();
        }
    }

    /**
     * 在全屏与竖屏之间切换
     */
    private void toggleFullScreen() {
        // Any orientation other than LANDSCAPE, including reverse landscape, goes to landscape,
        // and LANDSCAPE goes back to portrait. show then brings up the controls for the new
        // layout.
        int configuration = getScreenOrientation();
        Logger.debug(TAG, "configuration == " + configuration);
        if (configuration == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            portrait = true;
        } else {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            portrait = false;
        }
        switchOrientation(portrait);

        show();
    }

    /**
     * Forces portrait and resizes the view. The context must be an Activity, otherwise the casts
     * throw ClassCastException.
     */
    public void exitFullScreen() {
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        portrait = true;
        switchOrientation(portrait);
    }

    private int getScreenOrientation() {
        // Rotation and the current width and height together first give the device's natural
        // orientation. For example, a phone at ROTATION_90 with width above height takes the first
        // branch and returns LANDSCAPE. A device at ROTATION_0 with width above height takes the
        // second branch and also returns LANDSCAPE.
        int rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
            // if the device's natural orientation is landscape or if the device
            // is square:
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    private void applyFullScreen(boolean fullscreen) {
        // The support action bar is hidden for fullscreen and shown otherwise, but only when the
        // Activity is an AppCompatActivity that has one. The window flags are set either way.
        Activity activity = (Activity) getContext();
        if (activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                if (fullscreen) {
                    bar.hide();
                } else {
                    bar.show();
                }
            }
        }


        setFullScreen(fullscreen);
    }

    private void switchOrientation(final boolean portrait) {
        final Activity activity = (Activity) getContext();
        // Posted to uiHandler, so the resize runs on a later turn of the looper rather than inside
        // the click. This view must already have layout params from its parent.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                applyFullScreen(!portrait);
                if (portrait) {
                    getLayoutParams().height = fullHeight;
                    requestLayout();
                } else {
                    int orientation = activity.getResources().getDisplayMetrics().heightPixels;
                    int width = activity.getResources().getDisplayMetrics().widthPixels;
                    // In landscape the height is set to the shorter side of the display metrics as
                    // read at that moment.
                    getLayoutParams().height = Math.min(orientation, width);
                    requestLayout();
                }
                updateFullScreenIcon();
            }
        });
    }

    /**
     * 设置全屏
     *
     * @param fullscreen true, 设置全屏
     *                   false, 解除全屏
     */
    private void setFullScreen(boolean fullscreen) {
        Activity activity = (Activity) getContext();
        if (activity != null) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen decorations. Both are removed together when leaving
            // fullscreen.
            if (fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    private void updateFullScreenIcon() {
        if (isPortrait()) {
            topBox.setVisibility(View.GONE);
            fullscreenButton.setImageResource(R.drawable.full);
        } else {
            fullscreenButton.setImageResource(R.drawable.normal);
        }
    }

    public void start() {
        // onReady restores the playing UI and restarts the poll, then preview state is cleared
        // before the video resumes.
        onReady();
        resetPreview();
        videoView.resume();
    }

    public void pause() {
        videoView.pause();
    }


    public void stop() {
        resetPreview();
        videoView.stop();
    }

    private boolean canPause() {
        return videoView.getState() == TextureVideoView.MediaState.PLAYING;
    }

    private boolean isPaused() {
        return videoView.getState() == TextureVideoView.MediaState.PAUSE;
    }

    private boolean canStartPlay() {
        // playVideo clears networkConfirmed before calling this, so on that path the network check
        // is skipped and only the idle-state test counts.
        boolean start = true;
        if (networkConfirmed) {
            start = NetworkUtils.checkNetwork(mContext, networkCallback, true);
        }

        return start && (videoView.getState() == TextureVideoView.MediaState.INIT || videoView.getState() == TextureVideoView.MediaState.RELEASE);
    }

    private boolean isPlaying() {
        return videoView.isPlaying();
    }

    private boolean checkPreviewTime(int currentPosition) {
        if (previewLimited) {
            // Seconds left in the free window, truncated toward zero. For example, 30000 free ms
            // at position 12500 gives 17. At 30500 it is still 0, so it turns negative, pausing
            // and ending the preview, only from 31000 on.
            int leftFreeTimeInSecond = (freeDurationMs - currentPosition) / 1000;
            if (leftFreeTimeInSecond < 0) {
                pause();
                previewTipArea.setVisibility(View.GONE);

                return false;
            } else {
                freeTimeText.setText(String.format("您可免费试看%s秒", leftFreeTimeInSecond));
            }
        }
        return true;
    }

    /**
     * Clears both preview flags and hides both preview areas. start, stop, completion and surface
     * loss all call it.
     */
    public void resetPreview() {
        previewOver = false;
        previewLimited = false;
        previewTipArea.setVisibility(GONE);
        previewOverArea.setVisibility(GONE);
    }

    /**
     * 当用户去购买时的监听
     *
     * @param userBuyListener
     */
    public void setOnUserStartToBuyListener(View.OnClickListener userBuyListener) {
        this.userBuyListener = userBuyListener;
    }

    public boolean isPortrait() {
        return portrait;
    }
}
