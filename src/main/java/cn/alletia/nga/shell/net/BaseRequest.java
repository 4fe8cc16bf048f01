/*
 * Request base holding a mutable URL, headers and params. Subclasses supply getBody.
 */
package cn.alletia.nga.shell.net;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseRequest implements Request {

    private String url;
    /**
     * HashMap, so header order is not kept, and setting the same name again replaces its value.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * LinkedHashMap keeps params in insertion order. Re-adding a key replaces the value but keeps
     * the key's first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so changes the caller makes show up in this request.
        return headers;
    }

    @Override
    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
