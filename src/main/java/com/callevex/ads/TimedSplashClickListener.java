/*
 * Handles a tap on the large splash image: builds ActionParams from the chosen OfferEntry and its
 * action type and passes them to the SDK with the dialog's context, leaving the dialog open.
 */
package com.callevex.ads;

import android.view.View;

import com.callevex.entry.ActionParams;
import com.callevex.entry.OfferEntry;
import com.callevex.sdk.MySDK;

//中间大图
class TimedSplashClickListener implements android.view.View.OnClickListener {
    final TimedSplashDialog owner;
    private final OfferEntry entry;

    TimedSplashClickListener(TimedSplashDialog timedSplashDialog, OfferEntry entry) {
        owner = timedSplashDialog;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        ActionParams params = new ActionParams();
        params.actionType = entry.getActionType();
        params.entry = entry;
        MySDK.getSDK().toAction(owner.context, params);
    }
}
