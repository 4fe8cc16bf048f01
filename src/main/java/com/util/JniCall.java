/*
 * Base class for the bridge between the game engine and Android, holding the integer action codes
 * that jniCall receives. Subclasses supply the Activity through getAct and route actions in
 * jniCall. addBanner creates the banner view and stores it in adlayout, which subclasses read to
 * show or hide the banner. jniLevel keeps the highest completed level in MySDK storage. The
 * remaining hooks do nothing here and are meant to be overridden.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.callevex.sdk.AdBannerType;
import com.callevex.sdk.MyLinearLayout;
import com.callevex.sdk.MySDK;

public abstract class JniCall {

    public static String KEY_EXCHANGE = "exchange_code";

    /**
     * Action codes passed to jniCall; JniSdkImpl routes a subset of them and ignores the rest.
     */
    public static int ACTION_SHARE = 1100;
    public static int ACTION_SHARE_SUCCESS = 1101;
    public static int ACTION_SHARE_FAIL = 1102;
    public static int ACTION_FEEDBACK = 1110;
    public static int ACTION_RATE = 1201;
    public static int ACTION_RATE_SYS = 1202;
    public static int ACTION_EXIT = 1301;
    public static int ACTION_EXIT_BACK = 1302;

    public static int ACTION_MORE = 2002;
    public static int ACTION_TO_APP = 2003;
    public static int ACTION_TO_WECHAT = 2004;
    public static int ACTION_TO_WECHAT_AUTO = 2005;
    public static int ACTION_ATTENTION_WECHAT = 2006;
    public static int ACTION_EXCHANGE_CODE = 2007;
    public static int ACTION_TO_APP_RANDOM = 2008;

    public static int ACTION_RANKS = 3000;
    public static int ACTION_RANKS_LOGIN = 3001;
    public static int ACTION_RANKS_SUBMIT = 3002;

    /**
     * Ad and banner codes. ACTION_BANNER_HIDE and ACTION_BANNER_HIDE0 both hide the banner in
     * JniSdkImpl.
     */
    public static int ACTION_AD_WATCH = 2200;
    public static int ACTION_AD_PAUSE = 2000;
    public static int ACTION_AD_PAUSE_CLOSE = 2106;
    public static int ACTION_AD_RESULT = 2001;
    public static int ACTION_AD_WATCH_NEW = 1999;
    public static int ACTION_BANNER_HIDE = 2103;
    public static int ACTION_BANNER_HIDE0 = 2101;
    public static int ACTION_BANNER_SHOW = 2102;


    /**
     * Null until addBanner runs, and replaced by each later call. Banner show and hide actions do
     * nothing while it is null.
     */
    protected MyLinearLayout adlayout = null;

    /**
     * With isLeft, the banner wraps its content and is pinned bottom-left through FrameLayout
     * parameters. Otherwise it is put inside a full-screen RelativeLayout and set to
     * CENTER_BOTTOM. Either way, the view is added on top of the activity's existing content.
     */
    public MyLinearLayout addBanner(boolean isLeft) {
        if (isLeft) {
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adParams.bottomMargin = 0;
            adParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            adlayout = new MyLinearLayout(getAct());
            getAct().addContentView(adlayout, adParams);
        } else {
            adlayout = new MyLinearLayout(getAct());
            RelativeLayout relativeLayout = new RelativeLayout(getAct());
            ViewGroup.LayoutParams adParams = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            adlayout.setAdBannerType(AdBannerType.CENTER_BOTTOM);
            relativeLayout.addView(adlayout);
            getAct().addContentView(relativeLayout, adParams);
        }
        return adlayout;
    }

    public void jniLevel(String modeName, int level, int createSuccess) {
        // Stores only a successful result (createSuccess 1) that beats the saved "levelCount". For
        // example, with 5 saved, finishing level 7 stores 7, while finishing level 4 or failing
        // level 9 leaves 5.
        if (createSuccess == 1 && level > MySDK.getSDK().get(getAct(), "levelCount")) {
            MySDK.getSDK().put(getAct(), "levelCount", level);
        }
    }

    /**
     * Every UI and preference helper here goes through this Activity.
     */
    public abstract Activity getAct();

    /**
     * Entry point for engine actions; the implementation decides the thread and the routing.
     */
    public abstract void jniCall(int actionCode);

    public static SharedPreferences getShare(Context ctx) {
        // Private preferences file "Cocos2dxPrefsFile", which JniUtil's value getters also read.
        return ctx.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    public void showAbout() {
        // Shows a disclaimer dialog whose only button just dismisses it.
        new AlertDialog.Builder(getAct())
                .setTitle("免责声明")
                .setMessage("本游戏版权归示例游戏工作室所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，示例发行方对此不承担任何法律责任。")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    /**
     * Default hooks with empty bodies; subclasses override the ones they support.
     */
    public void closeNativeView() {

    }

    public void jniAction(int actionCode, String code) {

    }

    public void jniCallRank(int actionCode, int type, int rank, int score) {
    }

    public void jniCallRank_submitByName(String rank_name, int score) {

    }

    public void jniPay(int actionCode) {

    }

    public void showNativeView(float top) {

    }

    public void showPauseAd(boolean isSupportNative, float top) {

    }

    public void showResultAd(boolean isSupportNative, float top) {

    }
}
