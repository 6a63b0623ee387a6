/*
 * Records voice messages to MP3 files in the app's private voice directory. startRecording opens a
 * new MP3Recorder and starts a thread that polls the volume every 150 ms, posting a level and the
 * seconds left to the caller's Handler while recording is true. stopRecording cancels and deletes
 * the file, while finishRecording keeps it and returns its length or a status code. The recorder,
 * file, startTime and maxVolume fields are shared with the polling thread.
 */
package renlaro.com.im.library.chat.media;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;

import com.elrevex.voice.recorder.MP3Recorder;
import com.elrevex.voice.recorder.RecordCallback;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import renlaro.com.im.library.chat.common.ComMessageUtils;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.PrefsStore;

public class VoiceRecorderHelper implements RecordCallback {
	private long startTime;
	private boolean recording = false;
	private String voiceFilePath = null;
	private String fileName = null;
	MP3Recorder recorder;
	private RecordCallback callback;

	private int BASE = 600;

	private int maxVolume = 0;

	private Handler handler;
	private File file;

	public VoiceRecorderHelper(Handler handler) {
		this.handler = handler;
	}

	public String startRecording(RecordCallback callback) {
		file = null;

		this.callback = callback;

		String accountId = "";
		if (UserInfoDao.getCurrentUser() != null) {
			accountId = PrefsStore.getId();
		}

		try {
			// A recorder left from an earlier call is stopped before a new one replaces it.
			if (null != recorder) {
				recorder.stop();
				recorder = null;
			}
			maxVolume = 0;
			fileName = generateFileName(accountId);
			voiceFilePath = ComMessageUtils.genLocalVoicePathForRecorder()
					+ "/" + fileName;
			file = new File(voiceFilePath);
			recorder = new MP3Recorder(file, VoiceRecorderHelper.this);

			recording = true;
			recorder.start();
		} catch (IOException e) {
			Logger.error("voice", "prepare() failed");
			recording = false;
			return null;
		}
		// set before the level thread starts: it counts the seconds left from it
		startTime = ComMessageUtils.currentTimestamp();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (recording) {
						int volume = recorder.getVolume();
						maxVolume = Math.max(volume, maxVolume);
						// The level is the volume over 600, rounded: volume 1500 gives 2.5, which
						// rounds to 3.
						int level = Math.round((float) volume / BASE);
						Message msg = Message.obtain();
						msg.what = level;
						// seconds left of the 60 second limit
						msg.arg1 = (int) ((60 * 1000 - (new Date().getTime() - startTime)) * 1.0f / 1000);
						// E.g. 12,400 ms after the start, arg1 is (60000 - 12400) / 1000 = 47.6,
						// truncated to 47.
						handler.sendMessage(msg);
						SystemClock.sleep(150);

					}
				} catch (Exception ex) {
					Logger.error("voice", ex.toString());
				}
			}
		}).start();

		Logger.debug("voice", "start voice recording to file:"
				+ file.getAbsolutePath());
		return file == null ? null : file.getAbsolutePath();
	}

	public void stopRecording() {
		if (null != recorder) {
			try {
				recorder.stop();
				recorder.resetCallback();
				recorder = null;
				// Cancelling discards the partial file.
				if (null != file && file.exists() && !file.isDirectory()) {
					file.delete();
				}
			} catch (IllegalStateException ex) {

			} catch (RuntimeException ex) {

			}

			// Clearing the flag ends the polling loop after its current pass.
			recording = false;

		}
	}

	/**
	 * Returns the elapsed milliseconds on success. It returns -401 when the file is empty or no
	 * nonzero volume was sampled (the file is then deleted), 401 when no file exists, and -1 when
	 * no recorder is active.
	 */
	public long finishRecording() {
		long millis;
		if (null != recorder) {
			recording = false;
			recorder.stop();

			if (null != file && file.exists() && file.isFile()) {
				Logger.debug("voice", "voice recording finished. maxDb: "
						+ maxVolume);
				if (file.length() == 0 || maxVolume == 0) {
					file.delete();
					millis = -401;
				} else {
					millis = (int) (ComMessageUtils.currentTimestamp() - startTime);
					Logger.debug("voice",
							"voice recording finished. millis seconds:"
									+ millis + " file length:" + file.length());

				}
			} else {
				millis = 401;
			}
		} else {
			millis = -1;
		}

		return millis;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (null != recorder) {
			recorder.resetCallback();
		}
	}

	private String generateFileName(String accountId) {
		Time now = new Time();
		now.setToNow();
		String timestamp = now.toString();
		// Time.toString begins with yyyyMMddTHHmmss, so 15 characters give one-second resolution,
		// and two recordings by one account in the same second get the same name.
		String fullFileName = accountId + timestamp.substring(0, 15) + ".mp3";
		return fullFileName;
	}

	public boolean isRecording() {
		return recording;
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	/**
	 * Passes the recorder's success on to the caller's callback, then calls resetCallback on the
	 * recorder.
	 */
	@Override
	public void onSuccess() {
		if (callback != null)
			callback.onSuccess();
		if (recorder != null) {
			recorder.resetCallback();
		}
	}

}
