/*
 * Reports whether external storage is mounted and its total and available byte counts, turning any
 * failure into false or zeros.
 */
package cn.alletia.nga.shell.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        try {
            return "mounted".equals(Environment.getExternalStorageState());
        } catch (Throwable tr) {
            return false;
        }
    }


    public static StorageInfo getStorageInfo() {
        try {
            if (Environment.getExternalStorageDirectory().canRead()) {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                StorageInfo info = new StorageInfo();
                // Long getters are used on API 19 and later. The int getters are cast to long
                // before multiplying, so large totals don't overflow: 1,000,000 blocks of 4096
                // bytes is 4,096,000,000.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long totalSize = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
                    long freeSize = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
                    info.totalBytes = totalSize;
                    info.availableBytes = freeSize;
                } else {
                    info.totalBytes = (long) statFs.getBlockCount() * statFs.getBlockSize();
                    info.availableBytes = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
                }
                return info;
            }
        } catch (Throwable tr) {
        }
        // Unreadable storage or any thrown error yields a zeroed result, never null.
        StorageInfo info = new StorageInfo();
        info.totalBytes = 0;
        info.availableBytes = 0;
        return info;
    }

    public static class StorageInfo {
        public long totalBytes;
        public long availableBytes;
    }
}
