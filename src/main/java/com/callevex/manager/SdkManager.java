/*
 * Singleton that puts a full-width banner container at the bottom of the activity and drives the
 * banner, interstitial and splash loaders, plus a SpotControl for the other interstitial tags.
 * init must run first, since every other method reads the stored activity and loaders. View work
 * goes to the activity's UI thread, so callers may be on any thread, and the methods return before
 * an ad appears.
 */
package com.callevex.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callevex.ads.AdConfig;
import com.callevex.ads.SpotControl;
import com.callevex.manager.uc.BannerLoader;
import com.callevex.manager.uc.InterLoader;
import com.callevex.manager.uc.SplashLoader;
import com.callevex.util.PChannel;

/**
 * 渠道广告管理: UC 的横幅/插屏/开屏与自推广插屏,界面操作在主线程执行
 */
public class SdkManager {

    private static final SdkManager instance = new SdkManager();

    private final SpotControl spotControl = new SpotControl();
    private Activity activity;
    private FrameLayout bannerContainer;
    private BannerLoader bannerLoader;
    private InterLoader interLoader;

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        bannerContainer = new FrameLayout(activity);
        activity.addContentView(bannerContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        bannerLoader = new BannerLoader(activity);
        interLoader = new InterLoader(activity);
    }

    /**
     * 预加载自推广插屏
     */
    public void loadSpot() {
        spotControl.showAll(activity);
    }

    public boolean showSpot() {
        return showSpot("");
    }

    /**
     * 按 spots 的顺序展示第一个可用的插屏,返回是否展示
     */
    public boolean showSpot(String pos) {
        // Entries of the spots list are trimmed, turned into tags by resolveWaitAd and tried in
        // order. The first entry that is TAG_UC, or that SpotControl can show, wins; false means
        // no entry qualified. E.g. spots "a, b" tries a, then b.
        for (String item : AdConfig.getInstance(activity).getSpots().split(",")) {
            final String tag = getTagStr(item.trim());
            // TAG_UC is taken without an availability check, so reaching it returns true whatever
            // the load later does.
            if (PChannel.TAG_UC.equals(tag)) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        interLoader.load();
                    }
                });
                return true;
            }
            if (spotControl.canShow(activity, tag)) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        spotControl.show(activity, tag);
                    }
                });
                return true;
            }
        }
        return false;
    }

    public void showBanner() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Destroying first means a repeated call replaces the banner instead of adding
                // another.
                bannerLoader.destroy(bannerContainer);
                bannerLoader.load(bannerContainer);
            }
        });
    }

    public void closeBanner() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                bannerLoader.destroy(bannerContainer);
            }
        });
    }

    public void showSplash(final ViewGroup container) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A new SplashLoader is made on each call and bound to the container passed in.
                new SplashLoader(activity).load(container);
            }
        });
    }

    /**
     * 广告 id 按等待规则得出的标签
     */
    public String getTagStr(String id) {
        return AdConfig.resolveWaitAd(activity, id);
    }

    public void onDestory() {
        closeBanner();
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread and posts it otherwise.
     */
    private void runOnUi(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }
}
