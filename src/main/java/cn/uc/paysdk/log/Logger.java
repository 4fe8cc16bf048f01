/*
 * Static logging front end that turns stat, mark and block events into LogRecords. It writes them
 * through one FileAppender per log type, built on first use. Each record also adds its class name
 * to the OpInfo trail. Appenders roll at ten entries and chain to FallbackAppender. After a file
 * is renamed, they queue an upload of it on the single file executor.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.common.utils.OpInfo;
import cn.uc.paysdk.log.info.LogFileManager;
import cn.uc.paysdk.log.output.FileAppender;
import cn.uc.paysdk.log.output.RollPolicy;

import java.util.Date;

/**
 * 日志入口: 生成日志并按类型写入 shell_logs,滚动后的文件上传
 */
public class Logger {

    /**
     * Type codes index the appenders array. 2 is for stat and mark logs and 5 for block logs, the
     * same codes StatLogSerializer and AnrLogSerializer pass up.
     */
    private static final int TYPE_STAT = 2;
    private static final int TYPE_ANR = 5;
    /**
     * Levels used here, from least to most severe: info 2, warn 4, block 6.
     */
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 4;
    private static final int LEVEL_BLOCK = 6;
    /**
     * Passed to RollPolicy, which rolls once a file already holds 10 or more entries.
     */
    private static final int ROLL_ENTRIES = 10;

    /**
     * Six slots so type codes 0 to 5 index the array directly.
     */
    private static final FileAppender[] appenders = new FileAppender[6];

    private static final RenameListener uploader = new RenameListener() {
        @Override
        public void onRenamed(final String newPath) {
            // The upload runs on the shared single-thread executor, away from the thread that
            // triggered the rename, and in order with other file tasks.
            LogContext.FILE_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    LogFileManager.uploadLogFile(newPath, true);
                }
            });
        }
    };

    public static void init(String dir) {
        LogContext.getInstance().setLogDir(dir);
    }

    public static void markFail(String type, String reason, String gameId) {
        // The class name becomes mark_ followed by the type, so type "pay" gives "mark_pay".
        // Failures log at warn level with the reason as the message.
        append(TYPE_STAT, record("mark_" + type, reason, LEVEL_WARN, gameId), false);
    }

    public static void markSuccess(String type, String gameId) {
        append(TYPE_STAT, record("mark_" + type, "success", LEVEL_INFO, gameId), false);
    }

    public static void logStat(String event, String detail) {
        // The event appears twice, in the class name stat_<event> and as the message. The detail
        // is kept in its own field, with no game id.
        LogRecord record = record("stat_" + event, event, LEVEL_INFO, null);
        record.setDetail(detail);
        append(TYPE_STAT, record, false);
    }

    public static void logBlock(String topActivity, long duration, String stack, boolean immediate, String gameId) {
        LogRecord record = record("anr_block", topActivity, LEVEL_BLOCK, gameId);
        record.setDuration(duration);
        record.setDetail(stack);
        // immediate chooses appendNow instead of append.
        append(TYPE_ANR, record, immediate);
    }

    private static LogRecord record(String className, String msg, int level, String gameId) {
        LogRecord record = new LogRecord();
        record.setClassName(className);
        record.setMsg(msg);
        record.setLevel(level);
        record.setGameId(gameId);
        // The timestamp is taken when the record is built.
        record.setErrTime(LogFileManager.formatTime(new Date()));
        // Every record built here adds its class name to the OpInfo trail, mark and block records
        // included.
        OpInfo.record(className);
        return record;
    }

    private static synchronized void append(int type, LogRecord record, boolean immediate) {
        FileAppender appender = appenders[type];
        // The first use of a type builds its appender. Later calls reuse it, and the synchronized
        // method keeps it to one appender per type.
        if (appender == null) {
            appender = new FileAppender();
            appender.setFileName(LogFileManager.buildLogFileName(type));
            appender.setRollPolicy(new RollPolicy(ROLL_ENTRIES));
            appender.setNextAppender(new FallbackAppender());
            appender.setRenameListener(uploader);
            appenders[type] = appender;
        }
        if (immediate) {
            appender.appendNow(LogContext.getInstance(), record);
        } else {
            appender.append(LogContext.getInstance(), record);
        }
    }
}
