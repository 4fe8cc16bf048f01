/*
 * Loads one image on a background thread, using a cache folder "large" under the app cache
 * directory. The file is named after the URL's last path segment. It downloads when the file is
 * missing or empty, decodes the cached file, records the URL in AdPrefs, and sends the bitmap with
 * its target view to the dialog's handler.
 */
package com.callevex.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.ImageView;

import com.callevex.util.AdPrefs;
import com.callevex.util.ImageDownloader;
import com.callevex.util.Logger2;
import com.callevex.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;

class ImageLoadThread extends Thread {
	private final String imageUrl;
	private final ImageView imageView;
	final AdDialogView adView;

	ImageLoadThread(AdDialogView adDialogView, String imageURL, ImageView targetView) {
		adView=adDialogView;
		imageUrl = imageURL;
		imageView = targetView;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		FileInputStream fis = null;

		Logger2.log("", ">>>>>>>loadImageData>>>>>>>imageURL:" + imageUrl);

		boolean imageLoadError = false;

		new File(adView.context.getCacheDir() + "/large/").mkdirs();

		// The cache name is the text after the last '/', so a URL ending in "/icons/b.png" maps to
		// "b.png". URLs sharing that segment share one cache file.
		File image = new File(adView.context.getCacheDir() + "/large/" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
		Logger2.log("", ">>>>>>>>>>>>>file:" + image);

		if (!image.isFile()) {
			imageLoadError = ImageDownloader.download(adView.context, imageUrl, adView.context.getCacheDir() + "/large/");
		} else {
			int fLen = 0;
			try {
				fis = new FileInputStream(image);
				// available() serves as the file size here; if opening or reading fails, fLen
				// stays 0, which leads to a fresh download.
				fLen = fis.available();
			} catch (Exception e) {
			} finally {
				StreamUtils.closeQuietly(fis);
			}
			if (fLen <= 0) {
				// 缓存文件为空时，删除后重新下载
				image.delete();
				imageLoadError = ImageDownloader.download(adView.context, imageUrl, adView.context.getCacheDir() + "/large/");
			}
		}

		// Decoding happens only when download returned false, or when a non-empty cached file was
		// already present and no download ran.
		if (!imageLoadError) {
			// 不是错误图片文件时
			bitmap = BitmapFactory.decodeFile(adView.context.getCacheDir() + "/large/" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
			AdPrefs.putInt(adView.context, imageUrl, 1);
		}

		/*
		 * If there isn't a bitmap, then we can't set it, so we'll return.
		 */
		if (bitmap != null) {
			Message message = adView.handler.obtainMessage(0, new Object[] { bitmap, imageView });
			adView.handler.sendMessage(message);
		}
	}
}
