/*
 * Exercises version comparison and reading, hex digests and encoding, and PathBuilder joining.
 */
package cn.alletia.nga.shell.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void versionsCompareByNumericParts() {
        // Parts compare as numbers, not as text: 10 beats 9 and 2 is below 10; missing parts count
        // as zero, so 1.0 equals 1.0.0 while an extra 1 wins.
        assertEquals(1, VersionUtils.compareVersions("1.0.10", "1.0.9"));
        assertEquals(-1, VersionUtils.compareVersions("1.2", "1.10"));
        assertEquals(0, VersionUtils.compareVersions("1.0", "1.0.0"));
        assertEquals(1, VersionUtils.compareVersions("1.0.0.1", "1.0.0"));
        // In the edge cases, an unparsable version against null gives 0, an empty string is below
        // 1.0.0, and a valid version beats null.
        assertEquals(0, VersionUtils.compareVersions("x.y", null));
        assertEquals(-1, VersionUtils.compareVersions("", "1.0.0"));
        assertEquals(1, VersionUtils.compareVersions("1.0.0", null));
        assertTrue(VersionUtils.isVersionAtLeast("2.0.0", "1.9.9"));
    }

    @Test
    public void versionsAreReadFromAssetsAndFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // readVersion reads the bundled asset, and a directory without version.ini yields an empty
        // string.
        assertEquals("1.0.0", VersionUtils.readVersion(context, "adpsdk/plugin"));
        File dir = context.getFilesDir();
        assertEquals("", VersionUtils.readVersionFromFile(context, dir.getPath()));
        Files.write(new File(dir, "version.ini").toPath(), "ver=1.2".getBytes());
        // A version needs three parts to be valid, so 1.2 fails and 1.2.3 passes.
        assertFalse(VersionUtils.hasValidVersion(context, dir.getPath()));
        Files.write(new File(dir, "version.ini").toPath(), "ver=1.2.3".getBytes());
        assertTrue(VersionUtils.hasValidVersion(context, dir.getPath()));
        assertEquals("1.2.3", VersionUtils.readVersionFromPath(context, dir.getParent(), dir.getName()));
    }

    @Test
    public void digestsAreLowerCaseHex() {
        // Digests come out as lower-case hex; fromHex accepts either case and returns null for an
        // odd length.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CodecUtils.md5String("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CodecUtils.sha1String("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5Hex("abc"));
        assertEquals("0aff", HashUtils.toHex(new byte[]{0x0a, (byte) 0xff}));
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, HashUtils.fromHex("0AFF"));
        assertEquals(null, HashUtils.fromHex("abc"));
        // encode gives the same output for the same input and adds no line breaks, so its result
        // fits on one line of a .verify file.
        String encoded = CodecUtils.encode("1700000000000");
        assertEquals(encoded, CodecUtils.encode("1700000000000"));
        assertFalse(encoded.contains("\n"));
    }

    @Test
    public void pathBuilderJoinsSegments() {
        // Repeated slashes and slashes at the edges collapse; the body gains a leading slash, and
        // getRelativePath gives the last segment.
        PathBuilder path = new PathBuilder("adpsdk//plugin/").appendPath("/list");
        assertEquals("/adpsdk/plugin/list", path.getBody());
        assertEquals("list", path.getRelativePath());
        assertEquals("/adpsdk/plugin", path.parent().toString());
        // copy is independent, so appending to it leaves the original path unchanged.
        PathBuilder copy = path.copy().appendPath("more");
        assertEquals("/adpsdk/plugin/list", path.toString());
        assertEquals("/adpsdk/plugin/list/more", copy.toString());
        List<String> segments = new ArrayList<>();
        // Iteration yields the segments without slashes.
        for (String segment : copy) {
            segments.add(segment);
        }
        assertEquals("[adpsdk, plugin, list, more]", segments.toString());
        assertEquals("/list", new PathBuilder("").appendPath("list").toString());
    }
}
