/*
 * Rotates offer titles through a TextView. start stores the context and view and sends message 1
 * to PushHandler, which shows an offer through rotateAd at once and repeats every 10 seconds. stop
 * sends message 2, which clears the queue. Each offer shown advances a text_index counter in
 * AdPrefs, marks its URL there and gets a PushClickListener that opens MoreActivity.
 */
package com.callevex.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.callevex.mylist.MoreActivity;
import com.callevex.sdk.Configure;
import com.callevex.entry.OfferEntry;
import com.callevex.util.AdPrefs;
import com.callevex.util.Logger2;

import java.util.List;

public class PushAdManager {

	private TextView adText;

	final long refreshDelay = 10000;
	Handler handler = new PushHandler(this);
	Context context;

	final void rotateAd() {
		List<OfferEntry> ads = Configure.getOfferAds(context);
		Logger2.log("", ">>>>>>>>>>>>getPushAd:" + ads);
		Logger2.log("", ">>>>>>>>>>>>adTxt.getWindowVisibility:" + adText.getWindowVisibility());
		// With no offers, a missing context or view, or a view that is not visible in its window,
		// the rotation is stopped with message 2. In that case start must be called again to
		// resume it.
		if (ads == null || ads.size() <= 0 || context == null || adText == null || adText.getWindowVisibility() != View.VISIBLE) {
			handler.sendEmptyMessage(2);
		} else {
			// text_index wraps like push_index: with 4 offers and an index of 9, entry 1 is shown
			// and 10 is stored.
			OfferEntry bpm = ads.get(AdPrefs.getInt(context, "text_index") % ads.size());
			AdPrefs.putInt(context, "text_index", AdPrefs.getInt(context, "text_index") + 1);
			Logger2.log("", ">>>>>>>>>>>>>>>>>>getPushAd bpm.url:" + bpm.url);
			AdPrefs.putInt(context, bpm.url, 1);
			adText.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
			adText.setText(bpm.title);
			adText.setOnClickListener(new PushClickListener(this, bpm));
		}
	}

	public void stop() {
		handler.sendEmptyMessage(2);
		System.gc();
	}

	public void openPushActivity(Context context) {
		List<OfferEntry> ads = Configure.getOfferAds(context);
		if (ads == null || ads.size() <= 0 || context == null) {
		} else {
			// The counter was already advanced after the last rotation, so this opens the offer
			// after the title that is on screen.
			OfferEntry bpm = ads.get(AdPrefs.getInt(context, "text_index") % ads.size());
			Intent it = new Intent(context, MoreActivity.class);
			it.putExtra("pushUrl", bpm.url);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}

	public void start(Context context, TextView t) {
		this.context = context;
		adText = t;
		handler.sendEmptyMessage(1);
	}
}
