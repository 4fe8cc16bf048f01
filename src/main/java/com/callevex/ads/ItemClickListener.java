/*
 * Handles a tap on an offer row in the exit dialog's list: it runs that row's ad action through
 * the SDK and then dismisses the dialog.
 */
package com.callevex.ads;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.callevex.entry.ActionParams;
import com.callevex.entry.OfferEntry;
import com.callevex.sdk.MySDK;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ExitDialogs owner;
    private final Activity activity;
    private final DismissSafeDialog dialog;

    ItemClickListener(ExitDialogs exitDialogs, Activity activity, DismissSafeDialog dialog) {
        this.owner = exitDialogs;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The OfferEntry is read from the row view's tag, not looked up by position, so every
        // row's tag must hold its entry.
        OfferEntry entry = (OfferEntry) view.getTag();
        ActionParams params = new ActionParams();
        params.actionType = entry.getActionType();
        params.entry = entry;
        MySDK.getSDK().toAction(activity, params);
        // Dismissal comes after toAction, and only while the dialog is still showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
