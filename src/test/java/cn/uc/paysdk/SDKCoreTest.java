package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.core.CoreModule;
import cn.uc.paysdk.dispatch.DispatcherManager;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.service.SDKService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testutil.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class SDKCoreTest {
    /**
     * Each test gets its own activity and result list. Results may come from other threads.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new CopyOnWriteArrayList<>();

    private final SDKCallbackListener listener = new SDKCallbackListener() {
        @Override
        public void onSuccessful(int requestType, Response response) {
            results.add("ok " + requestType);
        }

        @Override
        public void onErrorResponse(SDKError error) {
            results.add(error.getCode() + " " + error.getMessage());
        }
    };

    @Test
    public void payBeforeTheCoreModuleIsLoadedIsRefused() throws Exception {
        Field coreModule = DispatcherManager.class.getDeclaredField("coreModule");
        coreModule.setAccessible(true);
        // With coreModule cleared, pay answers 4097 at once, with no wait needed.
        coreModule.set(DispatcherManager.getInstance(), null);
        SDKCore.pay(activity, new Intent().putExtra("order_amount", "1.00"), listener);
        assertEquals("[4097 SDK未初始化成功，请重新初始化!]", results.toString());
    }

    @Test
    public void jsPayIsUnpaidUnlessSetPaidAndExitStopsTheService() throws Exception {
        SDKCore.jsPay(activity, "{\"order_amount\":\"1.00\"}", new Intent(), listener);
        TestUtil.await(() -> !results.isEmpty());
        // jsPay without setPaid fails with 4098 and the message unpaid.
        assertEquals("[4098 unpaid]", results.toString());

        results.clear();
        CoreModule.setPaid(true);
        // setPaid is reset in finally so a failed wait cannot leave later tests paid.
        try {
            SDKCore.jsPay(activity, "{\"order_amount\":\"1.00\"}", new Intent(), listener);
            TestUtil.await(() -> !results.isEmpty());
        } finally {
            CoreModule.setPaid(false);
        }
        assertEquals("[ok 0]", results.toString());

        // exitSDK stops SDKService.
        SDKCore.exitSDK(activity);
        assertEquals(SDKService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void sdkActivityForwardsItsLifecycleToTheListener() {
        // Makes the core module present again, since another test may have cleared it.
        DispatcherManager.getInstance().getCoreModule();
        Bundle data = new Bundle();
        data.putString("from", "Pay");
        ActivityController<SDKActivity> controller = Robolectric.buildActivity(SDKActivity.class,
                new Intent(activity, SDKActivity.class).putExtra("data", data)).create();
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // The listener is set after create, so only the steps from start onward are recorded.
        controller.get().setListener((type, bundle) -> codes.add(type));
        controller.start().resume().pause();
        controller.get().onBackPressed();
        controller.get().finish();
        controller.destroy();
        // Five codes arrive, in the order of the calls above.
        assertEquals("[9, 10, 14, 6, 2]", codes.toString());

        // A data bundle without from makes the activity finish during create.
        SDKActivity unknown = Robolectric.buildActivity(SDKActivity.class,
                new Intent(activity, SDKActivity.class).putExtra("data", new Bundle())).create().get();
        assertTrue(unknown.isFinishing());
    }
}
