/*
 * Exercises SdkManager and ADManager inside a Robolectric activity, one test per ad kind: banner,
 * spot, splash and native. Each test triggers an ad and then checks one of three results: a view
 * found by its content description, the latest dialog recorded by ShadowDialog, or a show/request
 * counter stored in AdPrefs under a RecordAd key. setUp initialises the SDK through TestUtil
 * before calling SdkManager.init on the same activity. tearDown resets the configuration, so any
 * TestUtil.setConfig call made inside a test stops with that test.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.callevex.ads.SpotAdDialog;
import com.callevex.nativead.common.ADManager;
import com.callevex.util.AdPrefs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.apache.http.spot.SSMY;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // setup() drives the activity to the resumed state, so its window and decor view exist
        // before placeholders are searched for.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestUtil.initSdk(activity);
        SdkManager.getInstance().init(activity);
    }

    @After
    public void tearDown() throws Exception {
        TestUtil.resetConfig();
    }

    /**
     * Returns the first view under the decor view whose content description contains the
     * placeholder text, or null if none does; findViewsWithText matches by case-insensitive
     * containment, so a longer posId with the same prefix would also match.
     */
    private View placeholder(String posId) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "NGA ad placeholder " + posId,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Reads the counter that RecordAd.key builds from the ad type and the action, for example
     * Banner plus show.
     */
    private int records(RecordAd.Type type, RecordAd.Action action) {
        return AdPrefs.getInt(activity, RecordAd.key(type, action));
    }

    @Test
    public void bannerShowsTheUcPlaceholderAtTheBottomUntilClosed() throws Exception {
        SdkManager.getInstance().showBanner();
        // The banner appears asynchronously, so the show counter is checked only once its
        // placeholder is on screen.
        TestUtil.await(() -> placeholder("2000001") != null);
        assertEquals(1, records(RecordAd.Type.Banner, RecordAd.Action.show));
        SdkManager.getInstance().closeBanner();
        // No wait follows closeBanner: the placeholder must already be gone when the call returns.
        assertNull(placeholder("2000001"));
    }

    @Test
    public void spotsFollowTheirOrderAndWaitRules() throws Exception {
        // With the default config, one showSpot records exactly one request and one show and
        // leaves a dialog showing.
        assertTrue(SdkManager.getInstance().showSpot("pause"));
        TestUtil.await(() -> records(RecordAd.Type.Spot, RecordAd.Action.show) == 1);
        assertEquals(1, records(RecordAd.Type.Spot, RecordAd.Action.req));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The spots value lists ad tags in order; with ssmy first, the result spot is shown as a
        // SpotAdDialog.
        TestUtil.setConfig(activity, "adapterconfig", "{\"spots\":\"ssmy,uc\",\"datas\":[]}");
        assertTrue(SdkManager.getInstance().showSpot("result"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpotAdDialog);

        TestUtil.setConfig(activity, "adapterconfig", "{\"spots\":\"waitL5:ssmy\",\"datas\":[]}");
        // With only a waitL5-prefixed tag and no levelCount stored, showSpot returns false; once
        // levelCount is 6, getTagStr yields the bare tag ssmy.
        assertFalse(SdkManager.getInstance().showSpot("pause"));
        AdPrefs.putInt(activity, "levelCount", 6);
        assertEquals("ssmy", SdkManager.getInstance().getTagStr("waitL5:ssmy"));

        // The static instance field of SSMY is set to null by reflection, so the following
        // assertNotNull shows that loadSpot created a new one.
        Field instance = SSMY.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkManager.getInstance().loadSpot();
        assertNotNull(instance.get(null));
    }

    @Test
    public void splashFillsTheContainerForFiveSeconds() throws Exception {
        // The container is never attached to the window, so its child count reflects only what
        // showSplash adds and later removes.
        RelativeLayout container = new RelativeLayout(activity);
        SdkManager.getInstance().showSplash(container);
        TestUtil.await(() -> container.getChildCount() == 1);
        assertEquals(1, records(RecordAd.Type.Splash, RecordAd.Action.show));
        // idleFor advances the paused main looper's clock and runs the delayed work due within
        // five seconds, which must remove the splash view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeAdShowsAtItsHeightAndFallsBackToAHouseOffer() throws Exception {
        // before its permissions are granted the UC ad is not asked for: a house offer stands in
        ADManager.getInstance().init(activity);
        // The first argument sets the top margin as a fraction of screen height, truncated to int:
        // on an 800 px screen, 0.25 gives 200 px.
        ADManager.getInstance().loadNativeAD(0.25f, 1);
        // The house offer is added synchronously, so no wait is needed, and its view has two
        // children, while the ad awaited below has three.
        assertEquals(2, ((ViewGroup) ((ViewGroup) activity.findViewById(4342274)).getChildAt(0)).getChildCount());
        ADManager.getInstance().close();

        // ADManager is initialised again after the grant, so the permissions are seen by the next
        // load.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ADManager.getInstance().init(activity);
        ADManager.getInstance().loadNativeAD(0.25f, 1);
        TestUtil.await(() -> {
            ViewGroup layer = activity.findViewById(4342274);
            return layer != null && layer.getChildCount() == 1 && ((ViewGroup) layer.getChildAt(0)).getChildCount() == 3;
        });
        ViewGroup layer = activity.findViewById(4342274);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layer.getChildAt(0).getLayoutParams();
        assertEquals((int) (0.25f * activity.getResources().getDisplayMetrics().heightPixels), params.topMargin);
        ADManager.getInstance().close();
        // close empties the layer but leaves the layer itself in place; the house-offer check
        // below reuses it.
        assertEquals(0, layer.getChildCount());

        // With an empty remote_url the load falls back to the house offer, and clicking its first
        // child opens the store page of that offer's package.
        TestUtil.setConfig(activity, "remote_url", "");
        ADManager.getInstance().loadNativeAD(0.5f, 1);
        TestUtil.await(() -> layer.getChildCount() == 1);
        ViewGroup house = (ViewGroup) layer.getChildAt(0);
        assertEquals(2, house.getChildCount());
        house.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.farm", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
