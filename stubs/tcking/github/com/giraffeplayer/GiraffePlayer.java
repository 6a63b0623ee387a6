/*
 * Stand-in for GiraffePlayer (tcking.github.com.giraffeplayer), which no registry serves: plays a
 * video URL with android.media.MediaPlayer on a SurfaceView that it puts, under a title bar, into
 * the ViewGroup with id app_video_box of the activity's layout (res/values/stubs_ids.xml). A new
 * player on the same activity releases the one before it. Pause/resume/destroy follow the
 * activity; in landscape the box fills the screen, and back returns to portrait first.
 */
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnodex.healthyfamilyleader.R;

public class GiraffePlayer {
    private static final String TAG = "GiraffePlayer";

    private final Activity activity;
    private final ViewGroup box;
    private final FrameLayout frame;
    private final TextView navIcon;
    private final TextView title;
    private final int portraitHeight;
    private SurfaceHolder surface;
    private MediaPlayer mediaPlayer;
    private boolean playWhenResumed;

    public GiraffePlayer(Activity activity) {
        this.activity = activity;
        box = activity.findViewById(R.id.app_video_box);
        portraitHeight = box.getLayoutParams().height;
        for (int i = box.getChildCount() - 1; i >= 0; i--) {
            Object previous = box.getChildAt(i).getTag();
            if (previous instanceof GiraffePlayer) {
                ((GiraffePlayer) previous).onDestroy();
                box.removeViewAt(i);
            }
        }
        frame = new FrameLayout(activity);
        frame.setTag(this);
        frame.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder;
                if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
                if (mediaPlayer != null) mediaPlayer.setDisplay(null);
            }
        });
        frame.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));

        // Only this title bar with its back arrow is laid over the video. The library's player
        // also builds playback controls such as a play/pause button and a seek bar, and this stub
        // builds none, so playback cannot be paused or sought from the view.
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        navIcon = new TextView(activity);
        navIcon.setText("\u2190");
        navIcon.setTextColor(Color.WHITE);
        navIcon.setPadding(0, 0, pad, 0);
        navIcon.setVisibility(View.GONE);
        navIcon.setOnClickListener(v -> activity.onBackPressed());
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setSingleLine();
        bar.addView(navIcon);
        bar.addView(title);
        frame.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        box.addView(frame, new ViewGroup.LayoutParams(-1, -1));
    }

    /** Starts the URL as soon as it is prepared. */
    public void play(String url) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "cannot play " + url + ": " + what + "/" + extra);
            return false;
        });
        try {
            mediaPlayer.setDataSource(url);
            if (surface != null) mediaPlayer.setDisplay(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + url, e);
        }
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setShowNavIcon(boolean show) {
        navIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onPause() {
        playWhenResumed = mediaPlayer != null && mediaPlayer.isPlaying();
        if (playWhenResumed) mediaPlayer.pause();
    }

    public void onResume() {
        if (playWhenResumed && mediaPlayer != null) mediaPlayer.start();
        playWhenResumed = false;
    }

    public void onDestroy() {
        release();
    }

    /** In landscape the box fills the screen without the status bar; in portrait it is as laid out. */
    public void onConfigurationChanged(Configuration newConfig) {
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams lp = box.getLayoutParams();
        lp.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : portraitHeight;
        box.setLayoutParams(lp);
        if (landscape) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** true when back was used here: leaving landscape for portrait. */
    public boolean onBackPressed() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
