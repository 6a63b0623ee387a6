/*
 * Binds a video row. bind starts loading a poster and returns the player view so the adapter can
 * hold it. loadPoster tags the view with the path and decodes the first frame on a new thread. On
 * the main thread it applies the frame only if the tag still holds the same path, then installs a
 * click listener that stops the adapter's audio and other videos before playing this path. Until
 * that posted step runs, this binding has set no click listener on the view.
 */
package renlaro.com.im.library.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import renlaro.com.im.library.R;
import renlaro.com.im.library.adapter.KnowledgeDetailAdapter;
import renlaro.com.im.library.media.player.ListPlayerItemView;
import renlaro.com.im.library.utils.ImageUtils;

/**
 * 视频视图持有者
 */

public class VideoViewHolder extends RecyclerView.ViewHolder {
    private ListPlayerItemView playerView;

    public VideoViewHolder(View itemView) {
        super(itemView);

        playerView = (ListPlayerItemView) itemView.findViewById(R.id.playerView_knowledgeDetail);
    }

    public ListPlayerItemView bind(final Context context, final KnowledgeDetailAdapter adapter, final String path) {

        // 设置视频图片
        loadPoster(context, adapter, path, playerView);

        return playerView;
    }

    private static void loadPoster(final Context context, final KnowledgeDetailAdapter adapter, final String path, final ListPlayerItemView playerView) {
        // The tag is keyed by the view's id so it does not clash with the view's plain tag.
        playerView.setTag(R.id.playerView_knowledgeDetail, path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取到视频第一帧图片
                final Bitmap videoFrame = ImageUtils.getVideoFrame(path);

                // The result is posted to the context's main looper because the player view may
                // only be changed on the main thread.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // This is a reference comparison. The frame is used only if the tag is
                        // still the very String object passed to this bind, and an equal string
                        // from a later bind counts as different.
                        if (playerView.getTag(R.id.playerView_knowledgeDetail) != path) {
                            return;
                        }
                        // The tag marks a view that already has a poster. A poster for the same
                        // path is kept, and its path is recorded as the tag.
                        if (playerView.getPosterImageTag() == null || !playerView.getPosterImageTag().equals(path)) {
                            playerView.setVideoPosterImage(videoFrame);
                            playerView.setPosterImageTag(path);
                        }

                        // The listener is set only after the frame is decoded and the tag check
                        // passes.
                        playerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 停止音频
                                adapter.stopVoices();
                                // 停止其他的视频
                                adapter.stopOtherVideos(playerView);
                                // 播放这一个视频
                                playerView.playVideo(path);
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
