/*
 * Joins six arguments with backquotes into the stat detail. A null argument is joined as the text
 * null, so ("a","b",null,"","","") gives "a`b`null```".
 */
package cn.uc.paysdk.util;

import android.text.TextUtils;

import cn.uc.paysdk.log.Logger;

/**
 * 统计事件,写入 stat 日志
 */
public class EventReporter {

    public static void report(String event, String a1, String a2, String a3, String a4, String a5, String a6) {
        Logger.logStat(event, TextUtils.join("`", new String[]{a1, a2, a3, a4, a5, a6}));
    }
}
