/*
 * Tests how HomeActivity handles the platform app's login result delivered to onNewIntent. The
 * activity is launched, its first page recorded, then moved to about:blank and given a known
 * encryptKey; a token encrypted with that key must set the passport cookie for the entry URL and
 * reload the first page. A missing extra, TOKEN_FAILED, a token the server refuses, or a zero key
 * must leave about:blank. A direct PassportManager.iqiyiAuthLogin call checks that a refused token
 * ends in onFailure.
 */
package com.selnorio.micro.client;

import android.content.Intent;

import com.iqiyi.falcon.webkit.CookieManager;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.safe.DataEncryptor;
import com.selnorio.micro.client.login.PassportManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The platform app's authorised-login result arriving through onNewIntent. */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginTest {
    @Rule
    public AppHarness harness = new AppHarness();

    private static final String ENTRY = "http://portal.example/togame/entry_h5/userAutoLogin?game_id=7798&orientation=2";
    /**
     * Any non-zero value; the tests encrypt with the same value the activity is given.
     */
    private static final long KEY = 97L;

    private ActivityController<HomeActivity> controller;
    private ShadowWebView web;
    private String home;

    private void launchThenNavigateAway() {
        controller = AppHarness.launch();
        AppHarness.grant(controller.get());
        web = AppHarness.web(controller.get());
        AppHarness.idleUntil(() -> web.getLastLoadedUrl() != null);
        // The first loaded URL is kept as home, and about:blank then makes a later reload of home
        // visible as a change.
        home = web.getLastLoadedUrl();
        AppHarness.systemWebView(controller.get()).loadUrl("about:blank");
        // Overrides the activity's key, so tokens encrypted here with KEY are the ones it can
        // read.
        controller.get().encryptKey = KEY;
    }

    private static Intent result(String token) {
        InterflowObj obj = new InterflowObj();
        obj.interflowToken = token;
        // The result travels as an InterflowObj under the EXTRA_INTERFLOW_OBJ extra.
        return new Intent().putExtra("EXTRA_INTERFLOW_OBJ", obj);
    }

    @Test
    public void encryptedTokenSetsTheCookieAndLoadsTheHomePageAgain() {
        launchThenNavigateAway();
        controller.newIntent(result(DataEncryptor.encrypt("tok-bob-0002", KEY)));
        // Only a fresh load after about:blank can make the last loaded URL equal home again.
        AppHarness.idleUntil(() -> home.equals(web.getLastLoadedUrl()));
        // The server's answer for this token must leave its P00001 cookie set for the entry URL.
        assertTrue(CookieManager.getInstance().getCookie(ENTRY).contains("P00001=cookie-bob-19c4"));
    }

    @Test
    public void noTokenFailedRefusedOrNoKeyLoadsNothing() throws InterruptedException {
        launchThenNavigateAway();
        controller.newIntent(new Intent());
        controller.newIntent(result(HomeActivity.TOKEN_FAILED));
        controller.newIntent(result(DataEncryptor.encrypt("tok-unknown", KEY)));
        // With the key reset to 0, even a token encrypted with 0 must be ignored.
        controller.get().encryptKey = 0;
        controller.newIntent(result(DataEncryptor.encrypt("tok-bob-0002", 0)));
        // The sleep lets any background login request return, and the single idle then runs its
        // callback before the check.
        Thread.sleep(500);
        AppHarness.idleUntil(() -> true);
        assertEquals("about:blank", web.getLastLoadedUrl());
    }

    @Test
    public void refusedTokenReachesTheListenersOnFailure() {
        String[] result = new String[1];
        // Calls the login directly with a token the server does not know, without the activity.
        PassportManager.getInstance().iqiyiAuthLogin(AppHarness.app(), "tok-unknown", new PassportManager.LoginListener() {
            @Override
            public void onFailure(String msg) {
                result[0] = "failure " + msg;
            }

            @Override
            public void onSuccess2(String authCookie) {
                result[0] = "success";
            }
        });
        AppHarness.idleUntil(() -> result[0] != null);
        // Any failure text passes; only a success call fails the test.
        assertNotEquals("success", result[0]);
    }
}
