/*
 * Checks HomeActivity's first start. The window goes full screen and asks for storage and
 * phone-state permissions. Once those are granted, the start reports go out, the kernel type and
 * orientation are set, and the web view loads the entry URL signed in by a cookie. The AppHarness
 * rule supplies the platform token, launches the activity and collects the report requests. The
 * three tests differ only in what the token or a stored cookie yields.
 */
package com.selnorio.micro.client;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.iqiyi.falcon.webkit.CookieManager;
import com.selnorio.micro.client.config.ClientConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's start, and the home page load with the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    @Rule
    public AppHarness harness = new AppHarness();

    /**
     * ENTRY is both the page the start loads and the cookie lookup key. Its orientation=2 matches
     * the portrait orientation asserted after the grant.
     */
    private static final String ENTRY = "http://portal.example/togame/entry_h5/userAutoLogin?game_id=7798&orientation=2";

    @Test
    public void startsFullScreenAsksPermissionsThenLoadsTheSignedInPage() {
        // The token handed to the platform app decides the sign-in. This one is expected to end as
        // a P00001 cookie on ENTRY, checked on the last line.
        AppHarness.platformApp("tok-alice-0001");
        HomeActivity activity = AppHarness.launch().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // assertArrayEquals compares position by position, so storage must be requested before
        // phone state.
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Granting is what moves the start on. Report 1 carries ENTRY's game_id=7798 under
        // game_id2, with terminal 3 and source h5_client.
        AppHarness.grant(activity);
        Map<String, String> start = harness.report(1);
        assertEquals("7798", start.get("game_id2"));
        assertEquals("3", start.get("terminal"));
        assertEquals("h5_client", start.get("qd_source"));
        assertEquals("1", harness.report(2).get("kernel_type"));
        // The reported kernel_type and the value kept in ClientConfig must agree.
        assertEquals(1, ClientConfig.getInstance().getKernelType());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        ShadowWebView web = AppHarness.web(activity);
        // The page load comes after the sign-in rather than at grant time, so the test idles until
        // some URL was loaded before checking the settings.
        AppHarness.idleUntil(() -> web.getLastLoadedUrl() != null);
        assertTrue(AppHarness.systemWebView(activity).getSettings().getJavaScriptEnabled());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, AppHarness.systemWebView(activity).getSettings().getMixedContentMode());
        assertNotNull(web.getJavascriptInterface("JavaExecutor"));
        // endsWith leaves the engine's own user-agent text free and pins only the appended app
        // version and source.
        assertTrue(AppHarness.systemWebView(activity).getSettings().getUserAgentString().endsWith(" AppVersion/10000006 portal/h5_client"));
        // The loaded URL is ENTRY plus from=H5_micro_client plus the stored device id, so a change
        // to DeviceIds' hashing changes this URL.
        assertEquals(ENTRY + "&from=H5_micro_client&deviceid=" + com.selnorio.micro.client.config.DeviceIds.getStoredDeviceId(activity), web.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(ENTRY).contains("P00001=cookie-alice-7f3a"));
    }

    @Test
    public void refusedTokenStillLoadsThePageWithoutCookie() {
        // A token the sign-in refuses still lets the page load. The URL gains from and deviceid,
        // but no cookie is set for ENTRY.
        AppHarness.platformApp("tok-unknown");
        HomeActivity activity = AppHarness.launchLoaded();
        assertTrue(AppHarness.web(activity).getLastLoadedUrl().contains("from=H5_micro_client&deviceid="));
        assertNull(CookieManager.getInstance().getCookie(ENTRY));
    }

    @Test
    public void savedSignInCookieLoadsAtOnceWithoutSigningInAgain() {
        // A P00001 cookie stored before launch is left untouched, so a fresh sign-in never
        // overwrote it.
        CookieManager.getInstance().setCookie(ENTRY, "P00001=saved");
        AppHarness.platformApp("tok-bob-0002");
        HomeActivity activity = AppHarness.launchLoaded();
        assertTrue(AppHarness.web(activity).getLastLoadedUrl().contains("from=H5_micro_client&deviceid="));
        assertEquals("P00001=saved", CookieManager.getInstance().getCookie(ENTRY));
    }
}
