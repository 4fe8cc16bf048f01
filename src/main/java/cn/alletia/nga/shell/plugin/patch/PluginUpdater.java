/*
 * Applies a downloaded plugin patch by repointing directory soft links under a plugin root.
 * update.ini supplies the stable, updates and patch keys that name the directories involved.
 * checkAndApply decides whether a pending patch is acceptable (update.ini parses, the patch APK
 * verifies and its version is newer) and discards it otherwise. applyOnline then relinks stable to
 * the updates directory, writes a fresh verify timestamp and links updates to the patch. Each of
 * its steps passes through checkStep, which records progress in stepMask so rollback can undo the
 * links already changed, and the outcome is reported through StatReporter and returned as a
 * PatchError.
 */
package cn.alletia.nga.shell.plugin.patch;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.alletia.nga.shell.log.Logger2;
import cn.alletia.nga.shell.plugin.config.PluginConfig;
import cn.alletia.nga.shell.loader.apk.ApkVerifier;
import cn.alletia.nga.shell.plugin.exception.PluginException;
import cn.alletia.nga.shell.plugin.load.PatchError;
import cn.alletia.nga.shell.plugin.load.StatReporter;
import cn.alletia.nga.shell.plugin.load.TechStat;
import cn.alletia.nga.shell.util.FileUtils;
import cn.alletia.nga.shell.util.FileOps;
import cn.alletia.nga.shell.util.IoUtils;
import cn.alletia.nga.shell.util.VersionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

public class PluginUpdater {
    private static final String UPDATE_INI_NAME = "update.ini";
    private static final String FLAG_FILE_NAME = ".flag";

    /**
     * One bit per step, in execution order; normalRollback relies on the bits being consecutive
     * powers of two to find the last step reached.
     */
    private static final int STEP_PARSE = 0x01;
    private static final int STEP_RESERVED = 0x02;
    private static final int STEP_LINK_STABLE = 0x04;
    private static final int STEP_VERIFY = 0x08;
    private static final int STEP_LINK_UPDATES = 0x10;

    /**
     * Parsed update.ini, loaded on demand by ensureProperties or the get*Dir accessors.
     */
    private Properties properties;
    /**
     * ORs in every bit passed to checkStep, whether that step passed or failed; nothing in this
     * class clears it.
     */
    private int stepMask = 0;
    private String rootDir = "";
    private String updateIniPath = "";
    private LinkedList<String> movedPlugins = null;
    /**
     * Fixed link names inside rootDir, as opposed to the directory names read from update.ini that
     * these links point to.
     */
    private final String stableDirName = PluginConfig.DIR_NAMES[0];
    private final String updatesDirName = PluginConfig.DIR_NAMES[1];

    /**
     * @param rootDir Base Directory of Plugin
     */
    public PluginUpdater(String rootDir) {
        // rootDir is used as a plain prefix: every path is rootDir, a separator and a name, so all
        // names here and in update.ini are relative to it.
        this.rootDir = rootDir;
        updateIniPath = this.rootDir + File.separator + UPDATE_INI_NAME;
    }

    /**
     * get update.ini path
     *
     * @return path
     */
    public String getUpdateIniPath() {
        return updateIniPath;
    }

    /**
     * read .flag file modified time in special folder
     *
     * @param folderName special folder name
     * @return date of modify
     */
    public String readFlagTime(String folderName) {
        // A modification time of 0 is treated as no .flag file and gives an empty string;
        // otherwise the time is formatted as yyyy-MM-dd in the device's time zone.
        String path = rootDir + File.separator + folderName + File.separator + FLAG_FILE_NAME;
        long time = FileOps.getLastModified(path);
        if (time == 0) {
            return "";
        }
        String date = DateFormat.format("yyyy-MM-dd", time).toString();
        Logger2.info("readFlag, .flag文件最后修改时间:" + date + ", folderName:" + folderName);
        return date;
    }

