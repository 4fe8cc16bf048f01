/*
 * Builds a full-screen dimmed overlay holding an offer card for one OfferEntry: an image area,
 * title, summary, an action button and a close icon in the card's corner. Everything is assembled
 * in the constructor; an empty title or summary is hidden rather than shown. The button label
 * depends on the entry: an open label if the app is installed, a separate label for isWeixin
 * entries, otherwise download. The public id fields let code holding the view find these children
 * with findViewById.
 */
package com.callevex.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callevex.entry.OfferEntry;
import com.callevex.util.Utils;

public class OfferDetailView extends FrameLayout {
	public int rootId = 10000010;
    public int closeId = 10000011;
    public int downloadId = 10000012;
    public int frameId = 10000013;
    public int imageFrameId = 10000014;
    public int titleId = 10000015;
    public int summaryId = 10000016;
    public int bgId = 10000017;
    private ImageView closeButton;
	private Button downloadButton;
	private FrameLayout imageContainer;
	/**
	 * Field initializers run after super(context) returns, so getContext() is already set when
	 * this runs.
	 */
	private FrameLayout rootLayout = new FrameLayout(getContext());
	public OfferDetailView(Context context,  OfferEntry entry) {
		super(context);
        rootLayout.setId(rootId);
		FrameLayout.LayoutParams lpFw = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		lpFw.gravity = Gravity.CENTER;		
		rootLayout.setLayoutParams(lpFw);
		// 0xb4000000 is black at alpha 180/255, about 71%, which dims whatever lies behind the
		// overlay.
		rootLayout.setBackgroundColor(0xb4000000);

		
		FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(frameId);
		FrameLayout.LayoutParams lpFros = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lpFros.gravity = Gravity.CENTER;
		frameLayout.setLayoutParams(lpFros);
		rootLayout.addView(frameLayout);

		LinearLayout llContainer = new LinearLayout(getContext());
		// The card is fixed at 300dp wide; on a 480dpi screen dpToPx gives 300 * 480/160 = 900 px.
		LinearLayout.LayoutParams lpLlc = new LinearLayout.LayoutParams(dpToPx(getContext(), 300), LinearLayout.LayoutParams.WRAP_CONTENT);
		llContainer.setOrientation(LinearLayout.VERTICAL);
		llContainer.setLayoutParams(lpLlc);
		frameLayout.addView(llContainer);

		imageContainer = new FrameLayout(getContext());
        imageContainer.setId(imageFrameId);
		FrameLayout.LayoutParams lpFic = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,dpToPx(getContext(), 150));
		imageContainer.setLayoutParams(lpFic);
		llContainer.addView(imageContainer);

		LinearLayout llContainer2 = new LinearLayout(getContext());
		LinearLayout.LayoutParams lpLlc2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sets 20dp margins on the left, right and bottom, and none on top, so the text sits
		// directly under the image area.
		lpLlc2.setMargins(dpToPx(getContext(), 20), dpToPx(getContext(), 0), dpToPx(getContext(), 20), dpToPx(getContext(), 20));
		llContainer2.setOrientation(LinearLayout.VERTICAL);
		llContainer2.setLayoutParams(lpLlc2);
		llContainer.addView(llContainer2);
		
		TextView textTitle = new TextView(getContext());
        textTitle.setId(titleId);
		LinearLayout.LayoutParams lpTt = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpTt.setMargins(dpToPx(getContext(), 0), dpToPx(getContext(), 8), dpToPx(getContext(), 0), dpToPx(getContext(), 0));
		textTitle.setLayoutParams(lpTt);
		textTitle.setGravity(Gravity.CENTER);
		textTitle.setSingleLine();
		// Placeholder text; it is replaced or hidden from the entry's title further down.
		textTitle.setText("title");
		// setTextAppearance also applies the style's text color, so setTextColor must come after
		// it to take effect.
		textTitle.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
		textTitle.setTextColor(0xff000000);
		llContainer2.addView(textTitle);
		
