/*
 * Computes MD5 and SHA-1 digests of strings, byte arrays and file contents and renders them as
 * lowercase hex text. The string helpers encode with the platform default charset, hash through
 * the byte-array helpers, and return an empty string if the digest fails. The file helper streams
 * the file in 1024-byte chunks and returns null on any failure.
 */
package cn.alletia.nga.shell.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodecUtils {
    /**
     * Lookup table indexed by a nibble value from 0 to 15.
     */
    private final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 计算字节数组的md5码,计算结果用字节数组存储.
     *
     * @param input
     *            ,需要进行计算md5的数据
     * @return byte[16] or null,byte[16]是计算的结果,null是计算过程中出现了错误.
     */
    public static byte[] md5Bytes(final byte[] input) {
        byte[] b = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input);
            b = md.digest();
        } catch (final NoSuchAlgorithmException e) {
            b = null;
        }
        return (b);
    }

    /**
     * 计算字符串的md5码,返回十六进制字符串.
     *
     * @param input
     *            ,需要进行计算md5的字符串
     */
    public static String md5String(final String input) {
        final StringBuilder sbResult = new StringBuilder();
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
        // that default.
        final byte[] b = md5Bytes(input.getBytes());
        if (b == null) {
            return "";
        }
        sbResult.setLength(0);
        for (int i = 0; i < b.length; i++) {
            // Masking turns the signed byte into 0..255; for example, byte -1 becomes 255 and
            // prints as "ff".
            final int v = b[i] & 0xFF;
            // toHexString drops leading zeros, so values below 16 get a padding zero: 10 gives
            // "0a", not "a", which keeps the result at two characters per byte.
            if (v < 16) {
                sbResult.append('0');
            }
            sbResult.append(Integer.toHexString(v));
        }
        return sbResult.toString();
    }

    /**
     * .verify 文件中时间戳的编码,单行
     */
    public static String encode(final String input) {
        return md5String(input);
    }

    public static String md5File(final File file) {
        // Directories and missing paths return null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        final MessageDigest digest;
        final byte[] buffer = new byte[1024];
        int len;
        FileInputStream in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (final Exception e) {
            return null;
        } finally {
            // Runs on both the normal path and the early null return from the catch, so the stream
            // is closed either way.
            IoUtils.closeQuietly(in);
        }
        // digest is always assigned here, because any exception before this point has already
        // returned null.
        return bytesToHexLower(digest.digest());
    }

    /**
     * 计算字符串的SHA1摘要,返回十六进制字符串
     */
    public static String sha1String(final String str) {
        byte[] b = sha1Bytes(str.getBytes());
        // Mirrors md5String: an unavailable algorithm yields an empty string rather than null.
        return b != null ? bytesToHex(b) : "";
    }

    /**
     * 计算字节数组的SHA1摘要,出错时返回null
     */
    public static byte[] sha1Bytes(final byte[] input) {
        byte[] result = null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            sha.update(input);
            result = sha.digest();
        } catch (final Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    /**
     * Bytes数组转换十六进制字符串
     */
    private static String bytesToHex(final byte[] bytes) {
        int nBytes = bytes.length;
        char[] result = new char[2 * nBytes];
        int j = 0;
        for (int i = 0; i < nBytes; i++) {
            // Char for top 4 bits
            result[j++] = HEX_DIGITS[(0xF0 & bytes[i]) >> 4];
            // Bottom 4
            result[j++] = HEX_DIGITS[(0x0F & bytes[i])];
        }
        return new String(result);
    }

    /**
     * Bytes数组转换十六进制字符串
     */
    private static String bytesToHexLower(final byte[] bytes) {
        final char[] lowerHexDigits = "0123456789abcdef".toCharArray();
        int nBytes = bytes.length;
        char[] result = new char[2 * nBytes];
        int j = 0;
        for (int i = 0; i < nBytes; i++) {
            // Char for top 4 bits
            result[j++] = lowerHexDigits[(0xF0 & bytes[i]) >>> 4];
            // Bottom 4
            result[j++] = lowerHexDigits[(0x0F & bytes[i])];
        }
        return new String(result);
    }
}
