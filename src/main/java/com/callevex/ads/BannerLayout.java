/*
 * A centered, horizontal LinearLayout whose width comes from the banner_width dimension. It holds
 * four ImageViews of icon_height height and equal width, and each one gets one of the public id
 * fields, so callers can find it with findViewById.
 */
package com.callevex.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callevex.util.Utils;

public class BannerLayout extends LinearLayout {

	/**
	 * These ids are applied in init during construction, so changing the fields afterwards does
	 * not change the views' ids.
	 */
	public int firstViewId = 10000017;
	public int secondViewId = 10000018;
	public int thirdViewId = 10000019;
	public int fourthViewId = 10000020;

	public BannerLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Dimension and drawable resources are resolved by name through Utils. getDimension
		// returns pixels, which are truncated to int here.
		int width = (int) getResources().getDimension(Utils.getDimenId(getContext(), "banner_width"));
		setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		setBackgroundResource(Utils.getDrawableId(getContext(), "base_banner_game"));
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);
		ImageView imageView = null;
		LayoutParams imageParams = null;
		int height = (int) getResources().getDimension(Utils.getDimenId(getContext(), "icon_height"));
		// A width of 0 with weight 1 makes the four images split the row's width equally. For
		// example, a 400-pixel banner gives each image 100 pixels.
		imageParams = new LayoutParams(0, height);
		imageParams.weight = 1;
		imageView = new ImageView(getContext());
		imageView.setId(firstViewId);
		addView(imageView, imageParams);

		imageParams = new LayoutParams(0, height);
		imageParams.weight = 1;
		imageView = new ImageView(getContext());
		imageView.setId(secondViewId);
		addView(imageView, imageParams);

		imageParams = new LayoutParams(0, height);
		imageParams.weight = 1;
		imageView = new ImageView(getContext());
		imageView.setId(thirdViewId);
		addView(imageView, imageParams);

		imageParams = new LayoutParams(0, height);
		imageParams.weight = 1;
		imageView = new ImageView(getContext());
		imageView.setId(fourthViewId);
		addView(imageView, imageParams);
	}
}
