/*
 * Works out the plugin directories under the app's data directory and keeps them consistent. Two
 * link dirs, active and backup (PluginConfig.LINK_DIRS), point into a rotating set of slot dirs
 * (PluginConfig.SLOT_DIRS). rotateDirs makes the slots and re-creates any missing link.
 * cleanUnverified verifies the apks behind each link and restores the active dir from bundled
 * assets on failure. reset wipes the slots and re-releases the base assets. PluginLoader calls
 * rotateDirs and cleanUnverified before it picks an apk with selectLoaderPath.
 */
package cn.alletia.nga.shell.plugin.storage;

import android.content.Context;
import android.text.TextUtils;

import cn.alletia.nga.shell.log.Logger2;
import cn.alletia.nga.shell.loader.apk.ApkVerifier;
import cn.alletia.nga.shell.natives.SoftLinkHelper;
import cn.alletia.nga.shell.plugin.config.PluginConfig;
import cn.alletia.nga.shell.util.FileOps;
import cn.alletia.nga.shell.util.PathBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 插件目录聚合体
 */
public class PluginPaths {
    private static final String updateIniName = "update.ini";
    private final String updateIniPath;
    private static final String flagFileName = ".flag";
    private Context appContext;
    private String dataDir;
    private String baseDir;
    private String backupDir;
    private String activeDir;

    public PluginPaths(Context context) {
        // Only the application context is kept, so the paths object does not hold on to a
        // shorter-lived context.
        this.appContext = context.getApplicationContext();
        // 默认目录
        this.baseDir = PluginConfig.PLUGIN_DIR;

        // 默认目录
        this.dataDir = new PathBuilder(appContext.getFilesDir().getParent())
                .appendPath(PluginConfig.PLUGIN_DIR)
                .toString();
        // LINK_DIRS[0] is the active link and LINK_DIRS[1] the backup link.
        this.activeDir = dataDir + File.separator + PluginConfig.LINK_DIRS[0];
        this.backupDir = dataDir + File.separator + PluginConfig.LINK_DIRS[1];
        this.updateIniPath = dataDir + File.separator + updateIniName;
    }



    /**
     * 渠道插件初始化,轮换插件目录
     */
    public final void rotateDirs() {
        String dataDir = this.dataDir;
        for (String obsolDir : PluginConfig.SLOT_DIRS) {
            FileOps.makeDirs(dataDir + File.separator + obsolDir);
        }

        // 检查并创建主目录
        List<String> waitClearDirs = new ArrayList<String>(Arrays.asList(PluginConfig.SLOT_DIRS));
        int len = PluginConfig.LINK_DIRS.length;
        for (int i = 0; i < len; i ++) {
            String actionDir = dataDir + File.separator + PluginConfig.LINK_DIRS[i];
            File dirFile = new File(actionDir);
            if(!dirFile.exists()) {
                // A missing active link is pointed at the first slot and the backup link is
                // deleted, so the next pass (i == 1) finds backup missing and links it to the slot
                // after active; with slots [A, B, C], active becomes A and backup becomes B.
                if(i == 0) {
                    FileOps.deletePath(dirFile.getAbsolutePath());
                    String waitClearDir = waitClearDirs.get(0);
                    FileOps.createLink(dataDir + File.separator +
                            waitClearDir, actionDir);
                    // 备份目录轮换
                    String backupDir = dataDir + File.separator + PluginConfig.LINK_DIRS[1];
                    File backupFile = new File(backupDir);
                    FileOps.deletePath(backupFile.getAbsolutePath());
                } else {
                    // 使用 active 目录所指目录之后的下一个目录
                    int usedIdx = currentDirIndex(waitClearDirs);
                    // Wraps around: if active points at index 2 of 3 slots, backup gets index 0;
                    // an unreadable link gives index 0 and backup gets index 1; an unknown name
                    // gives -1 and backup gets index 0.
                    int freeIdx = (usedIdx + 1) % waitClearDirs.size();
                    FileOps.deletePath(dirFile.getAbsolutePath());
                    FileOps.createLink(dataDir + File.separator +
                            waitClearDirs.get(freeIdx), actionDir);
                }
            }
        }
    }

    private int currentDirIndex(List<String> reservedDirs) {
        int result = 0;
        String actionDir = this.dataDir + File.separator + PluginConfig.LINK_DIRS[0];
        File activeFile = new File(actionDir);
        String linkTarget = SoftLinkHelper.getInstance().readLink(activeFile.getAbsolutePath());
        if(!TextUtils.isEmpty(linkTarget)) {
            File targetFile = new File(linkTarget);
            // An empty name is used when the target no longer exists, so indexOf returns -1.
            String dirName = targetFile.exists() ? targetFile.getName() : "";
            result = reservedDirs.indexOf(dirName);
        }

        return result;
    }

    public final void cleanUnverified() {
        ApkVerifier activeVerifier = new ApkVerifier(this.activeDir);
        // If active fails verification, update.ini is deleted and both dirs are emptied; active is
        // refilled from bundled assets, and its timestamp is written only when that copy succeeds.
        if (!activeVerifier.verifyAndLoad(appContext)) {
            // delete update.ini
            FileOps.deleteFile(updateIniPath);
            // clear out backup dir
            FileOps.clearDir(backupDir);
            // clear out active dir
            FileOps.clearDir(activeDir);
            if (AssetUtils.copyAssetList(appContext, new PathBuilder(PluginConfig.PLUGIN_DIR),
                    new PathBuilder(activeDir))) {
                Logger2.info("cleanUnverifiedDir release OK");
                activeVerifier.writeTimestamp(activeVerifier.getApkTimestamp());
            }
        } else {
            Logger2.info("cleanUnverifiedDir verify OK");
            // With a valid active dir, backup is verified on its own; a failing backup is cleared
            // along with update.ini, and active is left untouched.
            ApkVerifier backupVerifier = new ApkVerifier(backupDir);
            if (!backupVerifier.verifyAndLoad(appContext)) {
                // delete update.ini
                FileOps.deleteFile(updateIniPath);
                // clear out backup dir
                FileOps.clearDir(backupDir);
            }
        }
    }


    /**
     * 选择插件加载apk路径
     */
    public final String selectLoaderPath() {
        // Prefers the backup copy over the active one; returns an empty string when neither file
        // exists.
        String apkPath = backupDir + File.separator + "cn.alletia.adpsdk.loader.apk";
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            apkPath = activeDir + File.separator + "cn.alletia.adpsdk.loader.apk";
            apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                apkPath = "";
                Logger2.error("selectLoader,can not find loader plugin: cn.alletia.adpsdk.loader.apk");
            }
        }
        return apkPath;
    }

    public final void reset() {
        String dataDir =  this.dataDir;
        // Clearing every slot empties whatever active and backup point to before the base assets
        // are copied into active.
        for (String removeDir : PluginConfig.SLOT_DIRS) {
            FileOps.clearDir(dataDir + File.separator + removeDir);
        }
        ApkVerifier activeVerifier = new ApkVerifier(activeDir);
        if (AssetUtils.copyAssetList(appContext, new PathBuilder(baseDir),
                new PathBuilder(activeDir))) {
            Logger2.info("reset,release OK");
            // save timestamp
            activeVerifier.writeTimestamp(activeVerifier.getApkTimestamp());
        }
    }


    public String getDataDir() {
        return this.dataDir;
    }

    public String getBaseDir() {
        return this.baseDir;
    }

    public String getBackupDir() {
        return this.backupDir;
    }

    public String getActiveDir() {
        return this.activeDir;
    }

    public Context getContext() {
        return this.appContext;
    }
}
