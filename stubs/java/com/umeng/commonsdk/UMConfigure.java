/*
 * Stand-in for Umeng's configuration entry: it logs what it is given under the tag "umeng".
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("umeng", "init(" + deviceType + ")");
    }
}
