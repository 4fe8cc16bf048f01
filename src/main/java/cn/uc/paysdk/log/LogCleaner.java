/*
 * Deletes matching files from the external and internal log directories. cleanOldLogs uses a
 * filter for files dated more than seven days before now.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.output.OldLogFilter;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 删除两个日志目录中的旧日志
 */
public class LogCleaner {

    private static final int KEEP_DAYS = 7;

    public static void clean(LogContext context, FileFilter filter) {
        for (String path : new String[]{context.getExternalLogPath(), context.getInternalLogPath()}) {
            // The external path is null when shared storage is unavailable, and listFiles returns
            // null for a missing directory. In both cases that directory is skipped.
            File[] files = path == null ? null : new File(path).listFiles(filter);
            if (files != null) {
                for (File file : files) {
                    // A failed delete is ignored, and the loop carries on with the next file.
                    file.delete();
                }
            }
        }
    }

    public static void cleanOldLogs(LogContext context) {
        clean(context, new OldLogFilter(new Date(), KEEP_DAYS));
    }
}
