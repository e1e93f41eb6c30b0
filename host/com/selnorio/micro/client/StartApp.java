/*
 * Runs the whole app once under Robolectric and prints what it did: the harness rule starts the
 * local servers and redirects the app to them, platformApp installs the platform package with a
 * token, and launchLoaded launches, grants and idles until a page has loaded.
 */
package com.selnorio.micro.client;

import com.iqiyi.falcon.webkit.CookieManager;
import com.selnorio.micro.client.config.ClientConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The start: plays the host's part only, through AppHarness. Starts the stand-in servers on this
 * machine and points the app at them, plays the platform app, launches the launcher activity,
 * grants what it asks for and runs the looper until the page is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public AppHarness harness = new AppHarness();

    @Test
    public void start() {
        AppHarness.platformApp("tok-alice-0001");
        HomeActivity activity = AppHarness.launchLoaded();
        // The run waits for at least two reports before printing; idleUntil fails with "timed out"
        // after about 5 seconds if they never arrive.
        AppHarness.idleUntil(() -> harness.servers.reports().size() >= 2);

        String entry = ClientConfig.getInstance().getEntryUrl();
        System.out.println("Loaded URL: " + AppHarness.web(activity).getLastLoadedUrl());
        System.out.println("Cookie on " + entry + ": " + CookieManager.getInstance().getCookie(entry));
        for (Map<String, String> report : harness.servers.reports()) {
            System.out.println("Report received: " + report);
        }
    }
}
