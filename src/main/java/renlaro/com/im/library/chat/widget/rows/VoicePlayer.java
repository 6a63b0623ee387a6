/*
 * Plays a voice message and keeps one playback active across all rows through static fields.
 * playingMessageId and isPlaying let rows bind an animated icon, and playingInstance lets a click
 * on any row stop the current player. onClick stops what is playing (tapping the same message only
 * stops it), then plays a local file or starts a download. playVoice routes audio to the speaker
 * or the earpiece, and stop restores normal audio mode and refreshes the adapter. The static
 * download also serves VoiceRow and records progress in message.downloadStatus.
 */
package renlaro.com.im.library.chat.widget.rows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.common.ComMessageUtils;
import renlaro.com.im.library.chat.common.MessageContentParser;
import renlaro.com.im.library.utils.FileDownloader;
import renlaro.com.im.library.utils.Logger;

public class VoicePlayer implements View.OnClickListener {
	/**
	 * These three statics are shared by every VoicePlayer and read by VoiceRow when it binds.
	 */
	public static String playingMessageId = null;						// 播放中的消息
	public static boolean isPlaying = false;
	public static VoicePlayer playingInstance = null;
	private AnimationDrawable animation = null;
	MediaPlayer mediaPlayer = null;
	Message message;
	/**
	 * Parsed once in the constructor, so this player keeps the paths it saw at creation.
	 */
	private final MessageContentParser.VoiceMessageContent voiceContent;
	ImageView iconView;
	private BaseAdapter adapter;
	ImageView voiceIcon;
	Activity activity;

	/**
	 * iv_read_status is kept as iconView, while voiceIcon is the image that animates.
	 */
	public VoicePlayer(Message message, ImageView voiceIcon, ImageView iv_read_status, BaseAdapter adapter, Activity activity) {
		this.message = message;
		this.voiceContent = MessageContentParser.parseVoicePathContent(message.getContent());
		this.iconView = iv_read_status;
		this.adapter = adapter;
		this.voiceIcon = voiceIcon;
		this.activity = activity;
	}

	public void stop(){
		// Resets the icon to the still image for the message's direction.
		animation.stop();
		if (MessageItemView.isReceivedMessage(message))
			voiceIcon.setImageResource(R.drawable.ease_chatfrom_voice_playing);
		else
			voiceIcon.setImageResource(R.drawable.ease_chatto_voice_playing);

		// The player is null here when the completion listener has already released it.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		isPlaying = false;
		// Clearing the id makes rows bind the still icon on the adapter refresh below.
		playingMessageId = null;
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);

		adapter.notifyDataSetChanged();
	}

	public void playVoice(String filePath) {
		File file = new File(filePath);
		// A missing file does nothing: no state changes and no message.
		if (file.exists()) {
			// The id is set before prepare, so a failure in the try block has to clear it, as the
			// catch does.
			playingMessageId = message.getMId();
			AudioManager musicManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			mediaPlayer = new MediaPlayer();
			// Speaker mode uses the music stream in normal mode; otherwise the earpiece is used
			// with the voice-call stream and in-call mode.
			if (ComMessageUtils.isSpeakerOpened()) {
				musicManager.setMode(AudioManager.MODE_NORMAL);
				musicManager.setSpeakerphoneOn(true);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} else {
				musicManager.setSpeakerphoneOn(false);
				musicManager.setMode(AudioManager.MODE_IN_CALL);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}
			try {
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The player is released and nulled before stop, so stop skips its own
						// stop and release.
						mediaPlayer.release();
						mediaPlayer = null;
						stop();
					}
				});

				// The flags and playingInstance are set only after prepare succeeded, just before
				// start.
				isPlaying = true;
				playingInstance =this;
				mediaPlayer.start();
				startAnimation();
			} catch (Exception e) {
				// On any failure the state is rolled back the way stop does it, except the icon,
				// whose animation has not started.
				Logger.error("VoicePlayer", String.valueOf(e));
				mediaPlayer.release();
				mediaPlayer = null;
				isPlaying = false;
				playingMessageId = null;
				musicManager.setMode(AudioManager.MODE_NORMAL);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void startAnimation(){
		if (MessageItemView.isReceivedMessage(message))
			voiceIcon.setImageResource(R.anim.voice_from_icon);
		else
			voiceIcon.setImageResource(R.anim.voice_to_icon);

		// The anim resource yields an AnimationDrawable; stop later stops this same animation.
		animation = (AnimationDrawable) voiceIcon.getDrawable();
		animation.start();
	}

	@Override
	public void onClick(View v) {
		String str = activity.getResources().getString(R.string.Is_download_voice_click_later);
		if (isPlaying) {
			// Tapping the message that is playing only stops it; tapping another message stops the
			// old player and goes on to play this one.
			if(playingMessageId != null && playingMessageId.equals(message.getMId())){
				playingInstance.stop();
				return;
			}
			playingInstance.stop();
		}
		if (!MessageItemView.isReceivedMessage(message)) {
			// 正在播放本地文件
			message.downloadStatus = 0;
			if (ComMessageUtils.checkLocalPathValid(voiceContent.localPath)) {
				message.downloadStatus = 3;
				playVoice(voiceContent.localPath);
			}
			else if (ComMessageUtils.checkLocalPathValid(voiceContent.localCachePath)) {
				message.downloadStatus = 3;
				playVoice(voiceContent.localCachePath);
			}

			// 继续添加下载任务
			download(message, voiceContent, adapter);
		}
		else {
			// 接收的语音消息
			if (message.downloadStatus == 3) {
				// Status 3 plays the cached copy; 1 shows the "try later" toast; 0 or 4 shows it
				// and starts a download, which sets the status again.
				if (ComMessageUtils.checkLocalPathValid(voiceContent.localCachePath)) {
					playVoice(voiceContent.localCachePath);
				} else {
					Logger.error("VoicePlayClickListener", "file not exist");
				}
			} else if (message.downloadStatus == 1) {
				Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
			} else if (message.downloadStatus == 4 || message.downloadStatus == 0) {
				Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
				message.downloadStatus = 1;
				download(message, voiceContent, adapter);
			}

		}

	}





	


	// ------------------------- 音频处理-----------------------------
	// 下载状态：0 未知，1 下载中，3 成功，4 失败
	public static void download(final Message message, final MessageContentParser.VoiceMessageContent voiceContent, final BaseAdapter adapter) {
		// The file is written to localCachePath, the path onClick and VoiceRow check for received
		// voice.
		FileDownloader.FileInfo fileInfo = new FileDownloader.FileInfo(voiceContent.localCachePath, voiceContent.remoteUrl);
		message.downloadStatus = 1;
		FileDownloader.getDefaultInstance().download(fileInfo, new FileDownloader.DownloadCallback() {
			@Override
			public void onSuccess() {
				// 下载成功
				message.downloadStatus = 3;
				// Only success refreshes the adapter; a failure leaves status 4 without a redraw,
				// and the next tap retries.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String msg) {
				// 下载失败
				message.downloadStatus = 4;
			}
		});
	}

}
