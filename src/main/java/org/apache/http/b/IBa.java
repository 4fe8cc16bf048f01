/*
 * Declares Activity-bound show and hide calls, plus showAd taking an IRwc.
 */
package org.apache.http.b;

import android.app.Activity;

import org.apache.http.spot.IRwc;

/**
 * 广告平台适配器
 */
public interface IBa {

    void show(Activity activity);

    void showAd(Activity activity, IRwc rwc);

    void hide(Activity activity);
}
