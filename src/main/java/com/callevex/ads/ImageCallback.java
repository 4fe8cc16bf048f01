/*
 * Receives the outcome of ImageLoader.loadWithCallback through the loader's handler: a decoded
 * bitmap, or a failure with no argument.
 */
package com.callevex.ads;

import android.graphics.Bitmap;

public interface ImageCallback {
	void onLoaded(Bitmap bitmap);
	void onFailed();
}
