package com.velnodex.healthyfamilyleader;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep as on a device: the calling thread waits for real. Robolectric's paused clock
 * would only jump ahead, so a thread that ticks with sleep (the news carousels, every 5 s) would
 * flood the main looper and idle() would never end. Everything else is Robolectric's paused clock.
 * Installed for all tests in robolectric.properties.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
