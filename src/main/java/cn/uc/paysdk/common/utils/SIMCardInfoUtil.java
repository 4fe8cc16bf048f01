/*
 * Reads the SIM serial through the TelephonyManager lookup in DeviceInfoUtil. Any exception
 * becomes an empty string.
 */
package cn.uc.paysdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

public class SIMCardInfoUtil {

    /**
     * SIM 卡序列号(ICCID),取不到时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSN(Context context) {
        try {
            return DeviceInfoUtil.telephony(context).getSimSerialNumber();
        } catch (Exception e) {
            return "";
        }
    }
}
