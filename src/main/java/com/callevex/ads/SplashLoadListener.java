/*
 * Receives the splash image load result. A failure closes the dialog and reports an error. A
 * success scales the bitmap to the screen and stores it in the dialog. It shows the bitmap at once
 * if the dialog has already built its image view, then reports that the ad has loaded.
 */
package com.callevex.ads;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

class SplashLoadListener implements ImageCallback {
	final SplashDialog splash;

	SplashLoadListener(SplashDialog splashDialog) {
		splash=splashDialog;
	}

	@Override
	public void onFailed() {
		splash.closeAd();
		if (splash.callback != null)
			splash.callback.error();
	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		DisplayMetrics dm = new DisplayMetrics();
		splash.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Images narrower than 80% of the screen are scaled to 75% of the screen width. For
		// example, on a 1080-pixel screen a 600-pixel image scales by 1.8 × 0.75 = 1.35, to 810
		// pixels.
		if (bitmap.getWidth() < dm.widthPixels * .8) {
			float scale = (dm.widthPixels * 1.f) / bitmap.getWidth();
			scale *= 0.75f;
			Matrix m = new Matrix();
			m.postScale(scale, scale);

			splash.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		} else if (bitmap.getWidth() < bitmap.getHeight()) {
			// Wide-enough portrait images always scale by 1/0.75, about 1.33, whatever their size,
			// so 900×1600 becomes 1200×2133.
			float scale = (dm.widthPixels * 1.f) / (dm.widthPixels * .75f);
			Matrix m = new Matrix();
			m.postScale(scale, scale);

			splash.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		} else {
			splash.bitmap = bitmap;
		}

		// imageView is null until onCreate runs, in which case onCreate picks up splash.bitmap
		// itself.
		if (splash.imageView != null) {
			splash.imageView.setImageBitmap(splash.bitmap);
		}
		if (splash.callback != null)
			splash.callback.loaded();
	}
}
