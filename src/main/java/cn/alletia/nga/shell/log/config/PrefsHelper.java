/*
 * Static wrappers over three named SharedPreferences files and a per-package file. init stores the
 * context that getPrefs, getRandomPrefs and getRedDotPrefs use, so it must be called before any of
 * them; getPackagePrefs takes its own context instead. Every write goes through commit, which
 * stores synchronously before returning. The "Random" methods mirror the plain ones against a
 * separate file.
 */
package cn.alletia.nga.shell.log.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * SharedPreferences 储存数据动态配置工具类
 */
public class PrefsHelper {
    /**
     * Public, so other code can open the red-dot file by name; clear does not touch it.
     */
    public static final String REDDOT_PREF_NAME = "cn.alletia.adpsdk.reddot.pref";
    private static final String PREF_NAME = "cn.alletia.adpsdk.pref";
    private static final String RANDOM_PREF_NAME = "cn.alletia.adpsdk.random.pref";


    /**
     * Static and replaced by each init call; LogReporter passes the application context.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }


    public static SharedPreferences getPrefs() {
        int mode = Context.MODE_PRIVATE;
        // MODE_MULTI_PROCESS exists from API 11 on; older releases get MODE_PRIVATE alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mode |= Context.MODE_MULTI_PROCESS;
        }
        return appContext.getSharedPreferences(PREF_NAME, mode);
    }

    public static void putInt(String key, int value) {
        // The boolean that commit returns is ignored here and in the other put methods.
        getPrefs().edit().putInt(key, value).commit();
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static void putFloat(String key, float value) {
        getPrefs().edit().putFloat(key, value).commit();
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }

    /**
     * -1 marks "absent", so a missing key stays missing and 3 becomes 4. A stored -1 is also
     * treated as absent and never incremented.
     */
    public static void incrementIfPresent(String key) {
        int value = getInt(key, -1);
        if (value != -1) {
            value++;
            putInt(key, value);
        }
    }

    /**
     * A missing key starts at 0, so the first call stores 1; a value at Integer.MAX_VALUE wraps to
     * Integer.MIN_VALUE.
     */
    public static void increment(String key) {
        int value = getInt(key, 0);
        value++;
        putInt(key, value);
    }

    public static boolean contains(String key) {
        return getPrefs().contains(key);
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).commit();
    }

    /**
     * Empties the main and random files only; the red-dot and package files keep their data.
     */
    public static void clear() {
        getPrefs().edit().clear().commit();
        getRandomPrefs().edit().clear().commit();
    }

    public static SharedPreferences getRandomPrefs() {
        int mode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mode |= Context.MODE_MULTI_PROCESS;
        }
        return appContext.getSharedPreferences(RANDOM_PREF_NAME, mode);
    }

    public static SharedPreferences getRedDotPrefs() {
        int mode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mode |= Context.MODE_MULTI_PROCESS;
        }
        return appContext.getSharedPreferences(REDDOT_PREF_NAME, mode);
    }

    /**
     * Uses the given context, not the stored one, so it works before init; the file is named after
     * the application's package.
     */
    public static SharedPreferences getPackagePrefs(Context context) {
        int mode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mode |= Context.MODE_MULTI_PROCESS;
        }
        return context.getSharedPreferences(
                context.getApplicationContext().getPackageName(), mode);
    }

    public static void putRandomInt(String key, int value) {
        getRandomPrefs().edit().putInt(key, value).commit();
    }

    public static void putRandomLong(String key, long value) {
        getRandomPrefs().edit().putLong(key, value).commit();
    }

    public static void putRandomBoolean(String key, boolean value) {
        getRandomPrefs().edit().putBoolean(key, value).commit();
    }

    public static void putRandomString(String key, String value) {
        getRandomPrefs().edit().putString(key, value).commit();
    }

    public static int getRandomInt(String key, int defaultValue) {
        return getRandomPrefs().getInt(key, defaultValue);
    }

    public static long getRandomLong(String key, long defaultValue) {
        return getRandomPrefs().getLong(key, defaultValue);
    }

    public static boolean getRandomBoolean(String key, boolean defaultValue) {
        return getRandomPrefs().getBoolean(key, defaultValue);
    }

    public static String getRandomString(String key, String defaultValue) {
        return getRandomPrefs().getString(key, defaultValue);
    }

    /**
     * Same -1 "absent" rule as incrementIfPresent, applied to the random file.
     */
    public static void incrementRandomIfPresent(String key) {
        int value = getRandomInt(key, -1);
        if (value != -1) {
            value++;
            putRandomInt(key, value);
        }
    }

    /**
     * Same start-at-0 rule as increment, applied to the random file.
     */
    public static void incrementRandom(String key) {
        int value = getRandomInt(key, 0);
        value++;
        putRandomInt(key, value);
    }

    public static boolean containsRandom(String key) {
        return getRandomPrefs().contains(key);
    }

    public static void removeRandom(String key) {
        getRandomPrefs().edit().remove(key).commit();
    }
}
