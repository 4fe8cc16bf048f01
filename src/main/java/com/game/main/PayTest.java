/*
 * IPay backend for trying purchases without a payment service. action shows a confirm dialog with
 * the item's price and pay code, and the button pressed is reported to the ICall as success 200 or
 * failure 201.
 */
package com.game.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.callevex.sdk.MySDK;
import com.zl.properties.ICall;

public class PayTest extends IPay {

	static boolean isBindToPay;
	String msg = "需要%d元购买%s,点击确认购买?";
	private ICall myCall;

	private Activity mAct;

	public PayTest(Activity activity) {
		super();
		this.mAct = activity;
	}

	@Override
	public void init() {
		super.parse(mAct);
	}
	
	@Override
	public void exit(ExitListener exit) {
		MySDK.getSDK().exitAd(mAct, false);
	}
	
	public void more(Activity act){
		MySDK.getSDK().toMore(mAct);
	}
	
	@Override
	public int getPayType() {
		return _payType_my;
	}

	@Override
	public void action(int actionCode, final ICall myCall) {
		this.myCall=myCall;
		// Integer division turns hundredths into whole units and drops the rest: a price of 1050
		// becomes 10.
		final int price=getPrice(actionCode)/100;
		callPayTest(actionCode,price);

	}

	public void callPayTest(int actionCode,int price) {
		System.out.println(">>>>>>>>>>>data:" + actionCode);

		// The template is reset on each call because the previous String.format overwrote msg;
		// with price 10 the text shows 10.00.
		msg = "需要%.2f元购买%s,点击确认购买?";
		msg = String.format(msg, price * 1.0f, getPayName(actionCode));
		mAct.runOnUiThread(new Runnable() {
			public void run() {
				// Confirm sits on the negative button and cancel on the neutral one; the title
				// shows the action id, _payType_my and the pay code for the current SIM.
				AlertDialog dialog = new AlertDialog.Builder(mAct)
						.setMessage(msg)
						.setTitle(
								"action:"
										+ actionCode
										+ "  运营商类型：" +getPayType()+ "  代码:"
										+ getPayCode(actionCode))
						.setNegativeButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface di,
											int i) {
										if (myCall != null) {
											myCall.call(mAct, true,
													"200",
													price, "", "", "",
													"point success ok");
											Toast.makeText(mAct, "恭喜,成功获取道具!",
													Toast.LENGTH_LONG).show();

										}
									}
								})
						.setNeutralButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface di,
											int i) {
										if (myCall != null) {
											myCall.call(mAct, false,
													"201",
													price, "", "", "",
													"point fail ok");
										}
										Toast.makeText(mAct, "支付失败!",
												Toast.LENGTH_LONG).show();
									}
								}).create();
				// Not cancelable, so the dialog closes only through one of its two buttons.
				dialog.setCancelable(false);
				dialog.show();
			}
		});


	}

	@Override
	public String getPayCode(int actionId) {
		// Needs a parsed catalogue entry for actionId; the SIM code picks which operator pay id is
		// returned.
		return pays.get(actionId).getPayId(IPay.getSimCode(mAct));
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
