/*
 * Returns a new map holding only the given route under the key "api", built in one shared map
 * under a lock and then cloned.
 */
package renlaro.com.im.library.api;

import java.util.HashMap;

public class ApiParams {
    private static final HashMap<String, String> params = new HashMap<>();

    public static synchronized HashMap<String, String> build(String api) {
        params.clear();
        params.put("api", api);
        return ((HashMap<String, String>) params.clone());
    }
}
