/*
 * Single-method callback that hands a payment outcome and its details to an activity.
 */
package com.zl.properties;

import android.app.Activity;

/**
 * 支付结果回调
 */
public interface ICall {

    void call(Activity act, boolean success, String s1, int resultCode, String content, String oderId,
              String payName, String payId);
}
