/*
 * Background thread behind ImageLoader.loadIntoView, doing the same cache lookup, download and
 * decode as LoadCallbackThread but sending the bitmap with its target ImageView as message 0 so
 * the handler sets it on the view.
 */
package com.callevex.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.ImageView;

import com.callevex.util.AdPrefs;
import com.callevex.util.ImageDownloader;
import com.callevex.util.Logger2;
import com.callevex.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;

class LoadImageThread extends Thread{
	final ImageLoader loader;
	private final String url;
	private final Context ctx;
	private final ImageView view;
	
	LoadImageThread(ImageLoader l,String url,Context ctx,ImageView v){
		super();
		this.loader = l;
		this.url = url;
		this.ctx = ctx;
		this.view = v;
	}
	
	 public void run() {
   		 Bitmap bitmap = null;
       	 boolean isSuccess = false;
       	 Logger2.log("", ">>>>>>>loadImageData>>>>>>>imageURL:"+url);
         File dirFile = new File(ctx.getCacheDir()+"/large/");
         dirFile.mkdirs();
         // The text after the last slash names the cached file, e.g. a URL ending in /b/ad.jpg
         // maps to large/ad.jpg in the cache directory.
         File localfile = new File(ctx.getCacheDir()+"/large/"+url.substring(url.lastIndexOf("/")+1, url.length()));
         Logger2.log("", ">>>>>>>>>>>>>file:"+localfile);
         if(!localfile.isFile()){//文件不存在
        	 isSuccess = ImageDownloader.download(ctx, url, ctx.getCacheDir()+"/large/");
         }else{
        	 int fileSize = 0;
        	 FileInputStream fis = null;
             try {
                 fis = new FileInputStream(localfile);
                 // An open failure leaves fileSize 0, so the file is deleted and downloaded again.
                 fileSize=fis.available();
             }catch (Exception e) {
                
             }finally{
                 StreamUtils.closeQuietly(fis);
             }
         if(fileSize>0){//文件已经存在
        	 isSuccess = false;
         }else{//文件已存在，但大小为0，进行下载
         	localfile.delete();
         	 isSuccess = ImageDownloader.download(ctx, url, ctx.getCacheDir()+"/large/");
         }
         }
         if(!isSuccess){//从本地缓存读取大图
        	 // Only a non-empty cached file or a download that returned false reaches this decode.
        	 bitmap = BitmapFactory.decodeFile(ctx.getCacheDir()+"/large/"+url.substring(url.lastIndexOf("/")+1, url.length()));
        	 AdPrefs.saveState(ctx, url, 1);
         }
         // When nothing was decoded no message is sent and the view keeps its current image.
         if(bitmap!=null){
        	 Message message = loader.handler.obtainMessage(0,new Object[]{bitmap,view});
        	 loader.handler.sendMessage(message);
         }
         
     }
}
