package com.drabefen.fastmeetingcloud.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Json工具类
 */

public class JsonUtils {

    private static final Gson sGson;

    static {
        // One shared instance; every Date field is read and written as "yyyy-MM-dd HH:mm:ss", for
        // example "2020-01-02 03:04:05".
        sGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    private JsonUtils() {
    }

    /**
     * 将json转换成对应的对象实体
     *
     * @param json  json数据
     * @param clazz 实体对象类
     * @param <T>   实体对象泛型
     * @return 解析后的实体数据
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    /**
     * 将json转成成对应的集合实体
     *
     * @param json   json数据
     * @param typeOf 集合类型
     * @param <T>    集合实体泛型
     * @return 解析后的实体集合
     */
    public static <T> T parseJson(String json, Type typeOf) {
        // Use this overload for generic types such as lists, where a Class cannot carry the
        // element type.
        return sGson.fromJson(json, typeOf);
    }

    /**
     * 将对应的类实体转成json字符串
     *
     * @param t   类实体
     * @param <T> 泛型
     * @return json字符串
     */
    public static <T> String parseJson(T t) {
        return sGson.toJson(t);
    }
}
