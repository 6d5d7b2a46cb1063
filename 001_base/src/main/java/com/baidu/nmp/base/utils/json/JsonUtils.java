package com.baidu.nmp.base.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON解析工具
 * 
 */
public abstract class JsonUtils {

    /** Gson */
    private static Gson gson = getGsonBuilder().create();

    /**
     * 获取GsonBuilder
     * 
     * @return GsonBuilder
     */
    private static GsonBuilder getGsonBuilder() {
        // A bare builder, so the shared instance and the pretty printer serialize with the same
        // default settings.
        return new GsonBuilder();
    }

    /**
     * 
     * Json对象转换成对象
     * 
     * @param <T>
     * @param json Json字符串
     * @param classOfT
     * @return 对象
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * 
     * 对象转换成Json对象
     * 
     * @param o 对象
     * @return Json字符串
     */
    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    /**
     * 
     * 转换成结构化Json串
     * 
     * @param o 对象
     * @return Json字符串
     */
    public static String toPrettyPrintJson(Object o) {
        // Builds a fresh Gson on each call because pretty printing is fixed at build time and the
        // shared instance must stay compact.
        return getGsonBuilder().setPrettyPrinting().create().toJson(o);
    }
}
