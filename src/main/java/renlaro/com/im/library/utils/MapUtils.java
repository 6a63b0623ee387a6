/*
 * Static pass-throughs to Map.put and Map.get that behave exactly as the given map does.
 */
package renlaro.com.im.library.utils;

import java.util.Map;

public class MapUtils {
    public static <K, V> void put(Map<K, V> map, K key, V value) {
        map.put(key, value);
    }

    public static <K, V> V get(Map<K, V> map, K key) {
        return map.get(key);
    }
}
