/*
 * Builds a full-screen splash layer in code: a half-transparent backdrop, a stretched image
 * filling the view, and a square close image in the top-right corner. The image and close views
 * carry public ids so code holding the view can find them.
 */
package com.callevex.ads;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callevex.util.Utils;

public class SplashView extends RelativeLayout {

    /**
     * Same values as OfferDetailView's downloadId and frameId.
     */
    public int backgroundId = 10000012;
    public int closeId = 10000013;


    public SplashView(Context context) {
        super(context);

        buildLayout();
    }

    private void buildLayout(){
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // 0x80000000 is black at alpha 128/255, about 50%.
        this.setBackgroundColor(0x80000000);
        LayoutParams bgLp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        ImageView backgroundView = new ImageView(getContext());
        backgroundView.setId(backgroundId);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(backgroundView,bgLp);
        // The close image's side length comes from the splash_close_size dimension, truncated to
        // whole pixels.
        int size = (int)this.getResources().getDimension(Utils.getDimenId(getContext(), "splash_close_size"));
        LayoutParams buttonLp = new LayoutParams(size,size);
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ImageView buttonView = new ImageView(getContext());
        buttonView.setId(closeId);
        buttonView.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonView.setImageResource(Utils.getDrawableId(getContext(), "base_tag_transparent"));
        // Added after the background image, so it is drawn on top of it.
        this.addView(buttonView, buttonLp);

    }

}
