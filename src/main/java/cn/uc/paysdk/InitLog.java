/*
 * Reports SDK initialisation events through EventReporter, tagging each with the app id and SDK
 * version. start stamps a shared static start time, and suc reports the milliseconds elapsed since
 * then, so start must run first in the same process for the duration to be meaningful.
 */
package cn.uc.paysdk;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.util.EventReporter;

/**
 * 初始化统计
 */
public class InitLog {
    public static final int INIT_CODE_1 = 1;
    public static final int INIT_CODE_2 = 2;
    public static final int INIT_CODE_3 = 3;
    public static final int INIT_CODE_4 = 4;
    public static final int INIT_CODE_5 = 5;
    public static final int INIT_CODE_6 = 6;
    public static final int INIT_CODE_7 = 7;
    public static final int INIT_CODE_8 = 8;
    public static final int INIT_CODE_9 = 9;

    private static long startTimeMillis;//用于统计耗时的打点数据

    /**
     * 初始化日志—开始执行初始化日志
     *
     * @param appId
     */
    public static void start(String appId) {
        // Overwritten by every call, so a second start resets the duration that suc measures.
        startTimeMillis = System.currentTimeMillis();

        EventReporter.report("init_start", appId, "", "", CommonVars.SDK_VERSION, "", "");
    }

    /**
     * 初始化日志—初始化失败
     *
     * @param appId
     * @param code
     * @param msg
     */
    public static void fail(String appId, int code, String msg) {
        EventReporter.report("init_fail", appId, String.valueOf(code), msg, CommonVars.SDK_VERSION, "", "");
    }

    /**
     * 初始化日志—初始化成功
     *
     * @param appId
     */
    public static void suc(String appId) {
        // If start never ran, startTimeMillis is still 0 and the reported value is the whole
        // current epoch time in milliseconds.
        EventReporter.report("init_suc", appId, String.valueOf(System.currentTimeMillis() - startTimeMillis), "", CommonVars.SDK_VERSION, "", "");
    }
}
