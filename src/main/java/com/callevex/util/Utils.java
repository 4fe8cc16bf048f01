/*
 * Static helpers for looking up resource ids by name and type, checking and launching packages,
 * reading an archive's label, and checking and requesting permissions.
 */
package com.callevex.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 资源 id 与应用信息
 */
public class Utils {

    public static int getId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource matches, so callers get 0 rather than an
        // exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, "layout", name);
    }

    public static int getfindId(Context context, String name) {
        return getId(context, "id", name);
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, "style", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, "drawable", name);
    }

    public static int getStringId(Context context, String name) {
        return getId(context, "string", name);
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, "dimen", name);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException; every exception is mapped to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean existsInstall(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    public static boolean isExistWeChat(Context context) {
        // Checks one fixed package name.
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * apk 文件中的应用名
     */
    public static String getAppName(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        // getPackageArchiveInfo gives null when the file cannot be parsed as a package, and that
        // is returned here as "".
        if (info == null) {
            return "";
        }
        ApplicationInfo app = info.applicationInfo;
        // Pointing both source dirs at the archive lets loadLabel read the label from the
        // archive's own resources.
        app.sourceDir = apkPath;
        app.publicSourceDir = apkPath;
        return String.valueOf(app.loadLabel(pm));
    }

    public static void RunApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; then nothing happens.
        if (intent != null) {
            // NEW_TASK allows starting from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean cClass(String className) {
        try {
            // True when the class can be loaded by name; only ClassNotFoundException is caught.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static int getPhoneVcode(Context context) {
        // Returns the device API level.
        return Build.VERSION.SDK_INT;
    }

    public static boolean isCanWriteSDStorage(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCanPhoneState(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // The result arrives in the activity's onRequestPermissionsResult with this requestCode.
        activity.requestPermissions(permissions, requestCode);
    }
}
