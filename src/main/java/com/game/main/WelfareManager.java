/*
 * Singleton: start parses the welfare config JSON into a model, showWelfareDialog builds a view
 * for that model, and the listener callbacks show the view, close it or follow its link. start
 * must run first.
 */
package com.game.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.callevex.sdk.Configure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付失败后展示在线参数 welfare 所配置的福利
 */
public class WelfareManager implements WelfareListener {

	private static final WelfareManager instance = new WelfareManager();

	private WelfareModel model;
	private WelfareView view;

	public static WelfareManager getInstance() {
		return instance;
	}

	public void start(Activity activity) {
		try {
			model = new WelfareModel(new JSONObject(Configure.getConfigParams(activity, "welfare")));
		} catch (JSONException e) {
			// Bad JSON leaves no model, which keeps showWelfareDialog from doing anything.
			model = null;
		}
	}

	public void showWelfareDialog(Activity activity) {
		if (model != null && !"".equals(model.fimage)) {
			view = new WelfareView(activity);
			view.loadAD(activity, this, model);
		}
	}

	public void finish(Activity activity) {
		if (view != null) {
			view.closeAd();
		}
	}

	@Override
	public void loaded() {
		// Shows the view most recently created by showWelfareDialog.
		view.showAD();
	}

	@Override
	public void error() {
	}

	@Override
	public void click(Activity activity, WelfareModel model) {
		// Closed before the URL is opened with ACTION_VIEW.
		view.closeAd();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.url)));
	}

	@Override
	public void close() {
	}
}
