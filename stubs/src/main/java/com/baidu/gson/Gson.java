// Stand-in for the maker's gson library (com.baidu.gson), which no registry serves.
package com.baidu.gson;

/**
 * Turns objects into JSON trees and back, handing on to Google Gson (nulls are left out).
 */
public class Gson {

    private final com.google.gson.Gson gson;

    Gson(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public JsonElement toJsonElement(Object src) {
        return new JsonElement(gson.toJsonTree(src));
    }

    public <T> T fromJson(JsonElement json, Class<T> classOfT) {
        try {
            return gson.fromJson(json.getTree(), classOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
    }
}
