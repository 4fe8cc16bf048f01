/*
 * Counts ad events per type and action in the shared "Album" preferences through AdPrefs.
 */
package com.callevex.manager;

import android.content.Context;

import com.callevex.util.AdPrefs;

/**
 * 渠道广告的请求/展示/失败/点击计数,记在 "Album" 中
 */
public class RecordAd {

    public enum Type {
        Banner, Spot, Splash
    }

    public enum Action {
        req, show, fail, click
    }

    /**
     * Enum names are used as written, e.g. Banner with show gives "ad_Banner_show".
     */
    public static String key(Type type, Action action) {
        return "ad_" + type + "_" + action;
    }

    public static void record(Context context, Type type, Action action) {
        // A key never written reads as 0, so the first record stores 1.
        String key = key(type, action);
        AdPrefs.putInt(context, key, AdPrefs.getInt(context, key) + 1);
    }
}