    /**
     * delete .flag file in special folder
     *
     * @param folderName special folder name
     * @return true if this file was deleted or did not exist, false otherwise
     */
    public boolean clearFlag(String folderName) {
        String abspath = rootDir + File.separator + folderName + File.separator + FLAG_FILE_NAME;
        File file = new File(abspath);
        if (!file.exists()) {
            Logger2.info("clearFlag, .flag文件不存在, folderName:" + folderName);
            return true;
        }

        if (file.delete()) {
            Logger2.info("clearFlag, .flag文件删除成功, folderName:" + folderName);
            return true;
        } else {
            Logger2.info("clearFlag, .flag文件删除失败, folderName:" + folderName);
            return false;
        }
    }

    /**
     * 1.check update.ini,
     * 2.load update info from update.ini ,
     * 3.check patch version
     */
    public boolean checkAndApply(Context context) {
        // A missing update.ini means nothing is pending, and the method returns false with no side
        // effects.
        File uIni = new File(updateIniPath);

        if (uIni.exists()) {
            if (ensureProperties()) {
                // The patch directory named in update.ini, which is both verified and
                // version-checked before acceptance.
                String path = rootDir + File.separator + getPatchDir();
                ApkVerifier verifier = new ApkVerifier(path);
                if (verifier.verifyAndLoad(context)) {
                    if (checkUpdateVersion(context)) {
                        return true;
                    }
                }
                // Reached when verification or the version check fails: the patch directory is
                // deleted so the same patch is not offered again.
                FileOps.deleteFile(path);
            }
            // Runs on every path except acceptance, including when update.ini cannot be parsed; in
            // that case the patch directory name is unknown and only update.ini is removed.
            FileOps.deleteQuietly(uIni);
        }
        return false;
    }

    /**
     * 比较assets.version、patch.version、stable.version、updates.version的大小
     * 1）assets.version版本号不小于patch.version版本号：不部署
     * 2）patch.version版本号大于updates.version版本号：仅部署Patch
     * 3）patch.version版本号大于stable.version：仅部署Patch
     */
    private boolean checkUpdateVersion(Context context) {
        // Without a valid patch version the result is false. Otherwise the patch must first be
        // newer than assets; then the updates version, if present, is the one it must beat, and
        // stable is consulted only when updates has no version. E.g. when compareVersions(assets,
        // patch) < 0 but compareVersions(updates, patch) >= 0, the patch is rejected. With both
        // installed versions empty, the assets comparison alone decides.
        boolean isPatchUpdate = true;
        String patchDir = rootDir + File.separator + getPatchDir();

        if (VersionUtils.hasValidVersion(context, patchDir)) {
            String assetsVer = VersionUtils.readVersion(context, PluginConfig.ASSETS_VERSION_FILE);
            String patchVer = VersionUtils.readVersionFromPath(context, rootDir, getPatchDir());

            //版本规则： assets版本小于patch版本
            isPatchUpdate = (VersionUtils.compareVersions(assetsVer, patchVer) < 0);

            String stableDir = rootDir + File.separator + stableDirName;
            String updatesDir = rootDir + File.separator + updatesDirName;
            String stableVer = VersionUtils.readVersionFromFile(context, stableDir);
            String updatesVer = VersionUtils.readVersionFromFile(context, updatesDir);

            //If p > a, the patch must also be newer than the updates version when one exists
            if (isPatchUpdate && !TextUtils.isEmpty(updatesVer)) {
                return (VersionUtils.compareVersions(updatesVer, patchVer) < 0);
            } else if (isPatchUpdate && !TextUtils.isEmpty(stableVer)) {
                //PATCH版本大于stable版本号
                return (VersionUtils.compareVersions(stableVer, patchVer) < 0);
            }
        } else {
            isPatchUpdate = false;
        }

        return isPatchUpdate;
    }

    // records the step and rolls back when it failed
    private boolean checkStep(int step, boolean ret) {
        // The bit is set before the result is checked, so a failed step still counts as reached.
        // Rollback runs at once, its outcome is only logged, and ret is returned unchanged so
        // applyOnline picks the error.
        stepMask |= step;

        if (!ret) {
            //STATUS 302 means rollback failed
            int rollbackCode = 302;
            try {
                //STATUS 301 means rollback stable successfully
                if (rollback()) {
                    rollbackCode = 301;
                }
            } catch (PluginException e) {
                Logger2.error("checkStep,回滚失败", e);
            }
            Logger2.info("checkStep code=" + rollbackCode);
        }

        return ret;
    }

