/*
 * Builds an API request. The URL gets a random request id and a fixed build number as query
 * parameters, fixed headers are set, and the body is the JSON text made by toString.
 */
package cn.alletia.nga.shell.api;

import cn.alletia.nga.shell.net.BaseRequest;

import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApiRequest extends BaseRequest {

    private static final String ID_KEY = "id";
    private static final String CLIENT_KEY = "client";
    static final String DATA_KEY = "data";
    
    private final String requestId;

    ApiRequest(String url) {
        super(url);
        this.requestId = UUID.randomUUID().toString();
        // A url ending in "init" becomes "init?id=<uuid>&sb=181228202150", and the same id is
        // repeated in the body.
        setUrl(String.format("%s?id=%s&sb=%s", getUrl(), requestId, 181228202150L));

        setHeader("User-Agent", "SiriusNetClient-[" + System.getProperty("http.agent") + "]");
        setHeader("Accept-Encoding", "gzip");
        setHeader("X-Api-Version", "v4");
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(ID_KEY, requestId);
            for (Map.Entry<String, Object> entry : this.getParams().entrySet()) {
                // Only String, JSONObject and JSONArray params are copied; other value types are
                // left out of the body.
                if (entry.getValue() instanceof String || entry.getValue() instanceof JSONObject || 
                        entry.getValue() instanceof JSONArray) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            // If the app or device info is unset, buildParams stops at the first null and the
            // client object is only partly filled.
            json.put(CLIENT_KEY, CommonParams.buildParams(ApiClient.getInstance().getAppInfo(), ApiClient.getInstance().getDeviceInfo()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public byte[] getBody() {
        // Encodes with the platform default charset.
        return toString().getBytes();
    }

}
