/*
 * Looks up splash ad entries by tag in Configure.splashMap, and either shows one into a root view
 * or reports whether it can be shown; an unknown tag does nothing or gives false.
 */
package com.callevex.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.callevex.entry.AdEntry;
import com.callevex.sdk.Configure;

public class SplashControl {

	
	public void show(Activity activity,String tagName,ViewGroup rootView) {
		Log.i("splashControl", "===========show tagName:"+tagName);
		AdEntry ae = Configure.splashMap.get(tagName);
		if(ae != null){
			ae.getController().showAd(activity,rootView);
		}
	}
	public boolean canShow(Activity activity,String tagName) {
		AdEntry ae = Configure.splashMap.get(tagName);
		// The stored entry's own tag must also equal the lookup key.
		if(ae != null && tagName.equals(ae.getTagName())){
			return ae.isEffective(activity);
		}
		return false;
	}
}
