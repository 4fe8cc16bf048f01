/*
 * Static bridge between the game engine and Android, and the receiver for lifecycle events. init
 * must run first, because it stores the JniCall implementation and the engine type that the other
 * methods use. Instance methods on the object returned by getOpen log their arguments and forward
 * to that JniCall, while jniLevel and gameAction also report to UMGameAgent. Lifecycle and result
 * calls go to native methods when the engine type is 0, and _callCJson sends a Unity message
 * otherwise. The value getters read the "Cocos2dxPrefsFile" preferences with fixed defaults.
 */
package com.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.callevex.manager.SdkManager;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class JniUtil {

    /**
     * Codes passed to the native callActState by onPause, onResume and onFinish.
     */
    static final int STATE_PAUSE = 0x0a;
    static final int STATE_RESUME = 0x14;
    static final int STATE_FINISH = 0x1e;
    /**
     * Shared static state set by init. Most methods dereference call without a null check, so
     * calling them before init throws NullPointerException.
     */
    static JniCall call;
    static JniUtil util;
    /**
     * 0 selects the native C path; any other value selects Unity.
     */
    static int _engineType = 0;// 引擎类型 0-C,其他-U3D

    public static void init(JniCall call, Bundle bundle) {
        init(call, bundle, 0);
    }

    /**
     * The two-argument form uses engine type 0. The Bundle is not read.
     */
    public static void init(JniCall call, Bundle bundle, int engineType) {
        _engineType = engineType;
        util = new JniUtil();
        JniUtil.call = call;
        JniUtil.call.getAct().getPackageName();
        Configure.getChannel(JniUtil.call.getAct());
    }

    public static void callJni(String data) {
        System.out.println(">>>>>>>>>>>data:" + data);
    }

    public static void gameAction(String actionName) {
        System.out.println(">>>>>>jniCall>>>actionName:" + actionName);
        // Hyphens become underscores in the event id, so "level-up" is sent as "level_up".
        UMGameAgent.onEvent(call.getAct(), actionName.replaceAll("-", "_"));

    }


    public static void gameSpot(String gamespot){
      System.out.println(">>>>>>jniCall>>>gameSpot:" + gamespot);
        SdkManager.getInstance().showSpot(gamespot);
    }

    public static void onStart(){
        // Safe before init because of this guard. On API 23 and above, it collects whichever of
        // storage write and phone state are missing and requests them together with request code
        // 0x12.
        if (call != null && call.getAct() != null) {
            int sdk_int = Utils.getPhoneVcode(call.getAct());
            if (sdk_int >= Build.VERSION_CODES.M) {
                List<String> list = new ArrayList<>();
                if (!Utils.isCanWriteSDStorage(call.getAct())) {
                    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!Utils.isCanPhoneState(call.getAct())) {
                    list.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (list.size() > 0) {
                    Utils.requestPermission(call.getAct(), list.toArray(new String[0]), 0x12);
                }
            }
        }
     }

    public static void onPause() {
        // Lifecycle forwarding happens only for engine type 0; under Unity these methods do
        // nothing.
        if (_engineType == 0) {
            callActState(STATE_PAUSE);
        }
    }

    public static void onResume() {
        if (_engineType == 0) {
            callActState(STATE_RESUME);
        }
    }

    public static void onFinish() {
        if (_engineType == 0) {
            callActState(STATE_FINISH);
        }
    }

    public static void _callCJson(int type, int state) {
        if (_engineType == 0) {
            callCJson(type, state);
        } else {
            // Unity receives a JSON string on the object "androidReceiverObj". For example, type 5
            // and state 1 send {"code":5,"flag":1}.
            UnityPlayer.UnitySendMessage("androidReceiverObj", "ReceiverResult", "{\"code\":" + type + ",\"flag\":" + state + "}");
        }
    }

    public static void _callCPkg(int type) {
        if (_engineType == 0) {
            // There is no Unity branch, so a non-zero engine type makes this a no-op.
            callCPkg(type);
        }
    }

    public static void _callGameStart() {
        if (_engineType == 0) {
            callGameStart();
        }
    }

    /**
     * The single instance is created by init and returned by getOpen.
     */
    public JniUtil() {
    }

    public void jniCall(int actionCode) {
        System.out.println(">>>>>>jniCall>>>>action:" + actionCode);
        // Thread handling is left to the JniCall; JniSdkImpl posts to the UI thread.
        call.jniCall(actionCode);
    }


    public void showPauseAd(boolean isSupportNative, float top) {
        call.showPauseAd(isSupportNative, top);

    }


    public void showResultAd(boolean isSupportNative, float top) {
        call.showResultAd(isSupportNative, top);

    }


    public void showNativeView(float top) {
        call.showNativeView(top);
    }

    public void closeNativeView() {
        call.closeNativeView();
    }


    public void jniCallRank(int actionCode, int type, int rank, int score) {
        Log.i("Cocos2dJNI", ">>>>>>jniCallRank>>>>score:" + type + "  score1:" + rank + "  score2:" + score);
        call.jniCallRank(actionCode, type, rank, score);

    }

    public void jniCallRank_submitByName(String rank_name, int score) {
        Log.i("Cocos2dJNI", ">>>>>>jniCallRank_submitByName>>>>rank_name:" + rank_name + "   value:" + score);
        call.jniCallRank_submitByName(rank_name, score);
    }

    public void callPay(int actionCode) {
        System.out.println(">>>>>>callPay>>>>actionCode:" + actionCode);
        call.jniPay(actionCode);
    }

    public void jniLevel(String levelName, int level, int createSuccess) {
        Log.i("Cocos2dJNI", ">>>>>>jniLevel>>>>mode:" + levelName + "  level:" + level + "  actionMode:"
                + createSuccess);
        // The event id is "<levelName>_<level>". Value 0 starts the level, 1 finishes it, and any
        // other value fails it, so "mode" with level 3 and value 2 reports failLevel("mode_3").
        if (createSuccess == 0) {
            UMGameAgent.startLevel(levelName + "_" + level);
        } else if (createSuccess == 1) {
            UMGameAgent.finishLevel(levelName + "_" + level);
        } else {
            UMGameAgent.failLevel(levelName + "_" + level);
        }
        // After analytics, the base class records the highest finished level.
        call.jniLevel(levelName, level, createSuccess);

    }

    public void jniAction(int actionCode, String data) {
        Log.i("Cocos2dJNI", ">>>>>>jniAction>>>>actionCode:" + actionCode + "  url:" + data);

        call.jniAction(actionCode, data);
    }

    private static native void callC(int param1);

    public static Object getOpen() {
        Log.i("Cocos2dJNI", "----------JniUtil");
        // Null until init has run.
        return util;
    }

    public static void Vibrate(int milliseconds) {
        Log.i("JniUtil", ">>>>>U3D>>>>>milliseconds:" + milliseconds);
        try {
            // Any failure, including a missing init or vibrator service, is silently ignored.
            Vibrator vibrator = (Vibrator) call.getAct().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {
        }
    }

    public String getStringValue(String key) {
        Log.i("JniUtil", ">>>>>U3D>>>>>key:" + key);
        // Returns an empty string when the key is absent.
        return JniCall.getShare(call.getAct()).getString(key, "");
    }

    public boolean getBoolValue(String key) {
        Log.i("JniUtil", ">>>>>U3D>>>>>key:" + key);
        // Returns false when the key is absent.
        return JniCall.getShare(call.getAct()).getBoolean(key, false);
    }

    public int getIntValue(String key) {
        Log.i("JniUtil", ">>>>>U3D>>>>>key:" + key);
        // Returns 3 when the key is absent.
        return JniCall.getShare(call.getAct()).getInt(key, 3);
    }

    public static void RunApp(Context ctx, String packagename) {
        Utils.RunApp(ctx, packagename);
    }

    /**
     * Native entry points; callActState is reached only through the three lifecycle methods above.
     */
    private static native void callActState(int executeType);

    private static native void callGameInit(String str, String str1);

    private static native void callCJson(int type, int state);

    private static native void callCPkg(int type);

    private static native void callGameStart();
}
