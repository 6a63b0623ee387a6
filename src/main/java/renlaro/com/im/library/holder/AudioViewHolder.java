/*
 * Drives one audio row in a list: bind stops any earlier player, resets the icon, progress bar and
 * elapsed time, creates a new AudioPlayer for the path and installs a click listener. The click
 * handler and the player's event callback share playState (0 idle, 1 loading, 2 playing) and
 * update the same views. A click from idle asks the adapter to stop audio and video elsewhere,
 * then starts this player. The player's events then move playState and the views: progress,
 * completion, start and error. bind must run before stop or a click, since both use the player
 * that bind creates.
 */
package renlaro.com.im.library.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.adapter.KnowledgeDetailAdapter;
import renlaro.com.im.library.media.player.AudioPlayer;
import renlaro.com.im.library.utils.ToastUtils;

/**
 * 音频视图持有者
 */

public class AudioViewHolder extends RecyclerView.ViewHolder {
    /**
     * Replaced on every bind; the player from the previous binding is stopped first.
     */
    public AudioPlayer player;
    private LinearLayout voiceLayout;
    private ImageView playIcon;
    private ProgressBar progressBar;
    private TextView playTimeText, totalTimeText;
    private int playState = 0;// 0-未播放 1-加载中 2-播放中

    public AudioViewHolder(View itemView) {
        super(itemView);

        voiceLayout = (LinearLayout) itemView.findViewById(R.id.llyt_knowledgeDetail_Voice);
        playIcon = (ImageView) itemView.findViewById(R.id.iv_playIcon);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_audio);
        playTimeText = (TextView) itemView.findViewById(R.id.tv_playTime);
        totalTimeText = (TextView) itemView.findViewById(R.id.tv_totalTime);
    }

    /**
     * Holders are recycled, so the old player is stopped here so its sound and events do not carry
     * over into the reused row. Returns this so the call can be chained.
     */
    public AudioViewHolder bind(final KnowledgeDetailAdapter adapter, String path) {

        if (player != null) {
            player.stop();
        }
        playState = 0;
        playIcon.setImageResource(R.drawable.ic_audio_play);
        progressBar.setProgress(0);
        playTimeText.setText(formatTime(0));
        player = new AudioPlayer();
        // Must follow the assignment above, because setDataSource calls methods on player.
        setDataSource(path);

        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click while loading (1) or playing (2) both return the row to idle. A click
                // while idle begins loading.
                switch (playState) {
                    case 0:
                        playState = 1;

                        // 停止前一个播放的音频
                        if (player != null) {
                            player.stop();
                        }
                        // 停止所有音频
                        adapter.stopVoices();
                        // 停止视频
                        adapter.stopOtherVideos(null);
                        playIcon.setImageResource(R.drawable.ic_audio_stop);
                        // playState stays 1 until the player reports a start (event 2) or progress
                        // (event 0).
                        player.start();
                        break;
                    case 1:
                        // The state is cleared before stop() because stop() resets only the player
                        // and the views, not playState.
                        playState = 0;
                        stop();
                        break;
                    case 2:
                        playState = 0;
                        stop();
                        break;
                }
            }
        });

        return this;
    }

    /**
     * Resets the icon, progress and elapsed label to zero. The total-time label keeps its last
     * value.
     */
    public void stop() {
        player.stop();
        playIcon.setImageResource(R.drawable.ic_audio_play);
        progressBar.setProgress(0);
        playTimeText.setText(formatTime(0));
    }

    /**
     * Events: 0 carries the progress position, 1 completion, 2 start with the total time as value,
     * 3 a data-source error.
     */
    public void setDataSource(final String path) {
        player.setDataSource(path);
        player.setEventListener(new AudioPlayer.OnEventListener() {
            @Override
            public void onEvent(int reason, int value) {
                switch (reason) {
                    case 0: // 播放进度
                        // Any progress event counts as playing, even if no start event was seen.
                        playState = 2;
                        progressBar.setProgress(value);
                        playTimeText.setText(formatTime(value));
                        break;
                    case 1: // 播放完成
                        playState = 0;
                        playIcon.setImageResource(R.drawable.ic_audio_play);
                        progressBar.setProgress(0);
                        playTimeText.setText(formatTime(0));
                        break;
                    case 2: // 开始播放
                        // If playState is no longer 1, the user clicked again while loading and
                        // state was reset to 0, so the late start is cancelled by stopping the
                        // player.
                        if (playState == 1) {
                            playState = 2;
                            totalTimeText.setText(formatTime(value));
                            // The bar's max comes from getDuration, in the same unit as the
                            // progress values set in event 0.
                            progressBar.setMax((int) (player.getDuration()));
                        } else {
                            playState = 0;
                            player.stop();
                        }
                        break;
                    case 3: // 数据源错误
                        ToastUtils.showToast("不支持的文件。");
                        // An error resets state and icon but leaves progress and the elapsed label
                        // as they were.
                        playState = 0;
                        playIcon.setImageResource(R.drawable.ic_audio_play);
                        break;
                }
            }
        });
    }

    /**
     * Milliseconds are rounded to whole seconds, then split into minutes and seconds. For example,
     * 125400 ms becomes 125 s, which is "02:05", and 59600 ms rounds to 60 s, which is "01:00".
     * Minutes are not capped, so 6000000 ms gives "100:00".
     */
    private String formatTime(long ms) {
        long m = 0, s = 0;
        float t = 1000.0f;
        s = Math.round(ms / t);
        m = s / 60;
        s = s % 60;
        return String.format("%02d:%02d", m, s);
    }
}
