/*
 * Closes input or output streams while swallowing any IOException, so cleanup code needs no try
 * block of its own; a null stream is skipped.
 */
package com.callevex.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static void closeQuietly(OutputStream output) {
        try {
            if (output != null) {
                // The nested finally makes close run even when flush throws.
                try {
                    output.flush();
                } finally {
                    output.close();
                }
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    public static void closeQuietly(InputStream input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
}
