package com.renbenix.util;

import com.google.gson.Gson;

/**
 * JSON to and from beans, on gson.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