		TextView textSummary = new TextView(getContext());
        textSummary.setId(summaryId);
		LinearLayout.LayoutParams lpTs = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpTs.setMargins(dpToPx(getContext(), 0), dpToPx(getContext(), 8), dpToPx(getContext(), 0), dpToPx(getContext(), 0));
		textSummary.setLayoutParams(lpTs);
		textSummary.setGravity(Gravity.CENTER);
		textSummary.setEllipsize(TextUtils.TruncateAt.END);
		textSummary.setMaxLines(4);
		textSummary.setText("summary");
		textSummary.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
		textSummary.setTextColor(0xFFD3D3D3);
		llContainer2.addView(textSummary);
		
		downloadButton = new Button(getContext());
        downloadButton.setId(downloadId);
		LinearLayout.LayoutParams lpBt = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpBt.setMargins(dpToPx(getContext(), 0), dpToPx(getContext(), 8), dpToPx(getContext(), 0), dpToPx(getContext(), 0));
		downloadButton.setLayoutParams(lpBt);
		// This label is always replaced by the install-state check at the end of the constructor.
		downloadButton.setText(getResources().getString(Utils.getStringId(getContext(), "str_download")));
		downloadButton.setTextColor(0xffffffff);
		llContainer2.addView(downloadButton);
		
		closeButton = new ImageView(getContext());
        closeButton.setId(closeId);
		FrameLayout.LayoutParams lpIcc = new FrameLayout.LayoutParams(dpToPx(getContext(), 26), dpToPx(getContext(), 26));
		// With no vertical gravity set, the 26dp close icon sits in the top-right corner of the
		// card's frame, drawn over the image area.
		lpIcc.gravity = Gravity.RIGHT;
		closeButton.setLayoutParams(lpIcc);
		frameLayout.addView(closeButton);
		
		// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
		// deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			frameLayout.setBackground(getResources().getDrawable(Utils.getDrawableId(getContext(), "base_round_rect_white")));
		}else{
			@SuppressWarnings("deprecation")
			Drawable ddw = getResources().getDrawable(Utils.getDrawableId(getContext(), "base_round_rect_white"));
			frameLayout.setBackgroundDrawable(ddw);
		}

		ImageView image = new ImageView(getContext());
		image.setId(bgId);
		image.setImageResource(Utils.getDrawableId(getContext(), "base_spot_bg"));
		// FIT_XY stretches the image to fill the 150dp area without keeping its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		
		imageContainer.addView(image);
		
		closeButton.setImageDrawable(getResources().getDrawable(Utils.getDrawableId(getContext(), "base_close_normal")));
		if (!TextUtils.isEmpty(entry.title)) {
			textTitle.setText(entry.title);
		} else {
			textTitle.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(entry.summary)) {
			textSummary.setText(entry.summary);
		} else {
			textSummary.setVisibility(View.GONE);
		}
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			
			downloadButton.setBackgroundDrawable(getResources().getDrawable(Utils.getDrawableId(getContext(), "base_round_rect_orange")));
		}else{
			
			downloadButton.setBackground(getResources().getDrawable(Utils.getDrawableId(getContext(), "base_round_rect_orange")));
		}


		Resources res = getResources();
		// The checks run in order, so an installed entry gets the open label even when isWeixin
		// would also be true.
		if(entry.isInstalled(getContext())){
			downloadButton.setText(res.getString(Utils.getStringId(getContext(), "str_open")));
		}else if(entry.isWeixin()){
			downloadButton.setText(res.getString(Utils.getStringId(getContext(), "str_weixin_open")));
		}else{
			downloadButton.setText(res.getString(Utils.getStringId(getContext(), "str_download")));
		}
		// The finished tree is attached only after all of its children and labels are set.
		addView(rootLayout);
	}

	 /**
	  * Scales by densityDpi / 160 and rounds to the nearest pixel, e.g. 26dp at 320dpi is 26 * 2 =
	  * 52 px.
	  */
	 public int dpToPx(Context context, int dp) {  
		    return Math.round(dp  
		            * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));  
		  }
}
