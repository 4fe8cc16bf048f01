/*
 * IPay backend that pays through UCGameSdk. init loads the catalogue, registers the event receiver
 * and initializes the SDK with the game id and key read from metadata. action sends a pay request
 * whose outcome comes back later as receiver events, which report to the stored ICall and to
 * analytics. exit stores the listener and asks the SDK to exit; the exit event, or a failed SDK
 * call, then uses the listener, a PayMM backend or finishes the activity.
 */
package com.game.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.open.UCOrientation;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.zl.properties.ICall;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;

public class PayUc extends IPay {
	static String TAG = "PayUc";

	int gameId = 0;
	String apiKey = "";

	Activity activity;

	public PayUc(Activity activity) {
		this.activity = activity;

		// Metadata must hold Uc_GameId as an integer and Uc_Key as a string, or these casts throw.
		gameId = (Integer) Configure.getMetaByKeyO(activity, "Uc_GameId");
		apiKey = (String) Configure.getMetaByKeyO(activity, "Uc_Key");

	}

	@Override
	public int getPayType() {
		return _payType_other;
	}

	@Override
	public String getPayCode(int actionId) {
		// The three branches return the same as pe.getPayId(simCode), since every code other than
		// wo and ai maps to the jd id.
		PayEntity pe = pays.get(actionId);
		int simCode = IPay.getSimCode(activity);
		if (simCode == sms_type_wo) {
			return pe.getPayId(sms_type_wo);
		} else if (simCode == sms_type_ai) {
			return pe.getPayId(sms_type_ai);
		} else {
			return pe.getPayId(sms_type_jd);
		}

	}

	/**
	 * Holds "action_" plus the price in hundredths; it is used as the analytics event suffix and
	 * passed to the ICall on failure.
	 */
	private String actionCode = "";

	private int price;

	private ICall mCall;

	public void action(int actionCode, ICall myCall) {
		this.mCall = myCall;
		// Kept in hundredths; the event handlers divide it by 100 when reporting.
		price = getPrice(actionCode);
		Log.d(TAG, "====price:" + price);
		this.actionCode = "action_" + price;
		SDKParams payParams = new SDKParams();
		payParams.put("app_name", getAppName());
		payParams.put("product_name", getPayName(actionCode));
		payParams.put("order_amount", getPriceFmt(actionCode));
		// Order id made from a fixed prefix and the current time in milliseconds.
		payParams.put("cp_order_id", "2018000" + System.currentTimeMillis());
		payParams.put("pay_code", getPayCode(actionCode));
		try {
			// The result comes later through onPaySucc or onPayFail; if this call throws, the
			// exception is only logged and mCall is not invoked.
			UCGameSdk.defaultSdk().pay(activity, payParams);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("pay", "charge failed - Exception: " + e.toString() + "\n");
		}
	}

	private String getPriceFmt(int actionCode) {
		// Produces a two-decimal string: 1000 gives 10.0, formatted as 10, so .00 is appended;
		// 1050 gives 10.5, whose tail .5 has length 2, so one 0 is added to make 10.50.
		float f = getPrice(actionCode) / 100.0f;
		DecimalFormat df = new DecimalFormat("##.##");
		String fstr = df.format(f);
		int i = fstr.indexOf(".");
		if (i == -1) {
			fstr += ".00";
		} else {
			i = fstr.substring(fstr.lastIndexOf(".")).length();
			for (int j = 0; j < 3 - i; j++) {
				fstr += "0";
			}
		}
		return fstr;
	}

	private String getAppName() {
		String pkgName = "Hello";
		try {
			// Falls back to Hello when the app_name string resource can't be found or read.
			int resId = Utils.getStringId(activity, "app_name");
			pkgName = activity.getResources().getString(resId);
		} catch (Exception e) {
		}
		return pkgName;

	}

	private String getPullupInfo(Intent intent) {
		if (null == intent) {
			return null;
		}
		// Prefers the intent's data URI and reads the data extra only when that is empty.
		String data = intent.getDataString();
		if (TextUtils.isEmpty(data)) {
			data = intent.getStringExtra("data");
		}
		return data;
	}

