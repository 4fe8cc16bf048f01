/*
 * Records a timestamp marker beside a stored APK and later checks it, so a start-up can tell
 * whether that APK is unchanged before trusting a loader APK. writeTimestamp stores the encoded
 * timestamp at the base path with ".verify" appended. verifyAndLoad reads that marker back and
 * compares it with the encoded getApkTimestamp value. Only on a match does it run a signature
 * check on a loader APK under the same base path. It returns false while no marker exists, so
 * writeTimestamp must have run first for the same base path.
 */
package cn.alletia.nga.shell.loader.apk;

import android.content.Context;

import cn.alletia.nga.shell.loader.SignatureVerifier;
import cn.alletia.nga.shell.util.FileOps;
import cn.alletia.nga.shell.util.CodecUtils;
import cn.alletia.nga.shell.util.IoUtils;
import cn.alletia.nga.shell.util.PathBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 用来验证apk的完整性
 */
public class ApkVerifier {
    /**
     * Base path for all three files; each method appends to copy() rather than to this builder
     * directly.
     */
    private PathBuilder fileStore;

    public ApkVerifier(String apkPath) {
        this.fileStore = new PathBuilder(apkPath);
    }

    /**
     * 保存apk的时间戳至文件
     */
    public boolean writeTimestamp(long timestamp) {
        // The same ".verify" expression appears in verifyAndLoad, so both must change together.
        PathBuilder verifyPath = fileStore.copy().appendPath(".verify");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(verifyPath.getBody());
            // The stored text is the encoded decimal string, e.g. 1700 is written as
            // encode("1700"); verifyAndLoad encodes its own value the same way before comparing.
            fos.write(CodecUtils.encode(String.valueOf(timestamp)).getBytes());
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
        }
        // Reached only when opening or writing failed; the stream is still closed in finally.
        return false;
    }

    /**
     * 比较保存的时间戳是否与apk的时间戳一致，一致时再校验loader apk
     */
    public boolean verifyAndLoad(Context context) {
        PathBuilder verifyPath = fileStore.copy().appendPath(".verify");
        File verifyFile = new File(verifyPath.getBody());
        // Stays false when the marker is missing or unreadable, which also skips the signature
        // check.
        boolean matches = false;
        if (verifyFile.exists()) {
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                isr = new InputStreamReader(new FileInputStream(verifyFile));
                br = new BufferedReader(isr);
                String timestamp = br.readLine();
                // readLine returns null for an empty marker file, and equals(null) is false, so an
                // empty file counts as a mismatch.
                matches = (CodecUtils.encode(String.valueOf(getApkTimestamp())).equals(timestamp));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(br);
                IoUtils.closeQuietly(isr);
            }
        }

        // 检验完整性
        if (matches) {
            // The signature check runs on a fixed file name appended to the base path, not on the
            // base path itself.
            PathBuilder apkPath = fileStore.copy().appendPath("cn.alletia.adpsdk.loader.apk");
            SignatureVerifier verifier = new SignatureVerifier(apkPath.getBody());
            matches = verifier.verify(context);
        }
        return matches;
    }

    /**
     * verifyAndLoad compares the marker against this value, so writeTimestamp leads to a match
     * only when it is given the same number.
     */
    public long getApkTimestamp() {
        return FileOps.getTimestamp(fileStore.getBody(), ".apk");
    }
}
