/*
 * Callbacks for the two choices: to_wechat or to_close.
 */
package com.callevex.sdk;

public interface WeChatListener {

    void to_wechat();

    void to_close();
}
