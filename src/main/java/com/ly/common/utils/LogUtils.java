/*
 * Debug logging with the tag "ly" by default; a null message is logged as "null".
 */
package com.ly.common.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "ly";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
