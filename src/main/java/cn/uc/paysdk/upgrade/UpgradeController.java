/*
 * Applies a staged SDK update on disk. The constructor fixes two locations under the app's files
 * directory: the installed SDK folder and a temp folder holding a downloaded copy, each with a
 * jars/entry.xml that carries a version. checkUpgrade raises CommonVars.SDK_VERSION to the
 * installed version when that is newer. If the temp folder exists and its version is newer still,
 * it deletes the installed folder, renames the temp SDK folder into its place and clears
 * SdkCacheManager. A static flag makes later calls return early once a check has completed with
 * the temp folder present.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.cache.SdkCacheManager;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.util.Logger2;
import cn.uc.paysdk.xml.EntryXmlParser;

import java.io.File;

public class UpgradeController {
	private static final String TAG = "SDKUpgradeCtrl";
	public static final String JARS_DIR = "jars";
	public static final String ENTRY_XML_NAME = "entry.xml";
	public static final String SDK_DIR_NAME = "UCPaySDK";
	private static final String ROOT_DIR_NAME = "ucpaysdk";
	private static final String TEMP_DIR_NAME = "temp";
	/**
	 * Static, so it is shared by every instance in the process; it is set only after a check that
	 * found the temp folder, and it is reset on any exception.
	 */
	private static boolean upgradeChecked = false;

	private final String tempRootPath;
	private final String tempSdkDirPath;
	private final String tempEntryXmlPath;
	private final String sdkDirPath;
	private final String entryXmlPath;

	public UpgradeController(Activity activity) {
		// With files directory F this gives F/ucpaysdk/temp, and the temp entry.xml is
		// F/ucpaysdk/temp/UCPaySDK/jars/entry.xml; the installed one is F/UCPaySDK/jars/entry.xml.
		tempRootPath = activity.getApplicationContext().getFilesDir() + File.separator + ROOT_DIR_NAME + File.separator + TEMP_DIR_NAME;
		tempSdkDirPath = tempRootPath + File.separator + SDK_DIR_NAME;
		tempEntryXmlPath = tempSdkDirPath + File.separator + JARS_DIR + File.separator + ENTRY_XML_NAME;

		sdkDirPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SDK_DIR_NAME;
		entryXmlPath = sdkDirPath + File.separator + JARS_DIR + File.separator + ENTRY_XML_NAME;
	}
	
	public void checkUpgrade() {
		try {
			if (upgradeChecked) {
				Logger2.debug(TAG, "已经检查升级信息!不需要再检查!");
				return;
			}
			
			// 1. 读取已经下载的版本号
			String currentVersion = parseVersionFromXml(entryXmlPath);
			// 1.1. 如果当前版本号不为空并且比当前sdk版本号大则更新版本信息到CommonVars。
			if (!TextUtils.isEmpty(currentVersion) && VersionUtil.versionCompare(currentVersion, CommonVars.SDK_VERSION) > 0) {
				CommonVars.SDK_VERSION = currentVersion;
			}

			// 2.如果temp文件夹存在则检查版本信息
			if (new File(tempRootPath).exists()) {
				// 2.1如果file版本号比当前版本号大，就用file版本的替换当前的版本
				String newVersion = parseVersionFromXml(tempEntryXmlPath);
				Logger2.debug(TAG, "检查版本, 当前版本号:" + currentVersion + ",新版本号:" + newVersion);

				// If the new version is empty or not greater, nothing is replaced, yet the flag is
				// still set and finally deletes the temp folder.
				if (!TextUtils.isEmpty(newVersion) && VersionUtil.versionCompare(newVersion, currentVersion) > 0) {
					Logger2.debug(TAG, "新版本号，大于当前版本号，执行文件夹重命名操作");
					// 删除老的文件夹
					deleteRecursively(sdkDirPath);
					// 并且将新建的文件夹重新命名即为当前版本
					boolean renameResult = new File(tempSdkDirPath).renameTo(new File(sdkDirPath));
					Logger2.debug(TAG, "重命名文件夹" + (renameResult ? "成功" : "失败") + " src:" + tempSdkDirPath + "  dest" + sdkDirPath);
					if (!renameResult) {
						// A failed rename throws, so the catch clears the flag and finally keeps
						// the temp folder for a later retry.
						throw new Exception("重命名文件夹失败");
					}
					// Cached data is cleared only after the new folder is in place.
					SdkCacheManager.clear();

					CommonVars.SDK_VERSION = newVersion;
				}

				upgradeChecked = true;
			} else {

				// When no temp folder exists the flag stays unset, so the next call checks again.
				Logger2.debug(TAG, "jar文件夹不存在, 不需要做文件夹替换操作");
			}
		} catch (Exception e) {
			Logger2.error(TAG, 5026, "检查升级失败!" + e.getMessage());
			upgradeChecked = false;
		} finally {
			// 检查完成后把temp下的文件夹删除，减少占用空间；失败时保留，下次启动再替换
			if (upgradeChecked) {
				deleteRecursively(tempRootPath);
			}
		}

	}

	/**
	 * Returns an empty string when the file is missing or parsing throws, so callers treat empty
	 * as meaning no version.
	 */
	public static String parseVersionFromXml(String entryXmlPath) {
		String version = "";

		File file = new File(entryXmlPath);
		if (!file.exists()) {
			return version;
		}
		EntryXmlParser parser = new EntryXmlParser();

		try {
			parser.parse(entryXmlPath);
			version = parser.getVersion();
		} catch (Throwable e) {
			e.printStackTrace();
			Logger2.error(TAG, 5027, "xml parse失败：" + entryXmlPath + " error:" + e.getMessage());
		}
		return version;
	}

	/**
	 * Deletes children depth-first before the folder itself, because File.delete cannot remove a
	 * non-empty directory; empty or missing paths are ignored and exceptions are swallowed.
	 */
	public static void deleteRecursively(String filePath) {
		try {
			if (TextUtils.isEmpty(filePath)) {
				return;
			}
			File p = new File(filePath);
			if (!p.exists()) {
				return;
			}
			if (p.isDirectory()) {
				File file[] = p.listFiles();

				if (file != null && file.length > 0) {
					for (int i = 0; i < file.length; i++) {
						deleteRecursively(file[i].toString());
					}
				}
			}
			p.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Prefers the installed entry.xml version and falls back to CommonVars.SDK_VERSION when that
	 * file is absent or yields no version.
	 */
	public String getVersion() {
		String currentVersion = parseVersionFromXml(entryXmlPath);
		if (TextUtils.isEmpty(currentVersion)) {
			currentVersion = CommonVars.SDK_VERSION;
		}
		return currentVersion;
	}
}
