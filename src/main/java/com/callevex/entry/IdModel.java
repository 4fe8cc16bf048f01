/*
 * Wraps a JSON object of platform ids. Each getter reads one fixed key through
 * MyJsonUtil.toVString, so a missing or JSON-null key gives "" rather than null.
 */
package com.callevex.entry;

import com.callevex.util.MyJsonUtil;

import org.json.JSONObject;

/**
 * 广告平台的应用 id 与广告位 id
 */
public class IdModel {

    private final JSONObject ids;

    public IdModel(JSONObject ids) {
        this.ids = ids;
    }

    public String getAppid() {
        return MyJsonUtil.toVString(ids, "appid");
    }

    public String getBid() {
        return MyJsonUtil.toVString(ids, "bid");
    }

    public String getSpoid() {
        return MyJsonUtil.toVString(ids, "spoid");
    }

    public String getSpsid() {
        return MyJsonUtil.toVString(ids, "spsid");
    }

    public String getNatid_pic_1280x720() {
        return MyJsonUtil.toVString(ids, "natid_pic_1280x720");
    }
}
