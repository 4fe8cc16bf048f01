package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.paysdk.core.CoreModule;
import cn.uc.paysdk.service.SDKService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.TestUtil;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {
    /**
     * Events may arrive on other threads, so the list is copy-on-write.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    /**
     * Each private method is bound by its Subscribe event number. The event list records arrival
     * order.
     */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            events.add("init");
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            events.add("login failed");
        }

        @Subscribe(event = 7)
        private void onPaySucc(Bundle data) {
            events.add("paid " + data.getString("response"));
        }

        @Subscribe(event = 8)
        private void onPayFail(String msg) {
            events.add("pay failed " + msg);
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            events.add("exit");
        }
    };

    @Before
    public void initSdk() throws Exception {
        // a new start of the app: the SDK is loaded again into this test's files
        Field sdk = UCGameSdk.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        // Clearing the static sdk field makes initSdk load the plugin again for each test.
        sdk.set(UCGameSdk.defaultSdk(), null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The receiver is registered before initSdk so the init event cannot be missed.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        ParamInfo info = new ParamInfo();
        info.setGameId(1234);
        SDKParams params = new SDKParams();
        params.put("gameParams", info);
        UCGameSdk.defaultSdk().initSdk(activity, params);
        // Init completes asynchronously. The list is then cleared so each test sees only its own
        // events.
        TestUtil.await(() -> events.contains("init"));
        events.clear();
    }

    @After
    public void unpaid() {
        // The paid flag is static, so resetting it keeps the other tests unpaid.
        CoreModule.setPaid(false);
    }

    @Test
    public void initReleasesThePluginAndStartsThePayService() {
        // Init releases the plugin into files/ucgamesdk and starts SDKService.
        assertTrue(new File(activity.getFilesDir(), "ucgamesdk/ucgamesdk.apk").isFile());
        assertEquals(SDKService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void payIsUnpaidUnlessSetPaid() throws Exception {
        SDKParams params = new SDKParams();
        params.put("order_amount", "6.00");
        // Without setPaid the pay fails with the message unpaid. With it, the response JSON
        // carries a trade_id that starts with T.
        UCGameSdk.defaultSdk().pay(activity, params);
        TestUtil.await(() -> !events.isEmpty());
        assertEquals("[pay failed unpaid]", events.toString());

        events.clear();
        CoreModule.setPaid(true);
        UCGameSdk.defaultSdk().pay(activity, params);
        TestUtil.await(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("paid {\"trade_id\":\"T"));
    }

    @Test
    public void exitAndLoginAnswerTheirEvents() throws Exception {
        // Exit and login answer synchronously and in call order. Exit also stops SDKService.
        UCGameSdk.defaultSdk().exit(activity, null);
        UCGameSdk.defaultSdk().login(activity, null);
        assertEquals("[exit, login failed]", events.toString());
        assertEquals(SDKService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
