package renlaro.com.im.library.chat.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import renlaro.com.im.library.R;
import renlaro.com.im.library.chat.media.VoiceRecorderHelper;

/**
 * The panel shown while the press-to-speak button is held: it records through
 * VoiceRecorderHelper, shows the loudness and, near the 60 s limit, the seconds left. Releasing
 * the button sends the clip; sliding up out of the button and releasing drops it; at the limit the
 * clip is sent at once.
 */
public class XMsgVoiceRecorderView extends RelativeLayout {

    private final ImageView micImage;
    private final TextView hintText;
    private final VoiceRecorderHelper recorder;
    private VoiceRecordListener recordListener;
    /** A clip is being recorded and has not been sent or dropped yet. */
    private boolean recording;

    private final Handler levelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!recording) {
                return;
            }
            // what: loudness level from 0 up; arg1: seconds left of the 60 s
            micImage.setAlpha(Math.min(1f, 0.3f + msg.what * 0.1f));
            if (msg.arg1 <= 0) {
                finish();
            } else if (msg.arg1 <= 10) {
                hintText.setText(getContext().getString(R.string.xmsg_voice_seconds_left, msg.arg1));
            }
        }
    };

    public XMsgVoiceRecorderView(Context context) {
        this(context, null);
    }

    public XMsgVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xmsg_voice_recorder, this);
        micImage = (ImageView) findViewById(R.id.mic_image);
        hintText = (TextView) findViewById(R.id.recording_hint);
        recorder = new VoiceRecorderHelper(levelHandler);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, VoiceRecordListener listener) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                recordListener = listener;
                start();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    hintText.setText(event.getY() < 0 ? R.string.xmsg_voice_release_to_cancel : R.string.xmsg_voice_move_up_to_cancel);
                }
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    discard();
                } else {
                    finish();
                }
                return true;
            default:
                v.setPressed(false);
                discard();
                return false;
        }
    }

    private void start() {
        recording = true;
        hintText.setText(R.string.xmsg_voice_move_up_to_cancel);
        micImage.setAlpha(0.3f);
        setVisibility(VISIBLE);
        recorder.startRecording(null);
    }

    private void discard() {
        if (recording) {
            recording = false;
            recorder.stopRecording();
        }
        setVisibility(INVISIBLE);
    }

    /** Ends the clip and hands it on; an empty or failed clip only shows a toast. */
    private void finish() {
        if (!recording) {
            setVisibility(INVISIBLE);
            return;
        }
        recording = false;
        setVisibility(INVISIBLE);
        long length = recorder.finishRecording();
        String path = recorder.getVoiceFilePath();
        if (length > 0 && path != null && new File(path).isFile()) {
            if (recordListener != null) {
                recordListener.onVoiceRecordComplete(path, length);
            }
        } else {
            Toast.makeText(getContext(), R.string.xmsg_voice_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public interface VoiceRecordListener {
        void onVoiceRecordComplete(String voiceFilePath, long voiceTimeLength);
    }
}
