package cn.uc.paysdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import cn.uc.paysdk.common.CommonVars;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeControllerTest {

    /**
     * Writes the staged jars/entry.xml whose version the controller compares with SDK_VERSION.
     */
    private static void entry(File sdkDir, String version) throws Exception {
        File jars = new File(sdkDir, "jars");
        jars.mkdirs();
        Files.write(new File(jars, "entry.xml").toPath(), ("<entry version=\"" + version + "\"/>").getBytes());
    }

    @Test
    public void stagedVersionIsAdoptedOnlyWhenNewer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // upgradeChecked is static; setting it to false before each checkUpgrade lets the check
        // run again.
        Field checked = UpgradeController.class.getDeclaredField("upgradeChecked");
        checked.setAccessible(true);
        File files = activity.getFilesDir();
        File temp = new File(files, "ucpaysdk/temp");

        CommonVars.SDK_VERSION = "7.0.1.0";
        entry(new File(temp, "UCPaySDK"), "7.6.2.0");
        checked.set(null, false);
        UpgradeController controller = new UpgradeController(activity);
        controller.checkUpgrade();
        assertEquals("7.6.2.0", CommonVars.SDK_VERSION);
        assertEquals("7.6.2.0", controller.getVersion());
        assertFalse(temp.exists());

        entry(new File(temp, "UCPaySDK"), "7.5.0.0");
        checked.set(null, false);
        controller.checkUpgrade();
        assertEquals("7.6.2.0", controller.getVersion());
        assertFalse(temp.exists());
    }
}
