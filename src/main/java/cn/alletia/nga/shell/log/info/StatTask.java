/*
 * Supplies app-level stat fields: package name, OS name and version, app id, and version code and
 * name. The package info is looked up once, in the constructor.
 */
package cn.alletia.nga.shell.log.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 应用信息
 */
public class StatTask {

    private final String appId;
    private final Context context;
    private PackageInfo packageInfo;

    public StatTask(String appId, Context context) {
        this.appId = appId;
        // Stores the application context so no Activity is kept alive.
        this.context = context.getApplicationContext();
        try {
            // Flags 0 requests only the basic package fields. A failure leaves packageInfo null.
            packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
        } catch (Exception ignore) {
        }
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getOs() {
        return "android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppId() {
        return appId;
    }

    public Integer getVersionCode() {
        // Integer rather than int, so a failed lookup can be reported as null. getVersionName does
        // the same.
        return packageInfo == null ? null : packageInfo.versionCode;
    }

    public String getVersionName() {
        return packageInfo == null ? null : packageInfo.versionName;
    }
}
