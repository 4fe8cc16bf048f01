package com.game.main;

/**
 * 游戏主界面,以 UC 支付
 */
public class GameMain extends BaseMain {

	@Override
	public IPay getPay2() {
		return new PayUc(this);
	}
}
