/*
 * Tests push registration and push-driven navigation end to end through AppDriver and the servers
 * that the hfl.api.base property names. registrations reads the server's uid-keyed registration
 * table over HTTP, so the tests can poll it. The first test logs in through the UI, waits for the
 * device's registration, logs out from the settings screen and waits for the registration to go.
 * The second logs in through Login directly, sends the push SDK's receive broadcast, taps the
 * resulting notification and checks that the main screen opens on its message tab.
 */
package com.velnodex.healthyfamilyleader.utils.alicloudpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.Login;
import com.velnodex.healthyfamilyleader.view.activity.MainActivity;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: the device's registration with the server at login and logout, and a chat push opening the message tab. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The stand-in server's push registrations, uid -> registration. */
    private static JsonObject registrations() {
        // Builds the registrations URL from the API base by swapping its /API/ path for the
        // push-registrations path; any failure, network or parse, fails the test.
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("hfl.api.base").replace("/API/", "/standin/push-registrations"))
                .openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    @Test
    public void loginRegistersTheDeviceAndLogoutUnregistersIt() {
        Activity main = AppDriver.login("gdwjw", "123456");
        assertTrue(main instanceof MainActivity);
        String uid = ModelFactory.getInstance(MeModel.class).getUid();
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // The wait polls until the uid's entry carries this device's ID as its deviceToken,
        // however long after login that entry appears.
        AppDriver.waitFor(() -> registrations().has(uid)
                && deviceId.equals(registrations().getAsJsonObject(uid).get("deviceToken").getAsString()));

        AppDriver.click(main, R.id.drawer_rb_setting);
        Activity setting = AppDriver.follow(main);
        AppDriver.click(setting, R.id.tv_exit_login);
        // Logging out from the settings screen must remove the uid's entry.
        AppDriver.waitFor(() -> !registrations().has(uid));
    }

    /** A logged-in user's app not running in front: a chat push's notification, tapped, opens the main screen's message tab. */
    @Test
    public void aChatPushOpensTheMessageTab() {
        new Login(new Login.Request("gdwjw", "123456")).sendRequest();
        AppDriver.waitFor(() -> !ModelFactory.getInstance(MeModel.class).getToken().isEmpty());
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to the app's own receivers; the extras form a
        // notification-kind push whose extraMap type is ManageXMsgArgs.
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(app.getPackageName())
                .putExtra("kind", "notification").putExtra("title", "新消息").putExtra("summary", "你有一条新消息")
                .putExtra("extraMap", "{\"type\":\"ManageXMsgArgs\"}"));
        // Runs the queued receiver work, so the notification is posted before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        // The first notification shown is taken as the one this broadcast produced.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        try {
            shown.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Sending the content intent starts an activity, whose intent is read back to check the
        // extra that selects the message tab.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("GO_MESSAGE", opened.getStringExtra("MAIN_NEW_INTENT"));
        Activity main = AppDriver.start(opened);
        // Advances the main looper's clock by 300 ms, so delayed tasks the activity posts within
        // that time run before the tab is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_message)).isChecked());
    }
}
