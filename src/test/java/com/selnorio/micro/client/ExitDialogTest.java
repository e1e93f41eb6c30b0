/*
 * Tests the dialog HomeActivity shows on BACK: its 325 dp width, the report with the saved uid
 * when it opens and when each button is pressed, going back through web history on exit, ending
 * the process when there is no history, and opening more games in the platform app or on the web
 * site before the activity finishes. System.exit is caught through AppHarness.assertExits, so the
 * test JVM survives.
 */
package com.selnorio.micro.client;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;

import com.selnorio.micro.client.bridge.JsBridge;
import com.selnorio.micro.client.iqibai.wwjbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** BACK opens the exit dialog; close, exit and more games. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    @Rule
    public AppHarness harness = new AppHarness();

    private static Dialog back(HomeActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // getLatestDialog returns the last dialog shown; if BACK showed none this is null and the
        // next line fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Waits for the report and a while after its reply, failing if the process was ended. */
    private void reportedAndStays(int wdFunc, String uid) {
        // Inverts assertExits: AssertionError "the process was not ended" is the success path,
        // while ExitCalled reaching assertExits means System.exit ran and leads to fail. Other
        // assertion errors, such as a wrong uid, are rethrown.
        try {
            AppHarness.assertExits(() -> {
                assertEquals(uid, harness.report(wdFunc).get("uid"));
                long until = System.currentTimeMillis() + 300;
                // Keeps running the looper for 300 ms after the reply, so an exit posted after it
                // would still be caught.
                AppHarness.idleUntil(() -> System.currentTimeMillis() > until);
            });
        } catch (AssertionError e) {
            if (!"the process was not ended".equals(e.getMessage())) {
                throw e;
            }
            return;
        }
        fail("the process was ended");
    }

    @Test
    public void backOpens325dpDialogAndCloseReportsTheSavedUid() {
        HomeActivity activity = AppHarness.launchLoaded();
        // nanoTime makes the uid unique to this run, so a value stored earlier cannot match; it
        // goes in through the page's JavaExecutor bridge.
        String uid = "u" + System.nanoTime();
        ((JsBridge) AppHarness.web(activity).getJavascriptInterface("JavaExecutor")).setUid(uid, "c=1");
        Dialog dialog = back(activity);
        // 325 dp in pixels for the test display, for example 650 at density 2.0; rounding matches
        // the int width the window holds.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 325, activity.getResources().getDisplayMetrics());
        assertEquals(Math.round(width), dialog.getWindow().getAttributes().width);
        // wd_func 5 is the report sent when the dialog opens, carrying the saved uid.
        assertEquals(uid, harness.report(5).get("uid"));

        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing must report wd_func 8 and leave the process running.
        reportedAndStays(8, uid);
    }

    @Test
    public void exitWithHistoryGoesBackToTheFirstPageAndStays() {
        HomeActivity activity = AppHarness.launchLoaded();
        String uid = "u" + System.nanoTime();
        ((JsBridge) AppHarness.web(activity).getJavascriptInterface("JavaExecutor")).setUid(uid, "c=1");
        ShadowWebView web = AppHarness.web(activity);
        // Three entries plus the user's goBack below leave one goBack invocation recorded before
        // exit is pressed.
        web.pushEntryToHistory("http://portal.example/1");
        web.pushEntryToHistory("http://portal.example/2");
        web.pushEntryToHistory("http://portal.example/3");
        AppHarness.systemWebView(activity).goBack(); // the user is back on the second page
        web.setCanGoBack(true); // counts every step back, even past the first page

        back(activity).findViewById(R.id.tv_exit).performClick();
        reportedAndStays(6, uid);
        assertEquals("the user's step back, then one from the second page to the first", 2, web.getGoBackInvocations());
    }

    @Test
    public void exitWithoutHistoryReportsThenEndsTheProcess() {
        HomeActivity activity = AppHarness.launchLoaded();
        Dialog dialog = back(activity);
        dialog.findViewById(R.id.tv_exit).performClick();
        assertFalse(dialog.isShowing());
        // idleUntil with a false condition only ends through the posted exit or after about 5
        // seconds, so the exit must come within that time.
        AppHarness.assertExits(() -> AppHarness.idleUntil(() -> false));
        // The exit report, wd_func 6, must have reached the server before the process ended.
        assertTrue(harness.servers.reports().stream().anyMatch(r -> "6".equals(r.get("wd_func"))));
    }

    @Test
    public void moreGamesWithoutPlatformAppOpensTheWebSite() {
        // Without the platform package installed, the web site with startfrom is opened.
        moreGames(false, "http://h5.portal.example/?startfrom=h5_client");
    }

    @Test
    public void moreGamesOpensThePlatformAppsGameCentre() {
        // With the package installed, the game centre link is opened instead.
        moreGames(true, "iqiyi://mobile/register_business/game?pluginParams=");
    }

    /** opened: the ACTION_VIEW intents' URLs, newest first. */
    private void moreGames(boolean platformApp, String... opened) {
        // The package is installed after launch, so the choice follows what is installed when the
        // button is pressed.
        HomeActivity activity = AppHarness.launchLoaded();
        if (platformApp) {
            AppHarness.install("com.velreren.video");
        }
        Dialog dialog = back(activity);
        // Clears activities started during launch, so only those from the button are checked.
        shadowOf(activity).clearNextStartedActivities();
        dialog.findViewById(R.id.tv_more_game).performClick();
        AppHarness.assertExits(() -> AppHarness.idleUntil(() -> false));
        assertTrue(harness.servers.reports().stream().anyMatch(r -> "7".equals(r.get("wd_func"))));
        // Each expected URL must match the next ACTION_VIEW start by prefix, since parameters
        // follow; afterwards no start may remain.
        for (String url : opened) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString(), intent.getDataString().startsWith(url));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertFalse(activity.isFinishing());
        // Finishing is delayed: it has not happened right after the exit, but has after one second
        // of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
