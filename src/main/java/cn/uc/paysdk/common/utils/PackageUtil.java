/*
 * Package helpers. The top activity comes from SdkListener and ignores the context, so it stays
 * empty until that listener is initialized and an activity resumes.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;

import cn.uc.paysdk.SdkListener;

public class PackageUtil {

    public static String getTopActivity(Context context) {
        return SdkListener.getSdkListener().getTopActivity();
    }

    public static String getPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getPackageVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            // Any failure, including a package that is not installed, gives an empty string.
            return "";
        }
    }
}
