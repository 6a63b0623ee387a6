/*
 * Builds the JSON parameter string for API requests: create starts a map seeded with the version
 * and app key, the put calls add fields, and build serializes and logs it.
 */
package renlaro.com.im.library.api;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.PrefsStore;

public class RequestParams2 {
    private static RequestParams2 instance;

    public static final String deviceSerial = Build.SERIAL;

    private Map<String, Object> map = new HashMap<>();

    public RequestParams2() {
        map.put("version", "1.5.0");
        map.put("app_key", PrefsStore.getAppKey());
    }

    public static RequestParams2 create() {
        instance = new RequestParams2();
        return instance;
    }

    public String build() {
        String json = GsonUtils.toJson(map);
        Logger.debug("HandlePara", json);
        return json;
    }

    public RequestParams2 putString(String key, String value) {
        map.put(key, value);
        // Returns the instance stored by the latest create call, so a chain must begin with
        // create().
        return instance;
    }

    public RequestParams2 putInt(String key, int value) {
        map.put(key, value);
        return instance;
    }
}
