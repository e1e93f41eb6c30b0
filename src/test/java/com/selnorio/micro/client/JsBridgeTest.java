/*
 * Calls the object registered as the page's JavaExecutor interface directly, as page script would,
 * after a normal loaded start. setUp takes the bridge from the web view. Each test then checks one
 * method's effect on the activity's orientation, on started intents, on reports or on the file
 * system. Calls that change the UI, such as finish and reLoad, take effect only after the main
 * looper is idled, which shows they are posted to the main thread.
 */
package com.selnorio.micro.client;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.selnorio.micro.client.bridge.JsBridge;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JavaExecutor bridge as the page calls it (BACK's dialog and setUid: ExitDialogTest). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    @Rule
    public AppHarness harness = new AppHarness();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HomeActivity activity;
    private JsBridge bridge;

    @Before
    public void loadPage() {
        activity = AppHarness.launchLoaded();
        // The cast fails at once if something other than a JsBridge is registered under that name.
        bridge = (JsBridge) AppHarness.web(activity).getJavascriptInterface("JavaExecutor");
    }

    @Test
    public void getNativeValueGivesChannelShareSupportOrEmpty() {
        // isShareSupport turns from "0" to "1" only once the WeChat package is installed. An
        // unknown key such as appVersion gives an empty string, not null.
        assertEquals("h5_client", bridge.getNativeValue("channelId"));
        assertEquals("0", bridge.getNativeValue("isShareSupport"));
        AppHarness.install("com.tencent.mm");
        assertEquals("1", bridge.getNativeValue("isShareSupport"));
        assertEquals("", bridge.getNativeValue("appVersion"));
    }

    @Test
    public void setOrientationTakesOnly1And2() {
        bridge.setOrientation("1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // "0" is ignored: the orientation stays landscape from the earlier "1". Only "1"
        // (landscape) and "2" (portrait) change it.
        bridge.setOrientation("0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        bridge.setOrientation("2");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void shareNeedsAllValuesThenReportsAndOpensWeChat() {
        AppHarness.install("com.tencent.mm");
        shadowOf(AppHarness.app()).clearNextStartedActivities();
        // A null description makes share do nothing, so no intent is started. The complete call
        // sends all four values as extras to WeChat and sends exactly one report with wd_func 9.
        bridge.share("title", null, "http://img.example/a.png", "http://portal.example/s");
        assertNull(shadowOf(AppHarness.app()).getNextStartedActivity());

        bridge.share("title", "des", "http://img.example/a.png", "http://portal.example/s");
        Intent wx = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getPackage());
        assertEquals("title", wx.getStringExtra(WXAPIFactory.EXTRA_TITLE));
        assertEquals("des", wx.getStringExtra(WXAPIFactory.EXTRA_DESCRIPTION));
        assertEquals("http://img.example/a.png", wx.getStringExtra(WXAPIFactory.EXTRA_THUMB_URL));
        assertEquals("http://portal.example/s", wx.getStringExtra(WXAPIFactory.EXTRA_WEBPAGE_URL));
        assertEquals("wx", harness.report(9).get("share_qd"));
        assertEquals(1, harness.servers.reports().stream().filter(r -> "9".equals(r.get("wd_func"))).count());
    }

    @Test
    public void finishFromThePageThreadShowsTheExitDialog() throws Exception {
        // finish is called from a separate thread, as a page call would be. The exit dialog shows
        // only after the main looper runs, and report 5 records that it was shown.
        Thread page = new Thread(bridge::finish);
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("5", harness.report(5).get("wd_func"));
    }

    @Test
    public void reLoadReloadsAndExitAppEndsTheProcess() {
        ShadowWebView web = AppHarness.web(activity);
        // Counting from before keeps any reloads made during the start out of the check.
        int before = web.getReloadInvocations();
        bridge.reLoad();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, web.getReloadInvocations());
        // assertExits is AppHarness's check that exitApp ends the process.
        AppHarness.assertExits(bridge::exitApp);
    }

    /** clearCache deletes "data/data/<package>" relative to the working directory, so its deletion runs on a temp tree. */
    @Test
    public void clearCacheDeletionRemovesTheTreeDepthFirst() throws Exception {
        // The tree mixes a nested directory with a file, an empty directory and a top-level file.
        // Each directory must be emptied before it can be deleted, and the root itself must be
        // gone at the end.
        File root = tmp.newFolder("data");
        assertTrue(new File(root, "app_webview/Cache").mkdirs());
        assertTrue(new File(root, "empty").mkdirs());
        Files.write(new File(root, "app_webview/Cache/index").toPath(), new byte[]{1});
        Files.write(new File(root, "shared_prefs.xml").toPath(), new byte[]{1});
        bridge.deleteFile(root);
        assertFalse(root.exists());
    }
}
