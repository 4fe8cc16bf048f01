/*
 * Checks LogReporter against a local HTTP server set as ApiConfig.baseUrl. The first test posts
 * one report and lets the server answer with a list of forbidden actions. It then checks that
 * batches drop forbidden entries and that a crash report is still posted. The second test loads an
 * ad with the plugin unloaded and looks for the load stats among the posted bodies.
 */
package cn.alletia.nga.shell.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.NGASDKTest;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.shell.api.ApiConfig;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {

    /**
     * Builds an ordered stat whose empty value must not appear in the serialized log line.
     */
    private static Map<String, String> stat(String action) {
        Map<String, String> stat = new LinkedHashMap<>();
        stat.put("ct", "techStat");
        stat.put("action", action);
        stat.put("empty", "");
        return stat;
    }

    @Test
    public void reportsArePostedUntilTheServerForbidsTheirAction() throws Exception {
        try (TestUtil.LocalServer server = new TestUtil.LocalServer()) {
            ApiConfig.baseUrl = server.url();
            LogReporter reporter = new LogReporter();
            reporter.init(RuntimeEnvironment.getApplication(), "app1", false);
            // The reply is set before reporting, so the first response already names ad_show as
            // forbidden.
            server.answer = "{\"state\":{\"code\":50000012,\"msg\":\"no\"},\"data\":{\"forbiddenActions\":[\"ad_show\"]}}";
            reporter.report(stat("ad_show"));
            TestUtil.await(() -> server.requests.size() == 1);
            String request = server.requests.get(0);
            assertTrue(request, request.startsWith("POST /sdk.shell.log?id="));
            // Each stat is joined as backtick-separated key=value pairs, with the empty entry left
            // out.
            assertTrue(request, request.contains("\"logs\":[\"`ct=techStat`action=ad_show`\"]"));
            assertTrue(request, request.contains("\"appId\":\"app1\""));
            assertTrue(request, request.contains("\"pkgName\":\"com.game.main\""));

            Field forbidden = LogReporter.class.getDeclaredField("forbiddenActionSet");
            forbidden.setAccessible(true);
            // The forbidden set is a static field filled from the response, so the test waits for
            // it before sending the batches.
            TestUtil.await(() -> ((Set<?>) forbidden.get(null)).contains("ad_show"));
            reporter.reportBatch(Arrays.asList(stat("ad_show"), stat("ad_click")));
            // The first batch keeps only ad_click, and the second holds only forbidden entries, so
            // it posts nothing; the sleep gives a third request time to show up.
            reporter.reportBatch(Collections.singletonList(stat("ad_show")));
            TestUtil.await(() -> server.requests.size() == 2);
            Thread.sleep(300);
            assertTrue(server.requests.size() == 2);
            assertTrue(server.requests.get(1).contains("\"logs\":[\"`ct=techStat`action=ad_click`\"]"));

            reporter.reportCrash("boom");
            TestUtil.await(() -> server.requests.size() == 3);
            // Crash reports use the action catchCrash and carry the message plus a ts field.
            assertTrue(server.requests.get(2), server.requests.get(2).contains("\"logs\":[\"`ct=techStat`action=catchCrash`content=boom`ts="));
        }
    }

    @Test
    public void pluginLoadPostsItsStats() throws Exception {
        try (TestUtil.LocalServer server = new TestUtil.LocalServer()) {
            ApiConfig.baseUrl = server.url();
            NGASDKTest.unloadPlugin();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NGASDKFactory.getNGASDK().loadAd(new NGABannerProperties(activity, "stats", "pos", new RelativeLayout(activity)));
            TestUtil.await(() -> server.joined().contains("action=load_plugin_success"));
            assertTrue(server.joined().contains("action=load_plugin_start"));
            assertFalse(server.joined().contains("action=load_plugin_failure"));
        }
    }
}
