/*
 * Callbacks from a welfare view: loaded, error, click and close.
 */
package com.game.main;

import android.app.Activity;

public interface WelfareListener {

	void loaded();

	void error();

	void click(Activity activity, WelfareModel model);

	void close();
}
