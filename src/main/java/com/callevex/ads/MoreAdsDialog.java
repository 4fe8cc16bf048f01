/*
 * Dialog that fills a ListView with offer ads from Configure. Item clicks go to an
 * ItemClickListener given the activity and this dialog. The context must be an Activity, or the
 * cast in the constructor throws ClassCastException.
 */
package com.callevex.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.callevex.mylist.OfferListAdapter;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;

/**
 * 更多推荐应用的列表框
 */
public class MoreAdsDialog extends DismissSafeDialog {

	private final Activity activity;

	public MoreAdsDialog(Context context) {
		// The theme id is looked up at runtime by resource type and name through Utils.getId.
		super(context, Utils.getId(context, "style", "dialog"));
		this.activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(activity);
		listView.setAdapter(new OfferListAdapter(activity, Configure.getOfferAds(activity)));
		listView.setOnItemClickListener(new ItemClickListener(null, activity, this));
		setContentView(listView);
	}
}
