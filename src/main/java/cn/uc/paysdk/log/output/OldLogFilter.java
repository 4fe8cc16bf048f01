/*
 * Parses a date from each file name and accepts files dated strictly before the cutoff. A name
 * with no parsable date is never accepted.
 */
package cn.uc.paysdk.log.output;

import cn.uc.paysdk.log.info.LogFileManager;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 选出日期早于 days 天前的日志文件
 */
public class OldLogFilter implements FileFilter {

    private final long limit;

    public OldLogFilter(Date now, int days) {
        // With days = 7, the cutoff is now minus 604800000 ms. The 24L keeps the product in long
        // arithmetic.
        limit = now.getTime() - days * 24L * 3600 * 1000;
    }

    @Override
    public boolean accept(File file) {
        Date date = LogFileManager.parseLogFileDate(file.getName());
        return date != null && date.getTime() < limit;
    }
}
