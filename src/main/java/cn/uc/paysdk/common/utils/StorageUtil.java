/*
 * Memory and storage helpers. Total RAM comes from /proc/meminfo, free space from the internal and
 * external storage, and one helper formats sizes in megabytes.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;

import cn.alletia.nga.shell.util.StorageUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

public class StorageUtil {

    /**
     * 总内存,来自 /proc/meminfo 的 MemTotal
     */
    public static String getRamSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Reads only the first line and strips every non-digit, so "MemTotal:  3809876 kB"
            // becomes "3809876 kB". Any read failure gives an empty string.
            return reader.readLine().replaceAll("[^0-9]", "") + " kB";
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatSize(long size) {
        // Divides by 1024*1024 and keeps two decimals, with a US locale so the separator is a dot.
        // For example, 1572864 becomes "1.50M".
        return String.format(Locale.US, "%.2fM", size / 1048576.0);
    }

    public static long getInternalStorageAvaliableSize(Context context) {
        // Usable bytes in the internal files directory.
        return context.getFilesDir().getUsableSpace();
    }

    public static long getExternalStorageAvaliableSize(Context context) {
        return StorageUtils.getStorageInfo().availableBytes;
    }

    public static boolean isSDCardAvaliable() {
        return StorageUtils.isExternalStorageMounted();
    }
}
