package cn.uc.paysdk.common.utils;

import android.content.Context;

import cn.tornevia.sdk.shell.AppContext;
import cn.tornevia.sdk.shell.network.ApnUtil;

public class APNUtil {

    /**
     * 网络名称: wifi, 2g, 3g, 4g 或 unknown
     */
    public static String getApnName(Context context) {
        AppContext.init(context);
        return ApnUtil.getNetworkType().getName();
    }
}
