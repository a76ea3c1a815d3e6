/*
 * Serializes any object to a JSON string through one shared Gson instance.
 */
package com.velladex.util;

import com.google.gson.Gson;

/**
 * Objects to JSON, on gson.
 */
public class JsonUtils {

    /**
     * Gson is thread-safe, so a single static instance serves every caller.
     */
    private static final Gson gson = new Gson();

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
