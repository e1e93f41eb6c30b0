/*
 * Checks what MyApp.onCreate sets up when Robolectric creates the application before each test:
 * Passport wired to PassportConstants, PassportUserCache and a PassportHttpProxy, a second
 * PassportManager.init leaving that proxy in place, and the share listener turning each share
 * result text into a share report.
 */
package com.selnorio.micro.client;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.http.IHttpProxy;
import com.selnorio.micro.client.login.PassportConstants;
import com.selnorio.micro.client.login.PassportHttpProxy;
import com.selnorio.micro.client.login.PassportManager;
import com.selnorio.micro.client.login.PassportUserCache;
import com.velreren.share.model.ShareResultNotifier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** MyApp.onCreate, as Robolectric runs it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public AppHarness harness = new AppHarness();

    @Test
    public void startConfiguresPassportOnce() {
        assertSame(AppHarness.app(), MyApp.getApplication());
        assertTrue(Passport.getGetter() instanceof PassportConstants);
        assertSame(PassportUserCache.getInstance(), Passport.getCache());
        IHttpProxy proxy = Passport.getHttpProxy();
        assertTrue(proxy instanceof PassportHttpProxy);

        PassportManager.getInstance().init(AppHarness.app());
        // assertSame on the same proxy object shows that the second init built no new one.
        assertSame("a second init is ignored", proxy, Passport.getHttpProxy());
    }

    @Test
    public void shareResultsBecomeShareReports() {
        ShareResultNotifier notifier = ShareResultNotifier.getInstance();
        // All three results are sent before waiting; harness.report looks for each wd_func
        // separately, so arrival order does not matter.
        notifier.notifyResult("success");
        notifier.notifyResult("failed");
        notifier.notifyResult("cancel");
        // Expects one report each with wd_func 10, 11 and 12, every one tagged share_qd "wx".
        for (int wdFunc = 10; wdFunc <= 12; wdFunc++) {
            assertEquals("wx", harness.report(wdFunc).get("share_qd"));
        }
    }
}
