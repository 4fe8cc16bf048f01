/*
 * Setup helpers that initialize AppContext with a context and copy a JSON payment string into
 * intent extras.
 */
package cn.uc.paysdk.util;

import android.content.Context;
import android.content.Intent;

import cn.tornevia.sdk.shell.AppContext;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkSetup {

    public static void registerContext(Context context) {
        AppContext.init(context);
    }

    /**
     * 把 js 传入的 payInfo(json) 写入 intent 的参数
     */
    public static void applyPayInfo(String payInfo, Intent intent) throws JSONException {
        JSONObject json = new JSONObject(payInfo);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value is stored as a string through optString, so {"amount":6} puts the extra
            // amount with the value "6". Invalid JSON throws before any extra is set.
            intent.putExtra(key, json.optString(key));
        }
    }
}
