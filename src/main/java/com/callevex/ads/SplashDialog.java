/*
 * Shows a splash-image ad in a dialog. loadAd picks a random splash offer, counts a show in
 * AdPrefs, and loads its image asynchronously. SplashLoadListener scales the image and stores it
 * in bitmap. onCreate runs when the dialog is first shown and builds the centered image with close
 * and logo overlays. If the image finishes first, onCreate displays it; otherwise the listener
 * sets it later through imageView.
 */
package com.callevex.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callevex.entry.OfferEntry;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.AdPrefs;
import com.callevex.util.Logger2;
import com.callevex.util.Utils;

import java.util.List;

public class SplashDialog extends Dialog {
	Activity activity;
	private ViewGroup container;
	OfferEntry ad;
	ImageView closeButton, imageView;
	boolean ready = false;
	Bitmap bitmap;

	AdCallback callback = null;

	public SplashDialog(Activity context) {
		super(context, Utils.getStyleId(context, "dialog_splash"));
		this.activity = context;
	}

	private void hideTitle() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void showDialog() {
		show();
	}

	public void loadAd(Context context, AdCallback cb) {
		callback = cb;
		List<OfferEntry> adsList = Configure.getSpotAds_simage(activity);
		Logger2.log("", "=======================ssmy2======loadAD============"+adsList.size());
		// With no splash offers, the callback gets error and the dialog closes without loading
		// anything.
		if (adsList.size()<1) {
			if (callback != null)
				callback.error();
			closeAd();
			return;
		}
		
		int index = MySDK.random(adsList.size());
		ad = adsList.get(index);
		String keyShow = ad.getShowKey();
		int uv = AdPrefs.getInt(activity, keyShow);
		// The show counter goes up when loading starts, before the image is loaded or the dialog
		// is shown.
		AdPrefs.putInt(activity, keyShow, ++uv);
		ImageLoader loader = new ImageLoader();
		loader.loadWithCallback(getContext(), ad.getImageUrl(), new SplashLoadListener(this));
	}

	public void closeAd() {
		Logger2.log("", "=======================ssmy2======closeAd============");
		if (isShowing())
			dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before any content is added, or Android throws, so this
		// runs before addContentView.
		hideTitle();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		FrameLayout rootLayout = new FrameLayout(getContext());
		addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		container = new FrameLayout(getContext());
		FrameLayout.LayoutParams rly = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rly.gravity = Gravity.CENTER;
		rootLayout.addView(container, rly);

		imageView = new ImageView(activity);
		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setBackgroundColor(Color.BLUE);
		container.addView(imageView);
		// bitmap may still be null here if the image load has not finished; SplashLoadListener
		// fills it in later.
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new SplashClickListener(this));

		closeButton = new ImageView(activity);
		FrameLayout.LayoutParams adParms = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adParms.gravity = Gravity.TOP | Gravity.RIGHT;
		container.addView(closeButton, adParms);
		closeButton.setOnClickListener(new SplashCloseListener(this));
		// The close icon is found by drawable name and is set only when decoding gives a bitmap.
		// It is scaled by screen width over 350, so a 1080-pixel-wide screen enlarges it about
		// 3.09 times.
		Bitmap img = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("gdt_bnclose", "drawable", activity.getPackageName()));
		if (img != null) {
			float scaleW = dm.widthPixels / 350f;
			Matrix m = new Matrix();
			m.postScale(scaleW, scaleW);
			Bitmap resizeB = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), m, true);
			closeButton.setImageBitmap(resizeB);
		}
		ImageView logoView = new ImageView(activity);
		logoView.setImageResource(activity.getResources().getIdentifier("gdt_logo", "drawable", activity.getPackageName()));
		adParms = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adParms.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		container.addView(logoView, adParms);

		setCanceledOnTouchOutside(false);
	}
	
}
