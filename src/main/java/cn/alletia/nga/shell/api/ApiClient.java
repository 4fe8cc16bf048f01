/*
 * Sends JSON payloads to the API through one shared client. Each call joins ApiConfig.baseUrl with
 * the API name, wraps the data in an ApiRequest and hands it to a RequestDispatcher. With a
 * listener the request is queued; without one it runs on the caller's thread. ApiRequest reads the
 * app and device info stored here when it builds the body.
 */
package cn.alletia.nga.shell.api;

import cn.alletia.nga.shell.net.Request;
import cn.alletia.nga.shell.net.Result;
import cn.alletia.nga.shell.net.ResultCallback;
import cn.alletia.nga.shell.log.info.DeviceInfoTask;
import cn.alletia.nga.shell.log.info.StatTask;

import java.util.concurrent.Future;

import org.json.JSONObject;

public class ApiClient {

    private ResultCallback dispatcher;

    /**
     * Volatile, so values set on one thread are seen by the dispatcher's pool threads that build
     * request bodies.
     */
    private volatile StatTask appInfo;
    private volatile DeviceInfoTask deviceInfo;

    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public StatTask getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(StatTask appInfo) {
        this.appInfo = appInfo;
    }

    public DeviceInfoTask getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoTask deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    private ApiClient() {
        dispatcher = new RequestDispatcher();
    }

    public void sendAsync(String apiName, JSONObject data, ResultCallback.Listener listener) {
        String url = String.format("%s%s", ApiConfig.baseUrl, apiName);
        Request request = new ApiRequest(url);
        request.addParam(ApiRequest.DATA_KEY, data);
        dispatcher.send(request, listener);
    }

    public Result send(String apiName, JSONObject data) {
        String url = String.format("%s%s", ApiConfig.baseUrl, apiName);
        Request request = new ApiRequest(url);
        request.addParam(ApiRequest.DATA_KEY, data);
        try {
            // The future is already done when it returns. Any exception, including interruption,
            // ends in null, and null also comes back when the task yields no ApiResponse.
            Future<Result> future = dispatcher.send(request);
            return future.get();
        } catch (Exception ignore) {

        }
        return null;
    }

    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

}
