/*
 * Process-wide singleton that decodes image files by path and keeps up to 20 bitmaps in an LRU
 * cache.
 */
package com.callevex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 已缓存图片文件的内存缓存
 */
public class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, Bitmap> cache = new LruCache<>(20);

    public static ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = cache.get(filePath);
        if (bitmap == null) {
            // A failed decode is not cached, so the same path is tried again on the next call.
            bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                cache.put(filePath, bitmap);
            }
        }
        return bitmap;
    }
}
