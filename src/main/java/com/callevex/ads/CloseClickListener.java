/*
 * Forwards a tap on the close icon to the owning TimedSplashDialog's close method, which dismisses
 * the dialog and releases its image.
 */
package com.callevex.ads;

import android.view.View;

//关闭图标
class CloseClickListener implements android.view.View.OnClickListener {
    final TimedSplashDialog owner;

    CloseClickListener(TimedSplashDialog timedSplashDialog) {
        this.owner = timedSplashDialog;
    }

    @Override
    public void onClick(View v) {
        owner.close();
    }
}
