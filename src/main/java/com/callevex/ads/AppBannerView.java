/*
 * Builds a horizontal banner row in code: an icon, a column with title and summary, and a trailing
 * arrow image. Drawables and dimensions are looked up by resource name through Utils. The public
 * id fields let code holding the view find the icon and text views with findViewById.
 */
package com.callevex.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callevex.util.Utils;

public class AppBannerView extends LinearLayout {
    /**
     * These values match OfferDetailView's imageFrameId, titleId and summaryId (10000014 to
     * 10000016).
     */
    public int iconId = 10000014;
    public int titleId = 10000015;
    public int summaryId = 10000016;

    public AppBannerView(Context context) {
        super(context);
        buildLayout();
    }

    private void buildLayout() {
        // A width of 0 means the banner's width comes only from a weight given by the parent
        // layout.
        setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(Utils.getDrawableId(getContext(), "base_banner_game"));
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        // getDimension returns pixels as a float; the cast truncates any fraction.
        int iconH = (int)this.getResources().getDimension(Utils.getDimenId(getContext(), "icon_height"));
        
        LinearLayout.LayoutParams lpIconLayout = new LinearLayout.LayoutParams(0, iconH);
        // The weights across the row are 1.5, 4.0 and 0.5 (total 6). With each child at width 0,
        // the icon takes 1.5/6 = 25%, the text column about 66.7% and the arrow about 8.3%.
        lpIconLayout.weight = 1.5f;

        ImageView ivIcon = new ImageView(getContext());
        ivIcon.setId(iconId);
        this.addView(ivIcon, lpIconLayout);

        LinearLayout.LayoutParams lpInfo = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        lpInfo.weight = 4.0f;

        LinearLayout llInfo = new LinearLayout(getContext());
        llInfo.setGravity(Gravity.LEFT);
        llInfo.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // The title (1.0) and summary (1.2) split the column height, roughly 45% and 55%.
        lpTitle.weight = 1.0f;
        TextView titleView = new TextView(getContext());
        titleView.setId(titleId);
        titleView.setSingleLine(true);
        titleView.setTextSize(18f);
        titleView.setTextColor(0xff000000);
        titleView.getPaint().setFakeBoldText(true);
        llInfo.addView(titleView, lpTitle);

        LinearLayout.LayoutParams lpSummary = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lpSummary.weight = 1.2f;
        TextView summaryView = new TextView(getContext());
        summaryView.setId(summaryId);
        summaryView.setMaxLines(2);
        // 0x99000000 is black at alpha 153/255, about 60% opacity, against the title's fully
        // opaque black.
        summaryView.setTextColor(0x99000000);
        llInfo.addView(summaryView, lpSummary);

        this.addView(llInfo, lpInfo);
        LinearLayout.LayoutParams lpIconMore = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lpIconMore.weight = 0.5f;
        ImageView ivMoreView = new ImageView(getContext());
        ivMoreView.setImageResource(Utils.getDrawableId(getContext(), "base_more_arrow"));
        this.addView(ivMoreView, lpIconMore);
    }
}
