/*
 * Reads a version string from the "ver" key of a version.ini file under a directory, opened either
 * as an app asset or from the file system. It also checks the format of dotted numeric versions
 * and compares them part by part as numbers, counting missing trailing parts as zero.
 */
package cn.alletia.nga.shell.util;

import android.content.Context;

import cn.alletia.nga.shell.log.Logger2;
import cn.alletia.nga.shell.plugin.storage.AssetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionUtils {
    private static final String VERSION_FILE_NAME = "version.ini";
    private static final String VERSION_KEY = "ver";

    public static final boolean hasValidVersion(Context context, final String path) {
        String version = readVersionFromFile(context, path);
        return isVersionFormat(version);
    }

    public static String readVersion(Context context, final String path) {
        return loadVersion(context, path, true);
    }

    public static String readVersionFromFile(Context context, final String path) {
        return loadVersion(context, path, false);
    }

    private static String loadVersion(Context context, final String path, boolean isAsset) {
        // The directory path is normalized and version.ini appended. The file-system branch opens
        // getBody, which drops any scheme prefix and starts with a separator.
        PathBuilder pathBuilder = new PathBuilder(path).appendPath(VERSION_FILE_NAME);
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = isAsset ? AssetUtils.openAsset(context, pathBuilder) : new FileInputStream(pathBuilder.getBody());
            properties.load(inputStream);
            // A file without the key returns null from getProperty, while a missing or unreadable
            // file ends in the empty string below.
            return properties.getProperty(VERSION_KEY);
        } catch (IOException e) {
            Logger2.warn("getVersion: %s", "version.ini not found, path: " + pathBuilder);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        return "";
    }

    public static final boolean isVersionAtLeast(final String version, final String atLeastVersion) {
        return compareVersions(version, atLeastVersion) >= 0;
    }

    public static final String readVersionFromPath(Context context, final String dirPath, final String appName) {
        // dirPath and appName are joined as nested directories, and version.ini is looked up
        // inside that folder.
        String versionPath = dirPath + File.separator + appName;
        return readVersionFromFile(context, versionPath);
    }

    private static final boolean isVersionFormat(String version) {
        return version != null ? Pattern.matches("\\d+(\\.\\d+){2,3}", version) : false;
    }

    /**
     *
     * @return 0 if versions are the same
     * -1 if version1 (v1) < version2 (v2)
     * 1 if v1 > v2
     */
    public static int compareVersions(String version1, String version2) {
        if (version1 == null) {
            version1 = "";
        }

        if (version2 == null) {
            version2 = "";
        }

        String digits1 = version1.replaceAll("\\.", "");
        String digits2 = version2.replaceAll("\\.", "");
        // An empty string passes isDigitsOnly, and any other version holding a non-digit besides
        // dots is treated as empty, which later compares as "0". So "abc" and "0.0" compare equal.
        if (!isDigitsOnly(digits1)) {
            version1 = "";
        }

        if (!isDigitsOnly(digits2)) {
            version2 = "";
        }

        if (version1.equals(version2)) {
            return 0;
        }

        String[] split1 = (version1.isEmpty() ? "0" : version1).split("\\.");
        String[] split2 = (version2.isEmpty() ? "0" : version2).split("\\.");
        int minLength = Math.min(split1.length, split2.length);
        int index = 0;
        int diff = 0;
        for (; index < minLength; index++) {
            // Stops at the first differing part: "1.10" against "1.9" gives 10 - 9 = 1 and returns
            // 1.
            diff = Integer.parseInt(split1[index]) - Integer.parseInt(split2[index]);
            if (diff != 0) {
                break;
            }
        }

        if (diff == 0) {
            // Equal common prefix: any remaining non-zero part decides
            for (int rest = index; rest < split1.length; rest++) {
                if (Integer.parseInt(split1[rest]) > 0) {
                    return 1;
                }
            }

            for (; index < split2.length; index++) {
                if (Integer.parseInt(split2[index]) > 0) {
                    return -1;
                }
            }

            return 0;
        }

        return diff > 0 ? 1 : -1;
    }

    public static boolean isDigitsOnly(final String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher  = pattern.matcher(str);
        return matcher.matches();
    }
}
