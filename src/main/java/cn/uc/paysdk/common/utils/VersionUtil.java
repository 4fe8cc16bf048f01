/*
 * Wraps VersionUtils.compareVersions so that null or empty versions are handled first.
 */
package cn.uc.paysdk.common.utils;

import android.text.TextUtils;

import cn.alletia.nga.shell.util.VersionUtils;

public class VersionUtil {

    /**
     * 比较版本号,正数表示 v1 较新;空版本号最小
     */
    public static int versionCompare(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            // Empty counts as lowest. ("", "1.0") gives 0-1 = -1, ("1.0", "") gives 1, and both
            // empty give 0.
            return (TextUtils.isEmpty(v1) ? 0 : 1) - (TextUtils.isEmpty(v2) ? 0 : 1);
        }
        return VersionUtils.compareVersions(v1, v2);
    }
}
