package com.pelsalio.jsw_libs.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T parseJsonWithGson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * Reads the member {@code name} of the top-level object as a {@code type}.
     */
    public static <T> T parseJsonWithGsonByName(String json, String name, Class<T> type) {
        return gson.fromJson(member(json, name), type);
    }

    public static <T> List<T> parseJsonArrayWithGsonByName(String json, String name, Class<T> type) {
        return gson.fromJson(member(json, name), TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * The member {@code name} as text: a string or number as it reads, anything else as JSON.
     */
    public static String getJsonByName(String json, String name) {
        JsonElement element = member(json, name);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static JsonElement member(String json, String name) {
        return JsonParser.parseString(json).getAsJsonObject().get(name);
    }
}
