/*
 * Singleton holding one native ad container for the activity given to init. init must be called
 * before loadNativeAD or close, since both use that container. Every load reports through the same
 * listener, which only logs success or the error text.
 */
package com.callevex.nativead.common;

import android.app.Activity;

import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.uc.UCNativeCustomOnePic1280x720Container;
import com.ly.common.utils.LogUtils;

/**
 * 原生广告入口
 */
public class ADManager {

    private static final ADManager instance = new ADManager();

    private Activity activity;
    private UCNativeCustomOnePic1280x720Container container;

    /**
     * Shared by all loads; nothing beyond the log line happens on either outcome.
     */
    private final ADLoadListener listener = new ADLoadListener() {
        @Override
        public void onLoadSuccess() {
            LogUtils.log("native", "native ad shown");
        }

        @Override
        public void onLoadFail(String err) {
            LogUtils.log("native", "native ad failed: " + err);
        }
    };

    public static ADManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        container = new UCNativeCustomOnePic1280x720Container();
    }

    /**
     * 在屏幕高度比例 y 处展示原生广告; type 1 为 1280x720 单图
     */
    public void loadNativeAD(float y, int type) {
        container.loadNativeAD(activity, y, y, listener);
    }

    public void close() {
        container.close();
    }
}
