/*
 * Checks the activity's connectivity receiver and how lifecycle calls reach the web view.
 * network() sets or clears Robolectric's active network. change() also broadcasts
 * CONNECTIVITY_ACTION and drains the main looper. monitors() counts receivers registered for that
 * action. The shadow web view's reload count shows when the receiver acted.
 */
package com.selnorio.micro.client;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.selnorio.micro.client.iqibai.wwjbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Network back reloads the page; pause, resume and destroy. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLifecycleTest {
    @Rule
    public AppHarness harness = new AppHarness();

    private static final Intent CHANGE = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

    private static void network(boolean up) {
        // A null active network means no network; a connected Wi-Fi network means up.
        shadowOf(AppHarness.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void change(boolean up) {
        network(up);
        AppHarness.app().sendBroadcast(CHANGE);
        // Idling delivers the broadcast before the test reads the reload count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long monitors() {
        return shadowOf(AppHarness.app()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(CHANGE.getAction())).count();
    }

    @Test
    public void lostThenBackReloadsOnce() {
        ShadowWebView web = AppHarness.web(AppHarness.launchLoaded());
        change(false);
        assertEquals(0, web.getReloadInvocations());
        change(true);
        assertEquals(1, web.getReloadInvocations());
        change(true);
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void stickyBroadcastAtStartOnlyRecordsTheState() {
        network(false);
        // The sticky "down" broadcast reaches the receiver when it registers at start and reloads
        // nothing. The later "up" reloads once, which shows the down state was remembered.
        AppHarness.app().sendStickyBroadcast(CHANGE);
        ShadowWebView web = AppHarness.web(AppHarness.launchLoaded());
        assertEquals(0, web.getReloadInvocations());
        change(true);
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void pauseResumeAndDestroyReachTheWebViewAndMonitor() {
        ActivityController<HomeActivity> controller = AppHarness.launch();
        HomeActivity activity = controller.get();
        AppHarness.grant(activity);
        ShadowWebView web = AppHarness.web(activity);
        AppHarness.idleUntil(() -> web.getLastLoadedUrl() != null);

        // Pause and resume on the controller must be forwarded to the web view.
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
        controller.resume();
        assertTrue(web.wasOnResumeCalled());

        // One receiver is registered while running. Destroy must unregister it, destroy the web
        // view and take it out of the layout.
        assertEquals(1, monitors());
        controller.pause().stop().destroy();
        assertTrue(web.wasDestroyCalled());
        assertNull(activity.findViewById(R.id.webview));
        assertEquals(0, monitors());
    }
}
