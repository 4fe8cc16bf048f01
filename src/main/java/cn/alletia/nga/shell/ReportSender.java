/*
 * Singleton that forwards batches of stat maps to a LogReporter. init passes the context and app
 * id with the debug flag off, and sendReports hands each batch to reportBatch unchanged.
 */
package cn.alletia.nga.shell;

import android.content.Context;

import cn.alletia.nga.shell.log.LogApi;
import cn.alletia.nga.shell.log.LogReporter;

import java.util.Collection;
import java.util.Map;

/**
 * 技术统计的发送者,交给 LogReporter 上报
 */
public class ReportSender {

    private final LogApi logApi = new LogReporter();

    public static ReportSender getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context, String appId) {
        logApi.init(context, appId, false);
    }

    public void sendReports(Collection<Map<String, String>> reports) {
        logApi.reportBatch(reports);
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final ReportSender INSTANCE = new ReportSender();
    }
}
