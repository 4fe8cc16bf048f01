/*
 * Drives PushAdManager's rotation on the thread that created it. Message 1 clears the queue before
 * posting the next rotation and the next timer, so only one cycle is ever pending.
 */
package com.callevex.ads;

import android.os.Handler;
import android.os.Message;

class PushHandler extends Handler {
	final PushAdManager manager;

	PushHandler(PushAdManager manager) {
		this.manager = manager;
	}

	// 0: show the next ad, 1: restart the rotation cycle, 2: stop rotating
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 0:
			manager.rotateAd();
			break;
		case 1:
			removeCallbacksAndMessages(null);
			sendEmptyMessage(0);
			sendEmptyMessageDelayed(1, manager.refreshDelay);
			break;
		case 2: 
			removeCallbacksAndMessages(null);
			break;
		}
	}
}
