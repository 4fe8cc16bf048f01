/*
 * A dialog showing one spot ad picked at random from those that pass their availability check.
 * onCreate filters the spot ads, and when none pass it posts a dismiss to run after the dialog is
 * shown; otherwise it builds a SpotView, loads the chosen image and attaches the image and close
 * listeners. close serves both the close view and the back key, dismissing and clearing the image
 * once the content view exists.
 */
package com.callevex.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.callevex.entry.OfferEntry;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.Utils;

import java.util.ArrayList;
import java.util.List;

/*
*	图片广告
 * */
public class SpotAdDialog extends DismissSafeDialog {
	
	ImageView imageView;
	SpotView layout;
	private Bitmap bitmap;
	Context context;
	
	private View view;
	String tag = "";
	String label = "";
	
	public SpotAdDialog(Context context) {
		super(context, Utils.getStyleId(context, "dialog_splash"));
		this.context = context;
	}
	
	/**
	 * view is set only after setContentView in onCreate, so close does nothing when onCreate
	 * returned early; that case relies on the posted dismiss.
	 */
	final void close(){
		if(view!=null){
			if(isShowing())
	            dismiss();
			
			imageView.setImageBitmap(null);
			if(bitmap!=null){
				bitmap.recycle();
				bitmap = null;
			}
		}
	}
	
	@Override
    public void onBackPressed() {
        close();
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        List<OfferEntry> dataList 	  	  = Configure.getSpotAds(context);
        List<OfferEntry> filterList = new ArrayList<>();
        // An entry is kept only when isAvailable returns true for this dialog's context.
        for(int i=0;i<dataList.size();i++){
        	OfferEntry entry = dataList.get(i);
        	if(entry.isAvailable(getContext())){
        		filterList.add(entry);
        	}
        }
        if(filterList.size()==0){
        	//onCreate时尚未显示,显示后再关闭
        	getWindow().getDecorView().post(new Runnable() {
        		public void run() {
        			dismiss();
        		}
        	});
        	// Returning here leaves layout, view and imageView null.
        	return;
        }
        
        // With three available entries, MySDK.random(3) decides which one is shown.
        OfferEntry entry = filterList.get(MySDK.random(filterList.size()));
        
        layout = new SpotView(getContext());
        setContentView(layout);
        
        view = findViewById(layout.layoutId);
        imageView = (ImageView)findViewById(layout.imageId);
        
        new ImageLoader().loadIntoView(context, imageView, entry.imageUrl);
        
        // Tapping the image runs the ad action without closing; only the close view or back closes
        // it.
        imageView.setOnClickListener(new SpotAdClickListener(this,entry));
        
        ImageView closeView = (ImageView) findViewById(layout.closeId);
        closeView.setOnClickListener(new SpotCloseListener(this));
        
    }

}
