/*
 * Checks the static helpers in Utils: adding query parameters to http(s) URLs, building and
 * reading query strings, converting dp to px, dismissing dialogs, checking whether packages are
 * installed, and launchGameCenterH5, which starts different intents depending on what is
 * installed. Robolectric's package manager and started-activity queue are driven through
 * AppHarness.
 */
package com.selnorio.micro.client.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import com.selnorio.micro.client.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import java.net.URLDecoder;
import java.util.HashMap;
import static com.selnorio.micro.client.utils.Utils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** URL and UI helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void appendsParamsOnlyToHttpUrlsWithTheRightSeparator() {
        // "?" is used when the URL has no query yet and "&" when it has one. Non-http(s) schemes
        // come back unchanged, and an empty URL gives null.
        assertEquals("http://a.example/p?from=H5", appendFromParam("http://a.example/p", "H5"));
        assertEquals("https://a.example/p?x=1&from=H5", appendFromParam("https://a.example/p?x=1", "H5"));
        assertEquals("weixin://wap/pay?x=1", appendFromParam("weixin://wap/pay?x=1", "H5"));
        assertNull(appendFromParam("", "H5"));
        assertEquals("http://a.example/p?k=v", appendKeyValueParam("http://a.example/p", "k", "v"));
        // An empty value leaves the URL as it was.
        assertEquals("http://a.example/p", appendKeyValueParam("http://a.example/p", "k", ""));
    }

    @Test
    public void buildsAndReadsQueryStrings() {
        HashMap<String, String> params = new HashMap<>();
        // With no parameters the result is an empty string, not the bare base URL.
        assertEquals("", buildUrlWithParams("http://r.example/report", params, "UTF-8"));
        params.put("k", "a b&c");
        // A null charset still encodes, in form style: a space becomes "+" and "&" becomes %26.
        assertEquals("http://r.example/report?k=a+b%26c", buildUrlWithParams("http://r.example/report", params, null));

        String url = "http://a.example/p?abc=1&ab=2&e=";
        // Matches whole keys only: "ab" is not found inside "abc=1". An empty value gives "",
        // while a missing key gives null.
        assertEquals("2", getUrlParam(url, "ab"));
        assertEquals("", getUrlParam(url, "e"));
        assertNull(getUrlParam("http://a.example/p", "ab"));
        assertTrue(hasQueryString(url));
        assertFalse(hasQueryString("http://a.example/p"));
        // Text that is not an http URL gives false even though it contains "?".
        assertFalse(hasQueryString("not a url?x=1"));
    }

    @Test
    @Config(qualifiers = "440dpi")
    public void dpToPxRoundsAtTheScreenDensity() {
        // 440dpi is a density of 2.75, so 325 dp is 893.75 px, rounded to 894.
        assertEquals(894, dpToPx(AppHarness.app(), 325));
    }

    @Test
    public void dismissDialogClosesAShownDialogAndSkipsNull() {
        // A Dialog needs an Activity context to show, so it is built on a set-up activity;
        // dismissDialog(null) must simply return.
        Dialog dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        dismissDialog(dialog);
        assertFalse(dialog.isShowing());
        dismissDialog(null);
    }

    @Test
    public void installChecksFollowTheInstalledPackages() {
        assertFalse(isWeixinInstalled(AppHarness.app()));
        // AppHarness.install registers the package so the check turns true; the other check stays
        // false because a different package is needed.
        AppHarness.install("com.tencent.mm");
        assertTrue(isWeixinInstalled(AppHarness.app()));
        assertFalse(isQiyiVideoInstalled(AppHarness.app()));
    }

    @Test
    public void gameCenterAlsoOpensTheSiteWhenThePlatformAppIsMissing() throws Exception {
        Application app = AppHarness.app();
        ShadowApplication started = shadowOf(app);
        // Without the video package two activities start: first the game intent, then the portal
        // site, in that order in the started-activity queue.
        launchGameCenterH5(app, "http://g.example/h5?id=1");
        Intent game = started.getNextStartedActivity();
        assertEquals("http://h5.portal.example/?startfrom=h5_client", started.getNextStartedActivity().getDataString());
        // pluginParams is encoded twice (%257B is an encoded %7B). getQueryParameter removes one
        // layer and URLDecoder removes the other.
        assertTrue(game.getDataString().startsWith("iqiyi://mobile/register_business/game?pluginParams=%257B%2522biz_params"));
        assertEquals("{\"biz_params\":{\"biz_sub_id\":\"3\",\"biz_extend_params\":\"{\u03b2h5url\u03b2:\u03b2http://g.example/h5?id=1\u03b2}\",\"biz_statistics\":\"\"}}",
                URLDecoder.decode(game.getData().getQueryParameter("pluginParams"), "UTF-8"));

        // Once the video package is installed, only the app-scheme intent starts; the null at the
        // end shows the site is not opened as well.
        AppHarness.install("com.velreren.video");
        assertTrue(isQiyiVideoInstalled(app));
        launchGameCenterH5(app, "http://g.example/h5");
        assertEquals("iqiyi", started.getNextStartedActivity().getData().getScheme());
        assertNull(started.getNextStartedActivity());
    }
}
