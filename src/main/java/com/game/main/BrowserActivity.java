/*
 * Shows the intent's data URI in a WebView with JavaScript on, and exposes a JavaScriptinterface
 * under the name "android".
 */
package com.game.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内网页,页面的 js 通过 "android" 调用 JavaScriptinterface
 */
public class BrowserActivity extends Activity {

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		setContentView(webView);
		webView.loadUrl(String.valueOf(getIntent().getData()));
	}
}
