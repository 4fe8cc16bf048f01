/*
 * Empty hooks that AdView calls when an ad fails to load or finishes loading.
 */
package com.callevex.ads;

public class AdCallback {

	public void error() {
		

	}
	public void loaded() {


	}

	public void click(int coins) {
	}

}
