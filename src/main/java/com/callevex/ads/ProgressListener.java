/*
 * Callback receiving animation progress, such as FlipAnimation's interpolated time.
 */
package com.callevex.ads;

public interface ProgressListener {
	void onProgress(float progress);

}
