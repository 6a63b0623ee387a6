package renlaro.com.im.library.utils;

import android.os.SystemClock;
import android.view.View;

public class ClickUtils {
    private static final long MIN_INTERVAL_MILLIS = 500;

    /**
     * Runs action on a click of view, ignoring clicks that follow the last handled one within
     * 500 ms (a double tap opens or closes a page once).
     */
    public static void setDebouncedClickListener(View view, final Runnable action) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MILLIS) {
                    return;
                }
                lastClick = now;
                action.run();
            }
        });
    }
}
