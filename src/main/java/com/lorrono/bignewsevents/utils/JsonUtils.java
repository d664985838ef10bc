package com.lorrono.bignewsevents.utils;

import com.google.gson.Gson;

/**
 * JSON conversion through one shared Gson instance.
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so one serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        // A null json gives null.
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
