/*
 * Thin logcat wrapper. Debug output appears only when CommonVars.debugMode is set. Warnings and
 * errors always print, with the code before the message, as in "5001:text".
 */
package cn.uc.paysdk.util;

import android.util.Log;

import cn.uc.paysdk.common.CommonVars;

/**
 * 日志输出,调试信息仅在调试模式下输出
 */
public class Logger2 {

    public static void debug(String tag, String msg) {
        if (CommonVars.debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, int code, String msg) {
        Log.w(tag, code + ":" + msg);
    }

    public static void error(String tag, int code, String msg) {
        Log.e(tag, code + ":" + msg);
    }
}
