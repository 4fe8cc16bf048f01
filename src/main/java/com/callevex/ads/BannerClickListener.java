/*
 * Callback interface with one method, clickHandler, that takes no arguments.
 */
package com.callevex.ads;

public interface BannerClickListener {
	void clickHandler();
}
