/*
 * Feeds web-engine callbacks to the clients the activity installed on its web view. It then checks
 * the reports those callbacks send and the intents or dialogs they raise. reports() polls the
 * collected report requests until at least the wanted number with a given wd_func exist, so the
 * checks don't depend on how long sending takes. viewed() pops the next started intent, requires
 * ACTION_VIEW and returns its data.
 */
package com.selnorio.micro.client;

import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.*;

import com.selnorio.micro.client.iqibai.wwjbox.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Page events from the web engine, through the stand-in's forwarding. */
@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {
    @Rule
    public AppHarness harness = new AppHarness();

    private List<Map<String, String>> reports(String wdFunc, int atLeast) {
        // The one-slot array lets the lambda keep the last filtered list, so the polling condition
        // both filters and captures the result.
        List<Map<String, String>>[] found = new List[1];
        AppHarness.idleUntil(() -> (found[0] = harness.servers.reports().stream()
                .filter(r -> wdFunc.equals(r.get("wd_func"))).collect(Collectors.toList())).size() >= atLeast);
        return found[0];
    }

    private static String viewed(HomeActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void progress100ReportsLoadSuccessOncePerLoad() throws InterruptedException {
        WebView view = AppHarness.systemWebView(AppHarness.launchLoaded());
        // Two 100% progress calls for one load must give a single load-success report (wd_func 3)
        // carrying game id 7798. The sleep gives a second report time to arrive before the count
        // is checked again.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals("7798", reports("3", 1).get(0).get("game_id2"));
        Thread.sleep(400);
        assertEquals(1, reports("3", 1).size());
    }

    @Test
    public void loadHttpAndSslErrorsEachReportLoadFail() {
        WebView view = AppHarness.systemWebView(AppHarness.launchLoaded());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Each error kind gives a wd_func 4 report with fail_type 24. The code and message come
        // from the error: -2 and the description for a load error, the HTTP status and reason
        // phrase for 503, and SSL_UNTRUSTED's value 3 with the fixed text ReceivedSslError for
        // SSL.
        client.onReceivedError(view, null, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        client.onReceivedHttpError(view, null, new WebResourceResponse("text/html", "utf-8", 503, "Service Unavailable", null, null));
        boolean[] refused = {false};
        // The handler records cancel(), so the test sees the SSL error refused rather than let
        // through.
        client.onReceivedSslError(view, new SslErrorHandler() {
            public void cancel() { refused[0] = true; }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://portal.example/"));
        // The three reports are compared as a set because their arrival order is not fixed.
        assertEquals(Set.of("24 -2 net::ERR_NAME_NOT_RESOLVED", "24 503 Service Unavailable", "24 3 ReceivedSslError"),
                reports("4", 3).stream().map(r -> r.get("fail_type") + " " + r.get("fail_code") + " " + r.get("fail_msg")).collect(Collectors.toSet()));
        assertTrue(refused[0]);
    }

    @Test
    public void urlSchemesOpenWeChatOrViewIntentHttpStaysInWebView() {
        HomeActivity activity = AppHarness.launchLoaded();
        WebView view = AppHarness.systemWebView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        shadowOf(activity).clearNextStartedActivities();
        String pay = "weixin://wap/pay?prepayid=wx01";

        // Without WeChat, a weixin pay URL is still taken from the web view. A non-cancelable
        // dialog is shown, its confirm button closes it, and no intent is started.
        assertTrue(client.shouldOverrideUrlLoading(view, pay));
        Dialog needWx = ShadowDialog.getLatestDialog();
        assertTrue(needWx.isShowing());
        assertFalse(shadowOf(needWx).isCancelable());
        needWx.findViewById(R.id.btn_confirm).performClick();
        assertFalse(needWx.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With WeChat installed, the same URL goes out as a VIEW intent, and so does tel:. https
        // returns false, so the web view loads it itself and nothing is started.
        AppHarness.install("com.tencent.mm");
        assertTrue(client.shouldOverrideUrlLoading(view, pay));
        assertEquals(pay, viewed(activity));

        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        assertEquals("tel:10086", viewed(activity));

        assertFalse(client.shouldOverrideUrlLoading(view, "https://portal.example/game?x=1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
