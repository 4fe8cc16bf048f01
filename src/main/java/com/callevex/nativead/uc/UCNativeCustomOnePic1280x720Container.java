/*
 * Loads a UC native ad with a single 1280x720 image, shows it through UCContainerOnePic1280x720UI,
 * and falls back to loadLy1280x720 on the UC channel whenever that path cannot finish.
 * loadNativeADTemplet1280x720 first checks the storage and phone-state permissions, then removes
 * any previous ad and builds a new UI. It requests ads with ids from MySDK and, once the SDK hands
 * over a controller, passes its ad list to the UI. The UI's success callback attaches the
 * container and reports to the ADLoadListener. UI failures and SDK errors go to the fallback, and
 * close requests from either side go to close. ngaNativeController is kept so destroy can close
 * the running ad.
 */
package com.callevex.nativead.uc;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGANativeAdData;
import cn.alletia.nga.properties.NGANativeController;
import cn.alletia.nga.properties.NGANativeListener;
import cn.alletia.nga.properties.NGANativeProperties;
import cn.alletia.nga.properties.NGAdController;

import com.ly.common.utils.LogUtils;
import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.common.container.ContainerNativeCustomScaleFixedImpl;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UCNativeCustomOnePic1280x720Container extends ContainerNativeCustomScaleFixedImpl {


    public UCNativeCustomOnePic1280x720Container() {
        super();
    }

    public UCNativeCustomOnePic1280x720Container(Object tag) {
        super(tag);
    }

    private NGANativeProperties ngaNativeProperties;
    private NGANativeController ngaNativeController;
    private List<NGANativeAdData> list_ngaNativeAdData;


    @Override
    public void destroy() {
        super.destroy();
        if (ngaNativeController != null)
            ngaNativeController.closeAd();
        ngaNativeController = null;
    }

    @Override
    public void loadNativeAD(final Activity activity, final float y, final float y1, final ADLoadListener adLoadListener) {
        loadNativeADTemplet1280x720(activity, y, adLoadListener);
    }


    @Override
    public void loadNativeADTemplet1280x720(final Activity activity, final float y, final ADLoadListener adLoadListener) {

        // Runtime permissions apply only from API 23 (M) on. There, if either permission is
        // missing, a request is made and this call goes straight to the fallback without
        // contacting UC. A later call made after both are granted takes the UC path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions is asynchronous, so the fallback runs without waiting for the
                // user's answer. Request code 0 identifies this request in the result callback.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
                loadLy1280x720(PChannel.TAG_UC, activity, tag, y, adLoadListener);
                return;
            }
        }

        this.destroy();//开启新广告，需要关闭原有的广告；
        containerUI = new UCContainerOnePic1280x720UI(activity, tag);


        String appId = MySDK.getIdModel(PChannel.TAG_UC).getAppid();//UC联盟申请的应用id，string格式
        String posId_NativeTemplet1280x720 = MySDK.getIdModel(PChannel.TAG_UC).getNatid_pic_1280x720();
        Map<String, Object> mediaExtraData = new HashMap<>();
        // key_ad_count is set to 3, yet the UI only ever renders the first ad in the returned
        // list.
        mediaExtraData.put("key_ad_count", 3);
        mediaExtraData.put("appId", appId);
        mediaExtraData.put("posId", posId_NativeTemplet1280x720);


        ngaNativeProperties = new NGANativeProperties(activity, mediaExtraData);
        ngaNativeProperties.setListener(new NGANativeListener() {
            @Override
            public void onRequestAd() {

            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                // If the controller is null or its list is empty, neither success nor the fallback
                // runs, so adLoadListener hears nothing from this attempt.
                ngaNativeController = (NGANativeController) controller;
                if (ngaNativeController != null) {
                    list_ngaNativeAdData = ngaNativeController.getAdList();
                    if (list_ngaNativeAdData != null && list_ngaNativeAdData.size() > 0)
                        containerUI.initView(list_ngaNativeAdData, new UIListener() {
                            @Override
                            public void onViewInitSuccess() {
                                // The container is added at height y only after both image
                                // downloads have succeeded; success is reported after that.
                                addContainer(activity, y);
                                callADLoadSuccess(activity, adLoadListener);
                            }

                            @Override
                            public void onViewInitFailed(String err) {
                                // A failed image download uses the same fallback as a missing
                                // permission or an SDK error.
                                loadLy1280x720(PChannel.TAG_UC, activity, tag, y, adLoadListener);
                            }

                            @Override
                            public void onClicked(View view) {

                            }

                            @Override
                            public void onClosed() {
                                close();
                            }
                        });
                }

            }

            @Override
            public void onErrorAd(int errorCode, String message) {
                LogUtils.log("原生广告加载失败uc-i", message);
                loadLy1280x720(PChannel.TAG_UC, activity, tag, y, adLoadListener);
            }

            @Override
            public void onCloseAd() {
                // An SDK close and the UI close button both end in close().
                close();
            }

            @Override
            public void onClickAd() {
            }

            @Override
            public void onShowAd() {


            }

            // Status changes reported by the SDK are not acted on.
            @Override
            public void onAdStatusChanged(NGANativeAdData ngaNativeAdData, int status, Map<String, String> map) {

            }
        });
        NGASDKFactory.getNGASDK().loadAd(ngaNativeProperties);
    }


}
