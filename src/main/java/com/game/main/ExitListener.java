package com.game.main;

/**
 * 支付 SDK 退出框的回调
 */
public interface ExitListener {

	void exit();

	void cancel();
}
