package com.callevex.ads;

public class AdCallback {
	public void loaded() {
	}

	public void error() {
	}

	public void click(int coins) {
	}

}
