/*
 * IPay backend of type _payType_my that loads the catalogue on init and routes exit and more to
 * MySDK; its action reports a failed purchase to the caller straight away.
 */
package com.game.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.callevex.sdk.MySDK;
import com.zl.properties.ICall;

public class PayMy extends IPay {

	private final static String START_SERVICE_ACTION= "vip.mayco.intent.service.ACTION_START_ADLIST_SERVICE";

	static boolean isBindToPay;
	private int actionCode;
	private ICall myCall;

	private Activity mAct;
	private Handler mHandler = null;
	private TextView mPointText;
	private boolean isBind = false;

	public PayMy(Activity activity) {
		super();
		this.mAct = activity;
		// Handler bound to the main looper so refreshPoints can update the TextView from any
		// thread.
		mHandler = new Handler(mAct.getMainLooper());
	}


	private void refreshPoints(final int totalPoint) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mPointText != null) {
					mPointText.setText(totalPoint + " ");
				}
			}
		});
	}
	
	 public static boolean isInstalled(Context context, String pkgname) {
	        boolean ret = false;
	        try {
	            // getInstallerPackageName throws IllegalArgumentException for a package that is
	            // not installed, so reaching the next line means the package exists.
	            context.getPackageManager().getInstallerPackageName(pkgname);
	            ret = true;
	        } catch (Exception ex) {
	            ret = false;
	        }
	        return ret;
	    }
	 

	final String apkName="vip.mayco.adlist";
	@Override
	public void init() {
		super.parse(mAct);
		if(isInstalled(mAct,apkName)){
			bind(apkName);
		}
	}
	@Override
	public void exit(ExitListener exit) {
		// Does not call super.exit, so eListener stays unset for this backend.
		MySDK.getSDK().exitAd(mAct, false);
	}
	
	public void more(Activity act){
		// Uses the constructor's activity, not the act argument.
		MySDK.getSDK().toMore(mAct);
	}

	@Override
	public int getPayType() {
		return _payType_my;
	}

	void installCheck(String pkgname) {
	}

	@Override
	public void action(int actionCode, final ICall myCall) {
		this.myCall=myCall;
		this.actionCode=actionCode;
		installCheck(apkName);
		// Reports failure with code 201 and price 0 on every call, whatever actionCode is.
		myCall.call(mAct, false,
				"201", 0, "", "", "",
				"point fail ok");

	}

	@Override
	public String getPayCode(int payId) {
		return null;
	}

	private void bind(String pkgname) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}
}
