/*
 * Runs GameMain under Robolectric and drives it through the JniUtil instance that JniUtil.getOpen
 * returns, making calls as the native engine would: callPay, jniCall codes, jniAction, level and
 * switch queries. The results are read from TestUtil.engineCalls, from intents started by the
 * game, from toasts, from dialogs and from the game's shared preferences. boot initialises the SDK
 * on a plain activity first and grants the storage and phone-state permissions. It then clears
 * UCGameSdk's receivers and builds the game, and waits until a service has been started. tearDown
 * clears CoreModule's paid flag and resets the configuration, so purchase and config state set by
 * one test does not reach the next.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.callevex.ads.TimedSplashDialog;
import com.callevex.mylist.MoreActivity;
import com.callevex.sdk.MySDK;
import com.util.AppUtil;
import com.util.JniCall;
import com.util.JniUtil;
import com.zl.properties.ICall;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.paysdk.core.CoreModule;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testutil.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private ActivityController<GameMain> controller;
    private GameMain game;
    private JniUtil engine;

    @Before
    public void boot() throws Exception {
        // The SDK is initialised on a separate plain activity, so it is ready before GameMain is
        // built.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        TestUtil.initSdk(plain);
        shadowOf(plain.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // receivers of the games of earlier tests are gone with their process
        Field receivers = UCGameSdk.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(UCGameSdk.defaultSdk())).clear();
        controller = Robolectric.buildActivity(GameMain.class).setup();
        game = controller.get();
        // getOpen is cast to JniUtil so the tests can call the engine-facing methods directly.
        engine = (JniUtil) JniUtil.getOpen();
        // the UC SDK is initialised when its pay service runs
        TestUtil.await(() -> shadowOf(game.getApplication()).peekNextStartedService() != null);
    }

    @After
    public void tearDown() throws Exception {
        CoreModule.setPaid(false);
        TestUtil.resetConfig();
    }

    /**
     * Engine calls are recorded as strings in the form name(args), for example callCJson(1001,0)
     * for product 1001 with result 0.
     */
    private void awaitEngine(String call) throws Exception {
        TestUtil.awaitClock(() -> TestUtil.engineCalls().contains(call));
    }

    /**
     * Three seconds of looper time let delayed work from the previous purchase run before the next
     * callPay.
     */
    private void nextPay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private Intent started() {
        return shadowOf(game).getNextStartedActivity();
    }

    // an NGA placeholder on the game's screen or in the latest dialog
    private View placeholder(String posId) {
        ArrayList<View> found = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (View root : new View[]{game.getWindow().getDecorView(), dialog == null ? null : dialog.getWindow().getDecorView()}) {
            if (root != null) {
                root.findViewsWithText(found, "NGA ad placeholder " + posId, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void bootPreparesTheEngineAndShowsBannerAndSplash() throws Exception {
        SharedPreferences prefs = JniCall.getShare(game);
        // The default passed to each getBoolean is the opposite of the expected value, so the
        // assertions pass only if boot wrote these keys.
        assertFalse(prefs.getBoolean("is_dianxin", true));
        assertTrue(prefs.getBoolean("pkg_btn_buy", false) && prefs.getBoolean("key_pay_visible", false));
        assertNotNull(engine);
        TestUtil.await(() -> placeholder("2000001") != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimedSplashDialog && ShadowDialog.getLatestDialog().isShowing());
        // At boot the game reports callActState(20) to the engine; after a pause it reports
        // callActState(10).
        assertTrue(TestUtil.engineCalls().contains("callActState(20)"));
        controller.pause();
        awaitEngine("callActState(10)");
    }

    @Test
    public void purchasesAnswerTheEngine() throws Exception {
        // While unpaid, product 1001 answers with result 0, shows a WelfareView and appends a
        // pay.log line containing ",false,unpaid,".
        engine.callPay(1001);
        awaitEngine("callCJson(1001,0)");
        TestUtil.await(() -> ShadowDialog.getLatestDialog() instanceof WelfareView && ShadowDialog.getLatestDialog().isShowing());
        String payLog = new String(Files.readAllBytes(new File(game.getFilesDir(), "pay.log").toPath()), "UTF-8");
        assertTrue(payLog, payLog.contains(",false,unpaid,"));

        nextPay();
        // Once CoreModule reports paid, the same product answers with result 1.
        CoreModule.setPaid(true);
        engine.callPay(1001);
        awaitEngine("callCJson(1001,1)");

        List<String> results = new ArrayList<>();
        // Each result is recorded as "success s1"; in PayTest's alert, the negative button gives
        // true 200 and the neutral button false 201.
        ICall call = (act, success, s1, code, content, orderId, payName, payId) -> results.add(success + " " + s1);
        PayTest test = new PayTest(game);
        test.init();
        test.action(1003, call);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the looper runs the callback posted by the click before the next action or the
        // final check.
        shadowOf(Looper.getMainLooper()).idle();
        test.action(1003, call);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true 200, false 201]", results.toString());
    }

    @Test
    public void unlocksAndRewardedVideosAnswerTheEngine() throws Exception {
        // Code 10002 opens the game's own store page and reports 1; codes 10003 and 10004 report
        // 0, and the rewarded video 2200 reports 1 with a completion toast.
        engine.callPay(10002);
        assertEquals("market://details?id=com.game.main", started().getDataString());
        awaitEngine("callCJson(10002,1)");
        nextPay();
        engine.callPay(10003);
        awaitEngine("callCJson(10003,0)");
        nextPay();
        engine.callPay(10004);
        awaitEngine("callCJson(10004,0)");
        engine.callPay(2200);
        awaitEngine("callCJson(2200,1)");
        assertEquals("播放完成,恭喜获得奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsTheEngineAsksFor() throws Exception {
        // The pause ad appears in a dialog; it is cancelled so the native view shown next is not
        // covered.
        engine.showPauseAd(true, 320);
        TestUtil.await(() -> placeholder("2000002") != null);
        Dialog spot = ShadowDialog.getLatestDialog();
        spot.cancel();
        engine.showNativeView(320);
        TestUtil.await(() -> {
            ViewGroup layer = game.findViewById(4342274);
            return layer != null && layer.getChildCount() == 1;
        });
        ViewGroup layer = game.findViewById(4342274);
        // Back empties the native layer, while the layer itself stays in place.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, layer.getChildCount());

        // After code 2103 the banner placeholder is absent; after code 2102 it appears.
        engine.jniCall(2103);
        assertTrue(placeholder("2000001") == null);
        engine.jniCall(2102);
        TestUtil.await(() -> placeholder("2000001") != null);
        // gameSpot("result") must show a new dialog, not the cancelled pause spot.
        JniUtil.gameSpot("result");
        TestUtil.await(() -> ShadowDialog.getLatestDialog() != spot && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void jniCallCodesOpenTheirScreens() throws Exception {
        // Code 1100 starts a share chooser, but once closeShare is on it shows an unsupported
        // toast instead.
        engine.jniCall(1100);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        TestUtil.setConfig(game, "closeShare", "on");
        engine.jniCall(1100);
        assertEquals("该功能不支持!", ShadowToast.getTextOfLatestToast());
        engine.jniCall(1110);
        // Code 1110 wraps an ACTION_SENDTO intent in a chooser; the same must hold after
        // phone-state access is denied.
        assertEquals(Intent.ACTION_SENDTO, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(AppUtil.getTelephonyManager(game)).setReadPhoneStatePermission(false);
        try {
            engine.jniCall(1110);
            assertEquals(Intent.ACTION_SENDTO, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        } finally {
            // The finally block restores phone-state access, so the rest of the test runs as
            // before even if the assertion fails.
            shadowOf(AppUtil.getTelephonyManager(game)).setReadPhoneStatePermission(true);
        }
        engine.jniCall(1101);
        assertEquals("免责声明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        engine.jniCall(1201);
        assertEquals("market://details?id=com.game.main", started().getDataString());
        engine.jniCall(2002);
        // The code 2002 toast appears only after the looper runs the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该版本不支持!", ShadowToast.getTextOfLatestToast());
        engine.jniCall(2005);
        // The wechat button copies the account name and confirms it with a toast that quotes it.
        ShadowDialog.getLatestDialog().findViewById(game.getResources().getIdentifier("dialog_btn_wechat", "id",
                game.getPackageName())).performClick();
        assertEquals("公众号\"demo_game_studio\",已复制到剪贴板!", ShadowToast.getTextOfLatestToast());
        engine.jniCall(2008);
        assertEquals(MoreActivity.class.getName(), started().getComponent().getClassName());
        engine.jniCall(2003);
        // Code 2003 answers the engine with callGameStart().
        awaitEngine("callGameStart()");
        engine.jniCallRank(3000, 0, 0, 0);
        assertEquals("该版本不支持排行!", ShadowToast.getTextOfLatestToast());

        // jniAction 0 opens the URL in BrowserActivity unless systemBrowser is on, in which case
        // it starts ACTION_VIEW; jniAction 1 opens the store page of the given package.
        engine.jniAction(0, "http://page.example/");
        Intent browser = started();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        TestUtil.setConfig(game, "systemBrowser", "on");
        engine.jniAction(0, "http://page.example/");
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        engine.jniAction(1, "com.example.race");
        assertEquals("market://details?id=com.example.race", started().getDataString());
    }

    @Test
    public void switchesAreWrittenOnlineAndOffline() throws Exception {
        SharedPreferences prefs = JniCall.getShare(game);
        // Online values are written asynchronously, so the test waits for two keys before reading
        // the engine values.
        TestUtil.awaitClock(() -> prefs.contains("key_rate_interval") && prefs.contains("key_audit"));
        assertEquals(5, engine.getIntValue("key_rate_interval"));
        assertEquals(5, engine.getIntValue("key_gift_count"));
        assertEquals("新春活动开启", engine.getStringValue("key_notice"));
        assertTrue(engine.getBoolValue("key_sign_in") && engine.getBoolValue("key_audit"));
        TestUtil.setConfig(game, "pkg_btn_buy", "");
        // When pkg_btn_buy is configured as an empty value, getBooleanV returns the default it is
        // given.
        assertTrue(game.getBooleanV("pkg_btn_buy", true));

        // Offline case: prefs are cleared, two values are blanked and there is no active network.
        // The restart then writes the built-in defaults 3 and 欢迎来到游戏 and leaves key_rate_interval
        // unwritten.
        prefs.edit().clear().commit();
        TestUtil.setConfig(game, "gift_count", "");
        TestUtil.setConfig(game, "notice", "");
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.stop().start();
        assertEquals(3, engine.getIntValue("key_gift_count"));
        assertEquals("欢迎来到游戏", engine.getStringValue("key_notice"));
        assertFalse(prefs.contains("key_rate_interval"));

        engine.jniLevel("normal", 5, 1);
        engine.jniLevel("normal", 3, 1);
        // A later, lower level (3 after 5) does not lower the stored levelCount.
        assertEquals(5, MySDK.getSDK().get(game, "levelCount"));
        JniUtil.gameAction("pass-level");
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("umeng")) {
            // All umeng log items are scanned; pass-level from the game must produce an onEvent
            // with pass_level.
            sent |= item.msg.equals("onEvent(pass_level)");
        }
        assertTrue(sent);
    }

    @Test
    public void exitGoesThroughTheUcExitOrTheHouseDialog() throws Exception {
        // With the default config, code 1301 shows an exit dialog whose yes button finishes the
        // game.
        engine.jniCall(1301);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(game.getResources().getIdentifier("id_btn_yes", "id",
                game.getPackageName())).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitWithTheExitAdOffEndsThroughTheUcExit() throws Exception {
        // With exit_ad off there is no house dialog: the game finishes, reports callActState(30)
        // and stops the SDKService.
        TestUtil.setConfig(game, "exit_ad", "off");
        engine.jniCall(1301);
        TestUtil.awaitClock(() -> game.isFinishing());
        awaitEngine("callActState(30)");
        assertEquals(cn.uc.paysdk.service.SDKService.class.getName(),
                shadowOf(game.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void wakeeSendsTheGameHomeAndKillsItUnlessItResumes() throws Exception {
        TestUtil.setConfig(game, "wakee", "on");
        game.finish();
        // With wakee on, finish starts a HOME intent.
        assertEquals(Intent.CATEGORY_HOME, started().getCategories().iterator().next());
        controller.pause();
        // startTimes is moved back by 31000 ms, so the following resume counts as one after more
        // than 30 seconds away and shows a splash.
        game.startTimes -= 31000;
        controller.resume();
        TestUtil.await(() -> game.viewSplash.getChildCount() == 1);
        // After a resume the game survives 23 seconds of looper time; after a plain finish it is
        // finishing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(23));
        assertFalse(game.isFinishing());

        game.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(23));
        assertTrue(game.isFinishing());
    }

    @Test
    public void browserLoadsTheUrlAndAnswersTheJsBridge() throws Exception {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(game, BrowserActivity.class).setData(android.net.Uri.parse("http://page.example/"))).setup().get();
        // The WebView is the first child of the content view, and its JavaScript bridge is
        // registered under the name android.
        android.webkit.WebView webView = (android.webkit.WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://page.example/", shadowOf(webView).getLastLoadedUrl());
        JavaScriptinterface js = (JavaScriptinterface) shadowOf(webView).getJavascriptInterface("android");
        assertTrue(js.isOpen("isOpen1280"));
        assertTrue(js.existsClass("com.game.main.GameMain"));
        // isAppExists is false for a package that is not installed on the shadow device.
        assertFalse(js.isAppExists("com.example.star"));
        js.deeplink("game://level/3");
        // deeplink starts an intent carrying the given URI as its data.
        assertEquals("game://level/3", shadowOf(browser).getNextStartedActivity().getDataString());
        js.showSpot();
        TestUtil.await(() -> placeholder("2000002") != null);
    }
}
