/*
 * Runs the ad action for the one OfferEntry a SpotAdDialog shows when its image is tapped, using
 * the dialog's context; the dialog stays open.
 */
package com.callevex.ads;

import android.view.View;

import com.callevex.entry.ActionParams;
import com.callevex.entry.OfferEntry;
import com.callevex.sdk.MySDK;

class SpotAdClickListener implements android.view.View.OnClickListener {
    final SpotAdDialog owner;
    private final OfferEntry entry;

    SpotAdClickListener(SpotAdDialog spotAdDialog, OfferEntry entry) {
        owner = spotAdDialog;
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
