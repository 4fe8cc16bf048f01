/*
 * Turns a single log record, or a JSON array batch, into upload text using the log context.
 */
package cn.uc.paysdk.log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 把日志转成上传内容
 */
public interface LogSerializer {

    String format(LogContext context, LogRecord record);

    String formatBatch(LogContext context, JSONArray data) throws JSONException;
}
