/*
 * Builds three ad dialogs: an offer popup, a WeChat promotion and an upgrade prompt. Each is a
 * fixed-size layout scaled by screen density. Every clickable control in them reports back to this
 * view's onClick, which maps the clicked view's ID onto one of the three DialogListener callbacks.
 * Icons and images load on an ImageLoadThread, which posts the decoded bitmap to this view's
 * handler for display.
 */
package com.callevex.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevex.entry.OfferEntry;
import com.callevex.entry.WechatAdEntry;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;

public class AdDialogView extends View implements View.OnClickListener {

	Context context;
	/**
	 * Holds only the most recently created dialog; each create method replaces it.
	 */
	private Dialog d;
	private DialogListener listener;
	/**
	 * With no Looper argument, this Handler binds to the thread that constructs the view, so
	 * loaded bitmaps are applied on that thread.
	 */
	Handler handler = new ImageHandler(this);

	public AdDialogView(Context context) {
		super(context);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	public Dialog createPopDialog(Activity activity, OfferEntry entry) {
		d = new DismissSafeDialog(context, Utils.getId(activity, "style", "dialog"));
		// The size is in density-scaled units; at density 2.0, this popup is 556 by 440 pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Configure.getSdensity(activity) * 278), (int) (Configure.getSdensity(activity) * 220));
		View v = View.inflate(context, Utils.getLayoutId(activity, "base_pop"), null);
		d.setContentView(v, params);

		d.setCancelable(true);
		// The back key can cancel the dialog, but a touch outside it cannot, so closing goes
		// through the buttons.
		d.setCanceledOnTouchOutside(false);

		int dialogMsgId = Utils.getfindId(activity, "dialog_msg");
		((TextView) d.findViewById(Utils.getfindId(activity, "dialog_textappname"))).setText(entry.appName);
		((TextView) d.findViewById(dialogMsgId)).setText(entry.description);

		ImageView imageView = (ImageView) d.findViewById(Utils.getfindId(activity, "dialog_icon"));
		// Only URLs longer than ten characters are loaded. Any exception from starting the load is
		// ignored, leaving the layout's default image.
		if (!"".equals(entry.iconUrl) && entry.iconUrl.length() > 10)
			try {
				loadImage(imageView, entry.iconUrl);
			} catch (Exception e) {
			}

		ImageButton loginBtn = (ImageButton) d.findViewById(Utils.getfindId(activity, "dialog_login"));
		loginBtn.setOnClickListener(this);
		Button closeBtn = (Button) d.findViewById(Utils.getfindId(activity, "dialog_close"));
		closeBtn.setOnClickListener(this);
		LinearLayout root = (LinearLayout) d.findViewById(Utils.getfindId(activity, "dialog_main"));
		// Registering the root means a tap on the panel outside the buttons reaches onClick and
		// ends as dialogTouchPanel.
		root.setOnClickListener(this);
		return d;
	}

	// 微信弹出窗口
	public Dialog createWechatDialog(Activity activity, WechatAdEntry entry) {
		d = new DismissSafeDialog(context, Utils.getId(activity, "style", "dialog"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Configure.getSdensity(activity) * 278), (int) (Configure.getSdensity(activity) * 350));

		View v = View.inflate(context, Utils.getLayoutId(activity, "base_wechat"), null);
		d.setContentView(v, params);

		d.setCancelable(true);
		d.setCanceledOnTouchOutside(false);

		ImageView imageView = (ImageView) d.findViewById(Utils.getfindId(activity, "dialog_image"));
		// Unlike the popup, this checks entry for null, so a null entry just shows the dialog
		// without an image.
		if (entry != null && !"".equals(entry.imageUrl) && entry.imageUrl.length() > 10)
			try {
				loadImage(imageView, entry.imageUrl);
			} catch (Exception e) {
			}

		Button closeBtn = (Button) d.findViewById(Utils.getfindId(activity, "dialog_close"));
		closeBtn.setOnClickListener(this);
		Button btnWechat = (Button) d.findViewById(Utils.getfindId(activity, "dialog_btn_wechat"));
		btnWechat.setOnClickListener(this);

		return d;
	}

	// 创建新版本
	public Dialog createUpgradeDialog(Activity activity, OfferEntry entry) {
		d = new DismissSafeDialog(context, Utils.getId(activity, "style", "dialog"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Configure.getSdensity(activity) * 278), (int) (Configure.getSdensity(activity) * 250));

		View v = View.inflate(context, Utils.getLayoutId(activity, "base_upgrade"), null);
		d.setContentView(v, params);

		d.setCancelable(true);
		d.setCanceledOnTouchOutside(false);

		((Button) d.findViewById(Utils.getfindId(activity, "dialog_btn_old"))).setOnClickListener(this);
		((Button) d.findViewById(Utils.getfindId(activity, "dialog_btn_upgrade"))).setOnClickListener(this);
		((TextView) d.findViewById(Utils.getfindId(activity, "dialog_txt_upgrade"))).setText(entry.description);

		return d;
	}

	public void notifyDialogClick() {
		if (listener != null)
			listener.dialogClick();
	}

	public void loadImage(ImageView targetView, String imageURL) {
		if (imageURL != null) {
			ImageLoadThread imagethread = new ImageLoadThread(this, imageURL, targetView);
			imagethread.start();
		}
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	public void notifyDialogClose() {
		if (listener != null)
			listener.dialogClose();
	}

	public void notifyTouchPanel() {
		if (listener != null)
			listener.dialogTouchPanel();
	}

	@Override
	public void onClick(View v) {
		// IDs are looked up by name on each click. The login, upgrade and WeChat buttons count as
		// clicks; close and "old" count as close; any other registered view, such as dialog_main,
		// counts as a panel touch.
		int itemLogin = Utils.getfindId(context, "dialog_login");
		int itemClose = Utils.getfindId(context, "dialog_close");

		int upgradeBtn = Utils.getfindId(context, "dialog_btn_upgrade"); // 更新按钮
		int oldBtn = Utils.getfindId(context, "dialog_btn_old"); // 关闭按钮
		
		int dialog_btn_wechat = Utils.getfindId(context, "dialog_btn_wechat"); // 微信按钮
		if (v.getId() == itemLogin || v.getId() == upgradeBtn || v.getId()==dialog_btn_wechat) {
			notifyDialogClick();
		} else {
			if (v.getId() == itemClose || v.getId() == oldBtn)
				notifyDialogClose();
			else
				notifyTouchPanel();
		}
	}
}
