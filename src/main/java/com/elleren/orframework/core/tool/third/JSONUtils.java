/*
 * Thin static wrappers over fastjson bind JSON text to objects, maps and lists and write objects
 * back out; null-tolerant getters read single fields from org.json objects. Each parse or lookup
 * logs a JSON exception through LogUtils and returns null instead of throwing. A null result can
 * therefore mean a failed parse, a missing field or a field of the wrong type, and callers must
 * check for it. Serialisation writes dates as formatted strings rather than numbers.
 */
package com.elleren.orframework.core.tool.third;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elleren.orframework.core.tool.util.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JSONUtils {
    public static <T> T parseObject(String jsonString, Class<T> clasz) {
        T object = null;

        try {
            // Only fastjson's JSONException is caught here; any other runtime exception reaches
            // the caller.
            object = JSON.parseObject(jsonString, clasz);
        } catch (JSONException e) {
            LogUtils.printExceptionMessage(JSONUtils.class, "JSON", e);
        }

        return object;
    }

    public static <K, V> Map<K, V> parseObject(String jsonString, Class<K> keyClasz, Class<V> valueClasz)
    {
        Map<K, V> object = null;

        try {
            // The anonymous TypeReference subclass carries Map<K, V> with the key and value
            // classes supplied at run time, because erased type arguments alone cannot tell
            // fastjson the element types.
            object = JSON.parseObject(jsonString, new TypeReference<Map<K, V>>(keyClasz, valueClasz) {});
        } catch (JSONException e) {
            LogUtils.printExceptionMessage(JSONUtils.class, "JSON", e);
        }

        return object;
    }

    public static <T> List<T> parseArray(String jsonString, Class<T> clasz) {
        List<T> array = null;

        try {
            array = JSON.parseArray(jsonString, clasz);
        } catch (JSONException e) {
            LogUtils.printExceptionMessage(JSONUtils.class, "JSON", e);
        }

        return array;
    }

    public static String toJSONString(Object object) {
        // Dates are written in fastjson's default date format; use toJSONStringWithDateFormat to
        // choose a pattern such as "yyyy-MM-dd".
        return JSON.toJSONString(object, SerializerFeature.WriteDateUseDateFormat);
    }

    public static String toJSONStringWithDateFormat(Object object, String dateFormat) {
        return JSON.toJSONStringWithDateFormat(object, dateFormat, SerializerFeature.WriteDateUseDateFormat);
    }

    public static String getString(JSONObject jsonObject, String name){
        String value = null;

        if(jsonObject != null){
            try {
                value = jsonObject.getString(name);
            } catch (org.json.JSONException e) {
                LogUtils.printExceptionMessage(JSONUtils.class, "JSON", e);
            }
        }

        return value;
    }

    public static Integer getInteger(JSONObject jsonObject, String name) {
        Integer value = null;

        if(jsonObject != null){
            try {
                // Boxing the int lets the method return null for a null object, a missing name, or
                // a value that org.json cannot read as an int.
                value = jsonObject.getInt(name);
            } catch (org.json.JSONException e) {
                LogUtils.printExceptionMessage(JSONUtils.class, "JSON", e);
            }
        }

        return value;
    }

    public static Boolean getBoolean(JSONObject jsonObject, String name) {
        Boolean value = null;

        if(jsonObject != null){
            try {
                value = jsonObject.getBoolean(name);
            } catch (org.json.JSONException e) {
                LogUtils.printExceptionMessage(JSONUtils.class, "JSON", e);
            }
        }

        return value;
    }

}