    /**
     * With no step recorded, everything is relinked to the update.ini defaults. Otherwise the
     * targeted normalRollback runs first, and forceRollback follows only when it returns false.
     */
    public boolean rollback() throws PluginException {
        return (stepMask == 0) ? forceRollback() : (normalRollback() || forceRollback());
    }

    /**
     * Points the updates and stable links back at the directories named in update.ini; because of
     * &&, the stable link is tried only if the updates link succeeded.
     */
    private boolean forceRollback() throws PluginException {
        boolean ret = true;

        // update.link --> updates
        ret &= linkDir(getUpdatesDir(), updatesDirName)
                // stable.link --> stable
                && linkDir(getStableDir(), stableDirName);

        // Deletion runs only after both links succeeded: an empty listing (empty directory, or not
        // a directory) goes through deleteFile, anything else through deleteDirectory.
        if (ret) {
            // delete invalid directory
            File updatesDir = new File(rootDir + File.separator + updatesDirName);
            String[] leaves = updatesDir.list();
            if (leaves == null || leaves.length <= 0) {
                ret &= FileOps.deleteFile(updatesDir.getPath());
            } else {
                ret &= FileOps.deleteDirectory(updatesDir);
            }
        }

        // Any failure becomes an exception, so this method returns true or throws.
        if (!ret) {
            throw new PluginException("强制回滚失败,客户端严重异常!");
        }

        return ret;
    }

    private boolean normalRollback() {
        boolean ret = true;
        int newMask;

        // find the first step that was not reached
        for (newMask = STEP_PARSE; (stepMask & newMask) != 0; newMask <<= 1) {
            ;
        }

        int prevMask = newMask >> 1;
        // Any other prevMask, including STEP_PARSE alone, changes no links and returns true.
        if (prevMask == STEP_LINK_STABLE || prevMask == STEP_VERIFY) {
            Logger2.info("normalRollback,recover stable link");

            // stable.link --> stable
            ret &= linkDir(getStableDir(), stableDirName);
        } else if (prevMask == STEP_LINK_UPDATES) {
            Logger2.info("normalRollback, recover updates link");

            // update.link  --> updates
            ret &= linkDir(getUpdatesDir(), updatesDirName);

            Logger2.info("normalRollback,recover stable link");

            // stable.link --> stable
            ret &= linkDir(getStableDir(), stableDirName);
        }

        return ret;
    }

    /**
     * Runs the steps in a fixed order and stops at the first failure, whose PatchError is
     * returned; null means every step succeeded. Because each step goes through checkStep, a
     * failing step has already triggered a rollback by the time its error is chosen.
     */
    public PatchError applyOnline(String pluginVer) {
        StatReporter.reportApplyStart();
        long start = System.currentTimeMillis();
        PatchError errCodeMsg = null;

        // 下载时间
        String downloadTime = readFlagTime(getPatchDir());

        Map<String, String> params = new HashMap<>(4);
        params.put(TechStat.PLUGIN_VER, pluginVer);
        params.put(TechStat.DOWNLOAD_TIME, downloadTime);

        if (!checkStep(STEP_PARSE, ensureProperties())) {
            errCodeMsg = PatchError.PARSE_UPDATE_FAIL;
        } else if (!checkStep(STEP_LINK_STABLE, linkDir(getUpdatesDir(), stableDirName))) {
            errCodeMsg = PatchError.CH_ST_LINK_FAIL;
        } else {
            // The verifier works on the stable link that was just switched and writes back the
            // timestamp read from its APK.
            ApkVerifier verifier = new ApkVerifier(rootDir + File.separator + stableDirName);
            long timestamp = verifier.getApkTimestamp();
            if (!checkStep(STEP_VERIFY, verifier.writeTimestamp(timestamp))) {
                errCodeMsg = PatchError.UP_VERIFY_FAIL;
            } else if (!checkStep(STEP_LINK_UPDATES, linkDir(getPatchDir(), updatesDirName))) {
                errCodeMsg = PatchError.CH_UP_LINK_FAIL;
            } else {
                // Both links have moved, so the directory that update.ini named as stable is
                // deleted.
                FileOps.deleteFile(rootDir + File.separator + getStableDir());
            }
        }

        //删除 update.ini
        FileOps.deleteQuietly(updateIniPath);

        if (errCodeMsg == null) {
            Logger2.info("ONLINE_UPDATE_SUCC");
            StatReporter.reportApplySuccess(start, params);
        } else {
            // The code is the PatchError's number as a string, e.g. "423" for CH_ST_LINK_FAIL.
            params.put(TechStat.CODE, errCodeMsg.getCode());
            params.put(TechStat.MSG, errCodeMsg.getMsg());

            Logger2.info("ONLINE_UPDATE_FAIL:" + params.toString());
            StatReporter.reportApplyFailure(start, params);
        }

        return errCodeMsg;
    }

