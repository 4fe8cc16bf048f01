/*
 * Null-tolerant close that swallows any exception thrown while closing. closeQuietly and close
 * behave identically.
 */
package cn.alletia.nga.shell.util;

import java.io.Closeable;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
