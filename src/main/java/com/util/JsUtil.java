/*
 * Forwards action codes to native code through JniUtil, picking the JNI entry by whether a flag is
 * passed.
 */
package com.util;

/**
 * Cocos-JS 版本的结果回调;本版本运行 C++ 引擎,结果经 JniUtil 交给引擎
 */
public class JsUtil {

    public static boolean isSuportJs() {
        return false;
    }

    public static void callJs(int actionCode, int flag) {
        JniUtil._callCJson(actionCode, flag);
    }

    public static void callJs(int actionCode) {
        JniUtil._callCPkg(actionCode);
    }
}
