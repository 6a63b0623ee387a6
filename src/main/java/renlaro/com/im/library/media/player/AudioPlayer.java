/*
 * Plays one audio path through an Android MediaPlayer and reports playback to a single listener as
 * integer events. start resets the player and prepares it on the calling thread for plain paths,
 * or asynchronously for paths containing "://". It then posts a prepared message and schedules a
 * progress tick. EventHandler turns each message into a listener event and re-posts the tick every
 * progressIntervalMs until stop or the next start removes it; MediaPlayer completion arrives as
 * message 0, which notifies and then calls stop.
 */
package renlaro.com.im.library.media.player;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import renlaro.com.im.library.utils.Logger;

public class AudioPlayer {

	private static final String TAG = AudioPlayer.class.getSimpleName();

	private MediaPlayer mediaPlayer;

	private String dataPath;
	/**
	 * 当前音频播放位置
	 */
	private int currentPosition;
	/**
	 * 是否播放中
	 */
	private boolean playing = false;
	/**
	 * 刷新间隔时间
	 */
	private int progressIntervalMs = 200;
	/**
	 * Built in init with the no-argument Handler constructor, so it binds to the Looper of the
	 * thread that constructs the AudioPlayer, and every listener event is delivered on that
	 * thread.
	 */
	private Handler handler;
	private OnEventListener listener;

	public AudioPlayer() {
		init();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void init() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				Logger.d(TAG, "what = " + what + "    extra = " + extra);
				return false;
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(final MediaPlayer mp) {
				// message 0: playback completed
				handler.sendEmptyMessage(0);
			}
		});

		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		handler = new EventHandler();
	}

	public void setDataSource(String mDataPath) {
		this.dataPath = mDataPath;
	}

	private boolean isNetworkUrl(String url) {
		// A path with a scheme separator, such as one beginning with http, takes the asynchronous
		// prepare branch in start; a plain file path is prepared on the calling thread.
		return url.contains("://");
	}

	/**
	 * Always restarts from position 0 on a freshly reset player. An IOException is logged and
	 * reported as an error event.
	 */
	public void start() {
		playing = true;
		// Resetting first lets setDataSource run whatever the player's previous state was, and
		// dropping a pending message 1 keeps an old progress loop from running alongside the new
		// one.
		mediaPlayer.reset();
		handler.removeMessages(1);
		currentPosition = 0;

		Logger.d(TAG, "start mDataPath:" + dataPath);
		try {
			mediaPlayer.setDataSource(dataPath);
			if (isNetworkUrl(this.dataPath)) {
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.start();
						handler.sendEmptyMessage(2);
						handler.sendEmptyMessageDelayed(1, progressIntervalMs);
					}
				});
				mediaPlayer.prepareAsync();
			} else {
				mediaPlayer.prepare();
				mediaPlayer.start();
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessageDelayed(1, progressIntervalMs);
			}
		} catch (IOException e) {
			Logger.d(TAG, "" + e.getMessage());
			// Clearing playing makes a later stop() a no-op, and message 3 reaches the listener as
			// event 3.
			playing = false;
			handler.sendEmptyMessage(3);
		}
	}

	public void stop() {
		// Only acts after a start that has not yet been stopped, so repeated calls, including the
		// one made on completion, reset the player once.
		if (playing) {
			playing = false;
			mediaPlayer.reset();
			handler.removeMessages(1);
		}
	}

	public void setEventListener(OnEventListener listener) {
		this.listener = listener;
	}

	private void notifyEvent(int type, int process) {
        if (listener != null) {
			listener.onEvent(type, process);
        }
	}
	
	
	public long getDuration(){
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			return -1;
		}
		return mediaPlayer.getDuration();
	}

	public long getCurrentPosition() {
		return mediaPlayer == null || !mediaPlayer.isPlaying() ? 0 : mediaPlayer.getCurrentPosition();
	}

	/**
	 * Messages: 0 completed, 1 progress tick, 2 prepared, 3 error.
	 * Events: 0 playing, 1 completed, 2 prepared, 3 error.
	 */
	class EventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				currentPosition = mediaPlayer.getCurrentPosition();
                notifyEvent(0, currentPosition);

				handler.sendEmptyMessageDelayed(1, progressIntervalMs);
				break;
			case 0:
                notifyEvent(1, -1);
				AudioPlayer.this.stop();
				break;
			case 3:
                notifyEvent(3, -1);
				break;
			case 2:
				notifyEvent(2, (int) getDuration());
				break;
			}

		}
	}

	public interface OnEventListener {
		void onEvent(int state, int progress);
	}

}
