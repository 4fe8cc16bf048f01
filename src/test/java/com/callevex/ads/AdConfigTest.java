package com.callevex.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.callevex.sdk.MySDK;
import com.callevex.util.AdPrefs;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Config set by a test is cleared so the next test starts from the defaults.
        TestUtil.resetConfig();
    }

    @Test
    public void channelOverrideAndWaitRules() throws Exception {
        // The datas entry listing uc overrides the top-level spots; awards, absent there, keeps
        // the top-level value.
        TestUtil.setConfig(activity, "adapterconfig", "{\"spots\":\"ssmy\",\"awards\":\"wakee\",\"datas\":["
                + "{\"channels\":\"qq\",\"spots\":\"x\"},{\"channels\":\"huawei,uc\",\"spots\":\"waitL3:uc\"}]}");
        AdConfig config = AdConfig.getInstance(activity);
        assertEquals("waitL3:uc", config.getSpots());
        assertEquals("wakee", config.getAwards());

        // A wait tag stays whole until its count passes the number: L uses levelCount, so waitL3
        // resolves at 4.
        assertEquals("waitL3:uc", AdConfig.resolveWaitAd(activity, "waitL3:uc"));
        AdPrefs.putInt(activity, "levelCount", 4);
        assertEquals("uc", AdConfig.resolveWaitAd(activity, "waitL3:uc"));

        // Two inits give an enter count of 2, which passes E1 but not E2: the count must exceed
        // the number.
        MySDK.getSDK().init(activity);
        MySDK.getSDK().init(activity);
        assertEquals("waitE2:uc", AdConfig.resolveWaitAd(activity, "waitE2:uc"));
        assertEquals("uc", AdConfig.resolveWaitAd(activity, "waitE1:uc"));

        assertEquals("waitD1:uc", AdConfig.resolveWaitAd(activity, "waitD1:uc"));
        AdPrefs.putInt(activity, "dayCount", 2);
        assertEquals("uc", AdConfig.resolveWaitAd(activity, "waitD1:uc"));

        // T uses play_time: 61 passes 60.
        assertEquals("waitT60:uc", AdConfig.resolveWaitAd(activity, "waitT60:uc"));
        AdPrefs.putInt(activity, "play_time", 61);
        assertEquals("uc", AdConfig.resolveWaitAd(activity, "waitT60:uc"));

        // A bare wait prefix lifts only when exit_share_more_exchange is on.
        assertEquals("wait:uc", AdConfig.resolveWaitAd(activity, "wait:uc"));
        TestUtil.setConfig(activity, "exit_share_more_exchange", "on");
        assertEquals("uc", AdConfig.resolveWaitAd(activity, "wait:uc"));
    }

    @Test
    public void adUrlFollowsTheChannelEntryOfAppUrls() throws Exception {
        // Without app_urls the ad URL is the local test server default.
        assertEquals("http://127.0.0.1:8765/offers.json", UrlConfig.getInstance(activity).getAdUrl(activity));
        TestUtil.setConfig(activity, "app_urls", "{\"pub_url\":\"http://pub.example/offers.json\",\"urls\":["
                + "{\"channel\":\"qq\",\"ad_url\":\"http://qq.example/offers.json\"}]}");
        assertEquals("http://pub.example/offers.json", UrlConfig.getInstance(activity).getAdUrl(activity));
        TestUtil.setConfig(activity, "app_urls", "{\"pub_url\":\"http://pub.example/offers.json\",\"urls\":["
                + "{\"channel\":\"qq\",\"ad_url\":\"http://qq.example/offers.json\"},"
                + "{\"channel\":\"uc\",\"ad_url\":\"http://uc.example/offers.json\"}]}");
        // An entry for the uc channel wins over pub_url; when only other channels are listed,
        // pub_url is used.
        assertEquals("http://uc.example/offers.json", UrlConfig.getInstance(activity).getAdUrl(activity));

        // Malformed app_urls; the cached instance is cleared so getInstance parses again and falls
        // back to the default login URL.
        TestUtil.setConfig(activity, "app_urls", "{\"pub_url\":");
        Field instance = UrlConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("https://adsdk.example/id/login.php", UrlConfig.getInstance(activity).loginUrl);
    }
}
