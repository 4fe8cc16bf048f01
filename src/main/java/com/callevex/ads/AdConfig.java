/*
 * Reads the "adapterconfig" parameter as JSON and keeps the ad key strings for banners, spots,
 * pushs, splashs, awards and taopwd in static fields, so every caller sees the same values. The
 * top-level values are read first. The first "datas" entry whose "channels" text contains the app
 * channel then overrides any field it sets. getInstance creates the single instance on its first
 * call and runs loadConfig again on later calls until a non-empty config has been read.
 * resolveWaitAd separately rewrites "wait"-prefixed keys once a counter passes a threshold.
 */
package com.callevex.ads;

import android.app.Activity;
import android.content.Context;

import com.callevex.sdk.Configure;
import com.callevex.util.ActivityStats;
import com.callevex.util.AdPrefs;
import com.callevex.util.MyJsonUtil;
import com.callevex.util.PChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
	static AdConfig instance = null;

	private static String banners = "", spots = "", pushs = "", splashs = "", awards = "";
	private static String taopwd="";
	/**
	 * Set from whether the config text was non-empty, before any parsing, so malformed JSON still
	 * counts as configured and stops getInstance from reloading.
	 */
	static boolean configured = false;

	private AdConfig(Context context) {
		loadConfig(context);
	}

	public static AdConfig getInstance(Context context) {
		if (instance == null)
			instance = new AdConfig(context);
		else if (!configured)
			instance.loadConfig(context);
		return instance;
	}

	/**
	 * A prefixed key keeps its original text until its counter strictly exceeds the number. For
	 * example, "waitL3:google" becomes "google" only when levelCount is 4 or more. The E, D and T
	 * forms check the enter count, day count and activity time the same way. "wait:" keys depend
	 * on a Configure flag instead. A non-numeric threshold leaves the key unchanged.
	 */
	public static String resolveWaitAd(Activity activity, String key) {
		String s;
		if (key.equalsIgnoreCase("admob")) {
			s = PChannel.TAG_GOOGLE;
		} else {
			s = key;
		}
		String[] kt;
		if (s.startsWith("waitL")) {
			kt = splitWaitParam("waitL", s);
			String waitTimes = kt[1];
			if (waitTimes.matches("[0-9]+")) {
				int wait = Integer.parseInt(waitTimes);
				int lv = AdPrefs.getInt(activity, "levelCount");
				if (lv > wait) {
					key = kt[0];
				}
			}
		} else if (s.startsWith("waitE")) {
			kt = splitWaitParam("waitE", s);
			String waitTimes = kt[1];
			if (waitTimes.matches("[0-9]+")) {
				int wait = Integer.parseInt(waitTimes);
				int enter = Configure.getEnterCount();
				if (enter > wait) {
					key = kt[0];
				}
			}
		} else if (s.startsWith("waitD")) {
			kt = splitWaitParam("waitD", s);
			String waitTimes = kt[1];
			if (waitTimes.matches("[0-9]+")) {
				int wait = Integer.parseInt(waitTimes);
				int day = AdPrefs.getInt(activity, "dayCount");
				if (day > wait) {
					key = kt[0];
				}
			}
		}else if (s.startsWith("waitT")) {
			kt = splitWaitParam("waitT", s);
			String waitTimes = kt[1];
			if (waitTimes.matches("[0-9]+")) {
				int wait = Integer.parseInt(waitTimes);
				if (ActivityStats.getInstance(activity).getTime() > wait) {
					key = kt[0];
				}
			}
		}else if (s.startsWith("wait:")) {
			if (Configure.isOpenExit_Share_More_Exchange(activity)) {
				key = s.replaceAll("wait:", "");
			}
		}

		return key;
	}

	/**
	 * Splits off the threshold. For example, ("waitL", "waitL3:google") gives k "3" and key
	 * "google", returned as {key, k}. The key must contain ':' after the prefix, otherwise
	 * substring throws.
	 */
	private static String[] splitWaitParam(String waitk, String key) {
		String k = key.substring(key.indexOf(waitk), key.indexOf(":"));
		k = k.replace(waitk, "");
		key = key.replace(key.substring(key.indexOf(waitk), key.indexOf(":")), "");
		key = key.replace(":", "");
		return new String[] { key, k };
	}

	public String getSpots() {
		return spots;
	}

	public String getBanners() {
		return banners;
	}

	public void loadConfig(Context context) {
		String content = Configure.getConfigParams(context, "adapterconfig");
		configured = !"".equals(content);
		String channel = Configure.getChannel(context);
		try {
			if (!"".equals(content)) {
				JSONObject json = new JSONObject(content);
				banners = MyJsonUtil.toVString(json, "banners");
				spots = MyJsonUtil.toVString(json, "spots");
				pushs = MyJsonUtil.toVString(json, "pushs");
				splashs = MyJsonUtil.toVString(json, "splashs");
				awards = MyJsonUtil.toVString(json, "awards");
				taopwd = MyJsonUtil.toVString(json, "taopwd");

				// A missing "datas" array throws here, and the catch below logs it, but the
				// top-level values already assigned stay in effect.
				JSONArray arr = json.getJSONArray("datas");
				int count = arr.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = arr.getJSONObject(i);
					String chnl = jsonObject.getString("channels");
					// This is a substring match, so a channel matches any "channels" text
					// containing it. The break means only the first matching entry applies, and a
					// null field in it keeps the top-level value.
					if (chnl.indexOf(channel) != -1) {
						if (!jsonObject.isNull("banners")) {
							banners = MyJsonUtil.toVString(jsonObject, "banners");
						}
						if (!jsonObject.isNull("spots")) {
							spots = MyJsonUtil.toVString(jsonObject, "spots");
						}
						if (!jsonObject.isNull("pushs")) {
							pushs = MyJsonUtil.toVString(jsonObject, "pushs");
						}
						if (!jsonObject.isNull("splashs")) {
							splashs = MyJsonUtil.toVString(jsonObject, "splashs");
						}
						if (!jsonObject.isNull("awards")) {
							awards = MyJsonUtil.toVString(jsonObject, "awards");
						}
						if (!jsonObject.isNull("taopwd")) {
							taopwd = MyJsonUtil.toVString(jsonObject, "taopwd");
						}
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getSplashs() {
		return splashs;
	}

	public String getAwards() {
		return awards;
	}

	public String getTaopwd() {
		return taopwd;
	}

}
