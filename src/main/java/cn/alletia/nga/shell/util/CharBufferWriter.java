/*
 * Collects everything written through the Writer API into one StringBuilder, so copied text can be
 * read back with toString or through the live builder. Close and flush do nothing, so the writer
 * stays usable after close and no text is held back.
 */
package cn.alletia.nga.shell.util;

import java.io.Serializable;
import java.io.Writer;

public class CharBufferWriter extends Writer implements Serializable {
    private static final long serialVersionUID = -146927496096066153L;
    private final StringBuilder buffer;

    public CharBufferWriter() {
        this.buffer = new StringBuilder();
    }

    public CharBufferWriter(int capacity) {
        this.buffer = new StringBuilder(capacity);
    }

    public CharBufferWriter(StringBuilder builder) {
        // A supplied builder is used as is, so the caller and this writer append to the same
        // object; null falls back to a fresh builder.
        this.buffer = builder == null ? new StringBuilder() : builder;
    }

    @Override
    public Writer append(char ch) {
        this.buffer.append(ch);
        return this;
    }

    @Override
    public Writer append(CharSequence csq) {
        this.buffer.append(csq);
        return this;
    }

    @Override
    public Writer append(CharSequence csq, int start, int end) {
        this.buffer.append(csq, start, end);
        return this;
    }

    public void close() {
    }


    public void flush() {
    }


    public void write(String string) {
        if (string != null) {
            this.buffer.append(string);
        }

    }


    public void write(char[] cbuf, int offset, int length) {
        if (cbuf != null) {
            this.buffer.append(cbuf, offset, length);
        }

    }

    public StringBuilder getBuffer() {
        return this.buffer;
    }

    public String toString() {
        return this.buffer.toString();
    }
}
