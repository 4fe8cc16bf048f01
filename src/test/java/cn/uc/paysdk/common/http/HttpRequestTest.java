package cn.uc.paysdk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.uc.paysdk.util.SdkSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void postsTheBodyAndAnswersErrorsByCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registered before any request is built.
        SdkSetup.registerContext(context);
        try (TestUtil.LocalServer server = new TestUtil.LocalServer()) {
            server.answer = "pong";
            HttpResponse response = new HttpRequest(context).setUrl(server.url() + "ping").addHeader("X-Id", "7")
                    .setUserAgent("UC-test").send("ping".getBytes(), "text/plain");
            assertEquals(200, response.getCode());
            assertEquals("pong", new String(response.getBody()));
            String request = server.requests.get(0);
            assertTrue(request, request.startsWith("POST /ping"));
            // The local server records header names with only the first letter in upper case.
            assertTrue(request, request.contains("X-id=[7]") && request.contains("User-agent=[UC-test]"));
            assertTrue(request, request.endsWith("\nping"));
        }
        // An empty URL answers -20.
        assertEquals(-20, new HttpRequest(context).setUrl("").send(new byte[0], "text/plain").getCode());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request answers -3.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-3, new HttpRequest(context).setUrl("http://127.0.0.1:9/").send(new byte[0], "text/plain").getCode());
    }
}
