/*
 * Part of the stand-in for the rewarded-video ad network (see VideoADManager).
 */
package com.callevex.video.common;

public interface VideoADListener {

    void onReward();

    void onReady();

    void onNoReward();
}
