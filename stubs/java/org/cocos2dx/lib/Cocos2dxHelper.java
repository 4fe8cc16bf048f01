/*
 * Stand-in for the Cocos2d-x engine's helper. The game's native library stand-in hands each call it
 * receives back here (onEngineCall), where it is written to the log under the tag "cocos2d-x".
 */
package org.cocos2dx.lib;

import android.os.Process;
import android.util.Log;

public class Cocos2dxHelper {

    public static final String TAG = "cocos2d-x";

    public static void onEngineCall(String call) {
        Log.i(TAG, call);
    }

    public static void stopBackgroundMusic() {
        Log.i(TAG, "stopBackgroundMusic()");
    }

    public static void terminateProcess() {
        Log.i(TAG, "terminateProcess()");
        Process.killProcess(Process.myPid());
    }
}
