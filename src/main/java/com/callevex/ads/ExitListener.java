/*
 * Callback interface with a single exit-event method.
 */
package com.callevex.ads;

public interface ExitListener {
	void onExitEvent();
}
