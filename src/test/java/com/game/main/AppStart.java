/*
 * Nothing is asserted here: the run fails only by exception, and otherwise its output is the
 * printed screen contents. Each step takes the intent started by the previous activity, starting
 * with the launcher's and then the privacy screen's, and builds the next activity from it. show
 * and print walk the decor view recursively and print only views that carry text, a content
 * description or a bitmap. click searches the same tree for buttons by their exact text.
 */
package com.game.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import adserver.AdServer;

import com.callevex.config.OnlineConfig;
import com.callevex.protocol.PermissionUtil;
import com.callevex.protocol.ProtocolActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app with Robolectric as its host (README, "Starting the app"): the ad server stand-in,
 * the launcher intent, the privacy screen agreed as a user would, then what is on screen and the
 * engine's log lines. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the configured remote_url, so the app's requests reach this server;
        // Uri.getPort gives -1 if that URL has no port.
        AdServer.start(new File("stubs/adserver"), Uri.parse(OnlineConfig.getConfigValue(app, "remote_url")).getPort());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, launcher).setup();
        show("launcher", start.get());

        // The first intent StartActivity starts is expected to be the privacy screen.
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        ProtocolActivity privacy = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();
        show("privacy screen", privacy);
        shadowOf(app).grantPermissions(PermissionUtil.PERMISSIONS);
        // Every Button whose text is exactly 同意 is clicked, not only the first one found.
        click(privacy.getWindow().getDecorView(), "同意");
        // StartActivity moves on to the game only when it resumes after the privacy screen, so
        // pause/resume is needed before reading its next intent.
        start.pause().resume();

        next = shadowOf(start.get()).getNextStartedActivity();
        GameMain game = Robolectric.buildActivity(GameMain.class, next).setup().get();
        // Thirty rounds of 100 ms looper time plus 100 ms real sleep give about three seconds of
        // both, so work done on other threads can post back while the main looper runs it.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        show("game", game);
        // Only the most recent dialog is printed; any dialog shown earlier and still open is not.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        System.out.println("engine log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2d-x")) {
            System.out.println("  " + item.msg);
        }
        // One more second of looper time runs delayed work due just after the printout.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Prints the step name, the activity class and whether it is finishing, followed by its view
     * tree.
     */
    private static void show(String step, Activity activity) {
        System.out.println(step + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
    }

    // the views that say something: texts, buttons, ad placeholders
    private static void print(View view, String indent) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " [" + view.getContentDescription() + "]");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            System.out.println(indent + "ImageView [image " + image.getWidth() + "x" + image.getHeight() + "]");
        }
        // Children are printed with the same indent as their parent, so the output is a flat list
        // in tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Button is not a ViewGroup here, so the search does not descend into a matching button; the
     * search also continues after a match.
     */
    private static void click(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
