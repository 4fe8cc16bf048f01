/*
 * Handler that hands decoded bitmaps from the loader threads to views or callbacks on the looper
 * of the thread that built the ImageLoader.
 */
package com.callevex.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageLoaderHandler extends Handler{
	final ImageLoader loader;
	
	ImageLoaderHandler(ImageLoader l){
		super();
		this.loader = l;
	}
	
    @Override
    public 	void handleMessage(Message msg) {
    	
    	Bitmap bitmap = null;
    	ImageView view = null;
        // Message 0 carries {bitmap, view} from LoadImageThread; message 1 carries {bitmap} from
        // LoadCallbackThread and goes to the loader's current listener.
        switch (msg.what) {
            case 0:
                bitmap = ((Object[])msg.obj)[0] != null ? (Bitmap)((Object[])msg.obj)[0] : null;
                view = ((Object[])msg.obj)[1]!=null ? (ImageView)((Object[])msg.obj)[1] : null;
                // The bitmap is set only when a target view was passed.
                if(view!=null){
                	view.setImageBitmap(bitmap);
                }
                
                break;
                
            case 1://使用接口回调实现
            	bitmap = ((Object[])msg.obj)[0] != null ? (Bitmap)((Object[])msg.obj)[0] : null;
            	if(loader.listener!=null){
            		loader.listener.onLoaded(bitmap);
            	}
            	
            default:
           
        }
        
    	
    	
        
    }
}
