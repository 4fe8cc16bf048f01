/*
 * Resets a connection's socket factory and hostname verifier to the process-wide
 * HttpsURLConnection defaults, replacing any per-connection settings.
 */
package cn.uc.paysdk.common.utils;

import javax.net.ssl.HttpsURLConnection;

public class SSLUtils {

    /**
     * 使用系统的证书校验与主机名校验
     */
    public static void setCertificate(HttpsURLConnection connection) {
        connection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }
}
