/*
 * Shows toasts with the application context. The toast methods make a new Toast on each call.
 * overToast reuses one prebuilt Toast, so its message replaces that toast's text.
 */
package com.velnodex.healthyfamilyleader.utils;

import android.widget.Toast;

import com.velnodex.healthyfamilyleader.application.MyApplication;

/**
 * Toast工具类, 可以反复使用
 */
public class T {

    /**
     * Created once when the class loads, with empty text; only overToast uses it.
     */
    private static final Toast sToast;
    private static final int DEFAULT_DURATION = Toast.LENGTH_SHORT ;

    static{
        sToast = Toast.makeText(MyApplication.getsApplicationContext(), "", DEFAULT_DURATION);
    }

    public static void toast(int resId){
        Toast.makeText(MyApplication.getsApplicationContext(), resId, DEFAULT_DURATION).show();
    }

    public static void toast(String msg){
        Toast.makeText(MyApplication.getsApplicationContext(), msg, DEFAULT_DURATION).show();
    }

    public static void toast(String msg,int duration){
        Toast.makeText(MyApplication.getsApplicationContext(), msg, duration).show();
    }

    public static void toast(int resId, int duration){
        Toast.makeText(MyApplication.getsApplicationContext(), resId, duration).show();
    }

    public static void overToast(String msg){
        sToast.setText(msg);
        sToast.show();
    }
}
