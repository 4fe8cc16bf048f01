/*
 * Reads a product name from a properties file in the app's assets, and copies a named plugin from
 * an assets directory into a target directory after checking it against an MD5 listed in that
 * directory's "list" properties file. readProductName stores both the product name and the logger
 * in fields, and releasePlugin logs through that logger, so calling readProductName first lets
 * release failures be recorded. A destination file whose MD5 matches the list is kept as is;
 * otherwise it is deleted and the asset is copied again. The copy goes straight to the target, or
 * through an intermediate wrapper_ file whose bytes go to FileUtils.saveToFile. Subclasses supply
 * createSdk.
 */
package cn.tornevia.sdk.shell.base;

import android.app.Application;
import android.content.res.AssetManager;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.file.FileUtils;
import cn.tornevia.sdk.shell.network.IoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * 插件信息读取与插件释放
 */
public abstract class SdkLoader {

    private static final String TAG = SdkLoader.class.getSimpleName();

    private static final String PRODUCT_KEY = "product";
    /**
     * Name of the properties file in each plugin assets directory; each key is a plugin file name
     * and its value is that file's MD5 in hex.
     */
    private static final String LIST_FILE = "list";

    /**
     * Holds an empty string when the product key could not be read.
     */
    protected String productName; //产品名称
    protected ILogRecorder logRecorder;

    protected SdkLoader() {
    }

