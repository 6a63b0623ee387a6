package renlaro.com.im.library.utils;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    /**
     * True when s is made of ASCII letters and digits only ("" included).
     */
    public static boolean isAlphanumeric(String s) {
        return s.matches("[A-Za-z0-9]*");
    }
}
