/*
 * A full-screen dialog showing one randomly chosen full-spot ad image inside a SplashLayout with
 * yes, cancel and more buttons. onCreate builds the layout, starts an ImageLoader for the chosen
 * ad and registers the dialog itself as click listener for the buttons and the image frame;
 * onClick tells them apart by SplashLayout's fixed ids. Yes and cancel both dismiss and release
 * the image, but only yes notifies the ExitListener; more opens a MoreAdsDialog, and tapping the
 * frame runs the ad's action through the SDK.
 */
package com.callevex.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.callevex.entry.ActionParams;
import com.callevex.entry.OfferEntry;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.Utils;

import java.util.List;

public class ExitSplashDialog  extends DismissSafeDialog implements View.OnClickListener{

	/*
	 * 第一张只启动页，可以关闭，该类供调用使用
	 * */
	ImageView imageView;
	ExitListener listener;
	SplashLayout layout;
	Context context;
	Bitmap bitmap;
	
	public ExitSplashDialog(Context context,ExitListener l) {
		super(context, Utils.getStyleId(context, "dialog_splash"));
		this.context = context;
		this.listener = l;
	}
	
	/**
	 * Dismisses if showing, then detaches the image view's bitmap and recycles the view's drawing
	 * cache when there is one; imageView must already be set by onCreate.
	 */
	private void dismissAndRecycle(){
		if(isShowing()){
            dismiss();
        }
		bitmap = imageView.getDrawingCache();
		imageView.setImageBitmap(null);
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
	}
	
    @Override
    public void onBackPressed() {
        dismissAndRecycle();
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == layout.yesId){//启动关闭
			dismissAndRecycle();
			// The listener is notified only after the dialog has been dismissed.
			if(listener!=null)
				listener.onExitEvent();
		}else if(id == layout.cancelId){//关闭
			dismissAndRecycle();
		}else if(id == layout.moreId){//更多
			new MoreAdsDialog(context).show();
		}else if(id == layout.frameId){
			// The tag is the same OfferEntry whose image was loaded in onCreate, so the tapped
			// image and the action match.
			OfferEntry entry  = (OfferEntry) v.getTag();
			ActionParams params = new ActionParams();
			params.actionType = entry.getActionType();
			params.entry = entry;
			MySDK.getSDK().toAction(context, params);
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // SplashLayout must be the content view before the findViewById calls below, which look up
        // its fixed ids.
        layout = new SplashLayout(getContext());
        setContentView(layout);
        
        ImageButton yesButton 	= (ImageButton) findViewById(layout.yesId);
        ImageButton cancelButton= (ImageButton) findViewById(layout.cancelId);
        ImageButton moreButton 	= (ImageButton) findViewById(layout.moreId);
        this.imageView = (ImageView) findViewById(layout.imageId);
        
        List<OfferEntry> adList = Configure.getSpotFullAds(context);
        // One entry is drawn at random from the full-spot ads for display and for the frame's tag.
        OfferEntry ae = adList.get(MySDK.random(adList.size()));
        new ImageLoader().loadIntoView(context, imageView, ae.imageUrl);
        View frame = findViewById(layout.frameId);
        frame.setTag(ae);
        
        yesButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        frame.setOnClickListener(this);
    
    }
}
