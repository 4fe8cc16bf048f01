/*
 * Starts one background thread per request to cache and decode an image, with results delivered
 * back through an ImageLoaderHandler either straight into an ImageView or to an ImageCallback. A
 * null URL returns without starting a thread.
 */
package com.callevex.ads;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

public class ImageLoader {
	
	/**
	 * Set by loadWithCallback even when the URL is null; a later call replaces it, and the handler
	 * reads it when message 1 arrives.
	 */
	ImageCallback listener = null;
	Handler handler;

	public ImageLoader(){
        // Created here, so results arrive on the looper of the thread that constructs the loader.
        handler = new ImageLoaderHandler(this);
	}
	

	public void loadIntoView(Context con, ImageView view, String imageURL){
		if(imageURL==null) return;
		new LoadImageThread(this,imageURL,con,view).start();
	}

	public void loadWithCallback(Context con,String imageURL,ImageCallback l){
        this.listener = l;
        if (imageURL==null) return;
        new LoadCallbackThread(this,imageURL,con,l).start();
    }



	
}
