/*
 * Checks how WXEntryActivity handles a WeChat response carried as intent extras for the response
 * type and error code. reply() builds that intent, and start() runs a fresh activity through
 * setup. assertShared checks the toast text, the share_qd of the report with the given wd_func,
 * and that the activity finishes. Share responses toast, report and finish; other response types
 * only finish.
 */
package com.selnorio.micro.client;

import android.content.Intent;

import com.selnorio.micro.client.iqibai.wwjbox.R;
import com.selnorio.micro.client.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** WeChat's share result delivered to WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public AppHarness harness = new AppHarness();

    private static final int SHARE = ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;

    private static Intent reply(int type, int errCode) {
        return new Intent(AppHarness.app(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_RESP_TYPE, type).putExtra(WXAPIFactory.EXTRA_RESP_ERRCODE, errCode);
    }

    private static WXEntryActivity start(int type, int errCode) {
        return Robolectric.buildActivity(WXEntryActivity.class, reply(type, errCode)).setup().get();
    }

    private void assertShared(WXEntryActivity activity, int toast, int wdFunc) {
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
        assertEquals("wx", harness.report(wdFunc).get("share_qd"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedToastsSuccessReportsAndFinishes() {
        // errCode 0 gives the success toast and wd_func 10.
        assertShared(start(SHARE, 0), R.string.sns_share_success, 10);
    }

    @Test
    public void cancelAndOtherCodesToastAndReportTheirResult() {
        // -2 gives cancel and wd_func 12. Any other code, here -3, gives fail and wd_func 11.
        assertShared(start(SHARE, -2), R.string.sns_share_cancel, 12);
        assertShared(start(SHARE, -3), R.string.sns_share_fail, 11);
    }

    @Test
    public void otherResponseTypeOnlyFinishes() {
        assertTrue(start(1, 0).isFinishing()); // 1: a sign-in response
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void replyToAnEntryAlreadyOpenIsHandled() {
        // Opened with no reply, the activity stays open. A reply later delivered through newIntent
        // is handled just like one present at creation.
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class).setup();
        assertFalse(controller.get().isFinishing());
        controller.newIntent(reply(SHARE, 0));
        assertShared(controller.get(), R.string.sns_share_success, 10);
    }
}
