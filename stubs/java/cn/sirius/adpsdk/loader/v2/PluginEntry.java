/*
 * Stand-in for the NGA ad plugin (the apk that the shell releases from assets/adpsdk/plugin and loads).
 * It is not the ad network: it serves the "loadAd" action for the four NGA properties types with a
 * controller that shows a blank placeholder (banner and welcome: a view in the given container, insert:
 * a dialog, native: one ad whose images are placeholders on the ad server stand-in at the host and port
 * of the remote_url setting) and calls the listener on the main thread.
 */
package cn.sirius.adpsdk.loader.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAListener;
import cn.alletia.nga.properties.NGANativeAdData;
import cn.alletia.nga.properties.NGANativeController;
import cn.alletia.nga.properties.NGANativeProperties;
import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.shell.Invoker;

import com.callevex.config.OnlineConfig;

import java.util.Collections;
import java.util.List;

public class PluginEntry implements Invoker {

    private static final PluginEntry INSTANCE = new PluginEntry();

    public static PluginEntry getInstance() {
        return INSTANCE;
    }

    @Override
    public Object invoke(String action, Object[] params) {
        if ("loadAd".equals(action)) {
            final NGAProperties<?> properties = (NGAProperties<?>) params[2];
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadAd(properties);
                }
            });
        }
        return null;
    }

    private void loadAd(NGAProperties<?> properties) {
        NGAListener listener = properties.getListener();
        if (listener == null) {
            return;
        }
        listener.onRequestAd();
        String server = properties instanceof NGANativeProperties ? adServer(properties.getActivity()) : "";
        if (server == null) {
            listener.onErrorAd(404, "no ad");
            return;
        }
        Controller controller = new Controller(properties, server);
        listener.onReadyAd(controller);
        if (properties instanceof NGAWelcomeProperties) {
            controller.showAd();
        }
    }

    // scheme://host:port of the remote_url setting, null when it is not set
    private static String adServer(Context context) {
        Uri uri = Uri.parse(OnlineConfig.getConfigValue(context, "remote_url"));
        return uri.getAuthority() == null ? null : uri.getScheme() + "://" + uri.getAuthority();
    }

    private static class Controller implements NGABannerController, NGAInsertController, NGANativeController,
            NGANativeAdData {
        private final NGAProperties<?> properties;
        private final String server;
        private View view;
        private Dialog dialog;

        Controller(NGAProperties<?> properties, String server) {
            this.properties = properties;
            this.server = server;
        }

        @Override
        public void showAd() {
            Activity activity = properties.getActivity();
            view = new View(activity);
            view.setBackgroundColor(Color.LTGRAY);
            view.setContentDescription("NGA ad placeholder " + properties.getPosId());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NGAListener listener = properties.getListener();
                    if (listener != null) {
                        listener.onClickAd();
                    }
                }
            });
            if (properties instanceof NGAInsertProperties) {
                dialog = new Dialog(activity);
                dialog.setContentView(view, new ViewGroup.LayoutParams(600, 400));
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        NGAListener listener = properties.getListener();
                        if (listener != null) {
                            listener.onCloseAd();
                        }
                    }
                });
                dialog.show();
            } else {
                properties.getContainer().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            NGAListener listener = properties.getListener();
            if (listener != null) {
                listener.onShowAd();
            }
        }

        // closed by the app: no onCloseAd, which tells of the user closing the ad
        @Override
        public void closeAd() {
            if (dialog != null) {
                dialog.dismiss();
            } else if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @Override
        public void cancelAd() {
            closeAd();
        }

        @Override
        public List<NGANativeAdData> getAdList() {
            return Collections.<NGANativeAdData>singletonList(this);
        }

        @Override
        public List<String> getImgList() {
            return Collections.singletonList(server + "/images/native_ad.png");
        }

        @Override
        public String getAdLogo() {
            return server + "/images/ad_logo.png";
        }

        @Override
        public void exposure(View view) {
        }
    }
}
