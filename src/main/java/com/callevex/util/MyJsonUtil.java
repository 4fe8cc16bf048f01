/*
 * Null-tolerant readers for org.json objects.
 */
package com.callevex.util;

import org.json.JSONObject;

public class MyJsonUtil {

    /**
     * 字符串值,没有或为 null 时返回 ""
     */
    public static String toVString(JSONObject json, String key) {
        // optString turns values that are not strings into text, e.g. 5 becomes "5".
        return json.isNull(key) ? "" : json.optString(key);
    }

    public static int toInt(JSONObject json, String key) {
        return toInt(json, key, 0);
    }

    /**
     * optInt gives def when the key is missing or not a number; numeric strings such as "12" are
     * converted.
     */
    public static int toInt(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }
}
