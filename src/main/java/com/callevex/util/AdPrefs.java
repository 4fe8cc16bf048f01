/*
 * Int counters in the private "Album" preferences, where missing keys read as 0. saveState does
 * the same write as putInt.
 */
package com.callevex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.callevex.sdk.Configure;

/**
 * 广告计数,与 MySDK.get/put 同一存储 "Album"
 */
public class AdPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Album", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void saveState(Context context, String key, int value) {
        putInt(context, key, value);
    }

    /**
     * 有推荐应用时才能弹出推荐框
     */
    public static boolean canShowPopAd(Context context) {
        // Decided by Configure.getOfferAds alone: any entry allows the pop-up, and an empty list
        // forbids it.
        return Configure.getOfferAds(context).size() > 0;
    }
}
