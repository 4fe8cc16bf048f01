/*
 * Stand-in for Umeng game analytics: it logs what it is given under the tag "umeng".
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {

    private static void log(String call) {
        Log.i("umeng", call);
    }

    public static void init(Context context) {
        log("init()");
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        log("setScenarioType(" + type + ")");
    }

    public static void onResume(Context context) {
        log("onResume()");
    }

    public static void onPause(Context context) {
        log("onPause()");
    }

    public static void onKillProcess(Context context) {
        log("onKillProcess()");
    }

    public static void startLevel(String level) {
        log("startLevel(" + level + ")");
    }

    public static void finishLevel(String level) {
        log("finishLevel(" + level + ")");
    }

    public static void failLevel(String level) {
        log("failLevel(" + level + ")");
    }

    /**
     * Here pay only writes a log line, while Umeng's game agent records a payment event for its
     * statistics.
     */
    public static void pay(double money, double coin, int source) {
        log("pay(" + money + "," + coin + "," + source + ")");
    }
}
