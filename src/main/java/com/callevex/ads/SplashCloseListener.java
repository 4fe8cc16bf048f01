/*
 * Dismisses the splash dialog when its close button is tapped.
 */
package com.callevex.ads;

import android.view.View;

class SplashCloseListener implements View.OnClickListener {
	final SplashDialog dialog;

	SplashCloseListener(SplashDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
