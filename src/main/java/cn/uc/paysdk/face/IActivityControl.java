/*
 * Contract for accepting a callback listener that takes Bundle data and returns a Boolean.
 */
package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

public interface IActivityControl {

    void setListener(CallbackListener<Boolean, Bundle> listener);
}
