package cn.tornevia.sdk.shell.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.tornevia.sdk.shell.AppContext;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.network.ApnUtil;
import cn.tornevia.sdk.shell.network.NetworkUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * These tests use only the inherited naming and release logic, and createSdk is not called
     * here.
     */
    static class Loader extends SdkLoader {
        @Override
        public ISdk createSdk(Application application) {
            return null;
        }
    }

    @Test
    public void pluginIsReleasedAgainWhenItsMd5DoesNotMatchTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Loader loader = new Loader();
        // Reading ucgamesdk/sdk_info sets productName to ucgamesdk.
        loader.readProductName(app, "ucgamesdk/sdk_info", null);
        assertEquals("ucgamesdk", loader.productName);

        File dir = new File(app.getFilesDir(), "plugin");
        File plugin = new File(dir, "ucgamesdk.apk");
        assertTrue(loader.releasePlugin(app.getAssets(), "ucgamesdk", dir.getPath(), "ucgamesdk.apk", false));
        byte[] released = Files.readAllBytes(plugin.toPath());
        // A file whose md5 no longer matches the list is released again from the assets, which
        // restores the original bytes.
        Files.write(plugin.toPath(), "tampered".getBytes());
        assertTrue(loader.releasePlugin(app.getAssets(), "ucgamesdk", dir.getPath(), "ucgamesdk.apk", false));
        assertEquals(new String(released), new String(Files.readAllBytes(plugin.toPath())));
        // A name absent from the assets cannot be released.
        assertFalse(loader.releasePlugin(app.getAssets(), "ucgamesdk", dir.getPath(), "other.apk", false));

        File blocked = new File(app.getFilesDir(), "blocked");
        // A directory sitting where the target file belongs blocks the write, so release fails.
        new File(blocked, "ucgamesdk.apk/in-the-way").mkdirs();
        assertFalse(loader.releasePlugin(app.getAssets(), "ucgamesdk", blocked.getPath(), "ucgamesdk.apk", false));
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi network reports as wifi and counts as connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", ApnUtil.getNetworkType().getName());
        assertTrue(NetworkUtil.isConnected());
        // Mobile subtype 13, which is LTE in TelephonyManager, is reported as 4g.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        assertEquals(13, ApnUtil.getNetworkType().getType());
        assertEquals("4g", ApnUtil.getNetworkType().getName());
        // With no active network the device counts as disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isConnected());
    }
}
