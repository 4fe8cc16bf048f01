package com.callevex.util;

import android.content.Context;

/**
 * 游戏在前台的累计时长(秒)
 */
public class ActivityStats {

    private static ActivityStats instance;

    private final Context context;
    private long resumedAt;

    private ActivityStats(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ActivityStats getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityStats(context);
        }
        return instance;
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
        long current = resumedAt > 0 ? (System.currentTimeMillis() - resumedAt) / 1000 : 0;
        return AdPrefs.getInt(context, "play_time") + current;
    }
}
