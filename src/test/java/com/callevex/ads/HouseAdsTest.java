package com.callevex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.entry.OfferEntry;
import com.callevex.mylist.MoreActivity;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MyLinearLayout;
import com.callevex.sdk.MySDK;
import com.callevex.util.AdPrefs;
import com.callevex.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.spot.SSMY;
import org.apache.http.spot.SSMY2;
import org.apache.http.spot.SSMYF;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import testutil.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private Activity activity;
    private ShadowActivity started;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records what this activity starts, read back with getNextStartedActivity.
        started = shadowOf(activity);
        TestUtil.initSdk(activity);
        // the adapters are singletons of the game's one activity: a new start of the game
        for (Class<?> adapter : new Class<?>[]{SSMY.class, SSMY2.class, SSMYF.class}) {
            Field instance = adapter.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    // an installed app with a launcher activity, or a store that opens market:// pages
    private void addActivity(String pkg, String action, String category, String scheme) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        // Both the activity and its filter are registered so the package manager resolves intents
        // to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void timedSplashClosesOnItsButtonAndAfterSevenSeconds() throws Exception {
        MySDK.getSDK().toSplash(activity, "");
        TimedSplashDialog splash = (TimedSplashDialog) ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The close button dismisses at once, without waiting for the timer.
        splash.findViewById(splash.layout.closeId).performClick();
        assertFalse(splash.isShowing());

        MySDK.getSDK().toSplash(activity, "");
        splash = (TimedSplashDialog) ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // Real time passes the seven-second timer, then idling runs the posted dismissal.
        Thread.sleep(7300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void spotAdaptersShowTheirAdsAndClicksOpenTheirTargets() throws Exception {
        SpotControl spots = new SpotControl();
        assertTrue(spots.canShow(activity, "ssmy") && spots.canShow(activity, "ssmyf"));
        // uc is not one of the spot adapters, so canShow is false.
        assertFalse(spots.canShow(activity, "uc"));

        spots.show(activity, "ssmy");
        SpotAdDialog spot = (SpotAdDialog) ShadowDialog.getLatestDialog();
        assertTrue(spot.isShowing());
        // The offer's package is not installed, so the click opens its store page.
        spot.imageView.performClick();
        assertEquals("market://details?id=com.example.star", started.getNextStartedActivity().getDataString());

        // With the farm app installed, clicking its ad launches the app instead of the store.
        addActivity("com.example.farm", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        spots.show(activity, "ssmy2");
        // ssmy2 loads its image off the main thread, so the dialog appears only after a wait.
        TestUtil.await(() -> ShadowDialog.getLatestDialog() instanceof SplashDialog && ShadowDialog.getLatestDialog().isShowing());
        SplashDialog simple = (SplashDialog) ShadowDialog.getLatestDialog();
        simple.imageView.performClick();
        assertEquals("com.example.farm", started.getNextStartedActivity().getComponent().getPackageName());
        // One show and one click are counted under the ad's own keys.
        assertEquals(1, AdPrefs.getInt(activity, simple.ad.getShowKey()));
        assertEquals(1, AdPrefs.getInt(activity, simple.ad.getClickKey()));

        spots.show(activity, "ssmyf");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimedSplashDialog && ShadowDialog.getLatestDialog().isShowing());

        // The fourth test offer; its chess.html url is the base of the broken image URL below.
        OfferEntry chess = Configure.getOfferAds(activity).get(3);
        MySDK.getSDK().toAction(activity, chess);
        assertEquals(chess.url, started.getNextStartedActivity().getDataString());

        String missing = chess.url.replace("chess.html", "images/missing.png");
        Method setOffers = Configure.class.getDeclaredMethod("setOffers", String.class);
        setOffers.setAccessible(true);
        // An empty offer list leaves ssmy nothing to show.
        setOffers.invoke(null, "{}");
        assertFalse(spots.canShow(activity, "ssmy"));

        // no spot image cached: no blank dialog; ssmy2's failed image load falls back to the pop ad
        setOffers.invoke(null, ("{'offer': [{'appName': '象棋大师'}], 'spot': [{'imageUrl': 'X'}], 'spot_simage': [{'imageUrl': 'X'}],"
                + " 'spot_full': [{'imageUrl': 'X'}]}").replace("X", missing));
        // Dialog count before the three calls; none may add a dialog while the images cannot load.
        int shown = ShadowDialog.getShownDialogs().size();
        MySDK.getSDK().toSplash(activity, "");
        MySDK.getSDK().toSpot(activity, false);
        MySDK.getSDK().toSpotFullImg(activity, "");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        spots.show(activity, "ssmy2");
        TestUtil.await(() -> ShadowDialog.getShownDialogs().size() > shown);
        // The fallback dialog shows the only offer left, so its name field holds that appName.
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        assertEquals("象棋大师", ((TextView) pop.findViewById(Utils.getfindId(activity, "dialog_textappname"))).getText().toString());
    }

    @Test
    public void splashImageLoadsAnswerOnTheMainThreadAndDialogsWithoutAnAdCloseThemselves() throws Exception {
        SplashDialog loaded = new SplashDialog(activity);
        // With the default offers the image loads; a null callback is accepted.
        loaded.loadAd(activity, null);
        TestUtil.await(() -> loaded.bitmap != null);
        loaded.show();
        Bitmap close = BitmapFactory.decodeResource(activity.getResources(), Utils.getDrawableId(activity, "gdt_bnclose"));
        // The close image is scaled from a 350-pixel design width to the screen: 40 px on a
        // 700-px-wide screen becomes 80.
        assertEquals(Math.round(close.getWidth() * activity.getResources().getDisplayMetrics().widthPixels / 350f),
                ((ImageView) loaded.closeButton).getDrawable().getIntrinsicWidth());

        String missing = Configure.getOfferAds(activity).get(3).url.replace("chess.html", "images/missing.png");
        Method setOffers = Configure.class.getDeclaredMethod("setOffers", String.class);
        setOffers.setAccessible(true);
        setOffers.invoke(null, "{'spot': [{'imageUrl': 'X'}], 'spot_simage': [{'imageUrl': 'X'}], 'spot_full': [{'imageUrl': 'X'}]}"
                .replace("X", missing));
        // A null callback must not break a failed load.
        new SplashDialog(activity).loadAd(activity, null);
        AtomicInteger onMain = new AtomicInteger();
        // error must arrive on the main thread: 1 marks main, 2 any other.
        new SplashDialog(activity).loadAd(activity, new AdCallback() {
            @Override
            public void error() {
                onMain.set(Looper.myLooper() == Looper.getMainLooper() ? 1 : 2);
            }
        });
        TestUtil.await(() -> onMain.get() != 0);
        // Extra time and an idle let any later callback run, so the value checked is the final
        // one.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, onMain.get());

        // These dialogs have no ad loaded; once the looper runs they dismiss themselves.
        Dialog spot = new SpotAdDialog(activity);
        spot.show();
        Dialog splash = new TimedSplashDialog(activity, true);
        splash.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spot.isShowing() || splash.isShowing());
    }

    @Test
    public void exitDialogListsTwoOffersAndItsButtonsAct() {
        MySDK.getSDK().exitAd(activity, false);
        Dialog exit = ShadowDialog.getLatestDialog();
        ListView list = exit.findViewById(Utils.getfindId(activity, "id_lv_offer"));
        // The exit list holds two of the offers.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // A row click opens the store page for the row's offer package and closes the dialog.
        list.performItemClick(row, 0, 0);
        assertEquals(((OfferEntry) row.getTag()).packageName,
                started.getNextStartedActivity().getData().getQueryParameter("id"));
        assertFalse(exit.isShowing());

        MySDK.getSDK().exitAd(activity, false);
        ShadowDialog.getLatestDialog().findViewById(Utils.getfindId(activity, "id_btn_more")).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreAdsDialog && ShadowDialog.getLatestDialog().isShowing());

        MySDK.getSDK().exitAd(activity, false);
        // The yes button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(Utils.getfindId(activity, "id_btn_yes")).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannersShowAnOfferAndAdViewRefreshes() {
        MyLinearLayout banner = new MyLinearLayout(activity);
        // The banner adds one AppBannerView titled with one of the offers' names.
        banner.invalidateCheckAd(activity);
        AppBannerView view = (AppBannerView) banner.getChildAt(0);
        String title = ((TextView) view.findViewById(view.titleId)).getText().toString();
        assertTrue(title, Configure.getOfferAds(activity).stream().anyMatch(o -> o.appName.equals(title)));
        view.performClick();
        assertTrue(started.getNextStartedActivity() != null);

        final AtomicInteger loads = new AtomicInteger();
        AdView adView = new AdView(activity);
        // The view fills at once; 15 s of idling give two loaded calls in all.
        adView.loadAdWithCallback(activity, new AdCallback() {
            @Override
            public void loaded() {
                loads.incrementAndGet();
            }
        });
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(adView.ad.title, adView.views.nameText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(2, loads.get());
    }

    @Test
    public void pushesRotateThroughTheirOffers() throws Exception {
        // Registers an app that opens market: links before the pushes are sent.
        addActivity("com.android.vending", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market");
        NotificationHelper.getInstance().scheduleRepeatingPush(activity);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The 720-minute push rule becomes the repeating interval: 720 × 60 × 1000 = 43,200,000
        // ms.
        assertEquals(720 * 60 * 1000L, alarm.interval);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three firings move push_index to 3, yet only 2 notifications remain, matching the 2 push
        // offers.
        for (int i = 0; i < 3; i++) {
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, AdPrefs.getInt(activity, "push_index"));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());

        TextView text = new TextView(activity);
        activity.setContentView(text);
        // the window manager shows the app's window (Robolectric leaves it hidden)
        Object root = activity.getWindow().getDecorView().getViewRootImpl();
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        // The first offer name shows at once, the next after ten seconds.
        new PushAdManager().start(activity, text);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("星空消除", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("快乐农场", text.getText().toString());
        // The click starts MoreActivity through the application, so it is read from the
        // application's shadow.
        text.performClick();
        assertEquals(MoreActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreActivityOpensWhatItsExtrasName() {
        Intent more = new Intent(activity, MoreActivity.class);
        // pushUrl opens that page and finishes.
        MoreActivity page = Robolectric.buildActivity(MoreActivity.class, new Intent(more).putExtra("pushUrl", "http://page.example/")).create().get();
        assertEquals("http://page.example/", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
        // pkgName opens its store page.
        MoreActivity store = Robolectric.buildActivity(MoreActivity.class, new Intent(more).putExtra("pkgName", "com.example.race")).create().get();
        assertEquals("market://details?id=com.example.race", shadowOf(store).getNextStartedActivity().getDataString());
        OfferEntry star = Configure.getOfferAds(activity).get(0);
        activity.getResources().getDisplayMetrics().xdpi = 480; // a screen denser than its mdpi bucket
        MoreActivity detail = Robolectric.buildActivity(MoreActivity.class, new Intent(more).putExtra("pushContent", star)).create().get();
        OfferDetailView view = (OfferDetailView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // With xdpi 480 the image frame's child is 300 wide.
        assertEquals(300, ((ViewGroup) view.findViewById(view.frameId)).getChildAt(0).getLayoutParams().width);
        view.findViewById(view.downloadId).performClick();
        assertEquals("market://details?id=com.example.star", shadowOf(detail).getNextStartedActivity().getDataString());
        // With no extras the page lists all four offers.
        MoreActivity list = Robolectric.buildActivity(MoreActivity.class, more).create().get();
        ListView offers = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, offers.getAdapter().getCount());
    }
}
