/*
 * Shared logging environment. A singleton gives the log directory paths, storage thresholds and
 * device parameters, while static members provide a single-thread executor for file work and a
 * Base64 text encoder. Paths and parameters read CommonVars.context on each call, so it must be
 * set before any of them is used. The directory name defaults to shell_logs, and Logger.init
 * changes it for later path lookups.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.util.Base64;

import cn.uc.paysdk.common.CommonVars;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 日志环境: 目录、写文件线程、编码与设备参数
 */
public class LogContext {

    /**
     * A single worker thread, so file tasks such as uploads run one at a time in the order they
     * were submitted.
     */
    public static final Executor FILE_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Plain static flag, not volatile, that starts as false.
     */
    public static boolean sIsUploadSuccess = false;

    public static final LogEncoder M9_LOG_ENCODER = new LogEncoder();

    private static final LogContext INSTANCE = new LogContext();

    private final LogParams params = new LogParams();
    private final Config config = new Config();
    /**
     * Volatile so that a name set through Logger.init is seen by any thread that later builds a
     * path.
     */
    private volatile String logDir = "shell_logs";

    public static LogContext getInstance() {
        return INSTANCE;
    }

    void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public String getExternalLogPath() {
        // getExternalFilesDir(null) returns null when shared storage is unavailable, and the
        // external path is then null.
        File dir = CommonVars.context.getExternalFilesDir(null);
        return dir == null ? null : dir + File.separator + logDir;
    }

    public String getInternalLogPath() {
        // Always a string, for example the files directory followed by /shell_logs.
        return CommonVars.context.getFilesDir() + File.separator + logDir;
    }

    public LogParams getSystemProxy() {
        return params;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * 日志编码;M9 加密在原生库中,此处日志以 Base64 存储
     */
    public static class LogEncoder {
        /**
         * Encodes UTF-8 bytes as Base64 with no line breaks, so each entry stays on one line. For
         * example, "ab" becomes "YWI=".
         */
        public String encode(String text) {
            return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }

        public String decode(String text) {
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        }

        /**
         * decrypt is the same as decode here. Malformed Base64 throws IllegalArgumentException.
         */
        public String decrypt(String text) {
            return decode(text);
        }
    }

    /**
     * Fixed minimum free-space thresholds, in bytes.
     */
    public static class Config {
        public long getMinShareStorageSpace() {
            // 5 MB for shared storage: 5*1024*1024 = 5242880 bytes.
            return 5L * 1024 * 1024;
        }

        public long getMinPrivateStorageSpace() {
            // 1 MB for private storage: 1048576 bytes.
            return 1024L * 1024;
        }
    }

    /**
     * 日志参数,来自 CommonVars
     */
    public static class LogParams {
        /**
         * Each getter in this class reads CommonVars at call time and caches nothing, so it
         * reflects later changes. A missing external files directory counts as zero usable bytes.
         */
        public long getShareStorageSpace() {
            File dir = CommonVars.context.getExternalFilesDir(null);
            return dir == null ? 0 : dir.getUsableSpace();
        }

        public long getPrivateStorageSpace() {
            return CommonVars.context.getFilesDir().getUsableSpace();
        }

        public Context getContext() {
            return CommonVars.context;
        }

        public String getUserId() {
            return CommonVars.USER_ID;
        }

        public String getUcid() {
            return CommonVars.UCID;
        }

        public String getUtdid() {
            return CommonVars.UTDID;
        }

        public String getOs() {
            return CommonVars.EQUIPMENT_OS_NAME;
        }

        public String getOsVer() {
            return CommonVars.EQUIPMENT_OS;
        }

        public String getImei() {
            return CommonVars.EQUIPMENT_IMEI;
        }

        public String getMac() {
            return CommonVars.EQUIPMENT_MAC;
        }

        public String getPhone() {
            return CommonVars.PHONE_NUMBER;
        }

        public String getImsi() {
            return CommonVars.PHONE_IMSI;
        }

        public String getIccid() {
            return CommonVars.SIM_ICCID;
        }

        public String getSimOper() {
            return CommonVars.SIM_OPERATOR;
        }

        public String getCi() {
            return CommonVars.GAME_SDK_CI;
        }

        public String getBizId() {
            return CommonVars.GAME_BIZ_ID;
        }

        public String getGameId() {
            return CommonVars.GAME_ID;
        }

        public String getGameSdkVer() {
            return CommonVars.GAME_SDK_VER;
        }

        public String getChid() {
            return CommonVars.CHANNEL_ID;
        }
    }
}
