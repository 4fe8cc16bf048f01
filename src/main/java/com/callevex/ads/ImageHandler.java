package com.callevex.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Applies bitmaps from ImageLoadThread on this handler's thread. A message with what 0 carries an
 * Object[] of {Bitmap, ImageView}; other messages are ignored.
 */
class ImageHandler extends Handler {
	final AdDialogView adView;

	ImageHandler(AdDialogView adDialogView) {
		adView=adDialogView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Bitmap pictureBitmap = (Bitmap) ((Object[]) msg.obj)[0];
			ImageView imageView = (ImageView) ((Object[]) msg.obj)[1];
			if (imageView != null)
				imageView.setImageBitmap(pictureBitmap);
		}
	}
}
