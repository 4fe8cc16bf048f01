/*
 * Turns stat maps and crash text into backtick-delimited log lines and sends them as a JSON array
 * through the shared ApiClient. init must run first: it sets appId, the app and device info tasks
 * and the logging config, and it gives PrefsHelper the context that isForbidden needs. Stat maps
 * pass through isForbidden, which checks a static set filled from server responses and a comma
 * list stored under the shellLogConfig preference. Responses arrive asynchronously in
 * handleResponse, which only adds to that set, and nothing in this class removes entries.
 */
package cn.alletia.nga.shell.log;

import android.content.Context;
import android.text.TextUtils;

import cn.alletia.nga.shell.common.Logger;
import cn.alletia.nga.shell.api.ApiClient;
import cn.alletia.nga.shell.api.ApiConfig;
import cn.alletia.nga.shell.api.ApiResponse;
import cn.alletia.nga.shell.log.config.PrefsHelper;
import cn.alletia.nga.shell.log.config.RsaConfigLoader;
import cn.alletia.nga.shell.log.info.DeviceInfoTask;
import cn.alletia.nga.shell.log.info.StatTask;
import cn.alletia.nga.shell.net.Request;
import cn.alletia.nga.shell.net.Result;
import cn.alletia.nga.shell.net.ResultCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK日志上报管理类
 */

public class LogReporter implements LogApi {


    /**
     * Key of the JSON array in the response data that lists actions to block.
     */
    private static final String FORBIDDEN_ACTIONS_KEY = "forbiddenActions";

    /**
     * 控平台配置的屏蔽上报的action，多个用逗号分开
     */
    private static final String LOG_CONFIG_KEY = "shellLogConfig";
    /**
     * 服务器限制controller<br/>
     * controller 否决成功的code码
     */
    private static final int SUCCESS_CODE = 50000012;

    /**
     * 服务器返回的被限制上报的动作列表
     */
    private static Set<String> forbiddenActionSet = new HashSet<>();

    /**
     * Last platform id passed to init; it is sent with every request and used to skip repeated
     * init.
     */
    private String appId;

    @Override
    public void init(Context context, String platformAdid, boolean isDebug) {
        // Re-initialises only when the id changes: init("A") twice does the work once, and a later
        // init("B") runs it again. PrefsHelper.init must have run before any report, since
        // isForbidden reads preferences through it.
        if (TextUtils.isEmpty(appId) || !TextUtils.equals(appId, platformAdid)) {
            appId = platformAdid;
            ApiClient.getInstance().setAppInfo(new StatTask(platformAdid, context));
            ApiClient.getInstance().setDeviceInfo(new DeviceInfoTask(context));

            //读取RSA密钥配置
            configureLogging(context, isDebug);

            //初始化输出日志存储文件普通SharedPreferences
            PrefsHelper.init(context.getApplicationContext());
        }
    }

    /**
     * 配置log输出<br/>
     * 先读取应用私有目录下的RSA加密配置，没有时读取sdcard上的配置，都没有时在isCtrlMode下使用默认配置
     */
    private void configureLogging(Context context, boolean isCtrlMode) {
        // Private files dir first, then the external path; the first file that loads wins, and the
        // other is not read.
        boolean inited = RsaConfigLoader.loadConfig(context.getFilesDir() + "/NGLog.conf");
        if (!inited) {
            inited = RsaConfigLoader.loadConfig("/sdcard/NGLog.conf");
        }

        // 直接设置，不判断是否配置了log输出
        if (inited) {
            // getConfig returns the loader's own static map, so putting "c" here also changes what
            // later getConfig callers see.
            HashMap<String, String> config = RsaConfigLoader.getConfig();
            // "c" is forced to TRACE, overriding any value from the file.
            config.put("c", "TRACE");
            Logger.configure(config);
        } else if (isCtrlMode) {
            Map<String, String> configMap = new HashMap<>();
            configMap.put("c", "TRACE");
            Logger.configure(configMap);
        }

        // The URL and flavor overrides are read only in debug mode, from whatever Logger now
        // holds.
        if (isCtrlMode) {
            //日志通道地址,需要指定使用http:
            String serverInfo = Logger.getValue("ServerHttpUrl");
            // Any string starting with "http" passes, including https; an empty value or another
            // scheme keeps the current baseUrl.
            if (!TextUtils.isEmpty(serverInfo) && serverInfo.startsWith("http")) {
                ApiConfig.baseUrl = serverInfo;
            }

            String flavor = Logger.getValue("sdkFlavor");
            if (!TextUtils.isEmpty(flavor)) {
                ApiConfig.flavor = flavor;
            }
        }
    }

