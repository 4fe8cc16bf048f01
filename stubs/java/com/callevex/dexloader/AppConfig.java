/*
 * Stand-in for the remote wake plugin host: it takes the lifecycle calls and logs them under the tag "wake".
 */
package com.callevex.dexloader;

import android.content.Context;
import android.util.Log;

public class AppConfig {

    public static void init(Context context, String appKey, String channel) {
        Log.i("wake", "init(" + appKey + "," + channel + ")");
    }

    public static void onResume(Context context) {
        Log.i("wake", "onResume()");
    }

    public static void onPause(Context context) {
        Log.i("wake", "onPause()");
    }

    public static void onDestory(Context context) {
        Log.i("wake", "onDestory()");
    }

    public static void onFinish(Context context) {
        Log.i("wake", "onFinish()");
    }
}
