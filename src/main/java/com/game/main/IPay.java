/*
 * Base for the payment backends. It loads the item catalogue from paydata.dat into a static map of
 * PayEntity keyed by action id. It also maps the SIM operator to the sms_type code that PayEntity
 * uses to pick a pay id and price. Subclasses call parse from init before any lookup, since
 * getPayName, getPrice and getTaskActionId read the state it fills, and results of action go back
 * through the ICall.
 */
package com.game.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.callevex.util.MyJsonUtil;
import com.util.AppUtil;
import com.zl.properties.ICall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IPay {

	public final static int _payType_jd = 1;
	public final static int _payType_ai = 2;
	public final static int _payType_wo = 3;
	public final static int _payType_other = 4;
	public final static int _payType_my = 5;

	public final static int sms_type_jd = 5;
	public final static int sms_type_wo = 6;
	public final static int sms_type_ai = 7;


	/**
	 * Static, so one catalogue is shared by every IPay instance in the process.
	 */
	protected static Map<Integer, PayEntity> pays;
	protected static PayEntity taskPe;
	

	public abstract int getPayType();

	public abstract String getPayCode(int payId);

	public String getPayMsg(int payId) {
		return "";
	}

	public void parse(Context ctx) {

		if (null == pays) {
			pays = new HashMap<>();
		}
		// A non-empty map means an earlier parse, by any subclass, already loaded the data, so the
		// file is read only once.
		if (pays.size() > 0) {
			return;
		}
		String st = AppUtil.getData(ctx, "paydata.dat");
		try {
			// Expects a JSON array of objects; a JSONException ends the loop but keeps the entries
			// already put.
			JSONArray ja = new JSONArray(st);
			int jsl = ja.length();
			for (int i = 0; i < jsl; i++) {
				JSONObject jo = ja.getJSONObject(i);
				PayEntity pe = new PayEntity();
				int key = MyJsonUtil.toInt(jo, "action_id");
				pe.setAction_id(key);
				pe.setPrice(MyJsonUtil.toInt(jo, "price"));
				pe.setPrice_ai(MyJsonUtil.toInt(jo, "price_ai",0));
				pe.setPrice_wo(MyJsonUtil.toInt(jo, "price_wo",0));
				pe.setPayid_jd(MyJsonUtil.toVString(jo, "payid_jd"));
				pe.setPayid_wo(MyJsonUtil.toVString(jo, "payid_wo"));
				pe.setPayid_ai(MyJsonUtil.toVString(jo, "payid_ai"));
				pe.setName(MyJsonUtil.toVString(jo, "name"));
				pe.setDesc(MyJsonUtil.toVString(jo, "desc"));
				String sp = MyJsonUtil.toVString(jo, "suportTask");
				// If several entries say yes, the last one read becomes taskPe.
				if("yes".equals(sp)){
					taskPe = pe;
				}
				// A duplicate action_id replaces the earlier entry.
				pays.put(key, pe);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static int getTaskActionId(){
		// Needs parse to have found an entry marked suportTask yes; otherwise taskPe is null.
		return taskPe.getAction_id();
	}

	ExitListener eListener;
	
	public abstract void init();
	
	public void exit(ExitListener exit){
		eListener = exit;
	};
	
	public void more(final Activity act){
		act.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				Toast.makeText(act, "该版本不支持!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	public abstract void action(int action_id, final ICall mCall);

	public void onAttachedToWindow() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	};

	public String getPayName(int actionId) {
		// Requires a parsed entry for actionId, because pays.get returns null for an unknown id.
		return pays.get(actionId).getName();
	}

	public int getPrice(int actionId) {
		System.out.println("============payId:" + actionId);
		return pays.get(actionId).getPrice();
	}

	public static int getSimCode(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSimOperator();
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")) {
				// 中国移动
				return sms_type_jd;
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				// 中国联通
				return sms_type_wo;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
				// 中国电信
				return sms_type_ai;
			}
		}
		// Any other or missing operator code yields _payType_jd (1), which matches no sms_type, so
		// PayEntity falls back to its default pay id and base price.
		return _payType_jd;
	}

}
