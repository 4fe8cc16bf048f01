/*
 * onResume marks a start and onPause folds the elapsed seconds into the stored total; getTime adds
 * any running span to that total.
 */
package com.callevex.util;

import android.content.Context;

/**
 * 游戏在前台的累计时长(秒),记在 "Album" 的 play_time 中
 */
public class ActivityStats {

    /**
     * Static because getInstance makes a new object on each call. A value of 0 means stopped, so a
     * repeated onPause adds nothing.
     */
    private static long resumedAt;

    private final Context context;

    private ActivityStats(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ActivityStats getInstance(Context context) {
        return new ActivityStats(context);
    }

    public void onResume() {
        resumedAt = System.currentTimeMillis();
    }

    public void onPause() {
        if (resumedAt > 0) {
            AdPrefs.putInt(context, "play_time", (int) getTime());
            resumedAt = 0;
        }
    }

    public long getTime() {
        // E.g. 100 stored and a resume 30.5 s ago gives 130.
        long current = resumedAt > 0 ? (System.currentTimeMillis() - resumedAt) / 1000 : 0;
        return AdPrefs.getInt(context, "play_time") + current;
    }
}
