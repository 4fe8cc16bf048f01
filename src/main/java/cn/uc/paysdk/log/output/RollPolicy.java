/*
 * Decides rolling by counting the entries in the file at the given path. With a limit of 10, a
 * file with 10 or more entries returns true and one with 9 returns false.
 */
package cn.uc.paysdk.log.output;

import cn.uc.paysdk.log.info.LogFileManager;

/**
 * 日志文件条目数达到上限时滚动
 */
public class RollPolicy {

    private final int maxEntries;

    public RollPolicy(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public boolean shouldRoll(String fullPath) {
        return LogFileManager.countLogFileEntries(fullPath) >= maxEntries;
    }
}
