/*
 * Tests how the plugin loader applies, discards and rolls back update slots on disk. setUp loads
 * once, which installs the asset plugin into slot p0. Each test then writes slots p1 and p2 plus
 * an update.ini naming them, and loads again to see which apk path wins.
 */
package cn.alletia.nga.shell.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import cn.alletia.nga.shell.plugin.load.PatchError;
import cn.alletia.nga.shell.plugin.patch.PluginUpdater;
import cn.alletia.nga.shell.util.CodecUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.LinkOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import testutil.TestUtil;

/** Patches through the loader; the plugin apks here carry the test's key, which the shadow below trusts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginLoaderUpdateTest.TrustedSignature.class, instrumentedPackages = "cn.alletia.nga.shell.loader")
public class PluginLoaderUpdateTest {

    /**
     * Replaces verify on every SignatureVerifier; instrumentedPackages lets the shadow reach this
     * package's class.
     */
    @Implements(SignatureVerifier.class)
    public static class TrustedSignature {
        @Implementation
        public boolean verify(Context context) {
            return true;
        }
    }

    private Activity activity;
    private File dataDir;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dataDir = new File(activity.getFilesDir().getParent(), "adpsdk/plugin");
        assertEquals("p0/cn.alletia.adpsdk.loader.apk", load());
    }

    // loads with a new loader as a new start of the app would, and gives the apk path it loaded from
    private String load() throws Exception {
        // The constructor is not accessible, so reflection builds a loader separate from the
        // shared one that getInstance returns.
        Constructor<PluginLoader> constructor = PluginLoader.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        PluginLoader loader = constructor.newInstance();
        Field plugin = PluginLoader.class.getDeclaredField("plugin");
        plugin.setAccessible(true);
        // invoke starts the load; polling the private plugin field waits until it is set.
        loader.invoke("none", activity);
        TestUtil.await(() -> plugin.get(loader) != null);
        Field loaderPath = PluginLoader.class.getDeclaredField("loaderPath");
        loaderPath.setAccessible(true);
        String path = (String) loaderPath.get(loader);
        // Resolves links such as stable, then strips the data directory prefix, so results read
        // like p2/cn.alletia.adpsdk.loader.apk.
        return new File(path).getCanonicalPath().replace(dataDir.getCanonicalPath() + "/", "");
    }

    /**
     * Writes a fake slot: apk text, its version.ini, and a .verify file holding the encoded apk
     * modification time.
     */
    private void slot(String name, String version) throws Exception {
        File dir = new File(dataDir, name);
        dir.mkdirs();
        File apk = new File(dir, "cn.alletia.adpsdk.loader.apk");
        Files.write(apk.toPath(), ("plugin " + version).getBytes());
        Files.write(new File(dir, "version.ini").toPath(), ("ver=" + version).getBytes());
        Files.write(new File(dir, ".verify").toPath(), CodecUtils.encode(String.valueOf(apk.lastModified())).getBytes());
    }

    private void update(String version) throws Exception {
        slot("p1", "1.0.1");
        slot("p2", version);
        // update.ini names p0 as stable, p1 as updates and p2 as patch, with p1 at 1.0.1 and p2 at
        // the given version.
        Files.write(new File(dataDir, "update.ini").toPath(), "stable=p0\nupdates=p1\npatch=p2\n".getBytes());
    }

    @Test
    public void newerPatchIsAppliedOnTheNextLoad() throws Exception {
        // A 1.0.2 patch is newer than the 1.0.0 asset plugin, so it loads; p1 becomes stable, and
        // update.ini and p0 are removed.
        update("1.0.2");
        assertEquals("p2/cn.alletia.adpsdk.loader.apk", load());
        assertEquals("p1", Files.readSymbolicLink(new File(dataDir, "stable").toPath()).toFile().getName());
        assertFalse(new File(dataDir, "update.ini").exists());
        assertFalse(new File(dataDir, "p0").exists());
    }

    @Test
    public void patchNoNewerThanTheAssetsIsRemoved() throws Exception {
        // A 1.0.0 patch is not newer than the assets, so p2 is deleted and p1 loads instead, with
        // the updates link kept.
        update("1.0.0");
        assertEquals("p1/cn.alletia.adpsdk.loader.apk", load());
        assertFalse(new File(dataDir, "p2").exists());
        assertFalse(new File(dataDir, "update.ini").exists());
        assertNotNull(Files.readSymbolicLink(new File(dataDir, "updates").toPath()));
    }

    @Test
    public void updateWithoutItsIniFailsAndAForcedRollbackDropsTheUpdates() throws Exception {
        // applyOnline fails with PARSE_UPDATE_FAIL while no update.ini exists.
        assertEquals(PatchError.PARSE_UPDATE_FAIL, new PluginUpdater(dataDir.getPath()).applyOnline("1.0.1"));

        update("1.0.2");
        // Rollback points stable back at p0 and deletes the updates link itself; NOFOLLOW_LINKS
        // checks the link rather than its target.
        assertTrue(new PluginUpdater(dataDir.getPath()).rollback());
        assertEquals("p0", Files.readSymbolicLink(new File(dataDir, "stable").toPath()).toFile().getName());
        assertFalse(Files.exists(new File(dataDir, "updates").toPath(), LinkOption.NOFOLLOW_LINKS));
    }
}
