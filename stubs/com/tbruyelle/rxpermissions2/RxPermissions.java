/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves: permission
 * requests as RxJava 2 Observables, answered from Android's own permission state. Permissions
 * already granted are answered at once; the others are asked through a headless support Fragment
 * added to the caller's fragment manager, and answered from its onRequestPermissionsResult.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** One answer for all: true only when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    /** One Permission per name, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            Context context = activity != null ? activity : fragment.getContext();
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED) {
                    emitter.onNext(new Permission(name, true, false));
                } else {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                emitter.onComplete();
            } else {
                askFragment().ask(missing.toArray(new String[0]), emitter);
            }
        });
    }

    private AskFragment askFragment() {
        FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        AskFragment ask = (AskFragment) fm.findFragmentByTag(TAG);
        if (ask == null) {
            ask = new AskFragment();
            fm.beginTransaction().add(ask, TAG).commitNow();
        }
        return ask;
    }

    /** Headless fragment that asks the system and hands the result to the waiting emitter. */
    public static class AskFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private ObservableEmitter<Permission> emitter;

        void ask(String[] permissions, ObservableEmitter<Permission> emitter) {
            this.emitter = emitter;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            ObservableEmitter<Permission> e = emitter;
            emitter = null;
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                e.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            e.onComplete();
        }
    }
}