	private SDKEventReceiver receiver = new SDKEventReceiver() {
		@Subscribe(event = 15)
		private void onExit(String msg) {
			Log.d("=======", "退出");
			// A listener passed to exit comes first. Otherwise, on a jd SIM with PayMM present,
			// that backend is built by reflection to handle the exit, and if neither applies the
			// activity finishes.
			if (null != eListener) {
				eListener.exit();
			}else if(getSimCode(activity)==sms_type_jd && Utils.cClass("com.game.main.PayMM")){
				IPay pay=getPay(activity, "com.game.main.PayMM");
				pay.exit(null);
			} else {
				activity.finish();
			}
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}

		@Subscribe(event = 4)
		private void onLoginSucc(final String sid) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (TextUtils.isEmpty(sid)) {
						Toast.makeText(activity, Utils.getStringId(activity, "uc_login_success"), Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(activity, Utils.getStringId(activity, "uc_login_success"), Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, Utils.getStringId(activity, "uc_login_error"), Toast.LENGTH_LONG).show();
				}
			});
		}

		@Subscribe(event = 1)
		private void onInitSucc() {
			Log.e("======", "初始化成功");
		}

		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			Log.e("======", "初始化失败" + msg);
		}

		@Subscribe(event = 7)
		private void onPaySucc(final Bundle data) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, Utils.getStringId(activity, "uc_pay_success"), Toast.LENGTH_LONG).show();
					Log.i("alisdk", "onPaySucc此处为支付成功回调: callback data = " + data);
					if (mCall != null) {
						// The price is reported in whole units, and the SDK response string is
						// passed on as the message.
						mCall.call(activity, true,
								"100",
								price/100, "", "", "",
								data.getString("response"));
						UMGameAgent.pay(price/100, 100,IPay.getSimCode(activity));
						MobclickAgent.onEvent(activity, "action_success_"+actionCode);
					}
				}
			});
			data.putString("result", "00"); // 为了让Activity结束防止报错
		}

		@Subscribe(event = 8)
		private void onPayFail(final String msg) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, Utils.getStringId(activity, "uc_pay_error"), Toast.LENGTH_LONG).show();
					if (mCall != null) {
						// The SDK's failure message is passed as the result code, along with the
						// actionCode string.
						mCall.call(activity, false,
								msg,
								price/100, "", actionCode, "", "uc_失败"+msg);
					}
				}
			});
			Log.i("alisdk", "pay exit");
		}

		@Subscribe(event = 20)
		private void onExecutePrivilegeSucc(String msg) {
			Log.d(TAG, "data=" + msg);
		}

		@Subscribe(event = 21)
		private void onExecutePrivilegeFailed(String msg) {
		}
	};

	@Override
	public void init() {
		super.parse(activity);
		// Registered before initSdk so the init success and failure events reach the receiver.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
		// 创建初始化接口传入的参数类SDKParams
		ParamInfo gp = new ParamInfo();
		gp.setGameId(gameId);
		// 竖屏
		gp.setOrientation(UCOrientation.PORTRAIT);
		// 创建SDKParams，将参数设置到该类中。
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gp);
		sdkParams.put("pullup_info", getPullupInfo(activity.getIntent()));
		// 必填
		sdkParams.put("app_id", gameId + "");
		sdkParams.put("app_key", apiKey);
		try {
			UCGameSdk.defaultSdk().initSdk(activity, sdkParams);

		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exit(ExitListener exit) {
		// Stores the listener in eListener so the onExit event handler can use it.
		super.exit(exit);
		try {
			UCGameSdk.defaultSdk().exit(activity, null);
		} catch(Exception e){
			// If the SDK exit call throws, the same fallback chain as onExit runs at once.
			if (null != exit) {
				exit.exit();
			}else if(getSimCode(activity)==sms_type_jd && Utils.cClass("com.game.main.PayMM")){
				IPay pay=getPay(activity, "com.game.main.PayMM");
				pay.exit(null);
			} else {
				activity.finish();
			}
		}
	}

	private IPay getPay(Activity act, String className) {
		try {
			// Expects the class to have a public constructor taking an Activity; any reflection
			// failure yields null.
			return (IPay) Configure.forName(act, className)
					.getConstructor(Activity.class).newInstance(act);
		} catch (NoSuchMethodException | SecurityException
				| IllegalAccessException | IllegalArgumentException
				| InvocationTargetException | ClassNotFoundException e) {
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void login() {
		try {
			// Requires init first; AliNotInitException is caught and only printed.
			UCGameSdk.defaultSdk().login(activity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

}
