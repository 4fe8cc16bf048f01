/*
 * Copies bytes between streams, and characters from a byte stream into a Writer, through
 * fixed-size buffers. It reads a whole stream into a String by decoding it into a
 * CharBufferWriter. None of the methods close the streams they are given, so callers keep
 * ownership of them.
 */
package cn.alletia.nga.shell.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public class StreamUtils {
    public static final int EOF = -1;
    private static final int DEFAULT_BUFFER_SIZE = 4096;

    public static String readToString(InputStream inputStream, Charset charset) throws IOException {
        CharBufferWriter output = new CharBufferWriter();
        copyToWriter(inputStream, output, charset);
        return output.toString();
    }

    public static int copyToInt(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // EOF doubles as an overflow marker: a copy of more than Integer.MAX_VALUE bytes returns
        // -1 instead of a wrapped negative count.
        return count > Integer.MAX_VALUE ? EOF: (int) count;
    }

    public static long copyWithBufferSize(InputStream inputStream, OutputStream output, int bufferSize) throws  IOException {
        // bufferSize must be positive, because reads into an empty array return 0 and never reach
        // EOF.
        return copyBytes(inputStream, output, new byte[bufferSize]);
    }

    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        return copyWithBufferSize(input, output, DEFAULT_BUFFER_SIZE);
    }

    public static long copyBytes(InputStream inputStream, OutputStream output, byte[] buff) throws IOException {
        long count = 0L;

        while(true) {
            // Loops until read reports EOF and writes only the n bytes just read, so a short read
            // never writes stale buffer contents.
            int n = inputStream.read(buff);
            if (EOF == n) {
                return count;
            }

            output.write(buff, 0, n);
            count += n;
        }
    }

    public static void copyToWriter(InputStream inputStream, Writer writer, Charset charset) throws IOException {
        copyChars(new InputStreamReader(inputStream, CharsetHelper.resolveCharset(charset)), writer);
    }

    public static int copyChars(Reader reader, Writer writer) throws IOException {
        long count = copyCharsLarge(reader, writer);
        // Counts are in chars, with the same -1 overflow rule as copyToInt.
        return count > Integer.MAX_VALUE ? EOF : (int) count;
    }

    public static long copyCharsLarge(Reader reader, Writer writer) throws IOException {
        return copyCharsBuffered(reader, writer, new char[DEFAULT_BUFFER_SIZE]);
    }

    public static long copyCharsBuffered(Reader reader, Writer writer, char[] buff) throws IOException {
        long count = 0L;

        while(true) {
            int n = reader.read(buff);
            if (EOF == n) {
                return count;
            }

            writer.write(buff, 0, n);
            count += n;
        }
    }

    public static void writeString(String src, OutputStream output, Charset charset) throws IOException {
        // A null string writes nothing and throws nothing.
        if (src != null) {
            output.write(src.getBytes(CharsetHelper.resolveCharset(charset)));
        }
    }
}
