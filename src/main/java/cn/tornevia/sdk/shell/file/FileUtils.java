/*
 * Writes bytes to a file, creating missing parent directories first and replacing any existing
 * content.
 */
package cn.tornevia.sdk.shell.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static void saveToFile(byte[] data, File file) throws IOException {
        // The file needs a parent path, because getParentFile is null for a bare name.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
