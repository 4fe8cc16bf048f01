package cn.alletia.nga.shell.util;

import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;

public class PathBuilder implements Iterable<String> {
    private static final int EXTRA_CAPACITY = 0x10;
    private static final String SCHEME_SEPARATOR = "://";
    private char separator = File.separatorChar;
    private String prefix = null;
    /**
     * Length of the full string, prefix included, up to and including the separator before the
     * last segment.
     */
    private int baseLength = 0;
    private StringBuilder buffer;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public PathBuilder() {
        this.buffer = new StringBuilder();
    }


    public PathBuilder(String prefix) {
        // The argument is a whole path, not only a prefix; an empty or null value leaves the
        // builder empty with no prefix set.
        this();
        if (!TextUtils.isEmpty(prefix)) {
            buffer = new StringBuilder(prefix.length() + EXTRA_CAPACITY);
            appendPath(prefix);
        }
    }

    public PathBuilder parent() {
        return new PathBuilder(this.toString().substring(0, this.baseLength));
    }

    public String getRelativePath() {
        return this.toString().substring(this.baseLength, this.bufferLength());
    }

    private int bufferLength() {
        return this.buffer.length();
    }

    public PathBuilder appendPath(String path) {

        // Only the first call extracts a scheme prefix; later calls treat the whole argument as
        // body segments.
        if (this.prefix == null) {
            this.prefix = this.extractPrefix(path);
            path = path.substring(this.prefix.length(), path.length());
        }

        if (path != null && path.length() > 0) {
            // Normalizing first means the split yields no empty segments, so "/sdcard//x/" becomes
            // "sdcard/x" and appends "/sdcard" then "/x". A path made only of separators or spaces
            // normalizes to "" and still appends one bare separator.
            String [] parts = this.normalize(path).split(String.valueOf(this.separator));
            for (String part : parts) {
                this.appendSegment(part);
            }
        }

        return this;
    }

    public PathBuilder copy() {
        return new PathBuilder(this.toString());
    }

    private void appendSegment(String segment) {
        this.appendSeparator();
        this.buffer.append(segment);
    }

    /**
     * Trims leading and trailing separators and spaces and collapses each run of inner separators
     * into one, keeping inner spaces: " //a//b/ " becomes "a/b".
     */
    private String normalize(String path) {
        int start = 0;
        int end = path.length()-1;

        if (end < 0) {
            return "";
        }

        for (; start <= end; start++) {
            char c = path.charAt(start);
            if (c != this.separator && c != ' ') {
                break;
            }
        }

        for (; end >= start; end--) {
            char c = path.charAt(end);
            if (c != this.separator && c != ' ') {
                break;
            }
        }

        StringBuilder normal = new StringBuilder(end-start+1);

        int store = start;
        while (start <= end) {
            char c = path.charAt(start);
            if (c != this.separator) {
                // store is one past the last kept character, so a gap means separators were
                // skipped, and exactly one is written back.
                if (store != start) {
                    normal.append(this.separator);
                }

                normal.append(c);
                store = start + 1;
            }

            start++;
        }

        return normal.toString();
    }

    private void appendSeparator() {
        this.buffer.append(this.separator);
        // Recomputed on every separator, so after the last segment it marks where that segment
        // starts. The prefix is already set by then, because segments are only added through
        // appendPath.
        this.baseLength = this.prefix.length() + this.buffer.length();
    }

    @Override
    public String toString() {
        return (this.prefix == null ? "" : this.prefix) + this.buffer.toString();
    }

    public String getBody() {
        return this.buffer.toString();
    }

    private String extractPrefix(String string) {
        if (!TextUtils.isEmpty(string)) {
            int index = this.indexOfScheme(string);
            if (index >= 0) {
                return string.substring(0, index) + SCHEME_SEPARATOR;
            }
        }
        return "";
    }

    private int indexOfScheme(String string) {
        for (int i=0; i<string.length(); i++) {
            char c = string.charAt(i);
            if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
                if (this.matchesAt(string, i, SCHEME_SEPARATOR)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String getPrefix() {
        return this.prefix;
    }

    @Override
    public Iterator<String> iterator() {
        return new PathIterator(this);
    }

    /**
     * True only when string2 occurs in string1 starting exactly at offset; an empty argument, or a
     * match that would run past the end, gives false.
     */
    private boolean matchesAt(String string1, int offset, String string2) {
        if (!TextUtils.isEmpty(string1) && !TextUtils.isEmpty(string2)) {
            int length = string2.length();
            int wrap = offset + length;
            if (string1.length() >= offset && string1.length() >= wrap) {
                char[] array = string2.toCharArray();
                int index = 0;
                while (offset < wrap) {
                    char c = string1.charAt(offset);
                    if (c != array[index]) {
                        break;
                    }

                    index++;
                    offset++;
                }

                if (offset == wrap) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private class PathIterator implements Iterator {
        private String [] segments = new String[0];
        /**
         * Starts at 1 because the body begins with a separator, so split yields a leading empty
         * string: "/a/b" gives "", "a" and "b", and iteration returns a, then b.
         */
        private int index = 1;

        @Override
        public Object next() {
            return this.nextSegment();
        }

        PathIterator(PathBuilder pathBuilder) {
            if (pathBuilder != null) {
                this.segments = pathBuilder.buffer.toString().split(String.valueOf(separator));
            }
        }

        @Override
        public boolean hasNext() {
            return this.index < this.segments.length;
        }

        public String nextSegment() {
            return this.segments[this.index++];
        }

        @Override
        public void remove() {

        }
    }
}
