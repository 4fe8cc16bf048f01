/*
 * Stores string user data in one private SharedPreferences file. A missing key reads back as an
 * empty string, and saves are written in the background through apply.
 */
package cn.uc.paysdk.common;

import android.content.Context;

/**
 * SDK 的 SharedPreferences 存储
 */
public class SharePreferenceCustom {

    private static final String PREF_NAME = "ucpaysdk";

    public static String getUserdata(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveUserdata(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
