/*
 * Click handler for a rotated ad title: it opens MoreActivity with the offer's URL as a new task.
 * It then sends message 1, so the rotation shows the next offer at once and restarts its 10-second
 * timer.
 */
package com.callevex.ads;

import android.content.Intent;
import android.view.View;

import com.callevex.mylist.MoreActivity;
import com.callevex.entry.OfferEntry;

class PushClickListener implements View.OnClickListener {
	final PushAdManager manager;
	private final OfferEntry ad;

	PushClickListener(PushAdManager adManager, OfferEntry bpm) {
		manager = adManager;
		ad = bpm;
	}

	public void onClick(View v) {
		Intent it = new Intent(manager.context, MoreActivity.class);
		it.putExtra("pushUrl", ad.url);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		manager.context.startActivity(it);
		manager.handler.sendEmptyMessage(1);
	}
}
