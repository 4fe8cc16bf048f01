/*
 * Requests an interstitial ad with the UC app id and spot id from MySDK and shows it as soon as it
 * is ready. load cancels any controller still held from a previous request, builds fresh
 * properties and a listener, starts the load and records a request through RecordAd. The listener
 * stores the controller and shows it, records show, click and failure, and forgets the controller
 * on close. mSpotController is the only state carried from one load to the next.
 */
package com.callevex.manager.uc;

import android.app.Activity;
import android.util.Log;

import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertListener;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAdController;

import com.ly.common.utils.LogUtils;
import com.callevex.manager.RecordAd;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

public class InterLoader {
    private Activity activity;
    boolean isLoadShow = false;

    public InterLoader(Activity activity) {
        this.activity = activity;
    }

    private NGAInsertController mSpotController;                //广告控制实例
    private NGAInsertProperties mSpotProperties;                //广告属性实例

    /**
     * Each call creates new properties and a new listener object rather than reusing the previous
     * ones.
     */
    public void load() {
        // 判断上一个SpotController是否存在，存在则关闭之前请求的广告
        if (mSpotController != null) {
            mSpotController.cancelAd();
        }
        // 初始化广告所需要的NGAInsertProperties对象
        mSpotProperties = new NGAInsertProperties(activity, MySDK.getIdModel(PChannel.TAG_UC).getAppid(), MySDK.getIdModel(PChannel.TAG_UC).getSpoid(), null);
        // 将NGAInsertProperties设置监听
        mSpotProperties.setListener(new NGAInsertListener() {
            @Override
            public void onShowAd() {
                LogUtils.log(" spot onShowAd");
                isLoadShow = false;
                RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.show);
            }

            @Override
            public void onRequestAd() {
                LogUtils.log(" spot onRequestAd");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                // Stored so that the next load can cancel this ad if it has not been closed by
                // then.
                mSpotController = (NGAInsertController) controller;
                LogUtils.log(" spot onReadyAd");
                if (mSpotController != null) {
                    mSpotController.showAd();
                }
            }

            @Override
            public void onErrorAd(int errorCode, String message) {
                Log.e("===================ss",errorCode+"==="+message);
                LogUtils.log(" spot onErrorAd errorCode:" + errorCode + ", message:" + message);
                RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.fail);
            }

            @Override
            public void onCloseAd() {
                LogUtils.log(" spot onCloseAd");
                // Once the ad is closed there is nothing left to cancel, so the next load skips
                // cancelAd.
                mSpotController = null;
            }

            @Override
            public void onClickAd() {
                LogUtils.log(" spot onClickAd");
                RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.click);
            }
        });
        // 以属性对象NGAInsertProperties作为参数请求广告
        NGASDKFactory.getNGASDK().loadAd(mSpotProperties);
        // The request is recorded as soon as loadAd returns, whether or not an ad arrives later.
        // Failures are recorded separately in onErrorAd.
        RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.req);
    }
}
