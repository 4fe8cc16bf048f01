/*
 * Copies files bundled in the app's assets to a directory on disk. An asset directory holds a
 * "list" file that names one file per line. copyAssetList reads that list and streams each named
 * asset into the target directory through copyAssetFile.
 */
package cn.alletia.nga.shell.plugin.storage;

import android.content.Context;
import android.content.res.AssetManager;

import cn.alletia.nga.shell.util.FileOps;
import cn.alletia.nga.shell.util.IoUtils;
import cn.alletia.nga.shell.util.PathBuilder;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetUtils {

    public static final InputStream openAsset(Context context, PathBuilder filePath) throws IOException {
        // 构造文件路径
        String pathStr = filePath.getBody();
        AssetManager assets = context.getApplicationContext().getAssets();
        if (pathStr.length() > 0 && assets != null) {
            // Drops the first character of the built path; for example, a body of "/dir/list"
            // opens "dir/list".
            return assets.open(pathStr.substring(1, pathStr.length()));
        } else {
            throw new IOException("error file path: " + pathStr);
        }
    }

    /**
     * Stops at the first file that fails, leaving the files copied before it in place; any
     * IOException, including a missing list, gives false.
     */
    public static final boolean copyAssetList(Context ctx, PathBuilder assetDirPath, PathBuilder targetDir) {
        PathBuilder listFilePath = assetDirPath.copy().appendPath("list");
        BufferedReader reader = null;
        try {
            reader = openListReader(ctx, listFilePath);

            String fileName;
            while ((fileName = reader.readLine()) != null) {
                PathBuilder assetfilePath = assetDirPath.copy().appendPath(fileName);
                if (!copyAssetFile(ctx, assetfilePath, targetDir)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * 拷贝文件
     */
    private static final boolean copyAssetFile(Context ctx, PathBuilder assetFriePath, PathBuilder targetDirPath) throws IOException {
        // The target dir is prepared before each file is copied; if that fails, nothing is opened
        // and the copy reports false.
        if (!FileOps.prepareDir(targetDirPath)) {
            return false;
        }

        InputStream assetInputStream = null;
        OutputStream fileOutputStrem = null;
        PathBuilder targetPath = targetDirPath.copy();
        try {
            assetInputStream = openAsset(ctx, assetFriePath);

            // The output file is placed under the target dir at the asset's relative path as
            // PathBuilder reports it.
            String relDir = assetFriePath.getRelativePath();
            String filePath = targetPath.appendPath(relDir).getBody();
            fileOutputStrem = new FileOutputStream(filePath);

            byte[] buffer = new byte[4096];
            int offset;
            // Copies in 4 KB chunks and stops when read returns 0 or -1.
            while ((offset = assetInputStream.read(buffer)) > 0) {
                fileOutputStrem.write(buffer, 0, offset);
            }
        } catch (IOException e) {
            // Rethrown so copyAssetList turns it into false; the finally block closes both streams
            // either way.
            throw e;
        } finally {
            IoUtils.closeQuietly(fileOutputStrem);
            IoUtils.closeQuietly(assetInputStream);
        }

        return true;
    }

    private static final BufferedReader openListReader(Context ctx, PathBuilder listFilePath) throws IOException {
        return wrapReader(new InputStreamReader(openAsset(ctx, listFilePath)));
    }

    private static final BufferedReader wrapReader(InputStreamReader source) {
        return new BufferedReader(source);
    }
}
