/*
 * Downloads an image, decodes it and rewrites it as PNG into the given directory, creating the
 * directory when it is missing.
 */
package com.callevex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageDownloader {

    /**
     * 下载图片并保存到指定目录，返回true表示下载失败
     */
    public static boolean download(Context ctx, String url, String imagePath) {
        Bitmap bmp = null;
        boolean isEmptyImage = false;
        InputStream in = null;
        BufferedOutputStream bout = null;
        //判断路径是否存在
        final File path = new File(imagePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        try {
            in = (InputStream) new URL(url).getContent();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            bmp = BitmapFactory.decodeStream(in, new Rect(), options);

            // The file name is the URL's last path segment, e.g. "x/y/b.png" gives "b.png"; the
            // content is PNG whatever that name says.
            bout = new BufferedOutputStream(new FileOutputStream(path + "/" + url.substring(url.lastIndexOf("/") + 1, url.length())));
            // 保存
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bout);
            bout.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            isEmptyImage = true;
        } finally {
            // Both streams are closed on every path, including failure.
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(bout);
        }
        return isEmptyImage;
    }
}
