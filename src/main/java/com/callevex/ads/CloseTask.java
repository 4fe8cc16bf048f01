/*
 * Calls the owning TimedSplashDialog's close, whether posted to the decor view or fired by the
 * auto-close Timer on the Timer's own thread.
 */
package com.callevex.ads;

import java.util.TimerTask;

class CloseTask extends TimerTask {
    final TimedSplashDialog owner;

    CloseTask(TimedSplashDialog timedSplashDialog) {
        super();
        owner = timedSplashDialog;
    }

    @Override
    public void run() {
        owner.close();
    }
}
