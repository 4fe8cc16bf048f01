package cn.uc.paysdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.log.info.LogFileManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * Returns the first rolled upload file in dir, or null when there is none.
     */
    private static File rolledFile(File dir) {
        File[] files = dir.listFiles((d, name) -> name.contains("_log_upload"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void recordsRollIntoAFileThatIsUploadedAndThenDeleted() throws Exception {
        // records that earlier tests left queued go to their own files first
        CountDownLatch drained = new CountDownLatch(1);
        // The latch opens once the executor reaches this marker task.
        LogContext.FILE_EXECUTOR.execute(drained::countDown);
        drained.await();
        try (TestUtil.LocalServer server = new TestUtil.LocalServer()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SharePreferenceCustom.saveUserdata(activity, "logServer", server.url() + "psdk/logv3.htm");
            CommonVars.initVars(activity, new Bundle());
            Logger.init("shell_logs");
            // With no earlier success and a 500 status, uploads fail and the records roll into a
            // file kept for later.
            LogContext.sIsUploadSuccess = false;
            server.status = 500;
            // Ten records fill one rolled file.
            for (int i = 0; i < 10; i++) {
                Logger.markSuccess("step" + i, "42");
            }
            File dir = new File(LogContext.getInstance().getExternalLogPath());
            // Waits for both the rolled file and two failed posts.
            TestUtil.await(() -> rolledFile(dir) != null && server.requests.size() == 2);
            File rolled = rolledFile(dir);
            // Rolled names carry a 14-digit timestamp and an upload counter.
            assertTrue(rolled.getName().matches("stat_\\d{14}_log_upload\\d+"));
            JSONArray entries = LogFileManager.readLogEntries(new FileInputStream(rolled));
            assertEquals(10, entries.length());
            // the pay SDK's own stat events may stand between these records
            List<String> classes = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                // Entries are stored encoded, and M9_LOG_ENCODER turns each one back into JSON.
                classes.add(new JSONObject(LogContext.M9_LOG_ENCODER.decode(entries.getString(i))).getString("class"));
            }
            assertTrue(classes.toString(), classes.contains("mark_step0"));
            assertTrue(server.requests.get(0).startsWith("POST /psdk/logv3.htm"));

            byte[] unsent = Files.readAllBytes(rolled.toPath());
            server.status = 200;
            // With status 200 the upload succeeds and deletes the file. The body is type 2 and
            // carries the package name and device info.
            assertTrue(LogFileManager.uploadLogFile(rolled.getPath(), true));
            assertFalse(rolled.exists());
            String body = server.requests.get(2);
            assertTrue(body, body.contains("\"type\":\"2\"") && body.contains("mark_step0"));
            assertTrue(body, body.contains("\\\"pkgname\\\":\\\"com.game.main\\\"") && body.contains("\\\"device\\\""));

            // a later upload that reaches no server keeps its file, whatever the earlier upload gave
            server.close();
            Files.write(rolled.toPath(), unsent);
            assertTrue(LogFileManager.uploadLogFile(rolled.getPath(), true));
            assertTrue(rolled.exists());
        }
    }

    @Test
    public void logFileNamesDatesAndEntries() throws Exception {
        String today = LogFileManager.formatDate(new Date(), "yyyyMMdd");
        // Type 5 names an anr log dated today.
        assertEquals("anr_" + today + "_log", LogFileManager.buildLogFileName(5));
        assertTrue(LogFileManager.buildUploadName("sys_20130412_log").matches("sys_\\d{14}_log_upload\\d+"));
        // Daily names parse to midnight, and upload names parse to their full 14-digit time. A
        // short date gives null.
        assertEquals("2013-04-12 00:00:00", LogFileManager.formatTime(LogFileManager.parseLogFileDate("sys_20130412_log")));
        assertEquals("2013-11-22 10:10:10",
                LogFileManager.formatTime(LogFileManager.parseLogFileDate("sys_20131122101010_log_upload1")));
        assertNull(LogFileManager.parseLogFileDate("sys_2013_log"));
        assertEquals("logs.example", LogFileManager.getHost("https://logs.example/psdk/logv3.htm"));
        // A string that is not a URL gives an empty host.
        assertEquals("", LogFileManager.getHost("not a url"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LogFileManager.writeLogEntry(out, "{\"a\":\"中\"}");
        byte[] one = out.toByteArray();
        // Each entry takes 4 bytes plus its UTF-8 text. 中 is 3 bytes, so the text is 11 bytes and
        // the entry is 4 + 11 = 15 bytes.
        assertEquals(4 + "{\"a\":\"中\"}".getBytes("UTF-8").length, one.length);
        byte[] two = new byte[one.length * 2];
        System.arraycopy(one, 0, two, 0, one.length);
        System.arraycopy(one, 0, two, one.length, one.length);
        // Two entries placed back to back count and read as two.
        assertEquals(2, LogFileManager.countLogStreamEntries(new ByteArrayInputStream(two)));
        assertEquals("[\"{\\\"a\\\":\\\"中\\\"}\",\"{\\\"a\\\":\\\"中\\\"}\"]",
                LogFileManager.readLogEntries(new ByteArrayInputStream(two)).toString());
    }
}
