/*
 * Maps server error codes, held as strings, to localized messages from the app's string resources.
 * The table is filled once when the class loads, and getErrorMessage looks a code up in it.
 */
package renlaro.com.im.library.api;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import renlaro.com.im.library.R;
import renlaro.com.im.library.utils.MapUtils;
import renlaro.com.im.library.xmessage.XMessage;

public class ErrorCodeMessages {

    @SuppressLint("StaticFieldLeak")
    private static Context context = XMessage.mContext;

    private static Map<Object, Object> map = new HashMap<>();

    static {
        // Strings are resolved with the context's locale at load time, so a later locale change is
        // not reflected in the stored messages.
        MapUtils.put(map, "-1", context.getString(R.string.code_1));
        MapUtils.put(map, "10000", context.getString(R.string.code_10000));
        MapUtils.put(map, "10001", context.getString(R.string.code_10001));
        MapUtils.put(map, "10002", context.getString(R.string.code_10002));
        MapUtils.put(map, "10003", context.getString(R.string.code_10003));
        MapUtils.put(map, "10004", context.getString(R.string.code_10004));
        MapUtils.put(map, "10005", context.getString(R.string.code_10005));
        MapUtils.put(map, "10006", context.getString(R.string.code_10006));
        MapUtils.put(map, "10010", context.getString(R.string.code_10010));
        MapUtils.put(map, "10011", context.getString(R.string.code_10011));
        MapUtils.put(map, "10012", context.getString(R.string.code_10012));
        MapUtils.put(map, "10013", context.getString(R.string.code_10013));
        MapUtils.put(map, "10014", context.getString(R.string.code_10014));
        MapUtils.put(map, "10015", context.getString(R.string.code_10015));
        MapUtils.put(map, "10016", context.getString(R.string.code_10016));
        MapUtils.put(map, "10017", context.getString(R.string.code_10017));
        MapUtils.put(map, "10018", context.getString(R.string.code_10018));
        MapUtils.put(map, "20018", context.getString(R.string.code_20018));
        MapUtils.put(map, "20019", context.getString(R.string.code_20019));
        MapUtils.put(map, "20020", context.getString(R.string.code_20020));
        MapUtils.put(map, "20021", context.getString(R.string.code_20021));
    }

    public static String getErrorMessage(String code) {
        // Keys are the code strings exactly as written above, such as "10003"; only those listed
        // have entries, and the found value's toString is returned.
        return MapUtils.get(map, code).toString();
    }

}
