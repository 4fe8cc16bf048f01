/*
 * Click handler for AdView: it builds ActionParams from the current ad and its action type and
 * passes them to MySDK's toAction. It then notifies the banner listener if one is set.
 */
package com.callevex.ads;

import android.view.View;

import com.callevex.sdk.MySDK;
import com.callevex.entry.ActionParams;

class AdViewClickListener implements View.OnClickListener{
	final AdView adView;
	AdViewClickListener(AdView adView) {
		this.adView = adView;
	}
	@Override
	public void onClick(View v) {
		ActionParams ap = new ActionParams();
		ap.actionType = adView.ad.getActionType();
		ap.entry = adView.ad;
		MySDK.getSDK().toAction(adView.context,ap);

		if (adView.listener != null)
			adView.listener.clickHandler();
	}
}
