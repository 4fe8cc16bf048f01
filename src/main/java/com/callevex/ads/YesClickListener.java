/*
 * Handles the exit dialog's confirm button: dismisses the dialog if it is showing, then finishes
 * the activity that opened it.
 */
package com.callevex.ads;

import android.app.Activity;
import android.view.View;

class YesClickListener implements View.OnClickListener {
    final ExitDialogs owner;
    private final DismissSafeDialog dialog;
    private final Activity activity;

    YesClickListener(ExitDialogs exitDialogs, DismissSafeDialog dialog, Activity activity) {
        this.owner = exitDialogs;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The dialog is dismissed before finish so it is not left attached to the finishing
        // activity.
        activity.finish();
    }
}
