/*
 * Forwards show and hide requests to the ad adapters registered in Configure.adPlatforms. showAll
 * and hideAll go through every entry and act only where its show or hide flag is enabled. showAd
 * targets one platform by key and does nothing for an unknown key.
 */
package com.callevex.ads;

import android.app.Activity;

import com.callevex.entry.AdEntry;
import com.callevex.sdk.Configure;

import java.util.Map;
import java.util.Set;

import org.apache.http.spot.IRwc;

public class AdPlatformManager {

	public void showAll(Activity activity) {
		Set<Map.Entry<String, AdEntry>> sets = Configure.adPlatforms.entrySet();
		for (Map.Entry<String, AdEntry> m : sets) {
			if (m.getValue().isShowEnabled()) {
				m.getValue().getAdapter().show(activity);
			}
		}

	}

	/**
	 * 显示指定平台
	 */
	public void showAd(Activity activity, String platform, IRwc wc) {
		AdEntry p = Configure.adPlatforms.get(platform);
		if (p != null) {
			p.getAdapter().showAd(activity, wc);
		}
	}

	public void hideAll(Activity activity) {
		Set<Map.Entry<String, AdEntry>> sets = Configure.adPlatforms.entrySet();
		for (Map.Entry<String, AdEntry> m : sets) {
			if (m.getValue().isHideEnabled()) {
				m.getValue().getAdapter().hide(activity);
			}
		}
	}

}
