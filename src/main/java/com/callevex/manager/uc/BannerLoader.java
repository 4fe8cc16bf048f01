/*
 * Shows a banner ad at the bottom centre of a caller-supplied ViewGroup and removes it again. load
 * builds a RelativeLayout container and passes it to the ad SDK together with the UC app id and
 * banner id from MySDK. The listener shows the ad once the SDK reports it ready and records show,
 * click and failure through RecordAd. The controller received in onReadyAd is the state that
 * destroy and onCloseAd clear. destroy also closes the ad, empties both containers and detaches
 * the listener.
 */
package com.callevex.manager.uc;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGABannerListener;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAdController;

import com.callevex.manager.RecordAd;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

public class BannerLoader {
    private Activity activity;


    private NGABannerController mBannerController;                        //广告控制实例
    private NGABannerProperties mBannerProperties;                        //广告属性实例
    private RelativeLayout mBannerView;                                    //广告容器

    public BannerLoader(Activity activity) {
        this.activity = activity;
    }





    /**
     * Each step is null-guarded, so destroy may run before load, twice, or with a null viewGroup.
     * Clearing the passed viewGroup removes every child it holds, not just the banner container.
     */
    public void destroy(ViewGroup viewGroup){
        if (mBannerController != null) {
            mBannerController.closeAd();
            mBannerController = null;
        }

        if (mBannerView != null) {
            mBannerView.removeAllViews();
            mBannerView = null;
        }
        if (viewGroup!=null){
            viewGroup.removeAllViews();
        }
        // Detaching the listener keeps later SDK callbacks from reaching this loader's fields. The
        // properties reference itself is kept.
        if (mBannerProperties != null) {
            mBannerProperties.setListener(null);
        }
    }

    /**
     * viewGroup must be non-null. A second call without destroy in between adds another container
     * and leaves the first one attached.
     */
    public void load(ViewGroup viewGroup){
        mBannerView = new RelativeLayout(activity);
        // WindowManager.LayoutParams is a ViewGroup.LayoutParams, so addView accepts it; gravity
        // and flags only take effect where the parent reads them.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        viewGroup.addView(mBannerView, layoutParams);


        // Both ids are looked up in the UC channel's id model each time load runs.
        mBannerProperties = new NGABannerProperties(activity, MySDK.getIdModel(PChannel.TAG_UC).getAppid(), MySDK.getIdModel(PChannel.TAG_UC).getBid(), mBannerView);
        mBannerProperties.setListener(new NGABannerListener() {
            @Override
            public void onRequestAd() {

            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                // The controller is only handed over here, so it is kept for destroy to close
                // later.
                mBannerController = (NGABannerController) controller;
                mBannerController.showAd();
            }

            @Override
            public void onShowAd() {
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.show);
            }

            @Override
            public void onErrorAd(int errorCode, String message) {
                Log.e("===================bb",errorCode+"==="+message);

                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.fail);

            }

            @Override
            public void onCloseAd() {
                // Clearing the controller makes a later destroy skip closeAd. The container stays
                // attached but is emptied.
                mBannerController = null;
                if (mBannerView != null) {
                    mBannerView.removeAllViews();
                }
            }

            @Override
            public void onClickAd() {
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.click);
            }

        });

        NGASDKFactory.getNGASDK().loadAd(mBannerProperties);

    }

}
