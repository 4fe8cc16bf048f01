/*
 * Builds the interstitial backdrop in code: a half-transparent full-screen layer holding an inset
 * panel with a framed, stretched image and a close button. The insets depend on orientation, and
 * the image, panel and close views carry public ids so code holding the view can find them.
 */
package com.callevex.ads;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callevex.sdk.Configure;
import com.callevex.util.Utils;

/**
 * <p>插屏广告背景</p>
 */
public class SpotView extends RelativeLayout {

    public int imageId = 10000009;
    public int layoutId = 10000010;
    public int closeId = 10000011;


    public SpotView(Context context) {
        super(context);

        buildLayout();
    }

    private void buildLayout(){
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // 0x80000000 is black at alpha 128/255, about 50%.
        this.setBackgroundColor(0x80000000);
        
        int left,top,right,bottom;
        left = (int)this.getResources().getDimension(Utils.getDimenId(getContext(), "gamead_margin_left"));
        // In portrait the horizontal insets both use gamead_margin_left and the vertical ones use
        // gamead_margin_top.
        right = (int)this.getResources().getDimension(Utils.getDimenId(getContext(), "gamead_margin_left"));
        top = (int)this.getResources().getDimension(Utils.getDimenId(getContext(), "gamead_margin_top"));
        bottom = (int)this.getResources().getDimension(Utils.getDimenId(getContext(), "gamead_margin_top"));
		// In landscape the two dimensions swap axes: gamead_margin_top sets left and right, and
		// gamead_margin_left sets top and bottom.
		if (!Configure.isScreenPortrait(this.getContext())) {
			
			left = (int)this.getResources().getDimension(Utils.getDimenId(getContext(), "gamead_margin_top"));
			right = left;
			top = (int)this.getResources().getDimension(Utils.getDimenId(getContext(), "gamead_margin_left"));
			bottom = top;
		}
        LayoutParams layoutLp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutLp.setMargins(left, top, right, bottom);
        RelativeLayout adLayout = new RelativeLayout(getContext());
        adLayout.setId(layoutId);
        adLayout.setLayoutParams(layoutLp);
        LayoutParams frameLayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        RelativeLayout frameLayout = new RelativeLayout(getContext());
        // Nesting: this view holds adLayout, which is inset by the margins; adLayout holds
        // frameLayout, which carries the frame drawable around the stretched image.
        frameLayout.setBackgroundResource(Utils.getDrawableId(getContext(), "base_frame_spot"));
        frameLayout.setLayoutParams(frameLayoutLp);
        
        LayoutParams backgroundLp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        ImageView backgroundView = new ImageView(getContext());
        backgroundView.setId(imageId);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameLayout.addView(backgroundView, backgroundLp);
        
        adLayout.addView(frameLayout);
        // The close button wraps its image and is pinned top-right inside adLayout, offset by its
        // own margin dimensions.
        LayoutParams buttonLp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        buttonLp.rightMargin = (int)this.getResources().getDimension(Utils.getDimenId(getContext(), "button_close_margin_right"));
        buttonLp.topMargin = (int)this.getResources().getDimension(Utils.getDimenId(getContext(), "button_close_margin_top"));

        ImageView buttonView = new ImageView(getContext());
        buttonView.setId(closeId);
        buttonView.setImageResource(Utils.getDrawableId(getContext(), "base_button_close"));
        // It is added after frameLayout, so it is drawn above the framed image.
        adLayout.addView(buttonView, buttonLp);

        
         // The whole panel is attached only after its children are in place.
         this.addView(adLayout);
    }

}
