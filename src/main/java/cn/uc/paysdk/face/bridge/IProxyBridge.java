/*
 * Contract for binding an implementation to an Activity.
 */
package cn.uc.paysdk.face.bridge;

import android.app.Activity;

public interface IProxyBridge {

    void attach(Activity activity);
}
