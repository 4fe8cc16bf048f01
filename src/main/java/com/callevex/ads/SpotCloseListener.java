/*
 * Closes the owning SpotAdDialog through its close method when the close icon is tapped.
 */
package com.callevex.ads;

import android.view.View;

class SpotCloseListener implements android.view.View.OnClickListener {
    final SpotAdDialog owner;

    SpotCloseListener(SpotAdDialog spotAdDialog) {
        owner = spotAdDialog;
    }

    @Override
    public void onClick(View v) {
        owner.close();
    }
}
