/*
 * Builds the view for a single-image native ad from the first entry of a list of ad data. initView
 * first downloads the main image and adds it full-size to a translucent FrameLayout, along with a
 * close button in the top-right corner. It then downloads the ad logo. Only when the logo arrives
 * does it place the logo bottom-right, make the whole root clickable, report exposure and signal
 * success to the UIListener. A failure in either download is reported to onViewInitFailed instead.
 */
package com.callevex.nativead.uc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.alletia.nga.properties.NGANativeAdData;

import com.ly.common.utils.ScreenUtils;
import com.ly.common.view.CloseImageView;
import com.ly.http.HttpUtils;
import com.callevex.nativead.common.container.ContainerUI;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;

import java.util.List;

/**
 * The type parameter fixes the ad list as the data initView receives.
 */
public class UCContainerOnePic1280x720UI extends ContainerUI<List<NGANativeAdData>> {
    public UCContainerOnePic1280x720UI(Activity activity, Object tag) {
        super(activity, tag);
        rootView = new FrameLayout(activity);
        // The colour is ARGB: alpha 0x66 over black gives a semi-transparent dark backdrop behind
        // the image.
        rootView.setBackgroundColor(0x66000000);
    }

    /**
     * list_bean must contain at least one item that has at least one image URL; only index 0 is
     * ever read. Both downloads carry the container's tag.
     */
    @Override
    public void initView(List<NGANativeAdData> list_bean, UIListener uiListener) {
        HttpUtils.getInstance().get(list_bean.get(0).getImgList().get(0)).tag(tag).enqueue(new BitmapCacheCallbackImpl(activity, list_bean.get(0).getImgList().get(0), 800, 800) {
            @Override
            public void onLoding(long total, long current) {

            }

            @Override
            public void onSuccess(Bitmap bitmap) {

                // Declared final because the nested logo callback passes this view to exposure.
                final ImageView iv = new ImageView(activity);
                iv.setImageBitmap(bitmap);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                rootView.addView(iv);

                // The image and close button are already in rootView before the logo request
                // starts, so they remain there if the logo download then fails.
                final CloseImageView closeView = new CloseImageView(activity, Color.WHITE, 4);
                closeView.setBackgroundColor(0x11000000);
                closeView.setPadding(ScreenUtils.dp2px(activity, 5), ScreenUtils.dp2px(activity, 5), ScreenUtils.dp2px(activity, 5), ScreenUtils.dp2px(activity, 5));
                // A 20dp square with 5dp padding on every side leaves a 10dp area for content,
                // pinned to the top-right corner.
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(activity, 20), ScreenUtils.dp2px(activity, 20));
                closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
                closeView.setLayoutParams(closeParams);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing is left to the listener; this view does not remove itself.
                        uiListener.onClosed();
                    }
                });

                rootView.addView(closeView);


                final ImageView iv_logo = new ImageView(activity);
                FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                iv_logo.setLayoutParams(logoParams);
                HttpUtils.getInstance().get(list_bean.get(0).getAdLogo()).tag(tag).enqueue(new BitmapCacheCallbackImpl(activity, list_bean.get(0).getAdLogo(), 100, 100) {
                    @Override
                    public void onLoding(long total, long current) {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        iv_logo.setImageBitmap(bitmap);
                        rootView.addView(iv_logo);

                        // Set only after the logo has loaded, so the root becomes clickable only
                        // on full success. The close button has its own click listener, so taps on
                        // it go to onClosed.
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (uiListener != null)
                                    uiListener.onClicked(v);
                            }
                        });
                        // Exposure is reported against the main image view, just before success is
                        // signalled.
                        list_bean.get(0).exposure(iv);

                        uiListener.onViewInitSuccess();
                    }

                    @Override
                    public void onFail(String err) {
                        // Uses the same message prefix as a main-image failure; only the appended
                        // error text differs.
                        uiListener.onViewInitFailed("UC原生单图1280x720广告加载失败" + err);
                    }
                });


            }

            @Override
            public void onFail(String err) {
                uiListener.onViewInitFailed("UC原生单图1280x720广告加载失败" + err);
            }
        });
    }
}
