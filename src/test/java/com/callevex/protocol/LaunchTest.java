/*
 * Follows the launch path StartActivity → ProtocolActivity → GameMain under Robolectric. On a new
 * install StartActivity is expected to start the privacy screen. After agreement and granted
 * permissions, a resume of StartActivity starts GameMain and finishes. Disagreeing leads back to
 * the privacy screen. setUp clears SharedInfoService's static singleton, so each test starts with
 * no stored agreement.
 */
package com.callevex.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.callevex.util.AdPrefs;
import com.game.main.GameMain;
import com.game.main.StartActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;
    private Intent launcher;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // An explicit MAIN/LAUNCHER intent, like the one the home screen sends.
        launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class);
        // a new install: the agreement is read from this test's files
        Field instance = SharedInfoService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Asserts that StartActivity's next started intent targets ProtocolActivity, then builds that
     * activity from the same intent so its extras reach it; if nothing was started, the null
     * intent fails on getComponent.
     */
    private ProtocolActivity privacyScreen(ActivityController<StartActivity> start) {
        Intent protocol = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        return Robolectric.buildActivity(ProtocolActivity.class, protocol).setup().get();
    }

    /**
     * Each call pops the next intent from the shadow's queue, so repeated calls see successive
     * launches.
     */
    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void privacyScreenComesFirstUntilAgreedThenTheGameStarts() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, launcher).setup();
        ProtocolActivity privacy = privacyScreen(start);
        // Permissions are granted before the agree click, so nothing is left to request when the
        // flow moves on.
        shadowOf(app).grantPermissions(PermissionUtil.PERMISSIONS);
        privacy.agree.performClick();
        assertTrue(privacy.isFinishing());
        // GameMain is started only when StartActivity resumes after the privacy screen finishes,
        // which is why pause/resume comes before the check.
        start.pause().resume();
        assertEquals(GameMain.class.getName(), next(start.get()));
        assertTrue(start.get().isFinishing());

        // a later launch, after the game was entered once, starts the game at once
        SharedInfoService.getInstance(app).setIsAgreeProtocl(false);
        // With the agreement flag cleared but enterCount at 1, create() alone is enough for
        // StartActivity to go straight to GameMain.
        AdPrefs.putInt(app, "enterCount", 1);
        StartActivity again = Robolectric.buildActivity(StartActivity.class, launcher).create().get();
        assertEquals(GameMain.class.getName(), next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void disagreeLeaves() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, launcher).setup();
        ProtocolActivity privacy = privacyScreen(start);
        privacy.disagree.performClick();
        assertTrue(privacy.isFinishing());
        start.pause().resume();
        // The check is that the privacy screen is started again after a disagree, not the game.
        privacyScreen(start);
    }
}
