/*
 * On the first lookup, loads every top-level value from the bundled JSON asset into a map. Later
 * lookups are answered from that map, under the class lock.
 */
package com.callevex.config;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 在线参数,来自随包的 assets/online_config.json
 */
public class OnlineConfig {

    private static Map<String, String> params;

    public static synchronized String getConfigValue(Context context, String key) {
        if (params == null) {
            params = new HashMap<>();
            try (InputStream in = context.getAssets().open("online_config.json")) {
                // The \A delimiter makes next return the whole stream as one token. An empty file
                // throws, and the exception is caught below.
                JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String name = keys.next();
                    params.put(name, json.optString(name));
                }
            } catch (Exception e) {
                // After a load failure the map keeps whatever was added, possibly nothing, and is
                // never reloaded, because params is no longer null.
                e.printStackTrace();
            }
        }
        String value = params.get(key);
        // Unknown keys give an empty string. Values were stored through optString, so numbers come
        // back as text.
        return value == null ? "" : value;
    }
}