    @Override
    public void report(Map<String, String> stat) {
        // Any exception, including from JSON building, is logged rather than thrown to the caller.
        try {
            if (stat == null || stat.isEmpty()) {
                // 不和法不上报
                return;
            }

            if (isForbidden(stat)) {
                // 被限制上报
                return;
            }

            // Each kept entry becomes `key=value, followed by one closing backtick. For example
            // {action=click, id=7} gives `action=click`id=7`, in the map's iteration order.
            // Entries with null or empty values are dropped, and if all are dropped the line is a
            // lone "`".
            StringBuilder sb = new StringBuilder();
            // 遍历map
            for (Map.Entry<String, String> entry : stat.entrySet()) {
                // 检查值，空不上报
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                sb.append("`");
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
            }
            sb.append("`");
            JSONArray logs = new JSONArray();
            logs.put(sb.toString());
            // A single report still goes out as a one-element array.
            sendLogs(logs);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void reportBatch(Collection<Map<String, String>> data) {
        // A null collection does nothing; null, empty and forbidden maps are skipped one by one.
        if (data != null) {
            try {
                // 遍历 collection
                JSONArray logs = new JSONArray();
                for (Map<String, String> stat : data) {

                    if (stat == null || stat.isEmpty()) {
                        // 不和法不上报
                        continue;
                    }

                    if (isForbidden(stat)) {
                        // 被限制上报
                        continue;
                    }

                    StringBuilder sb = new StringBuilder();
                    // 遍历map
                    for (Map.Entry<String, String> entry : stat.entrySet()) {
                        // 判断数据有效性
                        if (TextUtils.isEmpty(entry.getValue())) {
                            continue;
                        }
                        sb.append("`");
                        sb.append(entry.getKey());
                        sb.append("=");
                        sb.append(entry.getValue());
                    }
                    sb.append("`");
                    logs.put(sb.toString());
                }
                // Nothing is sent when every item was skipped, unlike report, which always sends
                // once its map passes the filter.
                if (logs.length() > 0) {
                    sendLogs(logs);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void reportCrash(String crashData) {
        // 收集程序崩溃的信息,采用字符串的形式 然后做分割
        try {
            // 将content中的分隔符更换
            if (!TextUtils.isEmpty(crashData)) {
                // Newlines become <br>, carriage returns are dropped and commas become
                // apostrophes, so the content stays on one line with no commas. Null crashData is
                // appended as the text "null".
                crashData = crashData.replace("\n", "<br>").replace("\r", "").replace(",", "'");
            }
            // The current time in milliseconds goes into the ts field.
            long dateUid = System.currentTimeMillis();
            StringBuffer contentSb = new StringBuffer();
            // Crash lines carry fixed ct and action fields and do not go through isForbidden.
            contentSb.append("`").append("ct=techStat").append("`").append("action=catchCrash").append("`")
                    .append("content=").append(crashData).append("`")
                    .append("ts=").append(dateUid).append("`");
            final JSONArray jsonArray = new JSONArray();
            jsonArray.put(contentSb.toString());
            sendLogs(jsonArray);
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * 上报日志
     */
    public void sendLogs(JSONArray logs) throws Exception {
        // Only null is rejected; an empty array is still sent.
        if (logs == null) {
            Logger.debug("Stat# send no data");
            return;
        }
        // The request body has the form {"logs":[...],"appId":...}, with appId as init last set
        // it.
        JSONObject request = new JSONObject();
        request.put("logs", logs);
        request.put("appId", appId);
        // The call is asynchronous: sendLogs returns before the server answers, and onFailure does
        // nothing, so logs are not resent.
        ApiClient.getInstance().sendAsync("sdk.shell.log", request, new ResultCallback.Listener() {
            @Override
            public void onSuccess(Request request, Result response) {
                // Only ApiResponse results are inspected for a block list.
                if (response instanceof ApiResponse) {
                    handleResponse((ApiResponse) response);
                }
            }

            @Override
            public void onFailure(Exception error) {

            }
        });
    }

    /**
     * 处理服务器返回的消息<br/>
     * currently 仅处理被限制上报的错误信息
     */
    private void handleResponse(ApiResponse logResp) {
        // A successful response carries no block list and is ignored.
        if (logResp.isSuccess()) {
            return;
        }
        //是被限制上报，不应该上报
        if (logResp.getState() != null && logResp.getState().getCode() == SUCCESS_CODE) {
            if (logResp.getData() != null) {
                JSONArray firbiddenActions = logResp.getData().optJSONArray(FORBIDDEN_ACTIONS_KEY);
                if (firbiddenActions != null) {
                    for (int i = 0; i < firbiddenActions.length(); i++) {
                        // Each listed action is added to the shared set and stays there.
                        forbiddenActionSet.add(firbiddenActions.optString(i));
                    }
                }
            }
        }
    }


    /**
     * 判断是否日志是否被限制上报<br/>
     * 1.在服务器返回的被限制上报列表中
     * 2.日志上报的开关，根据控平台shellLogConfig 配置的内容，配置开关
     *
     * @return true 限制上报
     */
    private boolean isForbidden(Map<String, String> stat) {
        // Null or empty maps are not treated as forbidden here; the report methods already skip
        // them.
        if (stat == null || stat.isEmpty()) {
            return false;
        }

        // Only the "action" value is matched. A map without it has a null action, which
        // TextUtils.equals matches only against a null name.
        String action = stat.get("action");
        for (String name : forbiddenActionSet) {
            if (TextUtils.equals(action, name)) {
                return true;
            }
        }

        // The preference is read on every call, so a changed list applies from the next report.
        String configStr = PrefsHelper.getString(LOG_CONFIG_KEY, "");
        if (TextUtils.isEmpty(configStr)) {
            return false;
        } else {
            // Split on commas with no trimming; each part must equal the action exactly.
            String[] actions = configStr.split(",");
            // 遍历所有的屏蔽上报的 action
            for (String name : actions) {
                if (TextUtils.equals(action, name)) {
                    return true;
                }
            }
        }
        return false;
    }

}
