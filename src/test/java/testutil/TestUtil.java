package testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import adserver.AdServer;

import com.callevex.ads.AdConfig;
import com.callevex.config.OnlineConfig;
import com.callevex.entry.OfferEntry;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.AdPrefs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Helpers shared by the tests: waiting on background work, and a local HTTP server that records requests. */
public final class TestUtil {

    private TestUtil() {
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // idle() does not move the looper clock, so the deadline is wall time. The 10 ms sleep
        // lets background threads run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds, failing after 10 s. */
    public static void awaitClock(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Each round moves the clock 200 ms, so delayed posts run. With at least 20 ms of
            // sleep per round, 10 s of wall time allows about 500 rounds, or some 100 s of looper
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** The calls the game's native library received, as it logs them. */
    public static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("cocos2d-x")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Sets an online parameter as if the online config held it; AdConfig reads it again. */
    @SuppressWarnings("unchecked")
    public static void setConfig(Context context, String key, String value) throws Exception {
        // This read loads the parameters, so the map read below is not null after resetConfig.
        OnlineConfig.getConfigValue(context, key);
        ((Map<String, String>) staticField(OnlineConfig.class, "params").get(null)).put(key, value);
        // Clearing the AdConfig instance makes it be built again from the changed parameters.
        staticField(AdConfig.class, "instance").set(null, null);
    }

    /** Drops the online parameters set by tests: the next read loads the shipped ones. */
    public static void resetConfig() throws Exception {
        staticField(OnlineConfig.class, "params").set(null, null);
        staticField(AdConfig.class, "instance").set(null, null);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Starts the ad server stand-in at the remote_url setting (once: a second start finds it running),
     * then MySDK.init, and waits until the offer list is loaded and its images are cached.
     */
    public static void initSdk(Activity activity) throws Exception {
        // The port comes from the remote_url setting, the same one the app calls.
        try {
            AdServer.start(new File("stubs/adserver"), Uri.parse(OnlineConfig.getConfigValue(activity, "remote_url")).getPort());
        } catch (BindException running) {
            // started by an earlier test
        }
        MySDK.getSDK().init(activity);
        // The wait ends only when the lists are not empty and every non-empty icon and image URL
        // has AdPrefs value 1.
        await(() -> {
            List<OfferEntry> all = new ArrayList<>(Configure.getOfferAds(activity));
            all.addAll(Configure.getSpotAds(activity));
            all.addAll(Configure.getSpotAds_simage(activity));
            all.addAll(Configure.getSpotFullAds(activity));
            if (all.isEmpty()) {
                return false;
            }
            for (OfferEntry entry : all) {
                for (String url : new String[]{entry.iconUrl, entry.imageUrl}) {
                    if (!"".equals(url) && AdPrefs.getInt(activity, url) != 1) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    /** A server on 127.0.0.1 answering every request with {@code status} and {@code answer}. */
    public static final class LocalServer implements AutoCloseable {
        public final List<String> requests = new CopyOnWriteArrayList<>();
        public volatile int status = 200;
        public volatile String answer = "{}";
        private final HttpServer server;

        public LocalServer() throws Exception {
            // Port 0 lets the system choose a free port, which url() reads back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the body, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // The method, URI, headers and body are recorded before the answer is sent.
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                        + exchange.getRequestHeaders().entrySet() + "\n" + body.toString("UTF-8"));
                byte[] bytes = answer.getBytes("UTF-8");
                // With an empty answer the length is 0, which HttpServer sends as a chunked
                // response.
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            });
            server.start();
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }

        public String joined() {
            return String.join("\n", requests);
        }

        @Override
        public void close() {
            // Stops with no grace period for open exchanges.
            server.stop(0);
        }
    }
}
