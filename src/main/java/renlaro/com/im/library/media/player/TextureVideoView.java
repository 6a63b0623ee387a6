/*
 * Plays one video at a time through IjkMediaPlayer onto this view's SurfaceTexture and reports its
 * lifecycle to a single StateListener. openVideo builds a fresh player via initPlayer, sets the
 * source and prepares asynchronously, and the prepared callback starts playback. The MediaState
 * field is shared by the player callbacks, pause, resume and resetPlayer, and canPlay reads it to
 * decide whether calls on the player are allowed. stop runs resetPlayer on a new thread, which
 * posts STOP to mHandler so onStop is delivered on that handler's thread; video size changes feed
 * VideoSizeMeasurer, which drives onMeasure.
 */
package renlaro.com.im.library.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * TextureView that plays a video through IjkMediaPlayer.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Set after a completion is handled and cleared on prepare and resume; while true, buffering
     * updates send no onProgress.
     */
    boolean completed = false;
    MediaState state = MediaState.INIT;
    private IjkMediaPlayer mediaPlayer;
    private Surface playerSurface;
    private VideoSizeMeasurer videoSizeMeasurer;
    StateListener stateListener;
    /**
     * Last percentage passed to onBufferingUpdate, returned unchanged by getSecondaryProgress.
     */
    private int secondaryProgress; // 缓存

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Like getDuration, reports 0 whenever isPlaying is false, which includes a paused player.
     */
    public int getCurPos() {
        return  isPlaying() ? (int)mediaPlayer.getCurrentPosition() : 0 ;
    }
    public int getDuration() {
        return isPlaying() ? (int)mediaPlayer.getDuration() : 0 ;
    }
    public int getSecondaryProgress() {
        return secondaryProgress;
    }

    /**
     * The value goes unchanged to the player's seekTo and is dropped unless isPlaying is true.
     */
    public void seekTo(int second){
        if(isPlaying()){
            mediaPlayer.seekTo(second);
        }
    }

    public void setOnStateChangeListener(StateListener listener) {
        this.stateListener = listener;
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextureVideoView(Context context) {
        super(context);
        init();
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setSurfaceTextureListener(this);
        videoSizeMeasurer = new VideoSizeMeasurer(this);
    }

    /**
     * No player is created here; openVideo creates it from getSurfaceTexture, so it must run after
     * the texture is available.
     */
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Releases the previous player and Surface before replacing them, so each call leaves one live
     * player bound to the new Surface, in state INIT.
     */
    private void initPlayer(SurfaceTexture surfaceTexture) {
        Surface surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (playerSurface != null) {
            playerSurface.release();
        }
        playerSurface = surface;
        mediaPlayer = configurePlayer(null);
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // configurePlayer turns off start-on-prepared, so this explicit start is what
                // begins playback.
                completed = false;
                mp.start();
                state = MediaState.PLAYING;
            }
        });

        mediaPlayer.setOnInfoListener(infoListener);

        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Handled only when state is PLAYING: the listener hears onCompletion2 first, then
                // stop resets on a background thread, and completed blocks further progress
                // reports.
                if (stateListener != null && state == MediaState.PLAYING) {
                    stateListener.onCompletion2();
                    stop();
                    completed = true;
                }
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override

            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                // Callbacks that report a zero dimension are skipped, leaving the measurer's
                // previous size in place.
                if (videoWidth != 0 && videoHeight != 0) {
                    setVideoSize(videoWidth, videoHeight);
                    requestLayout();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Any error resets the player to INIT and reports onStop; returning true marks the
                // error as handled.
                mediaPlayer.reset();
                state = MediaState.INIT;
                if (stateListener != null) {
                    stateListener.onStop();
                }
                return true;
            }
        });
        mediaPlayer.setSurface(surface);
        state = MediaState.INIT;
        if (stateListener != null) {
            stateListener.onSurfaceReady();
        }
    }

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
             // Ignored while paused; otherwise every info code first triggers onReady, and a
             // buffering start then adds onBufferingStart.
             if (stateListener != null && state != MediaState.PAUSE) {
                 stateListener.onReady();
                if (i == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                     stateListener.onBufferingStart();
                 } else if (i == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                      stateListener.onReady();
                 }
             }
            return false;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            secondaryProgress = i;
            if (stateListener != null) {
                // A full buffer promotes any state except PAUSE to PLAYING; for example, PREPARING
                // becomes PLAYING when 100 arrives, so progress is reported from then on.
                if (i == 100 && state != MediaState.PAUSE) {
                    state = MediaState.PLAYING;
                    stateListener.onReady();
                }
                if(state == MediaState.PLAYING && !completed){
                    stateListener.onProgress((int)mediaPlayer.getDuration(), (int)mediaPlayer.getCurrentPosition());
                }
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        videoSizeMeasurer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(videoSizeMeasurer.getMeasuredWidth(), videoSizeMeasurer.getMeasuredHeight());
    }

    private void setVideoSize(int videoWidth, int videoHeight) {
        videoSizeMeasurer.setVideoSize(videoWidth, videoHeight);
        requestLayout();
    }

    private IjkMediaPlayer configurePlayer(IjkMediaPlayer ijkPlayer) {
        if (ijkPlayer == null) {
            ijkPlayer = new IjkMediaPlayer();
        }
        IjkMediaPlayer.native_setLogLevel(3);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10000000);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        return ijkPlayer;
    }

    public static enum MediaState {
        INIT, PREPARING, PLAYING, PAUSE, RELEASE,
    }

    /**
     * Returns at once; the reset runs on a new thread and the result reaches the listener later as
     * onStop through mHandler.
     */
    public void stop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                resetPlayer();
            }
        }).start();
    }

    private final int STOP = 0;
    /**
     * Created with the no-argument constructor during field initialisation, so it posts to the
     * Looper of the thread that constructs the view.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case STOP:
                    if (stateListener != null) {
                        stateListener.onStop();
                    }
                    break;
            }
        }
    };

    /**
     * synchronized serialises overlapping stop threads. PREPARING is only reset, PAUSE is stopped
     * then reset, PLAYING is paused, stopped and reset, and each of these ends in INIT; INIT and
     * RELEASE leave the player untouched. The finally block posts STOP on every path, including
     * early returns and exceptions, so each stop call yields one onStop.
     */
    private synchronized void resetPlayer() {
        try {
            if (state == MediaState.INIT) {
                return;
            }

            if (state == MediaState.PREPARING) {
                mediaPlayer.reset();
                state = MediaState.INIT;
                return;
            }

            if (state == MediaState.PAUSE) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                state = MediaState.INIT;
                return;
            }

            if (state != MediaState.PLAYING) {
                return;
            }

            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.reset();
            state = MediaState.INIT;
        } catch (Exception ex) {
            ex.printStackTrace();
            // 如果发生异常, mediaPlayer 可能已经为空
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            state = MediaState.INIT;
        }finally {
            Message.obtain(mHandler, STOP).sendToTarget();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (stateListener != null) {
            stateListener.onSurfaceDestroyed(surfaceTexture);
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * 播放一个视频文件
     *
     * @param url  视频文件
     * @param loop 是否循环播放
     */
    public void openVideo(String url, boolean loop) {
        // While a prepare is pending this only stops the player; url and loop are not used, so the
        // video must be opened again once onStop arrives.
        if (state == MediaState.PREPARING) {
            stop();
        } else {
            try {
                // Reset failures are ignored because initPlayer releases this player anyway.
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
            } catch (Exception e) {

            }
            try {
                // If the texture is not available yet, getSurfaceTexture returns null, the Surface
                // constructor throws, and the caller gets onStop without a video.
                initPlayer(getSurfaceTexture());
            } catch (Exception e) {
                e.printStackTrace();
                if (stateListener != null) {
                    stateListener.onStop();
                }
                return;
            }

            mediaPlayer.setLooping(loop);
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                if (stateListener != null) {
                    stateListener.onPrepare();
                }
                state = MediaState.PREPARING;
            } catch (Exception e) {
                // A failure in setDataSource or prepareAsync returns to INIT silently, without
                // onPrepare or onStop.
                mediaPlayer.reset();
                state = MediaState.INIT;
            }

        }

    }

    public MediaState getState() {
        return state;
    }

    public void pause() {
        if (canPlay() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // State becomes PAUSE and onPause fires even when nothing was playing.
        state = MediaState.PAUSE;
        if (stateListener != null) {
            stateListener.onPause();
        }
    }


    public void resume() {
        // No state check is made; completed is cleared so buffering updates resume onProgress.
        completed = false;
        mediaPlayer.start();
        state = MediaState.PLAYING;
    }


    public boolean isPlaying() {
        return canPlay() && mediaPlayer.isPlaying();
    }

    /**
     * Of the five MediaState values only PLAYING and PAUSE pass, and only with a player present.
     */
    private boolean canPlay() {
        return mediaPlayer != null && state != MediaState.INIT && state != MediaState.RELEASE
                && state != MediaState.PREPARING;
    }


    /**
     * onReady may fire many times per video, from info and buffering callbacks alike.
     */
    public interface StateListener {
        void onSurfaceDestroyed(SurfaceTexture surfaceTexture);

        void onReady();

        void onBufferingStart();

        void onSurfaceReady();
        void onCompletion2();
        void onProgress(int duration, int currentPosition);
        void onPause();
        void onPrepare();
        void onStop();
    }
}
