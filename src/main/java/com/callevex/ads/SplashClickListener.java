package com.callevex.ads;

import android.view.View;

import com.callevex.entry.ActionParams;
import com.callevex.sdk.MySDK;
import com.callevex.util.AdPrefs;

/**
 * Runs the splash ad's action when its image is tapped. It then adds one to the ad's click counter
 * in AdPrefs and passes the ad's coins to the dialog callback. It reads dialog.ad, so loadAd must
 * have picked an ad first.
 */
class SplashClickListener implements View.OnClickListener {
	final SplashDialog dialog;

	SplashClickListener(SplashDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		ActionParams params = new ActionParams();
		params.actionType = dialog.ad.getAction();
		params.entry = dialog.ad;
		MySDK.getSDK().toAction(dialog.activity, params);
		String keyCli = dialog.ad.getClickKey();
		int ck = AdPrefs.getInt(dialog.activity, keyCli);
		AdPrefs.putInt(dialog.activity, keyCli, ++ck);
		if (dialog.callback != null)
			dialog.callback.click(dialog.ad.coins);
	}

}
