/*
 * Robolectric tests of the settings screen and the message settings screen. openSettings reaches
 * them by logging in as spjzx, tapping the drawer's setting entry and following the started
 * activity. The tests check the cache size and clearing the cache, then the bell and vibration
 * switches, whose state is read back from XMessageSDK and from a freshly started screen. Logout is
 * checked on the device and then on the server: codeFor sends the old token to the API directly
 * and polls until the request is refused.
 */
package com.velnodex.healthyfamilyleader.view;

import static com.velnodex.healthyfamilyleader.view.ViewTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonParser;
import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.view.activity.LoginActivity;
import com.velnodex.healthyfamilyleader.view.activity.MessageSettingActivity;
import com.velnodex.healthyfamilyleader.view.activity.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screens, opened from the main screen's drawer as the centre spjzx. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        ViewTests.resetApi();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    @Test
    public void settingsShowTheCacheSizeAndTheVersionAndClearTheCache() throws IOException {
        // A 300 KB file (307200 bytes) is written into the cache directory before the screen
        // opens, so the size shown includes it.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        Activity settings = openSettings();
        // The pattern accepts any value from 300 to 399 KB, with or without a decimal part, so
        // other cache contents or rounding still match.
        assertTrue(text(settings, R.id.tv_cache_size).matches("3\\d\\d(\\.\\d+)?KB"));
        assertEquals("1.0.0(44736)", text(settings, R.id.tv_version));

        ViewTests.tap(settings.findViewById(R.id.tv_clear_cache));
        // After clearing, the size reads 0KB and the file written above is gone.
        assertEquals("0KB", text(settings, R.id.tv_cache_size));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void messageSettingsTurnTheBellAndVibrationOnAndOff() {
        Activity settings = openSettings();
        ViewTests.tap(settings.findViewById(R.id.tv_message_notice));
        Activity messages = AppDriver.follow(settings);
        assertTrue(messages instanceof MessageSettingActivity);
        CheckBox bell = messages.findViewById(R.id.cb_voice);
        CheckBox vibrate = messages.findViewById(R.id.cb_vibration);
        // The bell checkbox must start in the state XMessageSDK reports. Vibration's starting
        // state is kept so the check below does not depend on it.
        assertEquals(XMessageSDK.getInstance().getXMessageState().get("isBellOn"), bell.isChecked());
        boolean vibrating = vibrate.isChecked();

        bell.performClick();
        vibrate.performClick();
        // After one click on each switch, the SDK state follows both checkboxes.
        assertEquals(bell.isChecked(), XMessageSDK.getInstance().getXMessageState().get("isBellOn"));
        assertEquals(!vibrating, XMessageSDK.getInstance().getXMessageState().get("isVibrateOn"));
        // A second instance of the screen reads the stored state back into its checkboxes.
        Activity again = AppDriver.start(new Intent(settings, MessageSettingActivity.class));
        assertEquals(bell.isChecked(), ((CheckBox) again.findViewById(R.id.cb_voice)).isChecked());
        assertEquals(!vibrating, ((CheckBox) again.findViewById(R.id.cb_vibration)).isChecked());
    }

    @Test
    public void logoutEndsTheSessionAndGoesBackToLogin() throws IOException {
        Activity settings = openSettings();
        // The token is read before logout, because logout clears it to an empty string.
        String token = ModelFactory.getInstance(MeModel.class).getToken();
        ViewTests.tap(settings.findViewById(R.id.tv_exit_login));
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK together, so the login screen starts a
        // new task with no earlier screens behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("", ModelFactory.getInstance(MeModel.class).getToken());
        // the server let the session go: the old token is refused
        AppDriver.waitFor(() -> true);
        // With an empty token the 401 check below would not be about this session.
        assertNotEquals("", token);
        // The server may drop the session later than the app does, so the test polls until the old
        // token gets 401.
        AppDriver.waitFor(() -> codeFor(token) == 401);
    }

    private static Activity openSettings() {
        Activity main = AppDriver.login("spjzx", "123456");
        AppDriver.click(main, R.id.drawer_rb_setting);
        Activity settings = AppDriver.follow(main);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    /** The code the manager API answers a request made with this token. */
    private static int codeFor(String token) {
        try {
            // The address is the hfl.api.base system property followed by the method name.
            // setDoOutput makes HttpURLConnection send the body as a POST.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hfl.api.base") + "GetOrgTreeNodes").openConnection();
            c.setDoOutput(true);
            // The body carries the token and adcode 86 as a hand-built JSON string, so the token
            // is sent as it stands.
            c.getOutputStream().write(("{\"token\":\"" + token + "\",\"adcode\":\"86\"}").getBytes(StandardCharsets.UTF_8));
            // The result is the code field of the JSON body, not the HTTP status.
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().get("code").getAsInt();
        } catch (IOException e) {
            // Any I/O failure fails the test as an AssertionError, so the polling lambda needs no
            // throws clause.
            throw new AssertionError(e);
        }
    }
}
