/*
 * Keeps two static references for code with no context of its own: the application context, set in
 * onCreate, and the activity that was most recently created or resumed, cleared when that activity
 * is destroyed. onCreate passes the context to DeviceModel, installs the activity tracker and sets
 * API's default token-expiry handler. It then starts the chat SDK and push registration.
 */
package com.velnodex.healthyfamilyleader.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.velnodex.healthyfamilyleader.model.DeviceModel;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.alicloudpush.AliCloudPushHelper;
import com.velnodex.healthyfamilyleader.view.activity.LoginActivity;
import com.velnodex.healthyfamilyleader.view.dialog.TokenExpireDialog;

/**
 * The app's Application: holds the application context and the activity in front for the
 * classes that have neither, starts the chat SDK and push, and sends the user to login when the
 * server says the token has expired.
 */
public class MyApplication extends Application {
    private static Context sApplicationContext;
    private static Activity sCurrentActivity;

    public static Context getsApplicationContext() {
        return sApplicationContext;
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because XMessageSDK.getInstance below and KVTable read it through
        // getsApplicationContext.
        sApplicationContext = getApplicationContext();
        DeviceModel.setContext(this);
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
        API.setErrorCodeDefaultHandler(new API.ErrorCodeHandler() {
            @Override
            public void onTokenExpire() {
                showTokenExpire();
            }
        });
        // Called for its side effect of creating and initialising the chat SDK.
        XMessageSDK.getInstance();
        AliCloudPushHelper.getInstance().aliCloudRegister();
    }

    /**
     * API has cleared the token already: the dialog tells the user, and closing it opens login.
     */
    private void showTokenExpire() {
        Activity activity = sCurrentActivity;
        // With no live activity to host the dialog, login opens at once.
        if (activity == null || activity.isFinishing()) {
            goToLogin();
            return;
        }
        TokenExpireDialog dialog = new TokenExpireDialog(activity);
        // Login opens on any dismissal, whichever way the user closes the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                goToLogin();
            }
        });
        dialog.show();
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from the Application context; CLEAR_TASK drops
        // the old stack, so Back does not return to the expired session's screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private static class CurrentActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Recorded at creation too, so an activity counts as current before its first resume.
            sCurrentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The check keeps a newer activity, which may resume before the old one is destroyed,
            // from being cleared.
            if (sCurrentActivity == activity) {
                sCurrentActivity = null;
            }
        }
    }
}
