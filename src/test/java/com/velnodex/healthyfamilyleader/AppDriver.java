package com.velnodex.healthyfamilyleader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as its host would (against the stand-in servers that StandInServersListener
 * starts): the launcher activity started as the launcher icon starts it, and each activity it
 * starts brought up in turn.
 */
public final class AppDriver {
    /** The MAIN/LAUNCHER activity of the manifest, started with the launcher's intent. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        return follow(start(intent));
    }

    /** Brings up each activity that {@code from} (and then each new one) starts; returns the last. */
    public static Activity follow(Activity from) {
        Activity current = from;
        Intent next;
        while ((next = shadowOf(current).getNextStartedActivity()) != null) {
            current = start(next);
        }
        return current;
    }

    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * Ends the activities started here, last first, as leaving the app would (for a test's @After):
     * their screens stop (the news carousels' timers) and unregister from the event buses, so no
     * later test gets their events.
     */
    public static void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        started.clear();
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, with real time for the servers to answer, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * A user's first run from the launcher: the guidance's last page, then the login screen with
     * account and password; returns the screen in front after the success dialog (MainActivity).
     */
    public static Activity login(String account, String password) {
        Activity guidance = launch();
        ((ViewPager) guidance.findViewById(R.id.vp_guidance)).setCurrentItem(2);
        click(guidance, R.id.tv_start_experience);
        Activity login = follow(guidance);
        ((EditText) login.findViewById(R.id.et_user_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_user_password)).setText(password);
        click(login, R.id.bt_login);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(login).peekNextStartedActivity() != null;
        });
        return follow(login);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