    /**
     * Always assigns productName, never throws, and stores the logger before anything can fail.
     * Errors are logged rather than propagated, so a missing asset, an unreadable asset or a
     * missing product key all leave productName as "".
     */
    protected void readProductName(Application application, String sdkInfoName, ILogRecorder logRecorder) {
        this.logRecorder = logRecorder;
        String pName = ""; //产品名称
        InputStream sdkInfoInputStream = null;
        try {
            // 在assets文件中找到内置SDK信息文件，并加载到内存，形成一个对象
            Properties sdkInfoProperties = new Properties();
            sdkInfoInputStream = application.getAssets().open(sdkInfoName);
            if (sdkInfoInputStream != null) {
                sdkInfoProperties.load(sdkInfoInputStream); // 解析文件

                // 读取product
                String value = sdkInfoProperties.getProperty(PRODUCT_KEY);
                // An empty value is treated the same as a missing key.
                if (value != null && !value.isEmpty()) {
                    pName = value;
                } else {
                    if (logRecorder != null) {
                        logRecorder.d(TAG, "initPath", "can not read product name from " + sdkInfoName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (logRecorder != null) {
                logRecorder.e(TAG, "intiPath", "failed to read sdk_info", e, 2);
            }
        } finally {
            IoUtils.closeQuietly(sdkInfoInputStream);
        }

        // Assigned after the finally block, so every failure path leaves the default "".
        this.productName = pName;
    }

    public abstract ISdk createSdk(Application application);

    /**
     * 插件释放
     *
     * @param assetManager     assets管理器
     * @param assetsDir        插件所在assets目录
     * @param destAbsolutePath 插件所欲拷贝的目标路径
     * @param pluginName       插件名称
     * @param isShell          是否加壳
     * @return 插件是否可用
     */
    protected final boolean releasePlugin(AssetManager assetManager, String assetsDir, String destAbsolutePath, String pluginName, boolean isShell) {
        InputStream inputStream = null;

        String assetsName;
        String destPath;
        
        //已存在插件的检查匹配
        Properties pluginList = new Properties();
        // For example, assetsDir "plugins" gives "plugins/list", which would hold a line such as
        // a.apk=<hex md5> for pluginName "a.apk".
        assetsName = assetsDir + File.separator + LIST_FILE; //插件列表文件路径
        try {
            //读插件列表文件，按插件名可查到相应的md5值
            inputStream = assetManager.open(assetsName);
            pluginList.load(inputStream);

        } catch (IOException e) {
            if (logRecorder != null) {
                logRecorder.e(TAG, "release", "list文件读取失败", e, 2);
            }
            // Without the list no plugin can be verified, so the method returns before touching
            // the destination.
            return false;
        } finally {
            closeQuietly(inputStream);
        }

        // 取插件属性列表中的md5值
        String md5Value = pluginList.getProperty(pluginName);
        // A plugin that is not listed, or that has an empty hash, is refused and nothing is
        // written.
        if (md5Value == null || "".equals(md5Value)) {
            return false;
        }

        destPath = destAbsolutePath + File.separator + pluginName; //插件包路径
        File f = new File(destPath);
        if (f.exists()) { //目标插件文件已存在
            // computeFileMd5 yields lowercase hex and the comparison is case-sensitive, so a list
            // value in uppercase never matches and forces the plugin to be deleted and copied
            // again.
            String apk_md5 = computeFileMd5(f); //计算文件的MD5值
            if (apk_md5 != null && apk_md5.equals(md5Value)) //计算要加载插件的MD5值，读取映射表文件中的MD5值，进行比较
            {
                return true; // 插件已存在且MD5一致
            } else {
                // The delete result is not checked; the copy below opens the target with append
                // set to false, so old content is truncated either way.
                f.delete(); //删除不一致的插件
            }
        }

        File destDir = new File(destAbsolutePath);
        if (!destDir.exists()) {
            // The mkdirs result is not checked; if the directory still does not exist, opening the
            // output stream throws and the method returns false.
            destDir.mkdirs();
        }

        if (!isShell) { //不用加壳，直接拷贝输出
            assetsName = assetsDir + File.separator + pluginName;
            FileOutputStream outputStream = null;
            try {
                inputStream = assetManager.open(assetsName);
                outputStream = new FileOutputStream(destPath, false);
                byte[] buffer = new byte[1024];
                while (true) {
                    int count = inputStream.read(buffer);
                    // read returns -1 at end of stream; it returns 0 only for a zero-length
                    // buffer, which this is not.
                    if (count <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, count);
                }
            } catch (IOException e) {
                if (logRecorder != null) {
                    logRecorder.e(TAG, "release", "释放assets插件失败", e, 2);
                }
                // A partly written file may remain at destPath; the next call finds that its MD5
                // does not match and deletes it.
                return false;
            } finally {
                closeQuietly(outputStream);
                closeQuietly(inputStream);
            }
            // Here true means only that the copy finished; the new file is not hashed until the
            // next call.
            return true;
        }

        // 释放加壳插件到 wrapper_插件名 文件
        String wrapperFileName;
        assetsName = assetsDir + File.separator + pluginName;
        // For example, destAbsolutePath "/data/x" and pluginName "a.apk" give
        // "/data/x/wrapper_a.apk". The asset is copied there first, then read back below.
        wrapperFileName = destAbsolutePath + File.separator + "wrapper_" + pluginName;
        FileOutputStream outputStream = null;
        try {
            inputStream = assetManager.open(assetsName);
            outputStream = new FileOutputStream(wrapperFileName, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int count = inputStream.read(buffer);
                if (count <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            if (logRecorder != null) {
                logRecorder.e(TAG, "release", "释放assets加壳插件失败", e, 2);
            }
            return false;
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }

        // 读取壳文件内容，交由FileUtils写出到目标插件路径
        BufferedInputStream bufferedInputStream = null;
        try {
            // The whole wrapper file is read into one in-memory byte array before it is handed on,
            // so memory use grows with plugin size.
            bufferedInputStream = new BufferedInputStream(new FileInputStream(wrapperFileName));
            // 实例化一个 ByteArrayOutputStream对象
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int length = 0;
            byte[] byteArray = new byte[1024];
            while ((length = bufferedInputStream.read(byteArray)) != -1) {
                byteArrayOutputStream.write(byteArray, 0, length);
            }
            // FileUtils.saveToFile receives the wrapper bytes and the final plugin path; any
            // exception it throws makes this method return false.
            FileUtils.saveToFile(byteArrayOutputStream.toByteArray(), new File(destPath));
        } catch (Exception e) {
            // Unlike the earlier steps, this failure is not logged.
            return false;
        } finally {
            closeQuietly(bufferedInputStream);
        }
        // The wrapper_ file is left in place after the final file is written.
        return true;
    }


    /**
     * Accepts null so that finally blocks can call it even when the stream never opened; a close
     * failure is printed and then ignored.
     */
    private final void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算文件的md5值
     *
     * @param f 要计算的文件
     * @return 十六进制的md5值，失败时为null
     */
    private final String computeFileMd5(File f) {
        // A missing path or a directory yields null, which releasePlugin treats as a mismatch.
        if (!f.isFile()) {
            return null;
        }

        // 缓冲区大小
        int bufferlen = 1024;
        // 缓冲区
        byte[] buffer = new byte[bufferlen];
        // buffer中实际读取的字节数
        int readlen = 0;
        // MD5Digest大小是16个字节
        MessageDigest digest = null;
        FileInputStream fis = null;
        try {
            //获取MD5MessageDigest
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(f);
            while ((readlen = fis.read(buffer, 0, bufferlen)) != -1) {
                digest.update(buffer, 0, readlen);
            }
        } catch (Exception e) {
            // Any failure, including an unavailable MD5 algorithm or a read error, yields null
            // rather than a partial digest.
            return null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e2) {
                //  ignore exception
            }
        }
        //16字节摘要转换成32位十六进制字符串
        return toHexString(digest.digest());
    }


    /**
     * Turns each byte into two lowercase hex digits, high nibble first. For example, the byte 0xA5
     * is sign-extended to 0xFFFFFFA5, shifted right to 0x0FFFFFFA and masked to 0xA, giving 'a';
     * then 0xA5 & 0xF gives 5, so the output is "a5".
     */
    private final String toHexString(byte[] digest) {
        char[] hex = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int len = digest.length;
        char[] buf = new char[len * 2];
        for (int i = 0, index = 0; i < len; i++) {
            byte b = digest[i];
            buf[index++] = hex[b >>> 4 & 0xF];
            buf[index++] = hex[b & 0xF];
        }
        return new String(buf);
    }

}
