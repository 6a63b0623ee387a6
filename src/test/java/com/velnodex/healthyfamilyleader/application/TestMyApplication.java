package com.velnodex.healthyfamilyleader.application;

import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application Robolectric creates in tests (it takes "Test" + the manifest's class). A device
 * starts each run in a new process and gives every app a native library directory (which Fresco's
 * SoLoader reads at the chat SDK's init); Robolectric keeps one process for all tests and gives no
 * such directory. So each test's app starts with the app's singletons empty, as a new process would.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        try {
            Field models = ModelFactory.class.getDeclaredField("models_");
            models.setAccessible(true);
            ((Map<?, ?>) models.get(null)).clear();
            Field sdk = XMessageSDK.class.getDeclaredField("sXMessage");
            sdk.setAccessible(true);
            sdk.set(null, null);
            // ButterKnife drops clicks until the re-enabling it posts runs; one still queued when
            // the previous test ended would drop every later click
            Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            // API's login-in-flight flag: a login still unanswered when the previous test ended
            // would fail every later request with "is logining"
            Field login = API.class.getDeclaredField("isLogin_");
            login.setAccessible(true);
            login.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
