/*
 * Copies a file by opening the source and streaming it into the destination in 4 KB chunks,
 * reporting the outcome as an integer code. copyFile checks that the source exists and opens it,
 * and writeStream decides whether to overwrite and then writes the data. Each method closes the
 * stream it opened.
 */
package cn.alletia.nga.shell.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final int BUFFER_SIZE = 1024 * 4;

    /**
     * @param from
     * @param to
     * @param override
     * @return <b>1</b> if succeed，<b>-1</b> if {from} does not exist，<b>2</b> if {to} exists and override is false，<b>0</b> if {from} can not be opened，<b>-3</b> unexpected error
     */
    public static int copyFile(String from, String to, boolean override) {
        File src = new File(from);
        if (!src.exists()) {
            return -1;
        }
        FileInputStream fis = null;
        // Stays 0 when the source exists but cannot be opened, for example when it is a directory
        // or cannot be read.
        int result = 0;
        try {
            fis = new FileInputStream(src);
            result = writeStream(fis, to, override);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return result;
    }

    private static int writeStream(InputStream in, String to, boolean override) {
        File dst = new File(to);
        FileOutputStream fos = null;
        // Stays -3 if opening or writing the destination throws, which can leave a partly written
        // file behind.
        int result = -3;
        try {
            if (!override && dst.exists()) {
                result = 2;
            } else {
                // Passing false for append truncates an existing destination before writing.
                fos = new FileOutputStream(dst, false);
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                // A read into a non-empty buffer returns at least one byte or -1, so the loop ends
                // only at end of stream.
                while ((len = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                result = 1;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return result;
    }

}
