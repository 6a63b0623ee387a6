package com.velnodex.healthyfamilyleader.application;

import android.app.Application;
import android.content.Context;

import com.velnodex.healthyfamilyleader.model.DeviceModel;

/**
 * The app's Application: holds the application context for the classes that have none.
 */
public class MyApplication extends Application {
    private static Context sApplicationContext;

    public static Context getsApplicationContext() {
        return sApplicationContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplicationContext = getApplicationContext();
        DeviceModel.setContext(this);
    }
}
