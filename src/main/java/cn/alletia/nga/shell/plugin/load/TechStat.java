/*
 * Holds one technical statistics event as a set of string maps: its own params map, seeded with
 * ct=techStat and the action string, plus any child maps added later. The params map is itself
 * stored in reports, so values put after construction still reach the sender. getReports writes
 * external storage state into params before returning the collection, and addReports stamps ct
 * onto each child map in place.
 */
package cn.alletia.nga.shell.plugin.load;

import android.text.TextUtils;
import android.util.Log;

import cn.alletia.nga.shell.log.Logger2;
import cn.alletia.nga.shell.util.StorageUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class TechStat {

    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String CT = "ct";
    public static final String ACTION = "action";
    public static final String COST_TIME = "costTime";
    public static final String EXCEPTION = "exception";
    public static final String PLUGIN_VER = "pluginVer";
    public static final String DOWNLOAD_TIME = "downloadTime";
    public static final String SD_AVAILABLE = "sd_available";
    public static final String SDCARD_FREE = "sdcard_free";
    public static final String SDCARD_TOTAL = "sdcard_total";
    public static final String FILE_SIZE = "file_size";

    public static final String TECH_STAT = "techStat";

    public static final int STATUS_100 = 100;
    public static final int STATUS_101 = 101;

    public static final int STATUS_200 = 200;
    public static final int STATUS_201 = 201;
    public static final int STATUS_202 = 202;
    public static final int STATUS_300 = 300;

    /**
     * Being a HashSet, it keeps no order, and a map equal to one already present is not added a
     * second time.
     */
    private final Collection<Map<String, String>> reports = new HashSet<>();
    private final Map<String, String> params = new HashMap<>();
    private final StatAction action;

    /**
     * action must be non-null, since getAction is called on it right away.
     */
    public TechStat(StatAction action) {
        this.action = action;

        params.put(CT, TECH_STAT);
        params.put(ACTION, this.action.getAction());

        // params is added by reference, so later put calls and fillDeviceInfo change the map that
        // gets sent.
        reports.add(params);
    }

    public StatAction getAction() {
        return action;
    }

    public void putInt(String k, int v) {
        params.put(k, String.valueOf(v));
    }

    public void putBoolean(String k, boolean v) {
        params.put(k, String.valueOf(v));
    }

    public void putLong(String k, long v) {
        params.put(k, String.valueOf(v));
    }

    public void putString(String k, String v) {
        params.put(k, v);
    }

    public void putObject(String k, Object o) {
        if (o != null) {
            params.put(k, String.valueOf(o));
        }
    }

    /**
     * Same keys and format rules as StatReport.setCodeAndMsg, so getCode and getMsg there read the
     * same layout.
     */
    public void setCodeAndMsg(int code, String msgFormat, Object... args) {
        params.put(CODE, String.valueOf(code));
        params.put(MSG, String.format(msgFormat, args));
    }

    public void setCostTime(long cost) {
        params.put(COST_TIME, String.valueOf(cost));
    }

    /**
     * Same one-line flattening as StatReport.setException: newlines become <br>, carriage returns
     * are dropped and commas become apostrophes.
     */
    public void setException(Throwable exception) {
        String e = Log.getStackTraceString(exception);
        if (!TextUtils.isEmpty(e)) {
            e = e.replace("\n", "<br>").replace("\r", "").replace(",", "'");
        }
        params.put(EXCEPTION, e);
    }

    /**
     * A null map is ignored; entries overwrite existing keys, including ct and action.
     */
    public void putAll(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
    }

    /**
     * Each child map is changed in place to gain ct=techStat, so it is tagged like the parent
     * record; a null collection is ignored.
     */
    public void addReports(Collection<Map<String, String>> children) {
        if (children != null) {
            for (Map<String, String> child : children) {
                child.put(CT, TECH_STAT);
            }
            reports.addAll(children);
        }
    }

    /**
     * Each call reads the storage state into params again before returning the live collection.
     */
    public Collection<Map<String, String>> getReports() {
        fillDeviceInfo();
        return reports;
    }

    /**
     * A failure while reading storage is logged and swallowed; keys already written stay, so
     * sd_available can be present without sdcard_free or sdcard_total.
     */
    private void fillDeviceInfo() {
        try {
            params.put(SD_AVAILABLE, String.valueOf(StorageUtils.isExternalStorageMounted()));
            StorageUtils.StorageInfo storageInfo = StorageUtils.getStorageInfo();
            params.put(SDCARD_FREE, String.valueOf(storageInfo.availableBytes));
            params.put(SDCARD_TOTAL, String.valueOf(storageInfo.totalBytes));
        } catch (Throwable e) {
            Logger2.logThrowable(e);
        }
    }

}
