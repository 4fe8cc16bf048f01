/*
 * Flips a view about the horizontal axis over 500 ms, moving it toward the camera by up to 50
 * units at the midpoint. The interpolated time is reported to the listener when one is set.
 */
package com.callevex.ads;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
	private final float pivotX;
	private final float pivotY;
	private final boolean reverse;
	private Camera camera;
	private ProgressListener listener;

	public FlipAnimation(float pivotX, float pivotY, boolean reverse) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.reverse = reverse;
		this.setDuration(500);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.onProgress(interpolatedTime);
		}
		float from = 0;
		float to = 0;
		if (reverse) {
			from = 0;
			to = 180;
		} else {
			from = 360;
			to = 180;
		}
		// The angle goes from 0 to 180 degrees in reverse, or from 360 to 180 otherwise. Past the
		// halfway point 180 is subtracted, so at t = 0.75 reverse gives -45 and forward gives 45,
		// keeping the view's face turned toward the camera.
		float degree = from + (to - from) * interpolatedTime;
		boolean overHalf = interpolatedTime > 0.5f;
		if (overHalf) {
			degree = degree - 180;
		}
		// The depth is 0 at both ends and peaks at 25 when t = 0.5.
		float depth = 50 * (0.5f - Math.abs(interpolatedTime - 0.5f));
		final Matrix matrix = t.getMatrix();
		// The camera is created in initialize, which must run before this method, and save/restore
		// keeps each frame's changes separate.
		camera.save();
		camera.translate(0, 0, depth);
		camera.rotateX(degree);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving to the pivot before the rotation and back after it makes the flip turn about
		// (pivotX, pivotY) rather than the view's origin.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
}
