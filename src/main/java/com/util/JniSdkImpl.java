/*
 * Concrete JniCall bound to one Activity that turns engine action codes into MySDK, WeChat,
 * feedback and banner operations. jniCall posts every action onto the UI thread, where
 * localJniCall matches the code against the ACTION_ constants in an if-else chain. Banner actions
 * act on the adlayout view created by addBanner, and game start goes back to native code through
 * JniUtil. Codes with no branch are logged and ignored.
 */
package com.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.sdk.WeChatListener;
import com.callevex.util.Utils;

public class JniSdkImpl extends JniCall {
    /**
     * Used both for UI-thread posting and as the Context for every SDK call.
     */
    private Activity activity;

    public JniSdkImpl(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Activity getAct() {
        return activity;
    }

    @Override
    public void jniCall(final int actionCode) {
        // Runs localJniCall on the main thread, because the handlers show views, dialogs and
        // toasts.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                localJniCall(actionCode);
            }
        });
    }

    public void localJniCall(final int actionCode) {
        // Runs on the caller's thread, so direct callers off the main thread skip the posting that
        // jniCall does.
        Log.i("Cocos2dJNI", ">>>>>jniCall action:" + actionCode);
        if (ACTION_FEEDBACK == actionCode) {
            AppUtil.facebeek(activity);
        } else if (ACTION_SHARE == actionCode) {
            MySDK.getSDK().toShare(activity);
        } else if (ACTION_SHARE_SUCCESS == actionCode) {
            // A share-success code opens the share flow again, the same as ACTION_SHARE.
            MySDK.getSDK().toShare(activity);
        } else if (ACTION_MORE == actionCode) {
            MySDK.getSDK().toMore(activity);
        } else if (ACTION_RATE == actionCode) {
            MySDK.getSDK().toRate(activity, false);
        } else if (ACTION_BANNER_HIDE == actionCode || ACTION_BANNER_HIDE0 == actionCode) {
            // The banner is only changed after addBanner has created it.
            if (adlayout != null) {
                adlayout.setVisibility(View.GONE);
            }
        } else if (ACTION_BANNER_SHOW == actionCode) {
            if (adlayout != null) {
                adlayout.setVisibility(View.VISIBLE);
                // After the banner becomes visible, invalidateCheckAd is called on it.
                adlayout.invalidateCheckAd(activity);
            }
        } else if (ACTION_RATE_SYS == actionCode) {
            MySDK.getSDK().showRate(activity);
        } else if (ACTION_TO_WECHAT_AUTO == actionCode) {
            // Both WeChat listeners copy the same account name to the clipboard and toast it. This
            // one leaves to_close empty, while the exit variant below calls closeWechat.
            MySDK.getSDK().toWeChat_once(activity, new WeChatListener() {

                @Override
                public void to_wechat() {
                    MySDK.getSDK().copy("demo_game_studio", activity);
                    Toast.makeText(activity, "公众号\"demo_game_studio\",已复制到剪贴板!", Toast.LENGTH_LONG).show();
                }

                @Override
                public void to_close() {

                }
            });
        } else if (ACTION_TO_WECHAT == actionCode) {
            // Does nothing unless the configuration enables the exit ad.
            if (Configure.isOpenExitAd(activity)) {
                MySDK.getSDK().toWeChat_exit(activity, new WeChatListener() {

                    @Override
                    public void to_wechat() {
                        MySDK.getSDK().copy("demo_game_studio", activity);
                        Toast.makeText(activity, "公众号\"demo_game_studio\",已复制到剪贴板!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void to_close() {
                        MySDK.getSDK().closeWechat(activity);
                    }
                });
            }
        } else if (ACTION_ATTENTION_WECHAT == actionCode) {
            // Launches the app and copies the name only when Utils reports it installed.
            if (Utils.isExistWeChat(getAct())) {
                JniUtil.RunApp(getAct(), "com.tencent.mm");
                MySDK.getSDK().copy("demo_game_studio", getAct());
                Toast.makeText(activity, "已复制好,可黏贴。", Toast.LENGTH_LONG).show();
            }

        } else if (ACTION_TO_APP_RANDOM == actionCode) {
            MySDK.getSDK().toRandomAdDetail(getAct());

        } else if (ACTION_TO_APP == actionCode) {
            // Calls into native code only when the engine type is 0; under Unity it does nothing.
            JniUtil._callGameStart();
        } else if (ACTION_EXIT == actionCode) {
            // The boolean separates the plain exit (false) from the back-key exit (true).
            MySDK.getSDK().exitAd(activity, false);
        } else if (ACTION_EXIT_BACK == actionCode) {
            MySDK.getSDK().exitAd(activity, true);
        } else if (ACTION_AD_PAUSE == actionCode) {
            MySDK.getSDK().showPopGamePause(activity);
        } else if (ACTION_AD_RESULT == actionCode) {
            // Any other code, such as ACTION_AD_WATCH, matches no branch and has no effect.
            MySDK.getSDK().showPopGameResult(activity);
        }
    }

    @Override
    public void jniCallRank(final int actionCode, int type, int rank, final int score) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only ACTION_RANKS is handled, and only to show a toast when the Play Store
                // package is absent.
                if (actionCode == ACTION_RANKS) {
                    if (!Utils.isInstalled(activity, "com.android.vending")) {
                        Toast.makeText(activity, "该版本不支持排行!", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }


}
