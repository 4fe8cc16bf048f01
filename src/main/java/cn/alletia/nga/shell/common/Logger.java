/*
 * Static key/value config store plus thin logging shims over Logger2. configure merges entries, so
 * a repeated key takes the later value, and getValue returns null for unknown keys.
 */
package cn.alletia.nga.shell.common;

import cn.alletia.nga.shell.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志配置(c = 级别, ServerHttpUrl, sdkFlavor 等)
 */
public class Logger {

    private static final Map<String, String> config = new HashMap<>();

    public static void configure(Map<String, String> map) {
        config.putAll(map);
    }

    public static String getValue(String key) {
        return config.get(key);
    }

    public static void error(Throwable e) {
        Logger2.error(e);
    }

    public static void debug(String msg) {
        // msg is passed as the argument to "%s", so percent signs in it are not parsed as format
        // codes.
        Logger2.debug("%s", msg);
    }
}
