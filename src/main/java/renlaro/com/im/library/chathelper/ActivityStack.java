/*
 * Keeps a static stack of activities: pushActivity creates the stack on first use and adds to it,
 * and finishActivity finishes an activity and removes it.
 */
package renlaro.com.im.library.chathelper;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */

public class ActivityStack {
    private static Stack activities;

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            activities.remove(activity);
        }
    }

    public static void pushActivity(Activity activity) {
        if (activities == null) activities = new Stack();
        activities.add(activity);
    }
}
