/*
 * Builds and posts ad notifications and schedules them to repeat. scheduleRepeatingPush sets a
 * repeating wake-up alarm whose broadcast goes to PlayReceiver with action push_ad. pushAd picks
 * the next push offer from Configure using a round-robin index kept in AdPrefs. Depending on
 * whether the offer names a package and icon, and whether that package is installed, it posts a
 * launch, market or MoreActivity notification. The custom notifications share the base_notify
 * layout and take their icon from the cache directory's large folder, matched by the icon URL's
 * file name.
 */
package com.callevex.ads;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.RemoteViews;

import com.callevex.mylist.MoreActivity;
import com.callevex.mylist.PlayReceiver;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.AdPrefs;
import com.callevex.util.ImageCache;
import com.callevex.util.Logger2;
import com.callevex.util.Utils;
import com.callevex.entry.OfferEntry;
import com.callevex.entry.PushRule;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationHelper {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static NotificationHelper instance;

	private NotificationHelper() {
	}

	public static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	/**
	 * Drawable names, one of which is picked at random for a push notification that has an icon
	 * URL.
	 */
	String[] iconNames = new String[] { "base_icon_heart", "base_icon_droid", "base_icon_mms", "base_icon_shared" };

	/**
	 * Static, so it is shared by every instance. showPushNotification, showInstallNotification and
	 * showSimpleNotification use it as the PendingIntent request code and then as the notification
	 * id, and increment it afterwards so their notifications don't replace each other.
	 */
	static int notificationId = 1000;

	/**
	 * A local variable of the same name in scheduleRepeatingPush shadows this field.
	 */
	final long interval = 20000;

	private void showPushNotification(Context context, OfferEntry bpm, boolean isDetail) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Logger2.log("", ">>>>>>>>>>>>>>>>>>getPushAd bpm.url:" + bpm.url);
		// Records the offer in AdPrefs by storing 1 under its URL as the key.
		AdPrefs.putInt(context, bpm.url, 1);
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		String icon = "base_icon_push";
		// With a non-empty icon URL, a random name from iconNames is used, and its drawable id is
		// stored in AdPrefs under the icon URL. Otherwise base_icon_push is used.
		if (bpm.iconUrl != null && !bpm.iconUrl.equals("")) {
			int index = MySDK.random(iconNames.length);
			icon = iconNames[index];
			AdPrefs.putInt(context, bpm.iconUrl, Utils.getDrawableId(context, icon));
		}

		notification.icon = Utils.getDrawableId(context, icon);
		notification.defaults = Notification.DEFAULT_SOUND;
		Intent i = new Intent(context, MoreActivity.class);
		// pushUrl is added only when the package name is null or shorter than five characters,
		// such as "abc". pkgName is added in every case, even when null.
		if (bpm.packageName == null || bpm.packageName.length() < 5) {
			i.putExtra("pushUrl", bpm.url);
		}
		i.putExtra("pkgName", bpm.packageName);
		// The whole entry is attached as pushContent only when isDetail is true. pushAd passes
		// false.
		if (isDetail && bpm != null)
			i.putExtra("pushContent", bpm);
		// FLAG_UPDATE_CURRENT replaces the extras of any pending intent that has the same request
		// code.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.tickerText = bpm.description;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Utils.getLayoutId(context,"base_notify"));
		// An empty icon URL uses the mms drawable. Otherwise the cached file is named by the text
		// after the last slash, so a URL ending in /img/b.png maps to the cache directory's
		// large/b.png. If that file does not exist, the droid drawable is decoded instead.
		if ("".equals(bpm.iconUrl)) {
			remoteViews.setImageViewResource(Utils.getfindId(context, "id_iv_icon"), Utils.getDrawableId(context, "base_icon_mms"));
		} else {
			String path = context.getCacheDir() + "/large/" + bpm.iconUrl.substring(bpm.iconUrl.lastIndexOf("/") + 1, bpm.iconUrl.length());
			File file = new File(path);
			if (file.exists())
				remoteViews.setImageViewBitmap(Utils.getfindId(context, "id_iv_icon"), ImageCache.getInstance(context).loadBitmap(path));
			else
				remoteViews.setImageViewBitmap(Utils.getfindId(context, "id_iv_icon"), BitmapFactory.decodeResource(context.getResources(), Utils.getDrawableId(context, "base_icon_droid")));
		}
		remoteViews.setTextViewText(Utils.getfindId(context, "id_tv_title"), bpm.title);
		remoteViews.setTextViewText(Utils.getfindId(context, "id_tv_msg"), bpm.description);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		// Post-increment: this notification uses the current value, and the next one gets the
		// value plus one.
		nm.notify(notificationId++, notification);
	}

	public void pushAd(Context context) {
		List<OfferEntry> ads = Configure.getPushAds(context);
		// A null or empty list posts nothing and leaves push_index unchanged.
		if (ads != null && ads.size() > 0) {
			// push_index persists in AdPrefs between calls, and the modulo keeps it in range as
			// the list changes. With 3 offers and a stored index of 7, entry 1 is shown and 8 is
			// stored.
			int index = AdPrefs.getInt(context, "push_index");
			OfferEntry bpm = ads.get(index % ads.size());
			Logger2.log("", ">>>>>>>>>>>>>>>>>packageName:" + bpm.packageName + "  index:" + index);
			// Offers whose icon URL is not the empty string and whose package name is non-null and
			// non-empty get a launch or market notification. Every other offer falls back to
			// showPushNotification.
			if (!"".equals(bpm.iconUrl) && !"".equals(bpm.packageName) && bpm.packageName != null) {
				index++;
				// The index is saved before any notification is built, so the rotation advances
				// even when the branch below shows nothing or throws.
				AdPrefs.putInt(context, "push_index", index);
				// An installed package gets its launch intent, and a null launch intent means no
				// notification. An exception in either branch is logged and swallowed.
				if (Utils.isInstalled(context, bpm.packageName)) {
					try {
						Intent i = context.getPackageManager().getLaunchIntentForPackage(bpm.packageName);
						if (i != null) {
							showIntentNotification(context, bpm, i);
						}
					} catch (Exception e) {
						Logger2.logError("", "pushAppPlay  bpm:" + bpm, e);
					}
				} else {
					try {
						// The market notification is targeted at the component returned by
						// getCpName. If it is null, nothing is shown.
						ComponentName n = MySDK.getSDK().getCpName(context);
						if (n != null) {
							showMarketNotification(context, bpm, n);
						}
					} catch (Exception e) {
						Logger2.logError("", "pushAppPlay  bpm:" + bpm, e);
					}
				}
			} else {
				index++;
				AdPrefs.putInt(context, "push_index", index);
				showPushNotification(context, bpm, false);
			}
		}
	}

	/**
	 * Opens the offer's market details page in the given component as a new task. The app_name
	 * string resource id serves as both the request code and the notification id, the same pair
	 * that showIntentNotification uses, so each market or launch notification replaces the
	 * previous one.
	 */
	public void showMarketNotification(Context context, final OfferEntry bpm, ComponentName n) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = Utils.getDrawableId(context, "base_icon_droid");
		notification.defaults = Notification.DEFAULT_LIGHTS;
		Logger2.log("", ">>>>>>>>>>pushAppPlay>>>>>>>>>>>bm.packageName:" + bpm.packageName);
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bpm.packageName));
		i.setComponent(n);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = null;
		// Unlike showPushNotification, there is no branch for an empty icon URL. pushAd calls this
		// only when the icon URL is not the empty string.
		String path = context.getCacheDir() + "/large/" + bpm.iconUrl.substring(bpm.iconUrl.lastIndexOf("/") + 1, bpm.iconUrl.length());
		PendingIntent contentIntent = PendingIntent.getActivity(context, Utils.getStringId(context, "app_name"), i, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Utils.getLayoutId(context,"base_notify"));
		file = new File(path);
		if (file.exists())
			remoteViews.setImageViewBitmap(Utils.getfindId(context, "id_iv_icon"), ImageCache.getInstance(context).loadBitmap(path));
		else
			remoteViews.setImageViewBitmap(Utils.getfindId(context, "id_iv_icon"), BitmapFactory.decodeResource(context.getResources(), Utils.getDrawableId(context, "base_icon_droid")));
		remoteViews.setTextViewText(Utils.getfindId(context, "id_tv_title"), bpm.title);
		remoteViews.setTextViewText(Utils.getfindId(context, "id_tv_msg"), bpm.description);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		nm.notify(Utils.getStringId(context, "app_name"), notification);
	}

	/**
	 * Uses the same layout, icon lookup and app_name id as showMarketNotification, but the content
	 * intent is the one supplied, which pushAd passes as the package's launch intent.
	 */
	public void showIntentNotification(Context context, final OfferEntry bpm, Intent i) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = Utils.getDrawableId(context, "base_icon_droid");
		notification.defaults = Notification.DEFAULT_LIGHTS;
		Logger2.log("", ">>>>>>>>>>pushAppPlay>>>>>>>>>>>bm.packageName:" + bpm.packageName);
		File file = null;
		String path = context.getCacheDir() + "/large/" + bpm.iconUrl.substring(bpm.iconUrl.lastIndexOf("/") + 1, bpm.iconUrl.length());
		PendingIntent contentIntent = PendingIntent.getActivity(context, Utils.getStringId(context, "app_name"), i, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Utils.getLayoutId(context,"base_notify"));
		file = new File(path);
		if (file.exists())
			remoteViews.setImageViewBitmap(Utils.getfindId(context, "id_iv_icon"), ImageCache.getInstance(context).loadBitmap(path));
		else
			remoteViews.setImageViewBitmap(Utils.getfindId(context, "id_iv_icon"), BitmapFactory.decodeResource(context.getResources(), Utils.getDrawableId(context, "base_icon_droid")));
		remoteViews.setTextViewText(Utils.getfindId(context, "id_tv_title"), bpm.title);
		remoteViews.setTextViewText(Utils.getfindId(context, "id_tv_msg"), bpm.description);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		nm.notify(Utils.getStringId(context, "app_name"), notification);
	}

	/**
	 * The file goes to MoreActivity as the filePath extra, together with isfile set to true. Both
	 * the title and the text are the app name that Utils derives from the file path.
	 */
	public void showInstallNotification(Context context, File file) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent it = new Intent(context, MoreActivity.class);
		it.putExtra("filePath", file);
		it.putExtra("isfile", true);
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, notificationId, it, PendingIntent.FLAG_UPDATE_CURRENT);
		String appName = Utils.getAppName(context, file.toString());
		Notification notification = new Notification.Builder(context).setAutoCancel(true).setContentTitle(appName).setContentText(appName).setContentIntent(mPendingIntent).setSmallIcon(Utils.getDrawableId(context, "base_icon_droid")).setWhen(System.currentTimeMillis()).setOngoing(true).getNotification();
		notification.tickerText = appName;
		// Assigning flags replaces the builder's flags, so setOngoing above does not survive and
		// only auto-cancel remains. defaults is replaced in the same way.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		nm.notify(notificationId++, notification);
	}

	public void showSimpleNotification(Context context, String title, String content) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		Intent it = new Intent(context, MoreActivity.class);
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, notificationId, it, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new Notification.Builder(context).setAutoCancel(true).setContentTitle(title).setContentText(content).setContentIntent(mPendingIntent).setSmallIcon(Utils.getDrawableId(context, "base_icon_droid")).setWhen(System.currentTimeMillis()).setOngoing(true).getNotification();
		// As in showInstallNotification, this assignment overwrites the ongoing flag that the
		// builder set.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		nm.notify(notificationId++, notification);
	}

	public void scheduleRepeatingPush(Context context) {
		Intent intent = new Intent(context, PlayReceiver.class);
		intent.setAction("push_ad");
		// Request code 11 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent.
		// AlarmManager replaces an existing alarm that has a matching intent, so calling this
		// again reschedules the alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		PushRule rule = Configure.getPushRule(context);

		// firstDelay is applied as minutes on the calendar, and interval is converted from minutes
		// to milliseconds. For example, an interval of 30 gives 30 * 1000 * 60 = 1,800,000 ms.
		long firstTime = rule.firstDelay;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.MINUTE, (int) firstTime);
		long startTime = calendar.getTimeInMillis();
		long interval = rule.interval * 1000 * 60;
		// The formatted start time is used only in the log line below.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 E");
		String triggerAtTime = format.format(new Date(startTime));
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
		am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, pendingIntent);
		Logger2.log("puse", ">>>>>>package>>>addTimePush  triggerAtTime:" + triggerAtTime + "   interval:" + interval + "   first delay:" + firstTime);
	}

}
