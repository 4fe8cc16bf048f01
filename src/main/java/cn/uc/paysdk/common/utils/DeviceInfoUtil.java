/*
 * Static readers of device identifiers, the screen and the GL version, taken from system services.
 * The identifier getters turn any exception, such as a missing permission, into an empty string. A
 * service can still return null on its own. Model, screen and GL readers have no such guard, and
 * getPhoneStyle ignores its context.
 */
package cn.uc.paysdk.common.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息,取不到时返回空串
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfoUtil {

    public static String getMACAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneStyle(Context context) {
        return Build.MODEL;
    }

    public static String getIMEICode(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSICode(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScreenPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width then height in pixels, so a width of 1080 and a height of 2340 give "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * OpenGL ES 版本
     */
    public static int getVersionFromPackageManager(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor version in the
        // lower 16, so OpenGL ES 3.2 comes back as 0x30002.
        return am.getDeviceConfigurationInfo().reqGlEsVersion;
    }

    // Shared with SIMCardInfoUtil. If the service is absent, the null result fails inside the
    // callers' try blocks and becomes an empty string.
    static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
