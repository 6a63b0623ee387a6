/*
 * Reads and writes app settings as key-value pairs in two private SharedPreferences files:
 * "xmsgflag" for identity, token, alert and theme settings, and "tokenflag" for the chat id and
 * free-form values and flags. init must run first, because every method looks the file up again
 * through the stored context. Token, bell and vibrate keys begin with the current user id, so each
 * user keeps separate values. Every write uses commit, which saves synchronously.
 */
package renlaro.com.im.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    /**
     * Reassigned on each call; it only holds the file fetched most recently.
     */
    private static SharedPreferences prefs = null;
    /**
     * Set by init; any method called before init fails on this null.
     */
    private static Context mContext;

    public static void remove(String key) {
        // Removes the key from "xmsgflag" only; keys in "tokenflag" are not touched here.
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        prefs.edit().remove(key).commit();
    }

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * The key is the user id plus "token": user "42" stores under "42token", and before setUserId
     * the key is "-1token".
     */
    public static void setToken(String token) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getUserId() + "token", token).commit();
    }

    /**
     * Returns "" when no token exists for the current user id, so changing the user id switches to
     * that user's token.
     */
    public static String getToken() {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getString(getUserId() + "token", "");
    }

    /**
     * Stores the argument under the fixed key "appKey", which does not depend on the user id.
     */
    public static void setAppKey(String token) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appKey", token).commit();
    }

    public static String getAppKey() {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getString("appKey", "");
    }

    public static void setAppPackageName(String token) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appPackageName", token).commit();
    }

    public static String getAppPackageName() {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getString("appPackageName", "");
    }

    public static void setId(String id) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("id", id).commit();
    }

    /**
     * ct is not used. This reads the same "id" entry as getId through the init context and returns
     * "-1" when it is unset.
     */
    public static String getIdWithContext(Context ct) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getString("id", "-1");
    }

    public static String getId() {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getString("id", "-1");
    }

    /**
     * Changing this moves token, bell and vibrate lookups to keys under the new id.
     */
    public static void setUserId(String id) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userid", id).commit();
    }

    public static String getUserId() {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getString("userid", "-1");
    }

    /**
     * Stored in "tokenflag", so a key here cannot clash with a key of the same name in "xmsgflag".
     */
    public static void setIntoChatId(String id) {
        prefs = mContext.getSharedPreferences("tokenflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("intoChatid", id).commit();
    }

    public static String getIntoChatId() {
        prefs = mContext.getSharedPreferences("tokenflag", Context.MODE_PRIVATE);
        return prefs.getString("intoChatid", "");
    }


    /**
     * The value comes before the key; both are stored in "tokenflag" as strings.
     */
    public static void setValue(String value, String key) {  // 设置键值对
        prefs = mContext.getSharedPreferences("tokenflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value).commit();
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getValue(String key) {
        prefs = mContext.getSharedPreferences("tokenflag", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static void setFlag(boolean flag, String key) {
        prefs = mContext.getSharedPreferences("tokenflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, flag).commit();
    }

    /**
     * An absent key reads as true, so these flags default to on.
     */
    public static boolean getFlag(String key) {
        prefs = mContext.getSharedPreferences("tokenflag", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, true);
    }

    /**
     * Uses a per-user key such as "42isBellOn"; isBellOn returns true until this is set.
     */
    public static void setBellOn(boolean flag) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getUserId() + "isBellOn", flag).commit();
    }

    public static boolean isBellOn() {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getBoolean(getUserId() + "isBellOn", true);
    }

    /**
     * Follows the same per-user pattern with "isVibrateOn", which also defaults to true.
     */
    public static void setVibrateOn(boolean flag) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getUserId() + "isVibrateOn", flag).commit();
    }

    public static boolean isVibrateOn() {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getBoolean(getUserId() + "isVibrateOn", true);
    }

    public static void setThemeColor(int color) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("themeColor", color).commit();
    }

    /**
     * Returns 0 when never set; the text color and left drawable getters below do the same.
     */
    public static int getThemeColor() {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getInt("themeColor", 0);
    }

    public static void setThemeTextColor(int color) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("themeTextColor", color).commit();
    }

    public static int getThemeTextColor() {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getInt("themeTextColor", 0);
    }

    public static void setThemeLeftDrawable(int drawable) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("themeLeftDrawable", drawable).commit();
    }

    public static int getThemeLeftDrawable() {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getInt("themeLeftDrawable", 0);
    }

    /**
     * This setting is global, not per-user, and isShow defaults to true.
     */
    public static void setShow(boolean flag) {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isShow", flag).commit();
    }

    public static boolean isShow() {
        prefs = mContext.getSharedPreferences("xmsgflag", Context.MODE_PRIVATE);
        return prefs.getBoolean("isShow", true);
    }

}
