/*
 * Contract for an HTTP request: params go in, and URL, headers and body bytes come out.
 */
package cn.alletia.nga.shell.net;

import java.util.Map;

public interface Request {

    void addParam(String key, Object value);

    String getUrl();

    Map<String, String> getHeaders();

    byte[] getBody();
}
