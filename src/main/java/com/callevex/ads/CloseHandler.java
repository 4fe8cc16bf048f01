/*
 * Handler that TimedSplashDialog.close messages to release the splash image: it detaches the
 * bitmap from the image view, cancels the auto-close timer and recycles the owner's bitmap,
 * checking each for null first.
 */
package com.callevex.ads;

import android.os.Handler;
import android.os.Message;

class CloseHandler extends Handler {
    final TimedSplashDialog owner;

    CloseHandler(TimedSplashDialog timedSplashDialog) {
        // The no-argument Handler constructor binds to the looper of the constructing thread,
        // which is onCreate's thread here.
        super();
        owner = timedSplashDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.imageView != null) {
            owner.imageView.setImageBitmap(null);
        }
        if (owner.timer != null) {
            owner.timer.cancel();
        }
        if (owner.bitmap != null) {
            // The field is nulled after recycling so a second close message finds nothing to
            // recycle.
            owner.bitmap.recycle();
            owner.bitmap = null;
        }
    }
}
