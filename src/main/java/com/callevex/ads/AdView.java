/*
 * A banner view that picks a random offer from Configure.getOfferAds, fills an inflated layout
 * with its icon, title, description and an action label, and swaps in a new random offer every 15
 * seconds. loadAdWithCallback clears the paused flag, stores the callback and calls loadAd. loadAd
 * picks the offer, calls bindAd and posts message 1000, which RefreshHandler turns back into
 * refreshAd and so into loadAd again. pause sets the flag and removes the pending message, so the
 * cycle stops until loadAdWithCallback runs again. Clicks are handled by AdViewClickListener,
 * which reads the ad and listener fields at click time.
 */
package com.callevex.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.entry.OfferEntry;

import java.util.List;

public class AdView extends RelativeLayout {

	/**
	 * Handles message 1000 only, and each delivery calls refreshAd. It is created with the view,
	 * on the thread that constructs it.
	 */
	Handler refreshHandler = new RefreshHandler(this);
	Context context;
	OfferEntry ad;

	BannerClickListener listener;

	private AdCallback callback = null;
	/**
	 * Checked at the top of loadAd and bindAd, so a refresh that is already queued does nothing
	 * once the view is paused.
	 */
	private boolean paused = false;

	AdViewHolder views = new AdViewHolder();

	public AdView(Context con) {
		super(con);
		context = con;
		// The context is cast to Activity to reach its layout inflater, so it must be an Activity.
		// The layout and every child id are looked up by name at run time and must exist in the
		// host app's resources.
		View view = ((Activity) context).getLayoutInflater().inflate(con.getResources().getIdentifier("gdt_resource_common_item", "layout", con.getPackageName()), null);
		addView(view);
		// Stays invisible until bindAd has a non-null ad to show.
		this.setVisibility(View.INVISIBLE);

		views.nameText = (TextView) view.findViewById(con.getResources().getIdentifier("label_app_name", "id", con.getPackageName()));
		views.sizeText = (TextView) view.findViewById(con.getResources().getIdentifier("app_category_size", "id", con.getPackageName()));
		views.iconImage = (ImageView) view.findViewById(con.getResources().getIdentifier("resource_icon", "id", con.getPackageName()));
		views.floatIcon = (ImageView) view.findViewById(con.getResources().getIdentifier("fload_id", "id", con.getPackageName()));
		views.stateText = (TextView) view.findViewById(con.getResources().getIdentifier("tv_state_id", "id", con.getPackageName()));
		views.ratingBar = (RatingBar) view.findViewById(con.getResources().getIdentifier("h_ratingbar", "id", con.getPackageName()));
		views.stateImage = (ImageView) view.findViewById(con.getResources().getIdentifier("img_state_id", "id", con.getPackageName()));

		view.setOnClickListener(new AdViewClickListener(this));
	}

	private List<OfferEntry> loadOfferAds(Context context) {
		return Configure.getOfferAds(context);
	}

	private void updateButton() {
		boolean isZh = Configure.isZh(getContext());
		if (ad != null) {
			// Action types 1, 3 and 6 show the install icon and label, and 2 shows download. Any
			// other value shows the installed icon with a view label. isZh picks between the
			// Chinese and English text.
			switch (ad.getActionType()) {
			case 1:
				views.stateImage.setImageResource(context.getResources().getIdentifier("gdt_install_icon", "drawable", context.getPackageName()));
				views.stateText.setText(isZh ? "安装" : "install");
				break;
			case 2:
				views.stateImage.setImageResource(context.getResources().getIdentifier("gdt_free_download_icon", "drawable", context.getPackageName()));
				views.stateText.setText(isZh ? "下载" : "download");
				break;
			case 3:
			case 6:
				views.stateImage.setImageResource(context.getResources().getIdentifier("gdt_install_icon", "drawable", context.getPackageName()));
				views.stateText.setText(isZh ? "安装" : "install");
				break;
			default:
				views.stateImage.setImageResource(context.getResources().getIdentifier("gdt_installed_icon", "drawable", context.getPackageName()));
				views.stateText.setText(isZh ? "查看" : "View");
				break;
			}
		}
	}

	final void refreshAd() {
		loadAd(context);
	}

	public void pause() {
		paused = true;
		cancelRefresh();
	}

	public void loadAd(Context context) {
		if (paused)
			return;
		List<OfferEntry> bpms = loadOfferAds(context);
		// A null or empty list reports error and posts no refresh, so the 15-second cycle ends
		// here until loadAd is called again.
		if (bpms == null || bpms.size() <= 0) {
			if (callback != null)
				callback.error();
			return;
		}
		// The result of MySDK.random(size) is used directly as the list index.
		ad = bpms.get(MySDK.random(bpms.size()));
		bindAd();
		// The hasMessages check keeps at most one refresh pending, so repeated loadAd calls within
		// 15 seconds do not stack timers. The cycle continues because the refresh itself calls
		// loadAd, which posts the next message.
		if (!refreshHandler.hasMessages(1000))
			refreshHandler.sendEmptyMessageDelayed(1000, 15000);
	}

	/**
	 * This is the only method that clears paused, so it is the way to resume after pause.
	 */
	public void loadAdWithCallback(Context context, AdCallback cb) {
		paused = false;
		callback = cb;
		loadAd(context);
	}

	public void setClickListener(BannerClickListener listener) {
		this.listener = listener;
	}

	public void bindAd() {
		if (paused)
			return;
		if (ad != null) {
			// ImageLoader is asked to load the icon, and the placeholder drawable is set straight
			// after.
			new ImageLoader().loadIntoView(context, views.iconImage, ad.iconUrl);
			views.iconImage.setImageResource(context.getResources().getIdentifier("gdt_software_icon_bg", "drawable", context.getPackageName()));
			views.ratingBar.setRating(5);
			views.nameText.setText(ad.title);
			views.sizeText.setText(ad.description);
			updateButton();
			setVisibility(View.VISIBLE);
		}
		// loaded is reported even when ad is null, as long as the view is not paused.
		if (callback != null)
			callback.loaded();
	}

	/**
	 * Only removes the pending refresh and leaves paused unchanged, so a later loadAd starts the
	 * cycle again.
	 */
	public void cancelRefresh() {
		refreshHandler.removeMessages(1000);
	}

}
