/*
 * Posts one batch of log text as a UTF-8 JSON body through HttpRequest, using the shared
 * CommonVars context.
 */
package cn.uc.paysdk.common.utils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.http.HttpRequest;
import cn.uc.paysdk.common.http.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

public class LogUploadUtil {

    /**
     * 上传一批日志;服务器应答 200 为成功,网络出错时抛出 IOException
     */
    public static boolean postLogToRemoteServerByBatch(String url, String body) throws IOException {
        HttpResponse response = new HttpRequest(CommonVars.context).setUrl(url)
                .send(body.getBytes("UTF-8"), "application/json");
        // A negative code is treated as a transport failure and rethrown with the response
        // message; any non-negative status except 200 returns false.
        if (response.getCode() < 0) {
            throw new IOException(response.getMsg());
        }
        return response.getCode() == HttpURLConnection.HTTP_OK;
    }
}
