/*
 * Dispatches one command with its Bundle arguments and activity, and reports the result through
 * the listener.
 */
package cn.uc.paysdk.face;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;

/**
 * 核心模块的入口
 */
public interface IDispatcher {

    void invoke(Commands command, Bundle bundle, Activity activity, SDKCallbackListener listener);
}
