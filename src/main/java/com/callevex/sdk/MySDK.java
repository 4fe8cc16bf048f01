/*
 * Singleton front end for the self-promotion SDK. init records launch counts, builds the adapter
 * tables, and loads offers first from cache and then from the network. The other methods pick
 * which dialog or screen to show from the current offer lists; most first check that Configure
 * returns offers, or that one has its image flag set. Clicks end in toAction, which chooses a
 * launch, store or web Intent and starts it through start. init must run first, because getIdModel
 * reads the context it stores.
 */
package com.callevex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.callevex.ads.AdDialogView;
import com.callevex.ads.DialogListener;
import com.callevex.ads.ExitDialogs;
import com.callevex.ads.ExitListener;
import com.callevex.ads.MoreAdsDialog;
import com.callevex.ads.NotificationHelper;
import com.callevex.ads.SplashControl;
import com.callevex.ads.ExitSplashDialog;
import com.callevex.ads.SpotAdDialog;
import com.callevex.ads.SpotControl;
import com.callevex.ads.TimedSplashDialog;
import com.callevex.ads.UrlConfig;
import com.callevex.config.OnlineConfig;
import com.callevex.entry.ActionParams;
import com.callevex.entry.OfferEntry;
import com.callevex.entry.IdModel;
import com.callevex.entry.WechatAdEntry;
import com.callevex.mylist.MoreActivity;
import com.callevex.util.ActivityStats;
import com.callevex.util.AdPrefs;
import com.callevex.util.ImageDownloader;
import com.callevex.util.Logger2;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 自推广 SDK 入口: 计数、推荐列表、插屏/开屏/弹窗/退出广告与点击动作
 */
public class MySDK {

    private static final String TAG = "MySDK";
    private static final String OFFERS_FILE = "offers.json";
    /**
     * The single shared instance that getSDK returns; per-instance state such as context lives
     * here.
     */
    private static final MySDK sdk = new MySDK();
    private static final Random rand = new Random();

    /**
     * Application context saved by init; null until then.
     */
    private Context context;
    private final SpotControl spotControl = new SpotControl();
    private final SplashControl splashControl = new SplashControl();

    public static MySDK getSDK() {
        return sdk;
    }

    /**
     * [0, n) 中的随机数, n <= 0 时为 0
     */
    public static int random(int n) {
        // For example, n = 3 yields 0, 1 or 2, while n = 0 yields 0, so callers check for an empty
        // list before using the index.
        return n <= 0 ? 0 : rand.nextInt(n);
    }

