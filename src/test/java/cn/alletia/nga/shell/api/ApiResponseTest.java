/*
 * Checks how ApiResponse.parse turns an HTTP code and body bytes into success, state and data.
 */
package cn.alletia.nga.shell.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    private static ApiResponse parse(int code, String body) {
        return ApiResponse.parse(code, body.getBytes());
    }

    @Test
    public void responsesParseByStateCode() {
        // A state code of 2000000 counts as success, and toString lists the response code, success
        // flag, state and data in that order.
        ApiResponse ok = parse(200, "{\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"a\":1}}");
        assertTrue(ok.isSuccess());
        assertEquals(1, ok.getData().optInt("a"));
        assertEquals("{\"responseCode\":200,\"isSuccess\":true,\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{\"a\":1}}",
                ok.toString());

        ApiResponse refused = parse(200, "{\"state\":{\"code\":50000012,\"msg\":\"no\"},\"data\":{}}");
        assertFalse(refused.isSuccess());
        assertEquals(50000012, refused.getState().getCode());

        // A body without a state object is treated as successful and becomes the data as a whole;
        // getJsonObject gives null for a value that is not an object.
        ApiResponse noState = parse(200, "{\"b\":2}");
        assertTrue(noState.isSuccess());
        assertEquals(2, noState.getData().optInt("b"));
        assertEquals(null, noState.getJsonObject("b"));

        // A non-200 code fails and carries the HTTP code as the state code; a body that is not
        // JSON gets a wrong-data-format state instead.
        ApiResponse httpError = parse(500, "");
        assertFalse(httpError.isSuccess());
        assertEquals(500, httpError.getState().getCode());
        assertTrue(httpError.getState().toString().contains("connection error"));

        assertTrue(parse(200, "<html>").getState().toString().contains("wrong data format"));
    }

    @Test
    public void sdkVersionComesFromTheAsset() {
        assertEquals("2.3.0", SdkVersion.getSdkVersion(RuntimeEnvironment.getApplication()));
    }
}
