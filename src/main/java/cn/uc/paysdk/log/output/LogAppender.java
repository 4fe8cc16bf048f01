/*
 * Base for log writers. append is for normal writes and appendNow for immediate ones, and both
 * share encode through the static Base64 encoder in LogContext.
 */
package cn.uc.paysdk.log.output;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogRecord;

public abstract class LogAppender {

    public abstract void append(LogContext context, LogRecord record);

    public abstract void appendNow(LogContext context, LogRecord record);

    protected String encode(String text) {
        return LogContext.M9_LOG_ENCODER.encode(text);
    }
}
