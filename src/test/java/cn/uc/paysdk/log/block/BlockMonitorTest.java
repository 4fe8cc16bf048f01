package cn.uc.paysdk.log.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.log.info.LogFileManager;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test builds its own activity; the monitor reads block broadcasts that this app sends to
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockMonitorTest {

    /**
     * The broadcast goes to this package only, and the main looper is idled so the receiver runs
     * before the caller checks the log file.
     */
    private static void block(Activity activity, long from, long to) {
        activity.sendBroadcast(new Intent("com.ninegame.apmsdk.log.blockcanary").setPackage(activity.getPackageName())
                .putExtra("block_happen_time", from).putExtra("block_finish_time", to));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blockWhoseSampleShowsThePaySdkIsLogged() throws Exception {
        SdkListener.getSdkListener().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonVars.initVars(activity, new Bundle());
        Logger.init("shell_logs");
        // Deleting the file first means the checks below see only what this test writes to it.
        File anr = new File(LogContext.getInstance().getExternalLogPath(), LogFileManager.buildLogFileName(5));
        anr.delete();
        BlockMonitor monitor = new BlockMonitor(activity);
        long start = System.currentTimeMillis();
        monitor.start();
        try {
            // the main thread, sampled now, runs this test in cn.uc.paysdk
            Thread.sleep(300);
            // A block that ended 30 s before the monitor started lies before every sample, so it
            // must write no entry.
            block(activity, start - 60000, start - 30000);
            assertTrue(!anr.exists());
            // This window covers the sleep, while the sampled main-thread stack held this test
            // method.
            block(activity, start, System.currentTimeMillis());
        } finally {
            monitor.stopMonitor();
        }
        JSONArray entries = LogFileManager.readLogEntries(new FileInputStream(anr));
        assertEquals(1, entries.length());
        JSONObject entry = new JSONObject(LogContext.M9_LOG_ENCODER.decode(entries.getString(0)));
        assertEquals("anr_block", entry.getString("class"));
        assertEquals(Activity.class.getName(), entry.getString("msg"));
        assertTrue(entry.getString("detail").contains("BlockMonitorTest.blockWhoseSampleShowsThePaySdkIsLogged"));
        assertTrue(entry.has("runtime"));
    }
}
