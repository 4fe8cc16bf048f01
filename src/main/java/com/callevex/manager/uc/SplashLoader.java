/*
 * Shows a splash ad inside a caller-supplied ViewGroup and empties that group afterwards. load
 * hands the group, the UC app id and the splash id to the ad SDK, records the request, then
 * schedules a clear 5 seconds later as a fallback. An error or close callback clears the group at
 * once and cancels that pending clear. The handler, runnable and viewGroup field tie the delayed
 * and immediate paths together, so load must set viewGroup before either path can run.
 */
package com.callevex.manager.uc;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAWelcomeListener;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.properties.NGAdController;

import com.ly.common.utils.LogUtils;
import com.callevex.manager.RecordAd;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

public class SplashLoader {
    private Activity activity;

    public SplashLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Created with the object, so it posts to the Looper of the constructing thread. That thread
     * must therefore have a Looper, such as the main thread.
     */
    Handler handler = new Handler();
    private ViewGroup viewGroup;
    /**
     * Reads the viewGroup field when it runs, so it clears whichever group the latest load stored.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            viewGroup.removeAllViews();
        }
    };

    public void load(ViewGroup viewGroup) {
        Log.e("=============","====");
        // Set before loadAd because the listener and the delayed runnable both read this field.
        this.viewGroup = viewGroup;
        NGAWelcomeProperties mProperties = new NGAWelcomeProperties(activity, MySDK.getIdModel(PChannel.TAG_UC).getAppid(), MySDK.getIdModel(PChannel.TAG_UC).getSpsid(), viewGroup);
        mProperties.setListener(new NGAWelcomeListener() {
            @Override
            public void onRequestAd() {
                LogUtils.log("splash  onRequestAd");

            }

            // The SDK was given the container directly, so no controller is kept or shown here.
            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                LogUtils.log("splash  onReadyAd");

            }

            @Override
            public void onShowAd() {
                LogUtils.log("splash  onShowAd");
                RecordAd.record(activity, RecordAd.Type.Splash, RecordAd.Action.show);
            }

            @Override
            public void onTimeTickAd(long millis) {

            }

            @Override
            public void onErrorAd(int errorCode, String message) {
                Log.e("===================",errorCode+"==="+message);
                LogUtils.log("splash  onErrorAd errorCode:" + errorCode + ", message:" + message);
                removeAd(false);

                RecordAd.record(activity, RecordAd.Type.Splash, RecordAd.Action.fail);
            }

            @Override
            public void onCloseAd() {
                LogUtils.log("splash  onCloseAd");
                removeAd(false);

            }

            @Override
            public void onClickAd() {
                LogUtils.log("splash  onClickAd");
                RecordAd.record(activity, RecordAd.Type.Splash, RecordAd.Action.click);
            }

        });
        NGASDKFactory.getNGASDK().loadAd(mProperties);
        RecordAd.record(activity, RecordAd.Type.Splash, RecordAd.Action.req);
        // Starts the 5-second fallback. For example, a load at t=0 followed by a close at t=3s
        // clears the group at 3s and removes the post due at 5s. With no callback, the group is
        // cleared at 5s.
        removeAd(true);
    }

    // Clears the splash container now, or after 5 seconds when delayed
    private void removeAd(boolean isDelay) {
        LogUtils.log("removeAd splashad isDelay:"+isDelay);
        if (!isDelay) {
            viewGroup.removeAllViews();
            // Cancels every pending post of this runnable, so the fallback does not run again
            // after an immediate clear.
            handler.removeCallbacks(runnable);
            return;
        }
        handler.postDelayed(runnable, 5000);
    }
}