    /**
     * Changes and returns the same params: always centered horizontally, aligned to the top for
     * CENTER_TOP and to the bottom for every other type.
     */
    public static ViewGroup.LayoutParams getBannerParams(AdBannerType type, RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(type == AdBannerType.CENTER_TOP ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        return params;
    }

    /**
     * 在线参数 ad_ids 中该平台的 id
     */
    public static IdModel getIdModel(String platformTag) {
        JSONObject ids = new JSONObject();
        try {
            // A parse failure is logged and leaves ids as an empty object; a missing platform key
            // yields null, which is replaced below with an empty object.
            ids = new JSONObject(OnlineConfig.getConfigValue(sdk.context, "ad_ids")).optJSONObject(platformTag);
        } catch (Exception e) {
            Logger2.logError(TAG, "ad_ids", e);
        }
        return new IdModel(ids == null ? new JSONObject() : ids);
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
        SharedPreferences album = AdPrefs.getPrefs(activity);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // enterCount rises on every init. dayCount rises only when today's yyyyMMdd string differs
        // from the stored lastDay, so it counts distinct days with a launch.
        SharedPreferences.Editor editor = album.edit().putInt("enterCount", album.getInt("enterCount", 0) + 1);
        if (!today.equals(album.getString("lastDay", ""))) {
            editor.putInt("dayCount", album.getInt("dayCount", 0) + 1).putString("lastDay", today);
        }
        editor.apply();
        // apply updates the in-memory preferences at once, so this read already sees the
        // incremented count.
        Configure.enterCount = album.getInt("enterCount", 0);
        Configure.buildAdapters(activity);

        final File cache = new File(context.getFilesDir(), OFFERS_FILE);
        try {
            // Cached offers from an earlier run load synchronously, so the lists work before the
            // download finishes; a cache that cannot be read or parsed is only logged.
            if (cache.isFile()) {
                Configure.setOffers(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "cached offers", e);
        }
        // The URL is resolved on the calling thread; the download and the image prefetch run on a
        // new thread.
        final String adUrl = UrlConfig.getInstance(context).getAdUrl(context);
        new Thread() {
            @Override
            public void run() {
                loadOffers(adUrl, cache);
            }
        }.start();
        NotificationHelper.getInstance().scheduleRepeatingPush(activity);
    }

    // 下载推荐列表并缓存,预先缓存其中的图片
    private void loadOffers(String adUrl, File cache) {
        try (InputStream in = new URL(adUrl).openStream()) {
            // The \A delimiter makes the whole stream a single token; an empty response throws,
            // which is logged and ends the method.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // setOffers runs before the file write, so text that is not valid JSON is never
            // written to the cache.
            Configure.setOffers(json);
            Files.write(cache.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger2.logError(TAG, "offers " + adUrl, e);
            return;
        }
        // Walks the icon and image URLs of every kind. Empty URLs and those already flagged 1 are
        // skipped, and the flag is set to 1 when ImageDownloader.download returns false.
        String dir = context.getCacheDir() + "/large/";
        String[] kinds = {"offer", "spot", "spot_simage", "spot_full", "push"};
        for (String kind : kinds) {
            for (OfferEntry entry : Configure.getAdsOf(kind)) {
                for (String url : new String[]{entry.iconUrl, entry.imageUrl}) {
                    if (!"".equals(url) && AdPrefs.getInt(context, url) != 1 && !ImageDownloader.download(context, url, dir)) {
                        AdPrefs.putInt(context, url, 1);
                    }
                }
            }
        }
    }

    public void onResume(Activity activity, boolean isSplash) {
        // Forwards resume to ActivityStats and to every spot that SpotControl holds; the other
        // lifecycle hooks below forward the same way.
        ActivityStats.getInstance(activity).onResume();
        spotControl.resumeAll(activity);
    }

    public void onPause(Activity activity) {
        ActivityStats.getInstance(activity).onPause();
    }

    public void onStart(Activity activity) {
        spotControl.startAll(activity);
    }

    public void onStop(Activity activity) {
        spotControl.stopAll(activity);
    }

    public void destory(Activity activity) {
        spotControl.destroyAll(activity);
    }

    /**
     * 重新打开本应用
     */
    public void wakeApp(Activity activity, int type) {
        // Starts this package's own launch Intent; start ignores a null intent.
        start(activity, activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
    }

    public int get(Context context, String key) {
        return AdPrefs.getInt(context, key);
    }

    public void put(Context context, String key, int value) {
        AdPrefs.putInt(context, key, value);
    }

    public void put(Context context, String key, String value) {
        AdPrefs.getPrefs(context).edit().putString(key, value).apply();
    }

    public void toSplash(Activity activity, String tag) {
        // A named splash that SplashControl allows goes into the content view. Otherwise the
        // full-image dialog appears only if some spot_full offer has its image flag set; if none
        // does, nothing is shown.
        if (!TextUtils.isEmpty(tag) && splashControl.canShow(activity, tag)) {
            splashControl.show(activity, tag, (ViewGroup) activity.findViewById(android.R.id.content));
        } else if (hasAvailable(activity, Configure.getSpotFullAds(activity))) {
            new TimedSplashDialog(activity, true).show();
        }
    }

    public void toSpot(Activity activity, boolean cancelable) {
        if (hasAvailable(activity, Configure.getSpotAds(activity))) {
            new SpotAdDialog(activity).show();
        }
    }

    public void toSpotFullImg(Activity activity, String label) {
        if (hasAvailable(activity, Configure.getSpotFullAds(activity))) {
            // Uses the same availability check as the splash fallback; the only difference is that
            // the dialog is built with false.
            new TimedSplashDialog(activity, false).show();
        }
    }

    // 列表中有大图已缓存的广告时才显示对话框
    private static boolean hasAvailable(Activity activity, List<OfferEntry> ads) {
        // Returns true at the first offer whose image flag is 1; an empty list gives false.
        for (OfferEntry ad : ads) {
            if (ad.isAvailable(activity)) {
                return true;
            }
        }
        return false;
    }

    public void showPopAdCheck(Activity activity) {
        // AdPrefs decides whether a pop ad may show now.
        if (AdPrefs.canShowPopAd(activity)) {
            showPopAd(activity, false, false);
        }
    }

    /**
     * 推荐应用弹窗
     */
    public void showPopAd(final Activity activity, boolean isExit, boolean isResult) {
        // 可能在加载图片的线程中调用,对话框须在 UI 线程创建
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopDialog(activity);
            }
        });
    }

    private void showPopDialog(final Activity activity) {
        List<OfferEntry> offers = Configure.getOfferAds(activity);
        // No offers means no dialog.
        if (offers.isEmpty()) {
            return;
        }
        final OfferEntry entry = offers.get(random(offers.size()));
        AdDialogView view = new AdDialogView(activity);
        final Dialog dialog = view.createPopDialog(activity, entry);
        view.setListener(new DialogListener() {
            @Override
            public void dialogClick() {
                // The dialog is dismissed before the action starts the offer's Intent.
                dialog.dismiss();
                toAction(activity, entry);
            }

            @Override
            public void dialogClose() {
                dialog.dismiss();
            }

            @Override
            public void dialogTouchPanel() {
            }
        });
        dialog.show();
    }

    public void showPopGamePause(Activity activity) {
        showPopAdCheck(activity);
    }

    public void showPopGameResult(Activity activity) {
        showPopAdCheck(activity);
    }

    /**
     * 退出广告: 返回键退出时为全屏大图,否则为两个推荐应用的退出框
     */
    public void exitAd(final Activity activity, boolean isBack) {
        // A back-key exit with at least one spot_full offer uses the full-image dialog, whose exit
        // event finishes the activity. Only the count is checked here, not image flags.
        if (isBack && Configure.getSpotFullAds(activity).size() > 0) {
            new ExitSplashDialog(activity, new ExitListener() {
                @Override
                public void onExitEvent() {
                    activity.finish();
                }
            }).show();
        } else {
            // Every other case uses the dialog that ExitDialogs builds.
            ExitDialogs.getInstance().createDialog(activity).show();
        }
    }

    public void startOfferAd(Activity activity) {
        new MoreAdsDialog(activity).show();
    }

    public void toMore(Activity activity) {
        start(activity, new Intent(activity, MoreActivity.class));
    }

    public void toRandomAdDetail(Activity activity) {
        List<OfferEntry> offers = Configure.getOfferAds(activity);
        if (!offers.isEmpty()) {
            // The entry travels as the Serializable pushContent extra, which MoreActivity shows in
            // its detail view.
            start(activity, new Intent(activity, MoreActivity.class).putExtra("pushContent", offers.get(random(offers.size()))));
        }
    }

    /**
     * 点击推荐应用: 已安装则打开,安装/下载类打开应用商店,其他打开网页
     */
    public void toAction(Context context, ActionParams params) {
        OfferEntry entry = params.entry;
        Intent intent;
        // Installed apps are launched whatever the action type; getLaunchIntentForPackage can
        // return null, which start then ignores.
        if (entry.isInstalled(context)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(entry.packageName);
        } else if (params.actionType == 1 || params.actionType == 2 || params.actionType == 3 || params.actionType == 6) {
            intent = storeIntent(context, entry.packageName);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.url));
        }
        start(context, intent);
    }

    /**
     * 点击推荐应用,动作类型取自推荐应用
     */
    public void toAction(Context context, OfferEntry entry) {
        ActionParams params = new ActionParams();
        // The action type comes from the entry itself.
        params.actionType = entry.getActionType();
        params.entry = entry;
        toAction(context, params);
    }

    /**
     * 应用商店处理详情页的组件,没有商店时为 null
     */
    public ComponentName getCpName(Context context) {
        // Asks which activities handle a market details link for this app and takes the first
        // match, so the choice follows the platform's resolution order.
        List<ResolveInfo> stores = context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())), 0);
        return stores.isEmpty() ? null
                : new ComponentName(stores.get(0).activityInfo.packageName, stores.get(0).activityInfo.name);
    }

    private Intent storeIntent(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        ComponentName store = getCpName(context);
        // Without a store the intent stays implicit, and start logs the error if no activity
        // handles it.
        if (store != null) {
            intent.setComponent(store);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // NEW_TASK is added because context may be the application context, which cannot start
            // an activity without it; only ActivityNotFoundException is caught.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger2.logError(TAG, "no activity for " + intent, e);
        }
    }

    public void toRate(Activity activity, boolean fromGame) {
        start(activity, storeIntent(activity, activity.getPackageName()));
    }

    public void showRate(Activity activity) {
        toRate(activity, false);
    }

    public void toShare(Activity activity) {
        String name = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // The shared text is the app label, a space, and the store link for this package, sent
        // through a chooser titled with the label.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                name + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        start(activity, Intent.createChooser(send, name));
    }

    public void toPlay(Activity activity, String packageName, String channel) {
        start(activity, storeIntent(activity, packageName));
    }

    public void toWeChat_once(Activity activity, WeChatListener listener) {
        // The flag is set to 1 before the dialog shows, so it appears at most once per preferences
        // store, even if it is dismissed.
        if (get(activity, "wechat_once") == 0) {
            put(activity, "wechat_once", 1);
            toWeChat_exit(activity, listener);
        }
    }

    public void toWeChat_exit(Activity activity, final WeChatListener listener) {
        AdDialogView view = new AdDialogView(activity);
        final Dialog dialog = view.createWechatDialog(activity, new WechatAdEntry());
        // Both buttons dismiss the dialog first and then call the listener, so the listener must
        // not be null.
        view.setListener(new DialogListener() {
            @Override
            public void dialogClick() {
                dialog.dismiss();
                listener.to_wechat();
            }

            @Override
            public void dialogClose() {
                dialog.dismiss();
                listener.to_close();
            }

            @Override
            public void dialogTouchPanel() {
            }
        });
        dialog.show();
    }

    /**
     * 退出时的公众号框关闭后退出游戏
     */
    public void closeWechat(Activity activity) {
        activity.finish();
    }

    public void copy(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with plain text labeled "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
