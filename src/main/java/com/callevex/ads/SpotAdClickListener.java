package com.callevex.ads;

import android.view.View;

import com.callevex.entry.ActionParams;
import com.callevex.entry.AdEntry2;
import com.callevex.sdk.MySDK;

class SpotAdClickListener implements android.view.View.OnClickListener {
    final SpotAdDialog owner;
    private final AdEntry2 entry;

    SpotAdClickListener(SpotAdDialog spotAdDialog, AdEntry2 entry2) {
        owner = spotAdDialog;
        entry = entry2;
    }

    @Override
    public void onClick(View v) {
        ActionParams params = new ActionParams();
        params.actionType = entry.getActionType();
        params.entry = entry;
        MySDK.getSDK().toAction(owner.context, params);
    }
}
