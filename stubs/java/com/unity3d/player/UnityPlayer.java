/*
 * Stand-in for Unity's player: it logs the messages sent to the Unity engine under the tag "unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("unity", gameObject + "." + method + "(" + message + ")");
    }
}
