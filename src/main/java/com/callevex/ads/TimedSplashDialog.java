/*
 * A splash dialog that shows one randomly chosen available full-spot ad and can close itself after
 * a delay. onCreate fetches the ads, and if none exist or none pass isAvailable it posts a
 * CloseTask to run once the dialog is shown; otherwise it builds a SplashView, loads the image and
 * wires the close icon, the image tap and, with autoClose, a Timer. Every close path (close icon,
 * back key, lost window focus, timer) goes through close, which dismisses and then messages
 * CloseHandler to clear the image, cancel the timer and recycle the bitmap.
 */
package com.callevex.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.callevex.entry.OfferEntry;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimedSplashDialog extends DismissSafeDialog {
	
	CloseHandler handler;
	Timer timer;
	boolean autoClose;//是否到时间了自动关闭
	private int delay;//自动关闭延迟
	ImageView imageView;
	Bitmap bitmap;
	SplashView layout;
	
	Context context;
	
	public TimedSplashDialog(Context context,boolean autoClose) {
		super(context, Utils.getStyleId(context, "dialog_splash"));
		this.autoClose = autoClose;
		// Auto-close delay in milliseconds: 7000 is seven seconds.
		this.delay = 7000;
		this.context = context;
	}

	/**
	 * Dismiss comes first; the release is then sent to CloseHandler. Before onCreate sets handler,
	 * or after its early returns, close only dismisses.
	 */
	final void close(){
		if(isShowing())
            dismiss();
		if(handler!=null)
			handler.sendEmptyMessage(0);
	}
	
	@Override
    public void onBackPressed() {
        close();
    }
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        /*没有广告图标或者都不符合条件，就直接关闭*/
	        List<OfferEntry> adList = Configure.getSpotFullAds(context,true);
	        // An empty list posts CloseTask to the decor view so close runs after the dialog is
	        // shown.
	        if(adList.size()==0){
	        	getWindow().getDecorView().post(new CloseTask(this));//onCreate时尚未显示,显示后再关闭
	        	return;
	        }
	        
	        List<OfferEntry> adFilterList = new ArrayList<>();
	        for(int i=0;i<adList.size();i++){
	        	OfferEntry entry = adList.get(i);
	        	// Only entries whose isAvailable returns true can be chosen.
	        	if(entry.isAvailable(getContext())){
	        		adFilterList.add(entry);
	        	}
	        }
	        
	        if(adFilterList.size()==0){
	        	getWindow().getDecorView().post(new CloseTask(this));
	        	return;
	        }
	        
	        OfferEntry ae = adFilterList.get(MySDK.random(adFilterList.size()));
	        
	        layout = new SplashView(getContext());
	        setContentView(layout);
	        
	        ImageView closeButton  = (ImageView) findViewById(layout.closeId);
	        closeButton.setImageResource(Utils.getDrawableId(context, "base_pop_close3"));
        
	        
	        imageView = (ImageView)findViewById(layout.backgroundId);
	        new ImageLoader().loadIntoView(context, imageView, ae.imageUrl);
	        
	        // handler is created before the listeners and timer that can call close, so every
	        // later close also releases the image.
	        handler = new CloseHandler(this);
	        closeButton.setOnClickListener(new CloseClickListener(this)  ); 
	        imageView.setOnClickListener(new TimedSplashClickListener(this,ae));
	        
	        if(adList.size()>0){//有广告图
	        	// With autoClose, the Timer runs CloseTask once after delay ms; CloseHandler
	        	// cancels it if the dialog closes sooner.
	        	if(autoClose){
	        		timer = new Timer();
	        		TimerTask task = new CloseTask(this);
	        		//创建任务的日程安排，延迟定义毫秒
	        		timer.schedule(task, delay);
	        	}
	        }else{
	        	close();
	        }
	        
	    }
	 
	    @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	       
	        // Losing window focus for any reason closes and releases the dialog.
	        if (!hasFocus) {
	            close();
	        }
	    }
	
}
