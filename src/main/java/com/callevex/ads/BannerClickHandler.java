package com.callevex.ads;

import android.view.View;

import com.callevex.entry.ActionParams;
import com.callevex.entry.OfferEntry;
import com.callevex.sdk.MySDK;

/**
 * Handles a banner tap by building ActionParams from the offer's action and the offer itself,
 * passing them to the SDK's toAction, and then notifying the controller's click listener if one is
 * set.
 */
class BannerClickHandler implements View.OnClickListener {
	final BannerAdController controller;

	private final OfferEntry entry;

	BannerClickHandler(BannerAdController bannerAdController, OfferEntry entry) {
		controller=bannerAdController;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		ActionParams params = new ActionParams();
		params.actionType = entry.getAction();
		params.entry = entry;
		MySDK.getSDK().toAction(controller.context, params);
		if (controller.clickListener != null)
			controller.clickListener.clickHandler();
	}

}
