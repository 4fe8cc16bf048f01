/*
 * Applies calls to the interstitial ad entries in Configure.spotMap. Each method ending in All
 * walks every entry and forwards to the entry's controller only when that entry's matching needs
 * flag is true. show and canShow act on the single entry stored under a tag.
 */
package com.callevex.ads;

import android.app.Activity;
import android.util.Log;

import com.callevex.entry.AdEntry;
import com.callevex.sdk.Configure;

import java.util.Map.Entry;

public class SpotControl{

	/**
	 * Despite its name, this only loads instances through loadInstance; it displays nothing.
	 */
	public void showAll(Activity activity) {
		AdEntry ae;
		for (Entry<String, AdEntry> en : Configure.spotMap.entrySet()) {
			ae = en.getValue();
			if(ae.needsLoad()){
				ae.getController().loadInstance(activity);
			}
		}
	}
	public boolean canShow(Activity activity, String tagName) {
		AdEntry ae = Configure.spotMap.get(tagName);
		// Like SplashControl, it also requires the entry's own tag to equal the lookup key;
		// otherwise it returns false.
		if(ae != null && tagName.equals(ae.getTagName())){
			return ae.isEffective(activity);
		}
		return false;
	}
	public void destroyAll(Activity activity) {
		AdEntry ae;
		for (Entry<String, AdEntry> en : Configure.spotMap.entrySet()) {
			ae = en.getValue();
			if(ae.needsDestroy()){
				ae.getController().destroy(activity);
			}
		}
	}

	public void show(Activity activity,String tagName) {
		AdEntry ae = Configure.spotMap.get(tagName);
		
		// The log runs before the null check, so lookups of unknown tags are logged too.
		Log.i("SpotControl", ">>>>>>>>>>>>>invalidateSpot>>show spots:"+tagName+"   cfg:"+Configure.spotMap.size());

		if(ae != null){
			
			ae.getController().show(activity);
		}
	}

	public void startAll(Activity activity) {
		AdEntry ae;
		for (Entry<String, AdEntry> en : Configure.spotMap.entrySet()) {
			ae = en.getValue();
			
			if(ae.needsStart()){
				ae.getController().start(activity);
			}
		}
	}

	/**
	 * The remaining All methods follow the same flag-gated pattern, each with its own needs check.
	 */
	public void stopAll(Activity activity) {
		AdEntry ae;
		for (Entry<String, AdEntry> en : Configure.spotMap.entrySet()) {
			ae = en.getValue();
			
			if(ae.needsStop()){
				ae.getController().stop(activity);
			}
		}
	}
	public void resumeAll(Activity activity) {
		AdEntry ae;
		for (Entry<String, AdEntry> en : Configure.spotMap.entrySet()) {
			ae = en.getValue();
			
			if(ae.needsResume()){
				ae.getController().resume(activity);
			}
		}
	}
	public void backAll(Activity activity) {
		AdEntry ae;
		for (Entry<String, AdEntry> en : Configure.spotMap.entrySet()) {
			ae = en.getValue();
			
			if(ae.needsBack()){
				ae.getController().back(activity);
			}
		}
	}

}
