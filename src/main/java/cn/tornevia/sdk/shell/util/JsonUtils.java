/*
 * JSON object parsing helper that never throws on bad syntax. Callers must check the result for
 * null.
 */
package cn.tornevia.sdk.shell.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 解析 json,格式错误时返回 null
     */
    public static JSONObject parse(String json) {
        try {
            // A JSON array or other non-object text also fails here and yields null.
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
