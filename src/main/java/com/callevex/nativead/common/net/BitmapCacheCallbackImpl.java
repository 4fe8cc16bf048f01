/*
 * Callback base whose parse decodes a downloaded image at a reduced size; subclasses supply the
 * progress, success and failure handling.
 */
package com.callevex.nativead.common.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ly.http.Callback;

/**
 * 下载的图片按需要的尺寸解码
 */
public abstract class BitmapCacheCallbackImpl implements Callback<Bitmap> {

    private final int reqWidth;
    private final int reqHeight;

    public BitmapCacheCallbackImpl(Context context, String url, int reqWidth, int reqHeight) {
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    @Override
    public Bitmap parse(byte[] body) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(body, 0, body.length, options);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still meets both requested sizes. E.g. a
        // 4000x3000 image with 1000x750 requested goes 1, 2, 4 and stops, so it decodes at
        // 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length, options);
        // A body that is not an image yields null here; the exception turns that into a failed
        // request.
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image");
        }
        return bitmap;
    }
}
