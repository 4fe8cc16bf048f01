/*
 * Bridge exposed to WebView JavaScript through @JavascriptInterface methods. It opens URIs,
 * launches a WX mini program, checks installed apps and loaded classes, shows an ad spot through
 * SdkManager and reads Configure switches, all against the Context given at construction.
 */
package com.game.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.callevex.manager.SdkManager;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class JavaScriptinterface{    

	/**
	 * Static, so the first toWxAPP call creates it and registers that call's appId, and every
	 * later call reuses it whatever appId it passes.
	 */
	private static IWXAPI api = null;
    Context mContext;  
    /** Instantiate the interface and set the context */   
    public JavaScriptinterface(Context ctx) {       
        mContext = ctx;     
    }   
    
    /** Opens the given URI with a view intent */    
    @JavascriptInterface    
    public void deeplink(String url) {
    	// Failures such as no app handling the URI are swallowed, so the JavaScript caller gets no
    	// error signal.
    	try{
    		Intent intent = new Intent (Intent.ACTION_VIEW);
    		intent.setData(Uri.parse(url));
    		mContext.startActivity(intent);
    	}catch(Exception e){
    		
    	}
    }
    
    @JavascriptInterface    
    public void toWxAPP(String appId,String userName,String path) {
    	try{
    		if(api==null){
    			api = WXAPIFactory.createWXAPI(mContext, appId, true);
    			api.registerApp(appId);
    		}
    		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    		req.userName = userName; // 填小程序原始id
    		req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
    		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
    		api.sendReq(req);
    	}catch(Exception e){
    		
    	}
    }
     
    
    @JavascriptInterface
    public boolean isAppExists(String packageName){
    	return Utils.existsInstall(mContext, packageName);
    }
    
    @JavascriptInterface
    public void showSpot(){
    	SdkManager.getInstance().showSpot();
    }
    
    @JavascriptInterface
    public boolean isSupertWx(){
    	// True only when the WX app is installed and the mini-program launch class is on the
    	// classpath, which toWxAPP needs.
    	return Utils.isExistWeChat(mContext) && Utils.cClass("com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram");
    }
    
    @JavascriptInterface
    public boolean existsClass(String clazz){
    	return Utils.cClass(clazz);
    }
    
    @JavascriptInterface
    public void runApp(String packgeName){
    	Utils.RunApp(mContext, packgeName);
    }
    
    
    @JavascriptInterface
    public boolean isOpen(String key){
    	return Configure.isOpen(mContext,key);
    }
    
    
}
