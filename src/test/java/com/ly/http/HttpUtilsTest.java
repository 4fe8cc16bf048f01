package com.ly.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /**
     * Callbacks are appended here, while the waiting loop reads the list on the test thread.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    /**
     * Builds a callback that prefixes each result with the call's name. It appends " on main" only
     * when the callback runs on the main looper thread, so the assertions also check the thread.
     * The body is decoded with the default charset, and loading progress is ignored.
     */
    private Callback<String> callback(String name) {
        return new Callback<String>() {
            @Override
            public String parse(byte[] body) {
                return new String(body);
            }

            @Override
            public void onLoding(long total, long current) {
            }

            @Override
            public void onSuccess(String result) {
                results.add(name + " " + result + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }

            @Override
            public void onFail(String err) {
                results.add(name + " failed" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Test
    public void enqueueCallsBackOnTheMainThreadUnlessCancelled() throws Exception {
        try (TestUtil.LocalServer server = new TestUtil.LocalServer()) {
            server.answer = "hello";
            Object tag = new Object();
            Call cancelled = HttpUtils.getInstance().get(server.url() + "a").tag(tag);
            cancelled.enqueue(callback("cancelled"));
            cancelled.cancel();
            HttpUtils.getInstance().get(server.url() + "b").tag(tag).enqueue(callback("b"));
            HttpUtils.getInstance().get("http://127.0.0.1:1/c").tag(tag).enqueue(callback("c"));
            // TestUtil.await idles the main looper on each pass, which lets callbacks posted there
            // run.
            TestUtil.await(() -> results.size() == 2 && server.requests.size() == 2);
            assertTrue(results.toString(), results.contains("b hello on main") && results.contains("c failed on main"));
            // Waits 300 ms of real time and drains the main looper once more. A late callback for
            // the cancelled call would then show up as a third result.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, results.size());
        }
    }
}
