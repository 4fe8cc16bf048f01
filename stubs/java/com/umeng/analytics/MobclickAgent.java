/*
 * Stand-in for Umeng analytics: it logs what it is given under the tag "umeng".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    public static void onEvent(Context context, String event) {
        Log.i("umeng", "onEvent(" + event + ")");
    }
}
