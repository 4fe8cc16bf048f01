/*
 * Layout that rebuilds its banner view on demand, passing its AdBannerType to BannerAdController;
 * the type is bottom centre unless set.
 */
package com.callevex.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.callevex.ads.BannerAdController;

/**
 * 自推广横幅的容器
 */
public class MyLinearLayout extends LinearLayout {

    private AdBannerType adBannerType = AdBannerType.CENTER_BOTTOM;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public void setAdBannerType(AdBannerType type) {
        this.adBannerType = type;
    }

    /**
     * 有推荐应用时重新生成横幅
     */
    public void invalidateCheckAd(Activity activity) {
        // Cleared first, so each call replaces the banner; with no offer ads the layout stays
        // empty.
        removeAllViews();
        if (Configure.getOfferAds(activity).size() > 0) {
            BannerAdController controller = new BannerAdController(activity, adBannerType);
            addView(controller.getView());
        }
    }
}
