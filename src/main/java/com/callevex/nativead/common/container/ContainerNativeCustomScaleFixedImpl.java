/*
 * Base for native ad containers. Each one places a single view with a 1280x720 ratio in a shared
 * full-screen FrameLayout layer of the activity, offset down by a fraction of screen height.
 * Subclasses supply the loaders; loadLy1280x720 is the fallback that builds a clickable image from
 * the spot_full offers. containerUI.rootView must be set before addContainer. destroy cancels HTTP
 * work under the tag and also detaches that view.
 */
package com.callevex.nativead.common.container;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callevex.ads.ImageLoader;
import com.callevex.entry.OfferEntry;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.ly.common.utils.LogUtils;
import com.ly.common.utils.ScreenUtils;
import com.ly.common.view.CloseImageView;
import com.ly.http.HttpUtils;

import java.util.List;

/**
 * 1280x720 原生广告容器: 放在 id 为 4342274 的层中,纵向位置为屏幕高度的比例 y
 */
public abstract class ContainerNativeCustomScaleFixedImpl {

    /**
     * Id of the shared overlay layer; every container in the activity reuses the layer with this
     * id instead of adding another.
     */
    public static final int CONTAINER_ID = 4342274;

    protected Object tag;
    protected ContainerUI containerUI;

    public ContainerNativeCustomScaleFixedImpl() {
        // A fresh Object gives each instance its own tag, so the tag destroy passes to
        // HttpUtils.cancel is shared with no other instance.
        this(new Object());
    }

    public ContainerNativeCustomScaleFixedImpl(Object tag) {
        this.tag = tag;
    }

    public abstract void loadNativeAD(Activity activity, float y, float y1, ADLoadListener adLoadListener);

    public abstract void loadNativeADTemplet1280x720(Activity activity, float y, ADLoadListener adLoadListener);

    public void destroy() {
        HttpUtils.getInstance().cancel(tag);
        // The null checks let destroy run before any load, or a second time, without detaching
        // anything.
        if (containerUI != null && containerUI.rootView != null && containerUI.rootView.getParent() != null) {
            ((ViewGroup) containerUI.rootView.getParent()).removeView(containerUI.rootView);
        }
    }

    public void close() {
        destroy();
    }

    protected void addContainer(Activity activity, float y) {
        ViewGroup layer = activity.findViewById(CONTAINER_ID);
        if (layer == null) {
            layer = new FrameLayout(activity);
            layer.setId(CONTAINER_ID);
            activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clearing the layer keeps at most one container view in it at a time.
        layer.removeAllViews();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The view uses full screen width, with height kept at 720/1280 of it; for example, 1080
        // px wide gives 1080*720/1280 = 607 px after integer division.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 720 / 1280);
        // y is a fraction of screen height; for example, 0.25 on a 1920 px screen puts the top at
        // 480 px.
        params.topMargin = (int) (y * dm.heightPixels);
        layer.addView(containerUI.rootView, params);
    }

    protected void callADLoadSuccess(Activity activity, ADLoadListener adLoadListener) {
        if (adLoadListener != null) {
            adLoadListener.onLoadSuccess();
        }
    }

    /**
     * 渠道没有广告时,以自推广大图代替
     */
    protected void loadLy1280x720(String platformTag, final Activity activity, Object tag, float y,
                                  ADLoadListener adLoadListener) {
        LogUtils.log("native", platformTag + " 无广告,使用自推广大图");
        // Removes any earlier container view and pending work before building a new one.
        destroy();
        List<OfferEntry> ads = Configure.getSpotFullAds(activity);
        // With no spot_full offers, the listener gets onLoadFail with the platform tag followed by
        // "no ad", and no view is added.
        if (ads.isEmpty()) {
            if (adLoadListener != null) {
                adLoadListener.onLoadFail(platformTag + " no ad");
            }
            return;
        }
        // Picks one offer at random; the list is known to be non-empty here.
        final OfferEntry entry = ads.get(MySDK.random(ads.size()));
        // initView stays empty because the view tree is built by hand below and assigned to
        // rootView.
        containerUI = new ContainerUI<OfferEntry>(activity, tag) {
            @Override
            public void initView(OfferEntry data, UIListener uiListener) {
            }
        };
        FrameLayout root = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        new ImageLoader().loadIntoView(activity, image, entry.imageUrl);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySDK.getSDK().toAction(activity, entry);
            }
        });
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        CloseImageView closeView = new CloseImageView(activity, Color.WHITE, 4);
        // The close button is 20 dp square and pinned top-right over the image; clicking it calls
        // close, which detaches the container.
        int size = ScreenUtils.dp2px(activity, 20);
        root.addView(closeView, new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.TOP));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // rootView must be assigned before addContainer, which adds it to the layer.
        containerUI.rootView = root;
        addContainer(activity, y);
        callADLoadSuccess(activity, adLoadListener);
    }
}
