/*
 * Thin wrappers: debug lines go through Log.d, and errors with a throwable through Log.e.
 */
package com.callevex.util;

import android.util.Log;

public class Logger2 {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
