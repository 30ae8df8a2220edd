/*
 * Parses JSON with Gson. When Gson fails because it expected an object where an array stood, it
 * removes the empty arrays from the JSON and parses it a second time.
 */
package com.calterio.melon.http;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析工具
 */
public class MParseUtil {
    private static final String BEGIN_OBJECT = "BEGIN_OBJECT";
    private static final String BEGIN_ARRAY = "BEGIN_ARRAY";

    /**
     * Any other syntax error, and any failure of the second parse, reaches the caller.
     */
    public static <T> T safeParse(Gson gson, String json, Type type) throws JSONException {
        T result = null;
        try {
            result = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            String errorMsg = e.getMessage();
            int beginObjectIndex = errorMsg.indexOf(BEGIN_OBJECT);
            // No BEGIN_OBJECT in the message (index -1), or one at its very start, means no retry.
            if (beginObjectIndex <= 0) {
                throw e;
            }
            int beginArrayIndex = errorMsg.indexOf(BEGIN_ARRAY);
            // Retries only when BEGIN_OBJECT comes before BEGIN_ARRAY in the message, as in
            // "Expected BEGIN_OBJECT but was BEGIN_ARRAY"; {"a":[]} then becomes {} and a stays
            // null.
            if (beginObjectIndex < beginArrayIndex) {
                // a[]这种形式才需要转换,a["b"]形式有进行处理
                JSONObject jsonObject = new JSONObject(json);
                // 遇到空数组是进行删除
                trimEmptyArray(jsonObject);
                result = gson.fromJson(jsonObject.toString(), type);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * 遍历jsonObject里面的数组,遇到空数组是进行删除
     * 递归去掉空数组
     *
     * @param jsonObject
     * @throws JSONException
     */
    private static void trimEmptyArray(JSONObject jsonObject) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object object = jsonObject.get(key);
            if (object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) object;
                // Removes the key through the iterator; an empty array held inside another array
                // is not removed.
                if (jsonArray.length() == 0) {
                    keys.remove();//移除
                } else {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        // Elements of a non-empty array that are not objects are left as they are.
                        JSONObject element = jsonArray.optJSONObject(i);
                        if (element != null) {
                            trimEmptyArray(element);
                        }
                    }
                }
            } else if (object instanceof JSONObject) {
                trimEmptyArray((JSONObject) object);
            }
        }
    }

}
