/*
 * Checks that signature and timestamp verification refuse an apk that is not signed, whether or
 * not its .verify file matches.
 */
package cn.alletia.nga.shell.loader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.alletia.nga.shell.loader.apk.ApkVerifier;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerifierTest {

    @Test
    public void unsignedApkAndStaleVerifyFileAreRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "slot");
        dir.mkdirs();
        File apk = new File(dir, "cn.alletia.adpsdk.loader.apk");
        Files.write(apk.toPath(), "not signed".getBytes());
        assertFalse(new SignatureVerifier(apk.getPath()).verify(context));
        // An empty path is refused as well.
        assertFalse(new SignatureVerifier("").verify(context));

        ApkVerifier verifier = new ApkVerifier(dir.getPath());
        // Fails first, while no .verify file exists.
        assertFalse(verifier.verifyAndLoad(context));
        // writeTimestamp stores the apk time in .verify and reports true.
        assertTrue(verifier.writeTimestamp(verifier.getApkTimestamp()));
        assertTrue(new File(dir, ".verify").isFile());
        // the timestamp matches now, but the apk is unsigned
        assertFalse(verifier.verifyAndLoad(context));
        // Moving the modification time back 5000 ms makes the stored timestamp stale, while the
        // apk still reports a nonzero timestamp.
        apk.setLastModified(apk.lastModified() - 5000);
        assertTrue(verifier.getApkTimestamp() != 0);
        assertFalse(verifier.verifyAndLoad(context));
    }
}
