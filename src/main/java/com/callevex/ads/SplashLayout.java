/*
 * Builds in code the layout ExitSplashDialog shows: a translucent full-screen RelativeLayout with
 * a title image at the top, an ad frame in the middle and a row of three image buttons at the
 * bottom. Views get fixed public ids so the dialog can find them and tell their clicks apart. The
 * frame is pinned between title and button row by BELOW and ABOVE rules and holds the ad image
 * stretched to fill it plus a small tag image in its top-right corner. Drawables and dimensions
 * are looked up by name through Utils.
 */
package com.callevex.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.callevex.util.Utils;

public class SplashLayout extends RelativeLayout{

	/**
	 * Ids are per-instance fields with fixed values; the BELOW and ABOVE rules refer to titleId
	 * and buttonsId, so those must match the ids set on the views.
	 */
	public int titleId 		= 10000001;
	public int buttonsId	= 10000002;
	public int yesId		= 10000003;
	public int cancelId		= 10000004;
	public int moreId		= 10000005;
	public int imageId		= 10000006;
	public int frameId		= 10000007;
	
	public SplashLayout(Context context) {
		super(context);
		createViews();
	}
	
	private void createViews(){
		// FILL_PARENT on both axes makes the layout cover the dialog window.
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		// ARGB with alpha 0x80 gives roughly half-transparent black, dimming what lies behind.
		this.setBackgroundColor(0x80000000);
		
		//退出标题图标
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The title sits at the top, centered horizontally and sized to its image.
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		ImageView title = new ImageView(getContext());
		title.setId(titleId);
		title.setScaleType(ScaleType.FIT_CENTER);
		title.setAdjustViewBounds(true);
		title.setImageResource(Utils.getDrawableId(getContext(), "base_exittitle"));
		this.addView(title, titleParams);
		
		//广告图片
		int ml = (int)getResources().getDimension(Utils.getDimenId(getContext(), "fullad_margin_left"));
		// The right margin reads the left-margin dimension, so the frame is inset equally on both
		// sides.
		int mr = (int)getResources().getDimension(Utils.getDimenId(getContext(), "fullad_margin_left"));
		int mt = (int)getResources().getDimension(Utils.getDimenId(getContext(), "fullad_margin_top"));
		int mb = (int)getResources().getDimension(Utils.getDimenId(getContext(), "fullad_margin_bottom"));
		
		LayoutParams frameParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// The rule names buttonsId before the button row exists; RelativeLayout resolves these
		// rules at layout time, so adding the row later works.
		frameParams.addRule(RelativeLayout.BELOW, titleId);//在标题的下面
		frameParams.addRule(RelativeLayout.ABOVE, buttonsId);//在按钮的上面
		frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		frameParams.setMargins(ml, mt, mr, mb);
		
		RelativeLayout frameRl = new RelativeLayout(getContext());
		frameRl.setId(frameId);
		frameRl.setLayoutParams(frameParams);
		frameRl.setBackgroundResource(Utils.getDrawableId(getContext(), "base_frame_spot"));
		
		RelativeLayout.LayoutParams frameInParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		ImageView frameImage 	  = new ImageView(getContext());
		frameImage.setId(imageId);
		// FIT_XY stretches the ad image to the frame's size, ignoring its aspect ratio.
		frameImage.setScaleType(ScaleType.FIT_XY);
		frameRl.addView(frameImage, frameInParams);
		
		// The tag is a square fullad_tag_size on each side, added after the image so it draws on
		// top in the frame's top-right corner.
		int size = (int)getResources().getDimension(Utils.getDimenId(getContext(), "fullad_tag_size"));
		RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(size,size);
	    tagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	    ImageView promo = new ImageView(getContext());
	    promo.setImageResource(Utils.getDrawableId(getContext(), "base_tag_hot"));
	    frameRl.addView(promo, tagParams);
		
		// Added without params, so the frameParams already set on frameRl apply.
		this.addView(frameRl);
		
		//按钮
		int bmb = (int)getResources().getDimension(Utils.getDimenId(getContext(), "button_margin_bottom"));
		LayoutParams buttonsParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// The button row spans the full width, pinned to the bottom and lifted by
		// button_margin_bottom.
		buttonsParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		buttonsParams.setMargins(0, 0, 0, bmb);
		
		LinearLayout buttonsView = new LinearLayout(getContext());
		buttonsView.setId(buttonsId);
		buttonsView.setGravity(Gravity.CENTER);
		buttonsView.setLayoutParams(buttonsParams);
		
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// One params object is shared by the three buttons; weight 1 each splits the row into
		// equal thirds.
		buttonParams.weight = 1;
		// Buttons are added in the order yes, more, cancel, which is their left-to-right order.
		ImageButton yesbtn = new ImageButton(getContext());
		yesbtn.setId(yesId);
		yesbtn.setScaleType(ScaleType.FIT_CENTER);
		yesbtn.setBackgroundColor(Color.TRANSPARENT);
		yesbtn.setImageResource(Utils.getDrawableId(getContext(), "base_button_exit_yes"));
		buttonsView.addView(yesbtn, buttonParams);
		
		ImageButton morebtn = new ImageButton(getContext());
		morebtn.setId(moreId);
		morebtn.setScaleType(ScaleType.FIT_CENTER);
		morebtn.setBackgroundColor(Color.TRANSPARENT);
		morebtn.setImageResource(Utils.getDrawableId(getContext(), "base_button_exit_more"));
		buttonsView.addView(morebtn, buttonParams);
		
		ImageButton cbtn = new ImageButton(getContext());
		cbtn.setId(cancelId);
		cbtn.setScaleType(ScaleType.FIT_CENTER);
		cbtn.setBackgroundColor(Color.TRANSPARENT);
		cbtn.setImageResource(Utils.getDrawableId(getContext(), "base_button_exit_cancel"));
		buttonsView.addView(cbtn, buttonParams);
		
		this.addView(buttonsView);
	}

}