    /**
     * Reloads when nothing is loaded or the last load left no keys, e.g. after a failed read; a
     * non-empty cache is reused without reading the file again.
     */
    private boolean ensureProperties() {
        if (properties == null || properties.isEmpty()) {
            return loadProperties();
        }
        return true;
    }

    /**
     * A new Properties replaces the old one before the read, so a failed read leaves an empty but
     * non-null object; the stream is closed on every path.
     */
    public boolean loadProperties() {
        properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(updateIniPath));
            properties.load(inputStream);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Returns null when the key is absent or the read failed. A failed load still leaves
     * properties non-null, so these accessors do not try to read the file again.
     */
    public String getStableDir() {
        if (properties == null) {
            loadProperties();
        }
        return properties.getProperty("stable");
    }

    public String getUpdatesDir() {
        if (properties == null) {
            loadProperties();
        }
        return properties.getProperty("updates");
    }

    public String getPatchDir() {
        if (properties == null) {
            loadProperties();
        }
        return properties.getProperty("patch");
    }

    /**
     * @param src    source plugin directory name
     * @param target destination plugin directory name
     * @return true if the last copied plugin was copied successfully
     */
    private boolean movePlugins(String src, String target) {
        // Copies only .apk entries from src to target, both relative to rootDir, and stops at the
        // first copy whose state is below 1. Copies whose state is exactly 1 are appended to
        // movedPlugins. It returns false when nothing was copied, including when either directory
        // is missing or src holds no APK.
        String srcPath = rootDir + File.separator + src;
        String desPath = rootDir + File.separator + target;

        File sDir = new File(srcPath);

        int state = 0;
        if (sDir.exists() && sDir.isDirectory()) {
            File dDir = new File(desPath);
            if (dDir.exists()) {
                File[] leaves = sDir.listFiles();
                if (leaves != null) {
                    for (File child : leaves) {
                        // 拷贝apk文件
                        if (child.getName().endsWith(".apk")) {
                            String tar = desPath + File.separator + child.getName();
                            state = FileUtils.copyFile(child.getAbsolutePath(), tar, false);
                            if (state < 1) {
                                Logger2.error("movePlugins"
                                        + String.format("copy %s failed", child.getAbsolutePath()));
                                break;
                            }
                            if (state < 2) {
                                if (movedPlugins == null) {
                                    movedPlugins = new LinkedList<>();
                                }
                                movedPlugins.addLast(tar);
                            }
                        }
                        //忽略其他文件
                    }
                }
            }
        }

        return state > 0;
    }

    /**
     * Both names are relative to rootDir. The new link points at the source's resolved real path,
     * so it never points through another link. The result of deleting the old entry is not
     * checked; the return value comes from createSoftLink alone.
     */
    private boolean linkDir(String src, String target) {
        String srcPath = rootDir + File.separator + src;
        String tarPath = rootDir + File.separator + target;

        String srcRealPath = FileOps.resolveRealPath(srcPath);

        File soft = new File(tarPath);
        // 原始指向相同
        if (srcRealPath.equals(FileOps.resolveRealPath(tarPath))) {
            return true;
        }

        // 删除旧链接
        if (soft.exists()) {
            soft.delete();
        }

        File srcFile = new File(srcRealPath);
        return FileOps.createSoftLink(srcFile.getAbsolutePath(), tarPath);
    }
}
