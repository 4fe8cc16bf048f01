/*
 * Holds the child views that AdView finds once in its constructor, so later updates don't search
 * the layout again.
 */
package com.callevex.ads;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class AdViewHolder {

	public TextView nameText;
	public TextView sizeText;
	public ImageView iconImage;
	public ImageView floatIcon;

	public TextView stateText;
	public ImageView stateImage;

	public RatingBar ratingBar;



}
