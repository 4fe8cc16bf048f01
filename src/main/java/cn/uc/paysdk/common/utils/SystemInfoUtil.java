/*
 * Returns the Android release string from Build.VERSION.RELEASE.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Build;

public class SystemInfoUtil {

    public static String getSysVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
