/*
 * Handles the exit dialog's cancel button. It dismisses a showing dialog; then, only when
 * isSupportGoogle is true, it runs the action of the last entry in the ads list, or with no ads
 * shows a pop ad if AdPrefs allows one and otherwise opens the rate prompt.
 */
package com.callevex.ads;

import android.app.Activity;
import android.view.View;

import com.callevex.entry.ActionParams;
import com.callevex.entry.OfferEntry;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.AdPrefs;

import java.util.List;

class NoClickListener implements View.OnClickListener {
    final ExitDialogs owner;
    private final DismissSafeDialog dialog;
    private final Activity activity;
    private final List<OfferEntry> ads;

    NoClickListener(ExitDialogs owner, DismissSafeDialog dialog, Activity activity, List<OfferEntry> ads) {
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
        this.ads = ads;
    }


    @Override
    public void onClick(View v) {
        if (dialog.isShowing())
            dialog.dismiss();
        // Without Google support the button only dismisses.
        if (Configure.isSupportGoogle(activity)) {
            // 有挂的广告,就下一个广告,没有就popAd,再不行就Rate
            if (ads.size() != 0) {
                // The last entry is used, e.g. index 3 of four ads.
                OfferEntry entry  = ads.get(ads.size() - 1);
                ActionParams params = new ActionParams();
                params.actionType = entry.getActionType();
                params.entry = entry;
                MySDK.getSDK().toAction(activity, params);
            } else {
                // canShowPopAd decides between the pop ad and the rate prompt when the list is
                // empty.
                if (AdPrefs.canShowPopAd(activity)) {
                    MySDK.getSDK().showPopAd(activity, true, false);
                } else {
                    MySDK.getSDK().toRate(activity, true);
                }
            }
        }
    }

}
