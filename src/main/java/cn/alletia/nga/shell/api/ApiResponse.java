/*
 * Turns an HTTP status and raw body into a response holding a success flag, a state (code and
 * message) and a data object. A response is successful only when the status is 200 and the state
 * code equals SUCCESS_CODE. The typed getters read from the data object. toString renders all
 * fields back as JSON for the debug log.
 */
package cn.alletia.nga.shell.api;

import android.text.TextUtils;

import cn.alletia.nga.shell.log.Logger2;
import cn.alletia.nga.shell.net.BaseResponse;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse extends BaseResponse {

    private int responseCode;

    private ResponseState state;

    private boolean success;

    private JSONObject data;

    /**
     * State code that marks success. It is also the code given to a body that carries no state
     * object.
     */
    private final static int SUCCESS_CODE = 2000000;

    private final static String STATE_KEY = "state";
    private final static String CODE_KEY = "code";
    private final static String MSG_KEY = "msg";
    private final static String DATA_KEY = "data";
    private final static String RESPONSE_CODE_KEY = "responseCode";
    private final static String IS_SUCCESS_KEY = "isSuccess";

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    void setState(ResponseState state) {
        this.state = state;
    }

    public ResponseState getState() {
        return state;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    long getLong(String key) {
        // A missing or non-numeric value yields 0.
        return data.optLong(key, 0);
    }

    String getString(String key) {
        return data.optString(key);
    }

    /**
     * Accepts the value either as a nested object or as a string holding JSON text, which is
     * parsed. It returns null when data is null, the key is absent, or the text does not parse;
     * parse errors are logged.
     */
    JSONObject getJsonObject(String key) {
        if (data == null) {
            return null;
        }

        JSONObject object = data.optJSONObject(key);
        if (object == null) {
            String json = getString(key);
            if (!TextUtils.isEmpty(json)) {
                try {
                    object = new JSONObject(json);
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }
        }
        return object;
    }

    <T> T getValue(String key) {
        // Unchecked cast: the caller's type is not checked here, so a mismatch shows up as a
        // ClassCastException where the result is used.
        Object result = data.opt(key);
        if (result != null) {
            return (T)result;
        }
        return null;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(RESPONSE_CODE_KEY, responseCode);
            json.put(IS_SUCCESS_KEY, success);
            if (state != null) {
                JSONObject stateObject = new JSONObject();
                stateObject.put(CODE_KEY, state.code);
                stateObject.put(MSG_KEY, state.msg);
                json.put(STATE_KEY, stateObject);
            }
            // If data is null, org.json's put removes the key, so the output then has no data
            // field.
            json.put(DATA_KEY, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    static ApiResponse parse(int responseCode, byte[] body) {
        ApiResponse response = new ApiResponse();
        // Any non-200 status, e.g. 404, fails without reading the body. The status doubles as the
        // state code, with message "connection error".
        if (responseCode != HttpURLConnection.HTTP_OK) {
            response.setResponseCode(responseCode);
            response.setSuccess(false);
            response.setState(new ResponseState(responseCode, "connection error"));
        } else {
            try {
                String content = new String(body);
                JSONObject json = new JSONObject(content);
                // A body without a state object counts as success: {"ads":[]} gives state 2000000
                // with message "success", isSuccess true, and that whole object as data.
                if (!json.has(STATE_KEY)) {
                    ResponseState state = new ResponseState(SUCCESS_CODE, "success");

                    response.setResponseCode(responseCode);
                    response.setSuccess(state.code == SUCCESS_CODE);
                    response.setState(state);
                    response.setData(json);
                } else {
                    JSONObject jsonState = json.getJSONObject(STATE_KEY);
                    // getInt and getString throw if code or msg is missing, which leads to the
                    // JSONException branch below.
                    ResponseState state = new ResponseState(jsonState.getInt(CODE_KEY), jsonState.getString(MSG_KEY));

                    response.setResponseCode(responseCode);
                    response.setSuccess(state.code == SUCCESS_CODE);
                    response.setState(state);
                    // Here data is only the nested "data" object, and it is null when absent or
                    // not an object.
                    response.setData(json.optJSONObject(DATA_KEY));
                }

            } catch (JSONException e) {
                Logger2.error(e);
                response.setResponseCode(responseCode);
                response.setSuccess(false);
                response.setState(new ResponseState(responseCode, "wrong data format:" + e.getMessage()));
            } catch (Throwable e) {
                Logger2.error(e);
                response.setResponseCode(responseCode);
                response.setSuccess(false);
                response.setState(new ResponseState(responseCode, "unknown network exception:" + e.getMessage()));
            }
        }
        return response;
    }

    public static class ResponseState {
        int code;
        String msg;

        ResponseState(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return String.format("{\"code\":%s, \"msg\":\"%s\"}", code, msg);
        }
    }

}
