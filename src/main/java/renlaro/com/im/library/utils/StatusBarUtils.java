/*
 * Sets the status bar colour on Android 5.0 and above, and switches dark status bar icons through
 * vendor-specific fields and methods reached by reflection. Each vendor method catches every
 * exception and reports through its return value whether the switch was applied, so a caller can
 * try one and then the other.
 */
package renlaro.com.im.library.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar colour, and dark status bar icons on the two vendor systems that had their own switch
 * for it before Android 6. The vendor calls return false on any other system.
 */
public class StatusBarUtils {

    public static boolean setMeizuStatusBarDarkMode(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is a static field, so it is read with a null instance.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears only that bit and keeps the other vendor flags. With value 0x10 and
            // bit 0x200, dark gives 0x210 and light gives 0x10.
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // The window only picks up the changed params when they are set back.
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            // Any reflection failure, such as the fields being absent on other systems, lands here
            // and yields false.
            return false;
        }
    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            // The class and method are looked up by name at run time, so on a system without them
            // the lookup throws and false is returned.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes effect from Android 5.0.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
