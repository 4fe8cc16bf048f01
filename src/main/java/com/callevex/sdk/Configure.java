/*
 * Holds the static configuration state the SDK reads: online parameters, manifest meta-data, the
 * adapter tables built from AdConfig, and the offers JSON. MySDK.init sets enterCount, calls
 * buildAdapters and loads cached offers. MySDK.loadOffers later replaces the offers from the
 * network on a background thread. Each list getter parses a fresh list of OfferEntry from
 * whichever offers object is current.
 */
package com.callevex.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.callevex.ads.AdConfig;
import com.callevex.config.OnlineConfig;
import com.callevex.entry.AdEntry;
import com.callevex.entry.OfferEntry;
import com.callevex.entry.PushRule;
import com.callevex.util.MyJsonUtil;
import com.callevex.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置: 在线参数、清单 meta-data、广告适配器表与推荐列表
 */
public class Configure {

    /**
     * Tag-to-adapter tables. LinkedHashMap keeps tags in the order they appear in the AdConfig
     * strings, and fill clears and rebuilds each table in place.
     */
    public static Map<String, AdEntry> spotMap = new LinkedHashMap<>();
    public static Map<String, AdEntry> splashMap = new LinkedHashMap<>();
    public static Map<String, AdEntry> adPlatforms = new LinkedHashMap<>();

    /**
     * Written by MySDK.init after it increments the stored count.
     */
    static int enterCount;
    /**
     * Starts as an empty object, so every offer list is empty until setOffers runs.
     */
    private static JSONObject offers = new JSONObject();

    public static Class<?> forName(Context context, String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * 在线参数,没有时返回 ""
     */
    public static String getConfigParams(Context context, String key) {
        return OnlineConfig.getConfigValue(context, key);
    }

    /**
     * 整数参数,没有或不是整数时返回 -1
     */
    public static int getInt(Context context, String key) {
        try {
            // Surrounding spaces are trimmed, so " 5 " gives 5, while "abc" or "" gives -1.
            return Integer.parseInt(getConfigParams(context, key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static boolean isOpen(Context context, String key) {
        String value = getConfigParams(context, key);
        // The match is exact and case-sensitive: "true", "on" or "1" count as open, but "TRUE" or
        // "yes" do not.
        return "true".equals(value) || "on".equals(value) || "1".equals(value);
    }

    public static boolean isOpenExitAd(Context context) {
        return isOpen(context, "exit_ad");
    }

    public static boolean isOpenExit_Share_More_Exchange(Context context) {
        return isOpen(context, "exit_share_more_exchange");
    }

    public static String getChannel(Context context) {
        return getMetaByKey(context, "UMENG_CHANNEL");
    }

    public static String getMetaByKey(Context context, String key) {
        Object value = getMetaByKeyO(context, key);
        // Meta-data that is not a string is converted with String.valueOf; for example, an integer
        // 42 becomes "42". Absent keys give "".
        return value == null ? "" : String.valueOf(value);
    }

    public static Object getMetaByKeyO(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Returns null when the application has no meta-data bundle or its own package cannot
            // be found.
            return meta == null ? null : meta.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAwards(Context context) {
        return AdConfig.getInstance(context).getAwards();
    }

    public static int getEnterCount() {
        return enterCount;
    }

    public static List<OfferEntry> getOfferAds(Context context) {
        return getAdsOf("offer");
    }

    public static List<OfferEntry> getPushAds(Context context) {
        return getAdsOf("push");
    }

    public static List<OfferEntry> getSpotAds(Context context) {
        return getAdsOf("spot");
    }

    public static List<OfferEntry> getSpotAds_simage(Context context) {
        return getAdsOf("spot_simage");
    }

    public static List<OfferEntry> getSpotFullAds(Context context) {
        return getAdsOf("spot_full");
    }

    public static List<OfferEntry> getSpotFullAds(Context context, boolean splash) {
        return getSpotFullAds(context);
    }

    public static PushRule getPushRule(Context context) {
        PushRule rule = new PushRule();
        JSONObject json = offers.optJSONObject("push_rule");
        if (json != null) {
            // Missing keys keep PushRule's own defaults.
            rule.firstDelay = json.optInt("firstDelay", rule.firstDelay);
            rule.interval = json.optLong("interval", rule.interval);
        }
        return rule;
    }

    public static int getAppCount(Context context) {
        return getOfferAds(context).size();
    }

    public static float getSdensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getSwidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isSupportGoogle(Context context) {
        return Utils.isInstalled(context, "com.android.vending");
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isZh(Context context) {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * 推荐列表: 各类数组(offer, spot, spot_simage, spot_full, push)与 push_rule
     */
    static void setOffers(String json) throws JSONException {
        // The new object is built before it is assigned, so invalid JSON throws and leaves the
        // previous offers in place.
        offers = new JSONObject(json);
    }

    static List<OfferEntry> getAdsOf(String kind) {
        List<OfferEntry> list = new ArrayList<>();
        // A missing or non-array kind leaves array null, and the loop adds nothing.
        JSONArray array = offers.optJSONArray(kind);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new OfferEntry(array.optJSONObject(i)));
        }
        return list;
    }

    /**
     * 由在线参数 adapters(标签 -> 适配器类)与 adapterconfig 的 spots/splashs/banners 生成适配器表
     */
    static void buildAdapters(Context context) {
        JSONObject adapters;
        try {
            // Adapters text that is empty or cannot be parsed falls back to an empty object, which
            // leaves all three tables empty.
            adapters = new JSONObject(getConfigParams(context, "adapters"));
        } catch (JSONException e) {
            adapters = new JSONObject();
        }
        AdConfig config = AdConfig.getInstance(context);
        fill(spotMap, config.getSpots(), adapters);
        fill(splashMap, config.getSplashs(), adapters);
        fill(adPlatforms, config.getBanners(), adapters);
    }

    private static void fill(Map<String, AdEntry> map, String tags, JSONObject adapters) {
        map.clear();
        for (String item : tags.split(",")) {
            // Each comma-separated item keeps only the text after its last colon, trimmed. For
            // example, "1:alpha, beta" gives the tags alpha and beta; an item with no colon is
            // used whole, because lastIndexOf gives -1.
            String tag = item.substring(item.lastIndexOf(':') + 1).trim();
            String className = MyJsonUtil.toVString(adapters, tag);
            // Tags whose class name is "" are skipped. A repeated tag overwrites the earlier entry
            // but keeps its first position.
            if (!"".equals(className)) {
                map.put(tag, new AdEntry(tag, className));
            }
        }
    }
}
