/*
 * CPU usage is always an empty string, and free RAM is the available-memory figure from
 * ActivityManager.
 */
package cn.uc.paysdk.common.utils;

import android.app.ActivityManager;
import android.content.Context;

public class RuntimeSystemUtils {

    /**
     * Android 8.0 起应用无法读取 /proc/stat,CPU 使用率不可得
     */
    public static String readCpuUsageRate() {
        return "";
    }

    public static long getSysRamFreeMemSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Bytes the system currently has available, not total RAM.
        return info.availMem;
    }
}
