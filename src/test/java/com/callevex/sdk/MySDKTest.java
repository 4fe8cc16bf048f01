/*
 * Checks MySDK's offer data and its user-facing actions inside a Robolectric activity. setUp runs
 * TestUtil.initSdk, which loads the offer list that Configure then serves as offer, spot, push and
 * push-rule lists. The test also checks the cached icon files and offers.json, and the enterCount
 * and dayCount counters. The other tests call MySDK methods one at a time and read the outcome
 * from ShadowDialog, the shadow activity's started-intent queue, or the clipboard.
 */
package com.callevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.callevex.entry.OfferEntry;
import com.callevex.mylist.MoreActivity;
import com.callevex.util.AdPrefs;
import com.callevex.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testutil.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class MySDKTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestUtil.initSdk(activity);
    }

    @Test
    public void initLoadsTheOfferListCachesItsImagesAndCountsEntries() throws Exception {
        // The expected sizes and values (four offers, two push ads, a push interval of 720) are
        // those of the offer data that initSdk loads.
        assertEquals(4, Configure.getOfferAds(activity).size());
        assertEquals("星空消除", Configure.getSpotAds(activity).get(0).appName);
        assertEquals(1, Configure.getSpotAds_simage(activity).size());
        assertEquals(1, Configure.getSpotFullAds(activity).size());
        assertEquals(2, Configure.getPushAds(activity).size());
        assertEquals(720, Configure.getPushRule(activity).interval);
        OfferEntry offer = Configure.getOfferAds(activity).get(0);
        // Icon URLs point at the local loopback server, so image caching runs without leaving the
        // machine.
        assertTrue(offer.iconUrl, offer.iconUrl.startsWith("http://127.0.0.1:"));
        // The cached file is named after the last path segment of the URL: ".../img/a.png" is
        // expected at cacheDir/large/a.png.
        String icon = offer.iconUrl.substring(offer.iconUrl.lastIndexOf('/') + 1);
        assertTrue(new File(activity.getCacheDir(), "large/" + icon).isFile());
        assertTrue(new File(activity.getFilesDir(), "offers.json").isFile());

        // After the first init both counters are 1; a second init on the same day raises only
        // enterCount, to 2.
        assertEquals(1, AdPrefs.getInt(activity, "enterCount"));
        assertEquals(1, AdPrefs.getInt(activity, "dayCount"));
        MySDK.getSDK().init(activity);
        assertEquals(2, AdPrefs.getInt(activity, "enterCount"));
        assertEquals(1, AdPrefs.getInt(activity, "dayCount"));
        assertEquals(2, Configure.getEnterCount());
    }

    @Test
    public void popAndWeChatDialogsReachTheirListeners() {
        MySDK.getSDK().showPopGamePause(activity);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        String name = ((TextView) pop.findViewById(Utils.getfindId(activity, "dialog_textappname"))).getText().toString();
        // Clicking the login button must both dismiss the pop dialog and start an activity.
        pop.findViewById(Utils.getfindId(activity, "dialog_login")).performClick();
        assertTrue(!pop.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(store), store != null);

        List<String> calls = new ArrayList<>();
        // The listener records each callback in order; to_wechat also copies an account name,
        // which the clipboard check at the end reads back.
        WeChatListener listener = new WeChatListener() {
            @Override
            public void to_wechat() {
                calls.add("wechat");
                MySDK.getSDK().copy("demo_game_studio", activity);
            }

            @Override
            public void to_close() {
                calls.add("close");
            }
        };
        MySDK.getSDK().toWeChat_once(activity, listener);
        ShadowDialog.getLatestDialog().findViewById(Utils.getfindId(activity, "dialog_btn_wechat")).performClick();
        // A second toWeChat_once shows no new dialog, so the latest dialog is still the same
        // object.
        Dialog before = ShadowDialog.getLatestDialog();
        MySDK.getSDK().toWeChat_once(activity, listener);
        assertTrue(before == ShadowDialog.getLatestDialog());
        // The exit variant calls to_close from its close button, giving the recorded order
        // [wechat, close].
        MySDK.getSDK().toWeChat_exit(activity, listener);
        ShadowDialog.getLatestDialog().findViewById(Utils.getfindId(activity, "dialog_close")).performClick();
        assertEquals("[wechat, close]", calls.toString());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("demo_game_studio", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareRatePlayMoreAndWakeStartTheirIntents() {
        // Each getNextStartedActivity pops one intent, so each check below reads the intent
        // started by the call just before it.
        ShadowActivity shadow = shadowOf(activity);
        MySDK.getSDK().toShare(activity);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; its text must mention the
        // game's package name.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("com.game.main"));
        MySDK.getSDK().toRate(activity, false);
        assertEquals("market://details?id=com.game.main", shadow.getNextStartedActivity().getDataString());
        MySDK.getSDK().showRate(activity);
        assertEquals("market://details?id=com.game.main", shadow.getNextStartedActivity().getDataString());
        MySDK.getSDK().toPlay(activity, "com.example.star", "uc");
        assertEquals("market://details?id=com.example.star", shadow.getNextStartedActivity().getDataString());
        MySDK.getSDK().toMore(activity);
        assertEquals(MoreActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        MySDK.getSDK().toRandomAdDetail(activity);
        // toRandomAdDetail passes a whole OfferEntry as the serializable extra pushContent.
        assertTrue(shadow.getNextStartedActivity().getSerializableExtra("pushContent") instanceof OfferEntry);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is registered as a launcher entry in the shadow package manager, so wakeApp
        // can resolve a launch intent and start that same component.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(activity.getComponentName());
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(activity.getComponentName(), launcher);
        MySDK.getSDK().wakeApp(activity, 1);
        assertEquals(activity.getComponentName(), shadow.getNextStartedActivity().getComponent());
    }
}
