/*
 * Writes one logcat warning with the joined class name and the message. It uses no other field of
 * the context or the record.
 */
package cn.uc.paysdk.log;

import android.util.Log;

/**
 * 没有可用存储空间时把日志输出到 logcat
 */
public class FallbackAppender {

    public void append(LogContext context, LogRecord record) {
        Log.w("FallbackAppender", record.getClassPrefix() + "_" + record.getClassSuffix() + " " + record.getMsg());
    }
}
