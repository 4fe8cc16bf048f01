/*
 * Network helpers. Connectivity comes from NetworkUtil after AppContext is initialized, while the
 * subtype and Wi-Fi signal come straight from system services.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import cn.tornevia.sdk.shell.AppContext;
import cn.tornevia.sdk.shell.network.NetworkUtil;

public class NetWorkInfoUtil {

    public static boolean isActiveNetworkAvailable(Context context) {
        // AppContext is initialized on every call before NetworkUtil is asked.
        AppContext.init(context);
        return NetworkUtil.isConnected();
    }

    public static boolean isNetworkAvailableAndConnected(Context context) {
        // Delegates entirely, so both names always give the same answer.
        return isActiveNetworkAvailable(context);
    }

    public static String getSubTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An empty string when there is no active network.
        return info == null ? "" : info.getSubtypeName();
    }

    public static int getRssi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Looked up through the application context. RSSI is in dBm, for example -55.
        return wifi.getConnectionInfo().getRssi();
    }
}
