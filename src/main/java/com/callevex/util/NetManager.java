/*
 * Initialises AppContext with the given context on each call, then returns
 * NetworkUtil.isConnected().
 */
package com.callevex.util;

import android.content.Context;

import cn.tornevia.sdk.shell.AppContext;
import cn.tornevia.sdk.shell.network.NetworkUtil;

public class NetManager {

    public static boolean isNetworkAvailable(Context context) {
        AppContext.init(context);
        return NetworkUtil.isConnected();
    }
}
