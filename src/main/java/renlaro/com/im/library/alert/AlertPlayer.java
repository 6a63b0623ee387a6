/*
 * Plays a new-message alert, a short vibration and the default notification sound, throttled to
 * one per second. playMessageAlert posts the work to the main looper, where doPlayAlert checks the
 * ringer mode, user settings, chat mute and whether that chat is already on screen. On a few
 * device models a background thread stops the sound after three seconds.
 */
package renlaro.com.im.library.alert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;

import renlaro.com.im.library.chat.util.ChatHelper;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.xmessage.XMessage;

public class AlertPlayer {

    private final int minIntervalMillis = 1000;

    private long lastPlayTime;
    private final Context context;
    private final Handler handler;
    private final Vibrator vibrator;
    private final AudioManager audioManager;
    private Ringtone ringtone;

    private static AlertPlayer instance;

    /**
     * Synchronized lazy creation; XMessage.mContext must be set before the first call because it
     * is captured here.
     */
    public static final synchronized AlertPlayer getInstance() {
        if (instance == null) {
            instance = new AlertPlayer(XMessage.mContext);
        }
        return instance;
    }

    private AlertPlayer(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void playMessageAlert(final String chatid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertPlayer.this.doPlayAlert(chatid);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void doPlayAlert(String chatid) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: after a call accepted at 5000 ms, a call at 5600 ms is dropped (600 < 1000) and
        // one at 6000 ms goes ahead.
        if (currentTimeMillis - lastPlayTime < minIntervalMillis) {
            return;
        }
        try {
            // Stamped before the ringer and setting checks, so a call that ends up silent or muted
            // still starts a new throttle window.
            lastPlayTime = System.currentTimeMillis();
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                // Wait 0 ms, buzz 180 ms, pause 80 ms, buzz 120 ms; the -1 passed below plays the
                // pattern once without repeating.
                long Pattern[] = {0, 180, 80, 120};
                if (PrefsStore.isVibrateOn()) {
                    // An empty chat id skips the mute lookup, so alerts not tied to a chat vibrate
                    // whenever vibration is on.
                    if (TextUtils.isEmpty(chatid)) {
                        vibrator.vibrate(Pattern, -1);
                    } else {
                        boolean isMuted = isChatMuted(chatid);
                        if (!(isMuted)) {
                            vibrator.vibrate(Pattern, -1);
                        }
                    }
                }
                // Resolved once and cached; if no sound can be found, the method returns here
                // after any vibration and skips the bell.
                if (ringtone == null) {
                    Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(context, notificationUri);
                    if (ringtone == null) {
                        Logger.verbose("cant find ringtone at:" + notificationUri.getPath());
                        return;
                    }
                }
                // A sound still playing from an earlier alert is not restarted.
                if (!ringtone.isPlaying()) {
                    String vendor = Build.MANUFACTURER;
                    if (PrefsStore.isBellOn()) {
                        if (TextUtils.isEmpty(chatid)) {
                            ringtone.play();
                        } else {
                            // Rings only when the chat screen is not in front, or when it shows a
                            // chat other than the stored current chat id.
                            if (!ChatHelper.isChatActivityForeground(context) ||
                                    (ChatHelper.isChatActivityForeground(context) &&
                                            !chatid.equals(PrefsStore.getIntoChatId()))) {
                                boolean isMuted = isChatMuted(chatid);
                                if (!isMuted) {
                                    ringtone.play();
                                }
                            }
                        }
                    }

                    // some Samsung models keep the ringtone playing, stop it after 3 seconds
                    if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                        if (Build.MODEL.toLowerCase().contains("i9300")
                                || Build.MODEL.toLowerCase().contains("i939")
                                || Build.MODEL.toLowerCase().contains("i9308")) {
                            // Runs off the main thread so the 3000 ms wait does not block it; the
                            // loop body runs once, and exceptions are ignored.
                            Thread ctlThread = new Thread() {
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                        while (true) {
                                            if (ringtone.isPlaying()) {
                                                ringtone.stop();
                                            }
                                            break;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            };
                            ctlThread.start();
                        }
                    }
                }
            } else {
                Logger.verbose("已经调成静音");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A conversation whose disturb flag equals "0" counts as muted.
     */
    private static boolean isChatMuted(String chatid) {
        renlaro.com.im.library.bean.db_bean.Conversation chatSettings = ChatSettings.findByChatId(chatid);
        return chatSettings.getIsDisturb().equals("0");
    }

}
