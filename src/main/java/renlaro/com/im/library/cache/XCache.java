/*
 * Stores string values under string keys in a private SharedPreferences file named "xCache",
 * through one instance shared across the process. The first call to getInstance builds that
 * instance and also creates a private app directory of the same name; later calls return the same
 * instance. put writes synchronously with commit, and getAsString reads the value back, returning
 * "" for absent keys.
 */
package renlaro.com.im.library.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Simple cache with put and getAsString method
 */
public class XCache {
    /**
     * Keyed by directory name. getInstance only ever uses "xCache", so the map holds at most one
     * entry.
     */
    private static ConcurrentMap<String, XCache> instances = new ConcurrentHashMap<String, XCache>();
    private Context context = null;
    private SharedPreferences preferences;
    private final File cacheDir;

    private XCache(Context context, String dir) {
        this.preferences = context.getSharedPreferences(dir, Context.MODE_PRIVATE);
        this.context = context;
        this.cacheDir=this.context.getDir(dir, Context.MODE_PRIVATE);
        if(!cacheDir.exists())
        	cacheDir.mkdirs();
    }

    public static synchronized XCache getInstance(Context context) {
        String dir = "xCache";
        XCache instance = instances.get(dir);
        if (instance == null) {
            instance = new XCache(context, dir);
            // getInstance is synchronized, so two callers cannot both create an instance;
            // putIfAbsent keeps the first one stored.
            instances.putIfAbsent(dir, instance);
        }
        return instance;
    }

    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            // Both null and empty keys are rejected, with a NullPointerException rather than an
            // IllegalArgumentException.
            throw (new NullPointerException("key cannot be null or empty"));
        }
        preferences.edit().putString(key, value).commit();
        Log.d("CacheCenter", key + " : " + value);
    }

    public String getAsString(String key) {
        if (TextUtils.isEmpty(key)) {
            throw (new NullPointerException("key cannot be null or empty"));
        }
        String value = preferences.getString(key, "");
        Log.d("CacheCenter", key + " : " + value);
        return value;
    }
}
