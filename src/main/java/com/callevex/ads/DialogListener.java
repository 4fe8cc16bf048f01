/*
 * Callbacks AdDialogView fires for action buttons, close buttons and other taps.
 */
package com.callevex.ads;

public interface DialogListener {
	void dialogClick();

	void dialogClose();

	void dialogTouchPanel();
}
