package com.velnodex.healthyfamilyleader.application;

import com.velnodex.healthyfamilyleader.model.ModelFactory;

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
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
