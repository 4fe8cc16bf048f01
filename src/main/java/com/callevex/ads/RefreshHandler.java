/*
 * Turns message 1000 into AdView.refreshAd on the looper of the creating thread. Any other message
 * is ignored.
 */
package com.callevex.ads;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler{
	final AdView adView;

	RefreshHandler(AdView adView) {
		this.adView = adView;
	}
	
	public void handleMessage(Message msg) {
		if (msg.what == 1000)
			adView.refreshAd();
	}
}
