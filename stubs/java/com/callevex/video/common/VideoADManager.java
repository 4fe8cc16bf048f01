/*
 * Stand-in for the rewarded-video ad network: a requested video is ready at once, and showing it
 * plays it through to the reward. Callbacks come on the main thread.
 */
package com.callevex.video.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VideoADManager {

    private static final VideoADManager instance = new VideoADManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoADListener listener;

    public static VideoADManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        Log.i("video", "init()");
    }

    public void loadVideoAD(final VideoADListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
            }
        });
    }

    public void show() {
        final VideoADListener shown = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                shown.onReward();
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }
}
