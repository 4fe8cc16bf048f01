/*
 * Classifies the current connection as wifi, 2g, 3g, 4g or unknown. It reads the active network
 * from the ConnectivityManager that AppContext supplies, then maps either a Wi-Fi marker or the
 * mobile subtype through a static lookup table. buildNetworkType fills that shared table lazily
 * the first time it finds the table null or empty. getNetworkType never returns null: no usable
 * network, or any exception, gives TYPE_UNKNOWN.
 */
package cn.tornevia.sdk.shell.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.tornevia.sdk.shell.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取网络环境的工具类
 */
public class ApnUtil {
    private static final String TAG = "APNUtil";

    /**
     * Keys are TelephonyManager subtype codes plus this class's TYPE_WIFI and TYPE_UNKNOWN; values
     * are the NetworkType names.
     */
    private static Map<Integer, String> NETWORK_TYPE_MAP = new HashMap<>();

    /**
     * GPRS, EDGE, CDMA, 1xRTT, IDEN and GSM map to 2g, LTE and IWLAN map to 4g, and the other
     * listed subtypes map to 3g. A subtype missing from this table has no entry, so its name falls
     * back to unknown.
     */
    private static void initNetworkTypeMap() {
        if (NETWORK_TYPE_MAP == null) {
            NETWORK_TYPE_MAP = new HashMap<>();
        }

        NETWORK_TYPE_MAP.put(NetworkType.TYPE_WIFI, NetworkType.NAME_WIFI);
        NETWORK_TYPE_MAP.put(NetworkType.TYPE_UNKNOWN, NetworkType.NAME_UNKNOWN);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_GPRS, NetworkType.NAME_2G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_EDGE, NetworkType.NAME_2G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_UMTS, NetworkType.NAME_3G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_CDMA, NetworkType.NAME_2G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_EVDO_0, NetworkType.NAME_3G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_EVDO_A, NetworkType.NAME_3G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_1xRTT, NetworkType.NAME_2G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_HSDPA, NetworkType.NAME_3G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_HSUPA, NetworkType.NAME_3G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_HSPA, NetworkType.NAME_3G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_IDEN, NetworkType.NAME_2G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_EVDO_B, NetworkType.NAME_3G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_LTE, NetworkType.NAME_4G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_EHRPD, NetworkType.NAME_3G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_HSPAP, NetworkType.NAME_3G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_GSM, NetworkType.NAME_2G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_TD_SCDMA, NetworkType.NAME_3G);
        NETWORK_TYPE_MAP.put(TelephonyManager.NETWORK_TYPE_IWLAN, NetworkType.NAME_4G);
    }

    /**
     * 获取网络连接的类型
     */
    public static NetworkType getNetworkType() {
        NetworkType networkType = null;

        try {
            ConnectivityManager connectivityManager = AppContext.getConnectivityManager();
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // When nothing is active, an available Wi-Fi network is preferred over mobile.
            if (networkInfo == null) {  //没有活动网络时，分别检查WiFi和移动网络
                NetworkInfo wifi = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifi != null && wifi.isAvailable()) {
                    networkInfo = wifi;
                } else if (mobile != null && mobile.isAvailable()) {
                    networkInfo = mobile;
                }
            }
            // A roaming network is accepted even when it is neither connected nor connecting.
            if (networkInfo != null
                    && (networkInfo.isConnectedOrConnecting() || networkInfo
                    .isRoaming())) {
                // 当前的网络连接是WiFi
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = buildNetworkType(NetworkType.TYPE_WIFI);
                } else {
                    // 获得类型值
                    int subType = networkInfo.getSubtype();
                    networkType = buildNetworkType(subType);
                }
            }
        } catch (Exception e) {
            // A failure such as a null manager from AppContext is only logged; the result then
            // falls back to unknown below.
            Log.e(TAG, "getNetworkType", e);
        }

        if (networkType == null) {
            networkType = buildNetworkType(NetworkType.TYPE_UNKNOWN);
        }

        return networkType;
    }

    /**
     * 合并类型和名称
     *
     * @param type 类型
     * @return type&name对象
     */
    private static NetworkType buildNetworkType(int type) {
        // The empty check also triggers a fill when the map exists but has not yet been populated.
        if (NETWORK_TYPE_MAP == null || NETWORK_TYPE_MAP.isEmpty()) {
            initNetworkTypeMap();
        }

        NetworkType networkType = new NetworkType();
        networkType.setType(type);
        // get returns null for an unlisted subtype; the raw code is still kept in type, and
        // getName reports unknown.
        networkType.setName(NETWORK_TYPE_MAP.get(type));

        return networkType;
    }

    /**
     * 网络类型
     */
    public static class NetworkType {
        /**
         * Negative, so it cannot collide with TelephonyManager subtype codes, which are
         * non-negative.
         */
        public static final int TYPE_WIFI = -2;     // WIFI类型
        /**
         * Equals TelephonyManager's unknown subtype value 0, so a mobile link reporting subtype 0
         * also maps to unknown.
         */
        public static final int TYPE_UNKNOWN = 0;   // 未知类型

        public static final String NAME_UNKNOWN = "unknown";
        public static final String NAME_WIFI = "wifi";
        public static final String NAME_2G = "2g";
        public static final String NAME_3G = "3g";
        public static final String NAME_4G = "4g";

        private int type;
        private String name;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            // Never returns null; an unset name reads as "unknown".
            return name == null ? NAME_UNKNOWN : name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
