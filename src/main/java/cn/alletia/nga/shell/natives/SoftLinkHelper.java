/*
 * Singleton helper for symbolic links, built on java.nio.file. loadLibrary loads nothing: it
 * returns a report holding TRUE, stamped with the current time and a LOAD_SO_LIB_SUCCESS step.
 */
package cn.alletia.nga.shell.natives;

import android.content.Context;

import cn.alletia.nga.shell.plugin.load.StatAction;
import cn.alletia.nga.shell.plugin.load.StatReport;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 软链接支持,由 java.nio.file 提供,无需加载 so 库
 */
public class SoftLinkHelper {

    /**
     * Private constructor, so the holder's instance is the only one.
     */
    private SoftLinkHelper() {
    }

    public static SoftLinkHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public StatReport<Boolean> loadLibrary(Context context) {
        StatReport<Boolean> report = new StatReport<>(Boolean.TRUE);
        report.setLastTime(System.currentTimeMillis());
        report.addActionStep(StatAction.LOAD_SO_LIB_SUCCESS);
        return report;
    }

    /**
     * 读取软链接的指向,不是软链接时返回 null
     */
    public String readLink(String path) {
        try {
            // Any failure gives null, whether the path is not a link, does not exist, or cannot be
            // read.
            return Files.readSymbolicLink(Paths.get(path)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Holder idiom: the instance is created lazily on first access, and class initialization makes
     * that thread-safe.
     */
    private static class SingletonHolder {
        private static final SoftLinkHelper INSTANCE = new SoftLinkHelper();
    }
}
