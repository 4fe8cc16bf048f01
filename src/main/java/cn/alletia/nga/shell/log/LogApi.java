/*
 * Reporting backend contract: init with a context, an ad id and a debug flag, then send single
 * stats, batches or crash text.
 */
package cn.alletia.nga.shell.log;

import android.content.Context;

import java.util.Collection;
import java.util.Map;

public interface LogApi {

    void init(Context context, String platformAdid, boolean isDebug);

    void report(Map<String, String> stat);

    void reportBatch(Collection<Map<String, String>> data);

    void reportCrash(String crashData);
}
