/*
 * Applies the stored theme to the status bar, backgrounds, text and icons; a stored value of 0
 * means unset and leaves the view unchanged.
 */
package renlaro.com.im.library.chathelper;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.utils.StatusBarUtils;

/**
 * 主题快速设置
 */

public class ThemeStyler {
    // 设置状态栏颜色
    public static void apply(Activity activity){
        if(PrefsStore.getThemeColor() != 0) StatusBarUtils.setStatusBarColor(activity, PrefsStore.getThemeColor());
    }

    // 设置背景色
    public static void applyBackgroundColor(ViewGroup view){
        if(PrefsStore.getThemeColor() != 0) view.setBackgroundColor(PrefsStore.getThemeColor());
    }

    // 设置文字颜色
    public static void applyTextColor(TextView textView){
        if(PrefsStore.getThemeTextColor() != 0) textView.setTextColor(PrefsStore.getThemeTextColor());
    }

    // 设置ICON
    public static void applyIconResource(ImageView iconView){
        // The stored value is used as a drawable resource id.
        if(PrefsStore.getThemeLeftDrawable() != 0) iconView.setImageResource(PrefsStore.getThemeLeftDrawable());
    }
}
