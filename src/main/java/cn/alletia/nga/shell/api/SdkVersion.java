/*
 * Resolves two version strings and caches each one in a static field after the first successful
 * lookup. getSdkVersion reads a "version" property from a bundled asset file. getVersionName uses
 * reflection to read VERSION_NAME from the first of two BuildConfig classes that loads.
 */
package cn.alletia.nga.shell.api;

import android.content.Context;
import android.text.TextUtils;

import cn.alletia.nga.shell.log.Logger2;
import cn.alletia.nga.shell.util.IoUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class SdkVersion {

    private static String cachedVersion;

    private static String cachedVersionName;

    public static String getSdkVersion(Context context) {
        if (!TextUtils.isEmpty(cachedVersion)) {
            return cachedVersion;
        }
        InputStream inStream = null;
        try {
            // "version" property from the bundled asset adpsdk/config/adp_sdk.dat
            final String PATH = String.format("adpsdk%sconfig%sadp_sdk.dat", File.separator, File.separator);
            inStream = context.getAssets().open(PATH);
            Properties prop = new Properties();
            prop.load(inStream);
            if (prop.size() > 0) {
                cachedVersion = prop.getProperty("version");
                if (!TextUtils.isEmpty(cachedVersion)) {
                    // Carriage returns and line feeds are removed and the surrounding whitespace
                    // is trimmed, leaving the bare version text.
                    cachedVersion = cachedVersion.replace("\n", "").replace("\r", "").trim();
                }
            }
        } catch (final Exception e) {
            Logger2.error(e);
        } finally {
            IoUtils.close(inStream);
        }

        // The fallback "unknown" is cached too, so a missing or unreadable asset is not read again
        // on later calls.
        if (TextUtils.isEmpty(cachedVersion)) {
            cachedVersion = "unknown";
        }

        return cachedVersion;
    }

    /**
     * Returns null when neither class is found or the field can't be read. Null is not cached, so
     * later calls repeat the reflection lookup.
     */
    public final static String getVersionName() {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        Class<?> buildConfigClass = null;
        try {
            buildConfigClass = Class.forName("cn.alletia.nga.shell.BuildConfig");
        } catch (ClassNotFoundException e) {
            try {
                buildConfigClass = Class.forName("cn.alletia.nga.BuildConfig");
            } catch (ClassNotFoundException ex) {
                // neither BuildConfig is present; no version name
            }
        }
        if (buildConfigClass != null) {
            try {
                Field field = buildConfigClass.getDeclaredField("VERSION_NAME");
                field.setAccessible(true);
                // get(null) reads the field as a static one. Any failure, including a non-String
                // value, is logged and leaves the name null.
                cachedVersionName = (String) field.get(null);
            } catch (Throwable e) {
                Logger2.error(e);
            }
        }

        return cachedVersionName;
    }

}
