package com.velnodex.healthyfamilyleader.application;

/**
 * The application Robolectric creates in tests (it takes "Test" + the manifest's class): a device
 * gives every app a native library directory, which Fresco's SoLoader reads at the chat SDK's
 * init; Robolectric gives none.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
