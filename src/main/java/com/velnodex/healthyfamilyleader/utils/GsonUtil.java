package com.velnodex.healthyfamilyleader.utils;

import com.google.gson.Gson;

/**
 * JSON to and from objects. A malformed string throws JsonSyntaxException, which API turns into
 * "responseDataIsError".
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T json2Obj(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String obj2Json(Object obj) {
        return gson.toJson(obj);
    }
}
