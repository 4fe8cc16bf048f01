/*
 * Reports whether the active network is fully connected; a network that is only connecting, or
 * having no active network, counts as not connected.
 */
package cn.tornevia.sdk.shell.network;

import android.net.NetworkInfo;

import cn.tornevia.sdk.shell.AppContext;

/**
 * 网络状态工具类
 */
public class NetworkUtil {
    /**
     * 判断是否有网络连接
     */
    public static boolean isConnected() {
        NetworkInfo networkInfo = AppContext.getConnectivityManager().getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }
}
