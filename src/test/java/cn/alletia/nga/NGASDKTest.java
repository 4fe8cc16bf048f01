/*
 * Drives the SDK end to end under Robolectric. Each test loads ads through NGASDKFactory and waits
 * for listener calls, which a dynamic proxy records. The proxy appends each callback name to a
 * list and keeps the controller passed to onReadyAd, so the test can then show or close the ad.
 * setUp drops the cached plugin before building a fresh Activity, so every test installs the
 * plugin again under that Activity's data directory.
 */
package cn.alletia.nga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.RelativeLayout;

import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGABannerListener;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertListener;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAListener;
import cn.alletia.nga.properties.NGANativeAdData;
import cn.alletia.nga.properties.NGANativeController;
import cn.alletia.nga.properties.NGANativeListener;
import cn.alletia.nga.properties.NGANativeProperties;
import cn.alletia.nga.properties.NGAWelcomeListener;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.properties.NGAdController;
import cn.alletia.nga.shell.loader.PluginLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class NGASDKTest {
    private Activity activity;
    /**
     * Await polls this list while callbacks add to it; copy-on-write lets toString and stream
     * iterate without ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private NGAdController controller;

    /** Drops the loaded plugin, so that the next loadAd loads it again into this test's app files. */
    public static void unloadPlugin() throws Exception {
        Field plugin = PluginLoader.class.getDeclaredField("plugin");
        plugin.setAccessible(true);
        plugin.set(PluginLoader.getInstance(), null);
    }

    @Before
    public void setUp() throws Exception {
        unloadPlugin();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // records each listener call by name; onReadyAd keeps the controller
    @SuppressWarnings("unchecked")
    private <L extends NGAListener> L listener(Class<L> type) {
        // Returning null suits void callbacks; a method with a primitive return type would throw
        // on unboxing.
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("onReadyAd")) {
                // The controller's type depends on which properties were loaded, so each test
                // casts it to the matching controller.
                controller = (NGAdController) args[0];
            }
            events.add(method.getName());
            return null;
        });
    }

    @Test
    public void loadAdReleasesTheLoaderAndServesEachAdType() throws Exception {
        RelativeLayout container = new RelativeLayout(activity);
        NGABannerProperties banner = new NGABannerProperties(activity, "app", "banner", container);
        banner.setListener(listener(NGABannerListener.class));
        NGASDKFactory.getNGASDK().loadAd(banner);
        // Loading is asynchronous, so the test waits for onReadyAd before it checks the callback
        // order.
        TestUtil.await(() -> events.contains("onReadyAd"));
        assertEquals("[onRequestAd, onReadyAd]", events.toString());
        // The plugin is unpacked under the app data directory: stable and updates are symbolic
        // links, and slot p0 holds the loader apk and its .verify file.
        File dataDir = new File(activity.getFilesDir().getParent(), "adpsdk/plugin");
        assertTrue(Files.isSymbolicLink(new File(dataDir, "stable").toPath()));
        assertTrue(Files.isSymbolicLink(new File(dataDir, "updates").toPath()));
        assertTrue(new File(dataDir, "p0/cn.alletia.adpsdk.loader.apk").isFile());
        assertTrue(new File(dataDir, "p0/.verify").isFile());

        ((NGABannerController) controller).showAd();
        // showAd put one view into the container and closeAd removes it; closing a banner adds no
        // callback after onShowAd.
        assertEquals(1, container.getChildCount());
        ((NGABannerController) controller).closeAd();
        assertEquals(0, container.getChildCount());
        assertEquals("[onRequestAd, onReadyAd, onShowAd]", events.toString());

        events.clear();
        NGAInsertProperties insert = new NGAInsertProperties(activity, "app", "insert", null);
        insert.setListener(listener(NGAInsertListener.class));
        NGASDKFactory.getNGASDK().loadAd(insert);
        TestUtil.await(() -> events.contains("onReadyAd"));
        ((NGAInsertController) controller).showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        // Idling the main looper runs queued messages, such as the cancel callback, before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[onRequestAd, onReadyAd, onShowAd, onCloseAd]", events.toString());

        events.clear();
        RelativeLayout splash = new RelativeLayout(activity);
        NGAWelcomeProperties welcome = new NGAWelcomeProperties(activity, "app", "welcome", splash);
        welcome.setListener(listener(NGAWelcomeListener.class));
        NGASDKFactory.getNGASDK().loadAd(welcome);
        // The welcome ad shows by itself once loaded, so the wait is for onShowAd rather than for
        // a controller.
        TestUtil.await(() -> events.contains("onShowAd"));
        assertEquals(1, splash.getChildCount());

        events.clear();
        // Native properties take appId and posId in a map instead of as constructor arguments.
        Map<String, Object> extra = new HashMap<>();
        extra.put("appId", "app");
        extra.put("posId", "native");
        NGANativeProperties nativeAd = new NGANativeProperties(activity, extra);
        nativeAd.setListener(listener(NGANativeListener.class));
        NGASDKFactory.getNGASDK().loadAd(nativeAd);
        TestUtil.await(() -> events.contains("onReadyAd"));
        List<NGANativeAdData> ads = ((NGANativeController) controller).getAdList();
        assertEquals(1, ads.size());
        // The first image URL doubles as the failure message; it must start with the loopback
        // address, so images come from a local server.
        assertTrue(ads.get(0).getImgList().get(0), ads.get(0).getImgList().get(0).startsWith("http://127.0.0.1:"));
    }

    @Test
    public void adsAskedForWhileThePluginLoadsAreAllServed() throws Exception {
        // Both banners are requested before the plugin finishes loading; the wait passes only when
        // each one gets its own onReadyAd.
        for (String pos : new String[]{"first", "second"}) {
            NGABannerProperties banner = new NGABannerProperties(activity, "app", pos, new RelativeLayout(activity));
            banner.setListener(listener(NGABannerListener.class));
            NGASDKFactory.getNGASDK().loadAd(banner);
        }
        TestUtil.await(() -> events.stream().filter("onReadyAd"::equals).count() == 2);
    }
}
