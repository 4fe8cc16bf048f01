/*
 * Logcat wrappers that tag every line with ApiConfig.LOG_TAG.
 */
package cn.alletia.nga.shell.log;

import android.util.Log;

import cn.alletia.nga.shell.api.ApiConfig;

/**
 * 壳的日志输出
 */
public class Logger2 {

    private static final String TAG = ApiConfig.LOG_TAG;

    public static void debug(String format, Object... args) {
        // debug and warn always run String.format, so a literal '%' in format must be escaped even
        // when no args are given.
        Log.d(TAG, String.format(format, args));
    }

    public static void info(String format, Object... args) {
        // With no args the format string is logged verbatim, without any format parsing.
        Log.i(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void error(Throwable e) {
        // The message is empty, so the logged stack trace carries all the detail.
        Log.e(TAG, "", e);
    }

    /**
     * Both logThrowable and logException are aliases for error(Throwable).
     */
    public static void logThrowable(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e) {
        error(e);
    }
}
