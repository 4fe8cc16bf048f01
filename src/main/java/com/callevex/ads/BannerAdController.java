package com.callevex.ads;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevex.entry.OfferEntry;
import com.callevex.sdk.AdBannerType;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.Utils;

import java.util.List;

/**
 * Builds one banner view for a randomly chosen offer, filling in the icon, title and summary, and
 * attaches a BannerClickHandler that runs the offer's action. The view is 6 times the
 * "mybanner_height" dimension wide and "banner_height" high, positioned by MySDK.getBannerParams
 * for the given banner type.
 */
public class BannerAdController implements ProgressListener{
	Context context;
	AppBannerView bannerView;
	BannerClickListener clickListener;
	private View rootView;
	private int bannerHeight;

	public BannerAdController(Context context, AdBannerType type) {
		this.context = context;
		bannerView = new AppBannerView(context);
		rootView=bannerView;

		Resources rs = context.getResources();
		bannerHeight=(int) rs.getDimension(Utils.getDimenId(context, "banner_height"));
		float halfbtnw=rs.getDimension(Utils.getDimenId(context, "mybanner_height"));
		rootView.setLayoutParams(MySDK.getBannerParams(type,new RelativeLayout.LayoutParams(6*(int)halfbtnw,bannerHeight)));

		ImageView bannerImage=(ImageView) rootView.findViewById(bannerView.iconId);
		TextView bannerTitle=(TextView) rootView.findViewById(bannerView.titleId);
		TextView bannerSum=(TextView) rootView.findViewById(bannerView.summaryId);
		// Expects at least one offer, since get on an empty list throws.
		List<OfferEntry> adsList = loadOffers(context);
	    int index = MySDK.random(adsList.size());
	    OfferEntry adEntry = adsList.get(index);
	    new ImageLoader().loadIntoView(context, bannerImage, adEntry.iconUrl);
	    bannerTitle.setText(adEntry.appName);
	    bannerSum.setText(adEntry.description);
	    
	    // The handler reads context and clickListener from this controller when a tap happens, so
	    // a listener set after construction is still used.
	    rootView.setOnClickListener(new BannerClickHandler(this, adEntry));
	}

	private List<OfferEntry> loadOffers(Context context) {
	    return Configure.getOfferAds(context);
	  }
	public View getView() {
		return rootView;
	}

	@Override
	public void onProgress(float progress) {
	}
	public void setClickListener(BannerClickListener listener){
		clickListener=listener;
	}
	public int getBannerHeight(){
		return bannerHeight;
	}
}
