/*
 * Converts between byte arrays and lowercase hex text, and computes MD5 digests of a string, of
 * Base64-encoded data and of a file's contents. Each successful digest goes through toHex and
 * comes out as 32 hex characters, and errors inside the digest steps are caught rather than
 * thrown.
 */
package cn.alletia.nga.shell.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class HashUtils {
    private static final String [] HEX_CHARS = new String [] {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "a", "b", "c", "d", "e", "f"
    };
    public HashUtils() {
    }

    public static String toHex(byte [] array) {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<array.length; i++) {
            // Java bytes are signed, so negatives are shifted into 0..255 before being split into
            // high and low nibbles; for example -1 becomes 255, which gives "f" and "f".
            int x = array[i];
            if (x < 0) {
                x += 0x100;
            }
            int c0 = x/16;
            int c1 = x%16;
            sb.append(HEX_CHARS[c0]+HEX_CHARS[c1]);
        }
        return sb.toString();
    }

    public static byte [] fromHex(String hex) {
        // Each byte needs exactly two characters, so an odd length yields null instead of an
        // array.
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte [] array = new byte[hex.length()/2];
        for (int i=0; i<hex.length()-1; i+=2) {
            char c0 = hex.charAt(i);
            char c1 = hex.charAt(i+1);
            // Every character is assumed to be a hex digit: after lowercasing, letters map to
            // 10..15 and digits to 0..9, so "A5" gives 10<<4 + 5 = 165.
            int b0 = Character.toLowerCase(c0);
            int b1 = Character.toLowerCase(c1);
            if (b0 > '9') {
                b0 = b0 - 'a' + 10;
            } else {
                b0 -= '0';
            }
            b0 = b0 << 4;
            if (b1 > '9') {
                b1 = b1 - 'a' + 10;
            } else {
                b1 -= '0';
            }
            b0 = b0 + b1;
            // Values above 127 are folded into the signed range, so 165 is stored as -91.
            if (b0 > 0x7F) {
                b0 -= 0x100;
            }
            array[i/2] = (byte)b0;
        }
        return array;
    }

    public static String md5Hex(String string) {
        String hex = null;
        try {
            hex = new String(string);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte [] md5 = digester.digest(hex.getBytes());
            hex = toHex(md5);
        } catch (Exception e) {

        }
        return hex;
    }

    public static String md5OfBase64(String data) {
        byte [] md5 = null;
        // Decoding runs before the try, so only digest failures turn into a null result.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        try {
            md5 = MessageDigest.getInstance("MD5").digest(bytes);
            return toHex(md5);
        } catch (Exception e) {
            return null;
        }
    }

    public static String fileMd5(File f) {
        if (f == null) {
            return "";
        }

        String result = "";
        MessageDigest messagedigest = null;
        FileInputStream fileinputstream = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            fileinputstream = new FileInputStream(f);
            byte[] buffer = new byte[1024];
            int length = -1;
            // The file is hashed in 1024-byte chunks, so it is never loaded whole. Any error
            // leaves the result as the empty string, and the stream is closed in finally either
            // way.
            while ((length = fileinputstream.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, length);
            }
            buffer = messagedigest.digest();
            result = toHex(buffer);
        } catch (Exception e) {
        } finally {
            if(fileinputstream != null) {
                try {
                    fileinputstream.close();
                } catch (Exception ignore) {}
            }
        }
        return result;
    }
}
