/*
 * Helpers for process identity, file output, feedback mail, the device id and saving a picture to
 * the gallery. The file helpers chain together: writeTxtToFile calls makeFilePath, which calls
 * makeRootDirectory, and then appends to the file. moveFileToAlbum builds a target under external
 * storage, copies the source into it with copyFile, and registers the result with MediaStore. The
 * TelephonyManager is cached in a static field, so the first Context passed to getTelephonyManager
 * or getDeviceId provides it for every later call. Most failures are logged and turned into an
 * empty string or a false or unchanged result rather than thrown.
 */
package com.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ly.common.utils.LogUtils;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import org.apache.http.util.EncodingUtils;

public class AppUtil {

    /**
     * 获取当前进程的进程名,找不到时返回空串
     */
    public static String getCurrentProcessName(Context ctx) {
        // Finds the running process whose pid equals this process's pid and returns its name. It
        // returns an empty string when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * 是否主进程
     *
     * @return 是否主进程
     */
    public static boolean isMainProcess(Context ctx) {
        // An app's default process is named after its package, so a match means this is the main
        // process. An empty name from getCurrentProcessName never matches.
        return ctx.getPackageName().equals(getCurrentProcessName(ctx));
    }

    /**
     * Reads an asset in one pass sized by available() and decodes the bytes as GBK. On any
     * exception it returns the empty text, and the finally block closes the stream in every case.
     */
    public static String getData(Context context, String filename) {
        String text = "";
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(filename);
            // 获取文件的字节数
            int size = is.available();
            // 创建byte数组
            byte[] buffer = new byte[size];
            // 将文件中的数据读到byte数组中
            is.read(buffer);

            return new String(EncodingUtils.getString(buffer, "GBK"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only reached when the try block threw.
        return text;
    }

    /**
     * 将字符写入指定文件(根目录开始的完整路径)
     */
    public static void writeTxtToFile(String strcontent, String filepath, String fileName) {
        //生成文件夹之后，再生成文件，不然会出错
        AppUtil.makeFilePath(filepath, fileName);

        // The two parts are joined with no separator, so filepath must end with one. For example,
        // "/sdcard/log/" and "a.txt" give "/sdcard/log/a.txt", but "/sdcard/log" would give
        // "/sdcard/loga.txt".
        String strFilePath = filepath + fileName;

        // CRLF is appended so each call adds one line.
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                // Second attempt when makeFilePath could not create the file. makeRootDirectory
                // makes only one directory level, while mkdirs here creates every missing parent.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes content changes synchronously to storage. Seeking to the current
            // length makes each write an append, and try-with-resources closes the file.
            try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                raf.seek(file.length());
                // getBytes() encodes with the platform default charset.
                raf.write(strContent.getBytes());
            }
        } catch (Exception e) {
            // Failures are only logged, so callers get no signal that the write failed.
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    /**
     * 生成文件
     */
    public static File makeFilePath(String filePath, String fileName) {
        File file = null;
        // The returned File may name a file that was never created, because creation errors are
        // only printed.
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 生成文件夹
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last path element, so it does nothing when the parent is
                // missing.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    public static void facebeek(Context ctx) {
        // The address comes from the config key "fb_mail", with a built-in fallback when that
        // value is empty. The subject carries the app name, the channel and the device id, so each
        // message identifies its source.
        String _fb_mail = Configure.getConfigParams(ctx, "fb_mail");
        if (_fb_mail.equals(""))
            _fb_mail = "feedback@studio.example";
        Uri uri = Uri.parse("mailto:" + _fb_mail);
        final Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(Intent.EXTRA_SUBJECT, "【" + ctx.getString(Utils.getStringId(ctx, "app_name")) + "," + Configure.getChannel(ctx) + "," + AppUtil.getDeviceId(ctx) + "】【这里填写您的投诉建议标题】");
        it.putExtra(Intent.EXTRA_TEXT, "【您的投诉建议内容】");
        // The chooser lets the user pick which mail app handles the SENDTO intent.
        ctx.startActivity(Intent.createChooser(it, "选择邮箱"));
    }

    /**
     * Filled lazily on first use and reused for the life of the process.
     */
    static TelephonyManager mTelephonyManager;

    public static TelephonyManager getTelephonyManager(Context ctx) {
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }

    public static String getDeviceId(Context ctx) {
        try {
            // Returns an empty string when the phone-state permission is denied.
            return getTelephonyManager(ctx).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean moveFileToAlbum(final Activity act, String oFilePath, String folderName) {
        boolean isTrue = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above the write permission is checked at runtime. When it is missing,
            // the method requests it and returns false, and the caller must call again after the
            // user grants it.
            if (act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限可以动态申请
                act.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                return isTrue;
            }
        }

        try {
            // 创建相片目录
            File filelog = null;
            // The folder sits directly under the external storage root, and mkdirs creates any
            // missing levels.
            filelog = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
            if (!filelog.exists()) {
                filelog.mkdirs();
            }

            // 创建相片文件
            File file = new File(filelog.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
            // The name is the current time in milliseconds plus ".jpg", so calls made in different
            // milliseconds do not overwrite each other.
            if (!file.exists()) {
                file.createNewFile();
            }

            // 拷贝图片
            copyFile(oFilePath, file.getAbsolutePath());
            // 通知相册显示相片
            ContentValues values = new ContentValues();
            // Registers the copy with MediaStore so gallery apps list it. The same values are then
            // written again with update on the Uri that insert returned.
            ContentResolver resolver = act.getContentResolver();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            resolver.update(uri, values, null, null);

            // True only when the copy and registration finished without an IOException.
            isTrue = true;

        } catch (IOException e) {
            LogUtils.log(e.getMessage());
            e.printStackTrace();
        }

        return isTrue;
    }

    public static void copyFile(String oldPath, String newPath) throws IOException {
        // Fails fast with FileNotFoundException when the source is missing, before any directory
        // or file is created.
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            throw new FileNotFoundException(oldPath);
        }
        // 判断是否有这个目录
        File filePath = new File(newPath.substring(0, newPath.lastIndexOf("/")));
        // The parent directory is taken from the text before the last "/". A newPath with no "/"
        // makes substring throw StringIndexOutOfBoundsException.
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        File newFile = new File(newPath);
        newFile.createNewFile();
        try (FileChannel inputChannel = new FileInputStream(oldFile).getChannel();
             FileChannel outputChannel = new FileOutputStream(newFile).getChannel()) {
            // Copies inputChannel.size() bytes into the output starting at position 0. Both
            // channels are closed by try-with-resources.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        }
    }


}
