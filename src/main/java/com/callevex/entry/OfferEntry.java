/*
 * Holds one recommended app read from the offers JSON. Each entry answers the questions the ad
 * screens ask about it: whether the app is installed, what per-image flag AdPrefs holds, and which
 * preference keys come from the package name. It is Serializable so that MySDK and MoreActivity
 * can pass it as the pushContent Intent extra.
 */
package com.callevex.entry;

import android.content.Context;

import com.callevex.util.AdPrefs;
import com.callevex.util.MyJsonUtil;
import com.callevex.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推荐应用(来自推荐列表)
 * 动作类型: 1 安装, 2 下载, 3/6 安装, 其他 查看
 */
public class OfferEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * String fields default to "", so an entry built with the no-arg constructor has no null
     * strings; MoreActivity fills only packageName and url and relies on this.
     */
    public String appName = "";
    public String title = "";
    public String description = "";
    public String summary = "";
    public String iconUrl = "";
    public String imageUrl = "";
    public String url = "";
    public String packageName = "";
    public int coins;
    public int actionType;

    public OfferEntry() {
    }

    public OfferEntry(JSONObject json) {
        appName = MyJsonUtil.toVString(json, "appName");
        title = MyJsonUtil.toVString(json, "title");
        description = MyJsonUtil.toVString(json, "description");
        summary = MyJsonUtil.toVString(json, "summary");
        iconUrl = MyJsonUtil.toVString(json, "iconUrl");
        imageUrl = MyJsonUtil.toVString(json, "imageUrl");
        url = MyJsonUtil.toVString(json, "url");
        packageName = MyJsonUtil.toVString(json, "packageName");
        coins = MyJsonUtil.toInt(json, "coins");
        actionType = MyJsonUtil.toInt(json, "actionType");
    }

    public int getActionType() {
        return actionType;
    }

    public int getAction() {
        return actionType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Keys are the package name with a prefix. For example, package a.b gives show_a.b and
     * click_a.b; entries with an empty package all share the bare prefix.
     */
    public String getShowKey() {
        return "show_" + packageName;
    }

    public String getClickKey() {
        return "click_" + packageName;
    }

    /**
     * 大图已缓存
     */
    public boolean isAvailable(Context context) {
        // True only when the AdPrefs int stored under the image URL is exactly 1; MySDK.loadOffers
        // writes that flag.
        return AdPrefs.getInt(context, imageUrl) == 1;
    }

    public boolean isInstalled(Context context) {
        return Utils.isInstalled(context, packageName);
    }

    public boolean isWeixin() {
        return "com.tencent.mm".equals(packageName);
    }
}
