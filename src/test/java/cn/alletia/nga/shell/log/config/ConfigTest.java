/*
 * Covers PrefsHelper counters and clearing, and how the RSA config loader handles missing,
 * undecryptable and comment-only files.
 */
package cn.alletia.nga.shell.log.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void prefsCountAndClearTheirOwnFiles() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.init(context);
        // incrementIfPresent does nothing for a missing key; once increment creates the key at 1,
        // it raises it to 2.
        PrefsHelper.incrementIfPresent("shown");
        assertFalse(PrefsHelper.contains("shown"));
        PrefsHelper.increment("shown");
        PrefsHelper.incrementIfPresent("shown");
        assertEquals(2, PrefsHelper.getInt("shown", 0));
        PrefsHelper.putRandomString("seed", "x");
        PrefsHelper.getRedDotPrefs().edit().putBoolean("dot", true).commit();
        // clear empties the counter and random-string prefs but leaves the red-dot prefs
        // untouched.
        PrefsHelper.clear();
        assertFalse(PrefsHelper.contains("shown"));
        assertFalse(PrefsHelper.containsRandom("seed"));
        assertTrue(PrefsHelper.getRedDotPrefs().getBoolean("dot", false));
    }

    @Test
    public void rsaConfigThatDoesNotDecryptIsRefused() throws Exception {
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NGLog.conf");
        // A missing file fails, a data line that does not decrypt fails, and a file of comments
        // only loads with an empty config.
        assertFalse(RsaConfigLoader.loadConfig(conf.getPath()));
        Files.write(conf.toPath(), "# comment\nc2VydmVyPWh0dHA6Ly94\n".getBytes());
        assertFalse(RsaConfigLoader.loadConfig(conf.getPath()));
        Files.write(conf.toPath(), "# comment only\n".getBytes());
        assertTrue(RsaConfigLoader.loadConfig(conf.getPath()));
        assertTrue(RsaConfigLoader.getConfig().isEmpty());
    }
}
