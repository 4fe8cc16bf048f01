/*
 * Holds mutable static settings, including the base URL that prefixes each API name.
 */
package cn.alletia.nga.shell.api;

public class ApiConfig {

    /**
     * 请求的基础url
     */
    public static String baseUrl = "https://api.sdkserver.example/v3/";

    public final static String LOG_TAG = "sdk.shell.log";

    public static String flavor = "sdkFlavor";
}
