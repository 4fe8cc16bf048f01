/*
 * Reads fimage and url from JSON, each "" when missing or null.
 */
package com.game.main;

import com.callevex.util.MyJsonUtil;

import org.json.JSONObject;

/**
 * 福利: 图片与点击打开的地址
 */
public class WelfareModel {

	public String fimage;
	public String url;

	public WelfareModel(JSONObject json) {
		fimage = MyJsonUtil.toVString(json, "fimage");
		url = MyJsonUtil.toVString(json, "url");
	}

	/**
	 * 点击计数的键
	 */
	public String getKey() {
		// E.g. url "x" gives "welfare_x".
		return "welfare_" + url;
	}
}
