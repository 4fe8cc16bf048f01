/*
 * Holds the SDK's service URLs in a lazily created singleton. The constructor parses the app_urls
 * JSON from Configure once and fills the login, exchange and plugin URLs, falling back to built-in
 * defaults when the string is empty, a key gives an empty value, or parsing fails. moreAppUrl is
 * static and is replaced only by a non-empty moreapp value. getAdUrl instead rereads OnlineConfig
 * on every call and picks the URL for the app's channel.
 */
package com.callevex.ads;

import android.content.Context;

import com.callevex.config.OnlineConfig;
import com.callevex.sdk.Configure;
import com.callevex.util.Logger2;
import com.callevex.util.MyJsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlConfig {

	private static UrlConfig instance;
	
	public String loginUrl = "";
	public String exchangeUrl = "";
	public String adUrl = "";
	public String pluginUrl = "";
	private String defaultPluginUrl = "https://adsdk.example/id/plugin.php";
	private String defaultLoginUrl = "https://adsdk.example/id/login.php";
	private String defaultUpdateUrl = "https://adsdk.example/id/update.php";
	public static String moreAppUrl = "https://adsdk.example/id/appmore.php";
	private String defaultConfigUrl = "https://adsdk.example/id/config.php";
	
	/**
	 * Only the first caller's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static UrlConfig getInstance(Context context){
		if(instance == null){
			instance = new UrlConfig(context);
		}
		return instance;
	}
	private UrlConfig(Context context){

		String jsonStr = Configure.getConfigParams(context, "app_urls");
		Logger2.log("UrlGet", "login>>>>>>>>>>>UrlGet："+jsonStr);
		try{
			if(!"".equals(jsonStr)){
				JSONObject jsonObj = new JSONObject(jsonStr);
				
				loginUrl = MyJsonUtil.toVString(jsonObj,"login");
				// An empty value falls back per key, so a JSON with only login set still gets the
				// default exchange and plugin URLs.
				loginUrl = "".equals(loginUrl)?defaultLoginUrl:loginUrl;
				
				exchangeUrl = MyJsonUtil.toVString(jsonObj,"exchange");
				// The exchange URL falls back to the update default, not a separate exchange
				// default.
				exchangeUrl = "".equals(exchangeUrl)?defaultUpdateUrl:exchangeUrl;
				
				pluginUrl = MyJsonUtil.toVString(jsonObj,"plugin");
				pluginUrl = "".equals(pluginUrl)?this.defaultPluginUrl:pluginUrl;
				
			String moreUrl = MyJsonUtil.toVString(jsonObj,"moreapp");
				// Written to the static field, so the value outlives this instance and applies to
				// all users of moreAppUrl.
				UrlConfig.moreAppUrl =  "".equals(moreUrl)?UrlConfig.moreAppUrl:moreUrl;
				
			}else{
				loginUrl = defaultLoginUrl;
				exchangeUrl = defaultUpdateUrl;
				pluginUrl = defaultPluginUrl;
			}
			
		}catch(JSONException e){
			e.printStackTrace();
			loginUrl = defaultLoginUrl;
			exchangeUrl = defaultUpdateUrl;
			pluginUrl = defaultPluginUrl;
		}
	
	}
	public String getAdUrl(Context context){
		
		// remote_url is the result only when app_urls is empty; otherwise it is replaced below.
		String url = OnlineConfig.getConfigValue(context, "remote_url");
		String _json = OnlineConfig.getConfigValue(context, "app_urls");
		
		if(!"".equals(_json)){
			try{
				String c = Configure.getChannel(context);
				JSONObject jodata = new JSONObject(_json);
				// pub_url becomes the fallback before the array is read, so if "urls" is missing
				// and getJSONArray throws, the method still returns pub_url.
				url = MyJsonUtil.toVString(jodata,"pub_url");
				JSONArray jarr = jodata.getJSONArray("urls");
				if(jarr.length() > 0){
					// The first element whose channel equals this app's channel wins; e.g. for
					// channel c1 and urls [{channel:c0}, {channel:c1, ad_url:X}], the result is X.
					// If none match, pub_url stays.
					for(int i=0;i<jarr.length();i++){
						jodata = jarr.getJSONObject(i);
						if(c.equals(MyJsonUtil.toVString(jodata,"channel"))){
							url = MyJsonUtil.toVString(jodata,"ad_url");
							break;
						}
					}
				}
			}catch(JSONException e){
				Logger2.log("Configure",e.getMessage());
			}
		}
		// The result is also cached in adUrl, overwriting the value from any previous call.
		adUrl = url;
		return adUrl;
	}
	
}
