/*
 * Returns the given charset, or the platform default charset when it is null.
 */
package cn.alletia.nga.shell.util;

import java.nio.charset.Charset;

public class CharsetHelper {

    public static Charset resolveCharset(Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }
}
