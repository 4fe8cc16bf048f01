/*
 * Cocos2d-x game activity that connects requests from the game engine to rewarded video,
 * interstitial, banner and native ads, an optional payment implementation, analytics and remote
 * configuration. onCreate installs a JniSdkImpl listener that routes each action code: ad-watch
 * codes go to watchVideo, codes above 10000 go to callLockAction, and all other codes go to
 * callPay. Every outcome returns to the engine through payResultCall on the GL thread. Empty
 * handler messages 1000 and 20001 act as short time windows that drop repeated requests, and
 * statusFlag and isResult hold back video results until the activity is in the foreground. onStart
 * copies remote switches into the engine's shared preferences, and finish either ends the process
 * at once or sends the app home and ends it later.
 */
package com.game.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callevex.dexloader.AppConfig;
import com.callevex.manager.SdkManager;
import com.callevex.nativead.common.ADManager;
import com.callevex.nativead.common.container.ContainerNativeCustomScaleFixedImpl;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.NetManager;
import com.callevex.util.Utils;
import com.callevex.video.common.VideoADListener;
import com.callevex.video.common.VideoADManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.util.AppUtil;
import com.util.JniCall;
import com.util.JniSdkImpl;
import com.util.JniUtil;
import com.util.JsUtil;
import com.util.PaySave;
import com.zl.properties.ICall;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMain extends Cocos2dxActivity {

    ICall myCall;
    /**
     * Engine bridge built in initJni and handed to JniUtil.init; every engine request reaches this
     * activity through it.
     */
    JniCall listener = null;
    /**
     * Optional payment implementation taken from getPay2, which returns null in this class, so
     * every use is guarded by a null check.
     */
    IPay pay2 = null;
    /**
     * Full-screen container added over the game view in onCreate; showSplashByResume clears it and
     * fills it with a splash ad.
     */
    RelativeLayout viewSplash = null;
    /**
     * Set at creation and again at every onPause, so on resume it measures how long the app was
     * away.
     */
    long startTimes = 0;
    /**
     * Time of the last accepted watchVideo request, used for its 3500 ms debounce.
     */
    long delayWatch = 0;
    /**
     * The delayed reset in watchVideo puts this back to 0 six seconds after each request, even
     * while a video is still showing.
     */
    int playVideoState = 0; //0：未进入播放状态；1：进入播放状态;2:播放完成；
    /**
     * Set by the payCall video thread once it stops waiting, and cleared after the result reaches
     * the GL thread; while true, a new waiting thread passes straight through its loop.
     */
    boolean isResult = false; //视频回调结果
    /**
     * Created with the activity on the main thread, so posts from background threads run on the
     * main looper. Messages 1000 and 20001 carry no callback and serve only as timed flags checked
     * with hasMessages.
     */
    protected Handler handler = new Handler();
    /**
     * True between onResume and onPause; the payCall video thread polls it before it delivers a
     * reward.
     */
    boolean statusFlag = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewSplash = new RelativeLayout(this);

        addSplashLogo();
        initSDK();
        initJni(bundle);
        initPay();
        initWk();
        WelfareManager.getInstance().start(this);

        // Added after super.onCreate has set the game view, so the splash layer sits above it.
        addContentView(viewSplash, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startTimes = System.currentTimeMillis();
        // Installed after setup, so exceptions thrown during SDK initialisation happen before this
        // handler is installed.
        CrashHandler.getInstance().init(getApplicationContext(), getPackageName());
        MySDK.getSDK().toSplash(this, "");

    }

    void addDebug(){
        final RelativeLayout rl = new RelativeLayout(this);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Starts the remote configuration component with the analytics app key from manifest metadata
     * and the channel; any exception is swallowed, leaving it uninitialised without notice.
     */
    public void initWk() {
        try {
            String UMENG_APPKEY = Configure.getMetaByKey(this, "UMENG_APPKEY");
            AppConfig.init(this, UMENG_APPKEY, Configure.getChannel(this));
        } catch (Exception e) {
        }
    }

    /**
     * Starts the SDKs in order: core SDK and ad manager, then preloads the interstitial, then
     * analytics in game scenario mode, then the initOtherSDK hook, and last the video and native
     * ad managers.
     */
    private void initSDK() {
        MySDK.getSDK().init(this);
        SdkManager.getInstance().init(this);
        //加载插屏广告
        SdkManager.getInstance().loadSpot();
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMGameAgent.init(this);
        UMGameAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);

        // 初始化其他可以初始化的sdk
        initOtherSDK();

        //视频、原生初始化
        VideoADManager.getInstance().init(this);
        ADManager.getInstance().init(this);
    }

    /**
     * Requests a rewarded video for actionCode and reports the result through payCall. A request
     * is dropped if it comes within 3500 ms of the last accepted one or while a video is playing.
     * Example: accepted at t=0, dropped at t=2000, accepted at t=4000.
     */
    protected void watchVideo(final int actionCode) {
        //playVideoState 0：未进入播放状态；1：进入播放状态;2:播放完成；
        long minusTime = Math.abs(System.currentTimeMillis() - delayWatch);
        if (minusTime < 3500 || playVideoState == 1) {
            return;
        }
        delayWatch = System.currentTimeMillis();
        // Safety reset: if no callback clears state 1 within six seconds, new requests are
        // accepted again.
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                playVideoState = 0;
            }
        }, 6000);
        playVideoState = 0;
        // onReady shows the video at once, so loading and showing form one step.
        VideoADManager.getInstance().loadVideoAD(new VideoADListener() {
            @Override
            public void onReward() {
                Toast.makeText(BaseMain.this, "播放完成,恭喜获得奖励", 3).show();
                // Message 20001 opens a one-second window, so only one result reaches payCall when
                // both reward callbacks fire, or one fires twice.
                if(!handler.hasMessages(20001)) {
                    handler.sendEmptyMessageDelayed(20001, 1000);
                    payCall(actionCode, true);
                }
                playVideoState = 2;
            }

            @Override
            public void onReady() {
                VideoADManager.getInstance().show();
                System.out.println("=========video onReady");
                playVideoState = 1;
            }

            @Override
            public void onNoReward() {
                Toast.makeText(BaseMain.this, "播放未完成,无法获取奖励", 3).show();
                if(!handler.hasMessages(20001)) {
                    handler.sendEmptyMessageDelayed(20001, 1000);
                    payCall(actionCode, false);
                }
                playVideoState = 0;
            }
        });
    }

    /**
     * Writes default engine flags, then builds the listener that routes engine calls, registers it
     * with JniUtil together with the saved state, and shows the banner.
     */
    private void initJni(Bundle bundle) {
        // commit writes synchronously, so the engine reads these flags after they are stored.
        JniCall.getShare(this).edit().putBoolean("is_dianxin", false).putBoolean("pkg_btn_buy", true).putBoolean("key_pay_visible", true).commit();
        listener = new JniSdkImpl(this) {
            @Override
            public void jniPay(final int actionCode) {
                super.jniPay(actionCode);
                // Video requests must run on the UI thread. Codes above 10000, such as 10002 and
                // 10003, are unlock actions, and any other code is treated as a purchase.
                if (actionCode == ACTION_AD_WATCH || actionCode == ACTION_AD_WATCH_NEW) {
                    getAct().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            watchVideo(actionCode);
                        }
                    });
                } else if (actionCode > 10000) {
                    callLockAction(actionCode);
                } else {
                    callPay(actionCode);
                }
            }

            @Override
            public void showNativeView(final float top) {
                System.out.println("=====showNativeView native view top:" + top);
                // top is given in a 1280-pixel design height and passed on as a fraction; for
                // example, top 640 becomes 0.5.
                if (Configure.isOpen(getAct(), "isOpen1280")) {
                    getAct().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            float ret = top / 1280.0F;
                            ADManager.getInstance().loadNativeAD(ret, 1);
                        }
                    });
                }
            }

            @Override
            public void showPauseAd(final boolean isSupportNative, final float top) {
                System.out.println("=====showPauseAd isSupportNative:" + isSupportNative + "  top:" + top);
                getAct().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSupportNative) {
                            // showSpot returns true when an interstitial was shown. A native ad is
                            // then added only if isSpotNative is on; if no interstitial showed,
                            // the native ad is tried instead.
                            if (SdkManager.getInstance().showSpot("pause")) {
                                if (!Configure.isOpen(BaseMain.this, "isSpotNative")) {
                                    return;
                                }
                            }
                            if (Configure.isOpen(getAct(), "isOpen1280")) {
                                float ret = top / 1280.0F;

                                ADManager.getInstance().loadNativeAD(ret, 1);

                            }
                        } else {
                            SdkManager.getInstance().showSpot("pause");
                        }
                    }
                });
            }

            @Override
            public void showResultAd(final boolean isSupportNative, final float top) {
                System.out.println("=====showResultAd isSupportNative:" + isSupportNative + "  top:" + top);
                getAct().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (isSupportNative) {
                            if (SdkManager.getInstance().showSpot("result")) {
                                if (!Configure.isOpen(BaseMain.this, "isSpotNative")) {
                                    return;
                                }
                            }

                            if (Configure.isOpen(getAct(), "isOpen1280")) {
                                float ret = top / 1280.0F;

                                ADManager.getInstance().loadNativeAD(ret, 1);

                            }
                        } else {
                            SdkManager.getInstance().showSpot("result");
                        }
                    }
                });
            }

            @Override
            public void closeNativeView() {
                System.out.println("=====closeNativeView native view ");
                getAct().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ADManager.getInstance().close();
                    }
                });
            }

            // Each branch that fully handles the action returns early; anything left, including
            // exit while exit ads are on and sharing or feedback that is not switched off, falls
            // through to the base handler.
            @Override
            public void jniCall(int action) {
                // With exit ads off, the game exits straight away; with them on, the base handler
                // takes the exit.
                if (action == ACTION_EXIT_BACK || action == ACTION_EXIT) {
                    if (!Configure.isOpenExitAd(BaseMain.this)) {
                        BaseMain.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseMain.this.exitGame();
                            }
                        });
                        return;
                    }
                }
                // 关闭了分享
                else if (action == ACTION_SHARE) {
                    if (Configure.isOpen(getAct(), "closeShare")) {
                        BaseMain.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getAct(), "该功能不支持!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                }
                // 关闭了反馈
                else if (action == ACTION_FEEDBACK) {
                    if (Configure.isOpen(getAct(), "closeFb")) {
                        BaseMain.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getAct(), "该功能不支持!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                }
                else if(action == ACTION_SHARE_SUCCESS){
                    BaseMain.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAbout();
                        }
                    });
                    return;
                }
                // 更多游戏
                else if (action == ACTION_MORE) {
                    // Without a payment implementation, the "more games" request goes to the base
                    // handler.
                    if (pay2 != null) {
                        pay2.more(getAct());
                        return;
                    }
                }
                else {
                    if (addControll(action)) {
                        return;
                    }
                }
                super.jniCall(action);
            }

            @Override
            public void jniAction(int actionCode, String arg) {
                jniActionLocal(actionCode, arg);
            }
        };

        JniUtil.init(listener, bundle);
        addBanner();
    }

    /**
     * Code 0 opens arg as a URL, either in the system browser when systemBrowser is "on" or in
     * BrowserActivity with the system browser as fallback. Code 1 launches the package named by
     * arg, or asks the SDK to open its store page if it is not installed. Other codes do nothing.
     */
    public void jniActionLocal(int actionCode, String arg) {
        if (actionCode == 0) {
            if ("on".equals(Configure.getConfigParams(this, "systemBrowser"))) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(arg));
                startActivity(intent);
            } else {
                try {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.setData(Uri.parse(arg));
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(arg));
                    startActivity(intent);
                }
            }
        } else if (actionCode == 1) {
            if (Utils.isInstalled(this, arg)) {
                Utils.RunApp(this, arg);
            } else {
                MySDK.getSDK().toPlay(this, arg, Configure.getChannel(this));
            }
        }
    }

    /**
     * Handles interstitial and banner actions on the UI thread and returns true for them, so
     * jniCall stops there; any other action returns false.
     */
    public boolean addControll(final int action) {
        if (action == JniCall.ACTION_AD_PAUSE || action == JniCall.ACTION_AD_RESULT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (action == JniCall.ACTION_AD_PAUSE) {
                        SdkManager.getInstance().showSpot("pause");
                    } else if (action == JniCall.ACTION_AD_RESULT) {
                        SdkManager.getInstance().showSpot("result");
                    }
                }
            });
            return true;
        } else if (action == JniCall.ACTION_BANNER_SHOW || action == JniCall.ACTION_BANNER_HIDE || action == JniCall.ACTION_BANNER_HIDE0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (action == JniCall.ACTION_BANNER_SHOW) {
                        SdkManager.getInstance().showBanner();
                    } else if (action == JniCall.ACTION_BANNER_HIDE || action == JniCall.ACTION_BANNER_HIDE0) {
                        SdkManager.getInstance().closeBanner();
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void addBanner() {
        SdkManager.getInstance().showBanner();
    }

    /**
     * Hook for a payment implementation; returning null disables payment, exit dialogs and "more
     * games" handling.
     */
    public IPay getPay2() {
        return null;
    }

    public void initPay() {

        pay2 = getPay2();
        if (pay2 != null) {
            pay2.init();
        }
    }

    /**
     * Delivers a result to the engine on the GL thread. For video codes, a background thread polls
     * every 300 ms until the activity is resumed, so a reward earned while the video covered the
     * game arrives after the game is back. One second later the result is posted.
     */
    protected void payCall(final int actionCode, final boolean flag) {
        if (actionCode == JniCall.ACTION_AD_WATCH || actionCode == JniCall.ACTION_AD_WATCH_NEW) {
            new Thread() {
                public void run() {
                    super.run();
                    while (!statusFlag && !isResult) {
                        try {
                            Log.d("","====gamepause==video=====flag:"+flag);
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Set before delivery so a second waiting thread does not block; cleared on
                    // the GL thread once the result is sent.
                    isResult = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    payResultCall(actionCode, flag, "pay result");
                                    isResult = false;
                                }
                            });
                        }
                    }, 1000);
                }
            }.start();
            return;
        }
		
	    runOnGLThread(new Runnable() {
            @Override
            public void run() {
                payResultCall(actionCode, flag, "pay result");
            }
        });
	
    }

    /**
     * Shares message 1000 with callPay, so any unlock or purchase request within three seconds of
     * an earlier one is dropped.
     */
    protected void callLockAction(final int actionCode) {
        if (handler.hasMessages(1000)) {
            return;
        }
        handler.sendEmptyMessageDelayed(1000, 3000);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (actionCode == 10002) {
                    // Opens rating and reports success at once, whatever the user does there.
                    MySDK.getSDK().toRate(BaseMain.this, false);
                    payCall(actionCode, true);
                }
                else if (actionCode == 10003) {
                    // When getTaskActionId returns -1, nothing is charged and no result is sent to
                    // the engine.
                    int id = IPay.getTaskActionId();
                    if (id != -1) {
                        spend(id, new ICall() {
                            @Override
                            public void call(Activity act, boolean success, String s1, int resultCode, String content, String oderId, String payName, String payId) {
                                if (success) {
                                    MySDK.getSDK().put(BaseMain.this, "action_code", actionCode);
                                    MobclickAgent.onEvent(BaseMain.this, "action_" + actionCode);
                                    payCall(actionCode, true);
                                    // The payment callback may run on a thread without a Looper,
                                    // and a Toast needs one.
                                    if (Looper.myLooper() == null) {
                                        Looper.prepare();
                                    }
                                    Toast.makeText(BaseMain.this, "恭喜,解锁成功!", Toast.LENGTH_LONG).show();
                                } else {
                                    payCall(actionCode, false);
                                }
                                new PaySave(BaseMain.this).savePayLog(success, s1, resultCode, content, oderId, payName, payId);
                            }
                        });
                    }
                }
                else if (actionCode == 10004) {
                    downloadList(actionCode);
                }
            }
        });
    }

    //游戏下载列表、是否解锁 全部版
    protected void downloadList(final int actionCode) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        PayMy tsms = new PayMy(this);
        tsms.action(0, new ICall() {
            @Override
            public void call(Activity act, boolean success, String s1, int resultCode, String content, String oderId, String payName, String payId) {
                if (success) {
                    payCall(actionCode, true);
                } else {
                    payCall(actionCode, false);
                }
            }
        });
    }

    /**
     * Static, so it keeps the pay type of the last attempt across calls; callPay compares it to
     * decide on a retry.
     */
    static int payType = 0;

    private void callPay(final int actionCode) {
        // Same three-second guard as callLockAction; a request inside the window gets no result.
        if (handler.hasMessages(1000)) {
            return;
        }
        handler.sendEmptyMessageDelayed(1000, 3000);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spend(actionCode, new ICall() {
                    @Override
                    public void call(Activity act, boolean success, String s1, int resultCode, String content, String oderId, String payName, String payId) {
                        if (success) {
                            MySDK.getSDK().put(BaseMain.this, "action_code", actionCode);
                            MobclickAgent.onEvent(BaseMain.this, "action_" + actionCode);
                            runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    payResultCall(actionCode, true, "pay success");
                                }
                            });
                        } else if (pay2 != null && payType != pay2.getPayType()) {
                            payType = pay2.getPayType();
                            pay2.action(actionCode, this);
                        } else {
                            runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    payResultCall(actionCode, false, "pay fail");
                                }
                            });
                            WelfareManager.getInstance().showWelfareDialog(BaseMain.this);
                        }
                        // Runs for every attempt, so a retried purchase logs both the failure and
                        // the later outcome.
                        new PaySave(BaseMain.this).savePayLog(success, s1, resultCode, content, oderId, payName, payId);
                    }
                });
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pay2 != null) {
            pay2.onAttachedToWindow();
        }
    }

    /**
     * With pay2, the payment implementation runs the exit prompt, and on confirmation either the
     * SDK exit ad is shown or the activity finishes after 150 ms; cancel does nothing. Without
     * pay2, the exit ad is shown directly.
     */
    public void exitGame() {
        final String channel = Configure.getChannel(BaseMain.this);
        if(pay2 != null){
            pay2.exit(new ExitListener(){
                @Override
                public void exit() {
                    // Wrapping the channel in commas gives exact list matches, so a channel named
                    // "qq" matches and "qqx" does not.
                    boolean isExitAd = ",qq,wzw,game4399,samsung,lenovo,huawei,meizu,taptap,mango,".indexOf("," + channel + ",") != -1;
                    if (isExitAd) {
                        MySDK.getSDK().exitAd(BaseMain.this, false);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BaseMain.this.finish();
                            }

                        }, 150);
                    }
                }
                @Override
                public void cancel(){

                }
            });
        }else{
            MySDK.getSDK().exitAd(BaseMain.this, false);
        }


    }

    /**
     * 计费类
     */

    void spend(final int actionCode, final ICall call) {
        // Builds the analytics key from the price; for a price of 6, priceKey is "action_6" and
        // the event name is "action_action_6". When pay2 is null, the callback is never called.
        if (pay2 != null) {
            String priceKey = "action_" + pay2.getPrice(actionCode);
            MySDK.getSDK().put(BaseMain.this, "action_code", priceKey);
            MobclickAgent.onEvent(BaseMain.this, "action_" + priceKey);
            // Recorded before the attempt so callPay's retry check compares against this attempt's
            // type.
            payType = pay2.getPayType();
            pay2.action(actionCode, call);
        }
    }

    /**
     * Sends the result as 1 or 0 to the JavaScript runtime when it is supported, otherwise to the
     * native engine; msg is not used.
     */
    public static void payResultCall(int actionCode, boolean flag, String msg) {
        if (JsUtil.isSuportJs()) {
            JsUtil.callJs(actionCode, flag ? 1 : 0);
        } else {
            JniUtil._callCJson(actionCode, flag ? 1 : 0);
        }
    }

    /**
     * Single-argument form that only passes the action code, through the JavaScript or native
     * package call.
     */
    public static void payResultByLost(int actionCode) {
        if (JsUtil.isSuportJs()) {
            JsUtil.callJs(actionCode);
        } else {
            JniUtil._callCPkg(actionCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //NDK
        JniUtil.onResume();
        //SDK
        MySDK.getSDK().onResume(this,false);
        //统计
        UMGameAgent.onResume(this);

        if (pay2 != null) {
            pay2.onResume();
        }

        //闪屏
        showSplashByResume();

        AppConfig.onResume(this);
        //取消倒计时杀死自己
        handler.removeCallbacks(wkRun);
        handler.removeCallbacks(dieRun);
        // Releases any payCall thread waiting to deliver a video result.
        statusFlag = true;
        VideoADManager.getInstance().onResume();
    }

    /**
     * 退出APP时候切换到后台显示闪屏广告
     */
    protected void showSplashByResume() {
        // Shows a splash ad after the app has been away long enough. The configured resumeTime is
        // raised to at least 30 seconds; with resumeTime 10, a 45-second absence shows the splash
        // if ad_resume is on.
        int switch_resumeTime = Configure.getInt(this, "resumeTime");
        int btime = switch_resumeTime < 30 ? 30 : switch_resumeTime;
        long exitTimes = (System.currentTimeMillis() - startTimes) / 1000;
        if (viewSplash != null) {
            if (exitTimes >= btime) {
                if (Configure.isOpen(this, "ad_resume")) {
                    try {
                        if (viewSplash.getChildCount() > 0) {
                            viewSplash.removeAllViews();
                        }
                        SdkManager.getInstance().showSplash(viewSplash);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first so video results stay queued while the game is in the background.
        statusFlag = false;
        JniUtil.onPause();
        MySDK.getSDK().onPause(this);
        UMGameAgent.onPause(this);
        if (pay2 != null) {
            pay2.onPause();
        }
        AppConfig.onPause(this);
        startTimes = System.currentTimeMillis();

        VideoADManager.getInstance().onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        JniUtil.onStart();
        MySDK.getSDK().onStart(this);
        // Reruns on every start, so remote switches are refreshed each time the activity becomes
        // visible.
        initSwitch();
    }

    @Override
    public void onStop() {
        super.onStop();
        MySDK.getSDK().onStop(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pay2 != null) {
            pay2.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MySDK.getSDK().destory(this);
        if (pay2 != null) {
            pay2.onDestroy();
        }
        AppConfig.onDestory(this);

    }

    public boolean isOpen() {
        return false;
    }

    /**
     * Looks up each comma-separated award id; if any is tagged "wakee", or the wakee switch is on,
     * the app goes home and ends later instead of ending now.
     */
    @Override
    public void finish() {
        //自身不重新启动
        boolean flag = false;
        String startIds = Configure.getAwards(this);
        for (String id : startIds.split(",")) {
            String cla = SdkManager.getInstance().getTagStr(id);
            if ("wakee".equals(cla)) {
                flag = true;
                break;
            }
        }
        if (flag || Configure.isOpen(this, "wakee")) {
            delayKill();
        } else {
            kill();
        }
    }

    /**
     * Finishes the activity, stops music and SDKs, records process end in analytics and terminates
     * the process last; failures in cleanup are ignored.
     */
    void kill() {
        WelfareManager.getInstance().finish(this);
        super.finish();

        AppConfig.onFinish(this);
        try {
            Cocos2dxHelper.stopBackgroundMusic();
            JniUtil.onFinish();
            SdkManager.getInstance().onDestory();
            UMGameAgent.onKillProcess(this);
            Cocos2dxHelper.terminateProcess();
        } catch (Exception e) {
        }
    }

    Runnable wkRun = new Runnable() {
        @Override
        public void run() {
            try {
                MySDK.getSDK().wakeApp(BaseMain.this, 1);
            } catch (Exception e) {
            }
        }
    };

    Runnable dieRun = new Runnable() {
        @Override
        public void run() {
            kill();
        }
    };

    /**
     * Removes earlier posts so only one pair is pending, schedules the wake call at 20 s and the
     * kill at 22 s, then sends the user to the home screen; onResume cancels both.
     */
    void delayKill() {
        handler.removeCallbacks(wkRun);
        handler.removeCallbacks(dieRun);
        handler.postDelayed(wkRun, 20000);
        handler.postDelayed(dieRun, 22000);
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Back shows the SDK exit ad and returns false; other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MySDK.getSDK().exitAd(BaseMain.this, false);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        VideoADManager.getInstance().onBackPressed();
        exitGame();
    }

    public void addSplashLogo() {
    }

    /**
     * With a network connection, a background thread polls for ad_switch once a second and applies
     * it through initSwitchName, then falls back to the local mapping in putSwitch. Offline, only
     * putSwitch runs.
     */
    private void initSwitch() {
        if(NetManager.isNetworkAvailable(this))
		{
			new Thread() {
				public void run() {
					int network = 0;
					long timeIn = 0;
					// If ad_switch is there at once, it is applied at timeIn 0 and 1000, and the
					// loop ends when network reaches 2. If it never arrives, the loop checks six
					// times and ends at timeIn 6000.
					do {
						String v = Configure.getConfigParams(BaseMain.this, "ad_switch");
						if (!"".equals(v)) {
							network++;
							initSwitchName(v);
							if (timeIn > 1000) {
								break;
							}
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						timeIn += 1000;
					} while (timeIn <= 5000 && network <= 1);
					if (!"".equals(Configure.getConfigParams(BaseMain.this, "ad_switch"))) {
						JniCall.getShare(BaseMain.this);
					}
					// Stores levelCount as the remote enterCount plus one.
					if ("true".equals(Configure.getConfigParams(BaseMain.this, "notSuportLv"))) {
						MySDK.getSDK().put(BaseMain.this, "levelCount", Configure.getInt(BaseMain.this, "enterCount") + 1);
					}
				}

				// Reads remote display switches with local defaults and writes them to the
				// engine's preferences in one commit.
				public void initSwitchName(String v) {
					SharedPreferences share = JniCall.getShare(BaseMain.this);

					boolean show_pkg = getBooleanV("is_showpackage", true);
					boolean pkg_btn_buy = getBooleanV("pkg_btn_buy", true);
					boolean show_ex = Configure.isOpen(BaseMain.this, "exchangeVisible");
					boolean freegold_visible = getBooleanV("freegold_visible", false); //金币免费好礼
					boolean luckypkg_isshow = getBooleanV("luckypkg_isshow", false); //幸运屋
					//安装了x5内核，并且线上参数为展示的情况下才展示小游戏
					boolean smallgame_visible = getBooleanV("smallgame_visible", false);
					// The small-game entry shows only when the remote switch is on and the
					// x5webview core_init flag is already stored.
					boolean coreInit = BaseMain.this.getSharedPreferences("x5webview", Context.MODE_PRIVATE).getBoolean("core_init", false);
					smallgame_visible = smallgame_visible && coreInit;
					// Stays 2 when the parameter is missing or not an integer.
					int showpkg_rate = 2;
					try {
						String rt = Configure.getConfigParams(BaseMain.this, "showpkg_rate");
						showpkg_rate = Integer.parseInt(rt);
					} catch (Exception e) {
					}

					String smallGameUrl = Configure.getConfigParams(BaseMain.this, "smallgame_url");
					// A configured URL longer than six characters gets package and channel query
					// parameters; otherwise the built-in default is used.
					if (smallGameUrl.trim().length() > 6) {
						smallGameUrl += "?pkgName=" + getPackageName() + "&channel=" + Configure.getChannel(BaseMain.this);
					} else {
						smallGameUrl = "http://smallgame.example/h5/cocos/files/gamepkg/SmallGameRes.zip";
					}

					int activitIndex = Configure.getInt(BaseMain.this, "activitIndex");

					int rg = Configure.getInt(BaseMain.this, "rInterval");
					// Interval raised to at least 3; a missing value reads as -1 and becomes 3.
					if (rg < 3) {
						rg = 3;
					}

					share.edit().putBoolean("base_pay", true).
							putBoolean("base_showpackage", show_pkg).
							putBoolean("key_exchange_visible", show_ex).
							putBoolean("key_smallgame_show", smallgame_visible).
							putString("key_smallgame_url", smallGameUrl).
							putBoolean("key_freegold_visible", freegold_visible).
							putBoolean("key_luckypkg_isshow", luckypkg_isshow).
							putBoolean("key_title_debug", Configure.isOpen(BaseMain.this, "isDebug")).
							putInt("key_rate_interval", rg).
							putInt("key_startIndex", activitIndex).
							putBoolean("pkg_btn_buy", pkg_btn_buy).
							putInt("showpkg_rate", showpkg_rate).
							commit();


					// Runs after the commit, so game_config.dat entries override any keys they
					// share with the ones above.
					putSwitch(share);
				}
			}.start();
		}else{
			SharedPreferences share = JniCall.getShare(BaseMain.this);
			putSwitch(share);
		}
    }

    /**
     * game_config.dat holds a JSON array of entries that map a remote key rkey to a preference key
     * lkey, with an optional dtype and a default dvalue. All values are written in one commit; a
     * JSON error, such as a missing lkey, drops the whole batch.
     */
    public void putSwitch(SharedPreferences share) {
        String data = AppUtil.getData(this, "game_config.dat");
        try {
            JSONArray arrays = new JSONArray(data);
            SharedPreferences.Editor editor = share.edit();
            int len = arrays.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = arrays.getJSONObject(i);
                String lkey = json.getString("lkey");
                String rkey = json.getString("rkey");
                String dtype = "";
                if (!json.isNull("dtype")) {
                    dtype = json.getString("dtype");
                }
                String dvalue = "";
                if (!json.isNull("dvalue")) {
                    dvalue = json.getString("dvalue");
                }
                if (dtype.equals("int")) {
                    int value = Configure.getInt(this, rkey);
                    // -1 means the remote value is missing; dvalue is used in its place, and if
                    // dvalue is not a number, -1 is stored.
                    if (value == -1) {
                        try {
                            value = Integer.parseInt(dvalue);
                        } catch (Exception e) {
                        }
                    }
                    editor.putInt(lkey, value);
                } else if (dtype.equals("string")) {
                    String config = Configure.getConfigParams(this, rkey);
                    String value = "";
                    // A blank or whitespace-only remote value falls back to dvalue, which defaults
                    // to the empty string.
                    if (!"".equals(config.trim())) {
                        value = config;
                    } else {
                        value = dvalue;
                    }
                    editor.putString(lkey, value);
                } else {
                    // isAudit rule: when the switch is open, true only while enterCount is 6 or
                    // less and levelCount is 3 or less (a 7th entry gives false); when closed,
                    // true only when offline.
                    if ("isAudit".equalsIgnoreCase(rkey)) {
                        String n = (NetManager.isNetworkAvailable(this) ? "0" : "1");
                        boolean open = Configure.isOpen(this, rkey);
                        if (open) {
                            boolean v = Configure.getEnterCount() <= 6 && MySDK.getSDK().get(this, "levelCount") <= 3;
                            editor.putBoolean(lkey, v);
                        } else {
                            if (!NetManager.isNetworkAvailable(this)) {
                                editor.putBoolean(lkey, "1".equals(n));
                            } else {
                                editor.putBoolean(lkey, false);
                            }
                        }
                    } else {
                        editor.putBoolean(lkey, Configure.isOpen(this, rkey));
                    }

                }
            }
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty values give def; any other value is parsed with Boolean.parseBoolean, so only "true"
     * in any case gives true, and "yes" gives false.
     */
    boolean getBooleanV(String key, boolean def) {
        boolean b = def;
        try {
            String string = Configure.getConfigParams(this, key);
            b = "".equals(string) ? def : Boolean.parseBoolean(string);
        } catch (Exception e) {
        }
        return b;
    }

    public static boolean moveFileToAlbum(final String path, final String name) {
        // Relies on the engine's static context being this activity for the cast.
        return AppUtil.moveFileToAlbum((Activity) BaseMain.getContext(), path, name);
    }

    /**
     * The first back press clears a non-empty native ad container and consumes the event, so
     * onKeyDown's exit ad runs only once the container is empty.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
            View ad = findViewById(ContainerNativeCustomScaleFixedImpl.CONTAINER_ID);
            if (ad != null) {
                ViewGroup vg = (ViewGroup) ad;
                if (vg.getChildCount() > 0) {
                    vg.removeAllViews();
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Hook called inside initSDK after analytics setup and before the video and native ad managers
     * start.
     */
    public void initOtherSDK(){}
}
