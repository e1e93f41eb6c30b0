/*
 * Checks the report requests StatsReporter sends, as recorded by the harness's servers. Every
 * report carries the common fields: device id, source, game id and terminal. Each report type adds
 * its own extras, and a send that fails is only logged.
 */
package com.selnorio.micro.client.config;

import android.app.Application;
import android.util.Log;
import com.selnorio.micro.client.AppHarness;
import com.selnorio.micro.client.net.ApiConfig;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import static org.junit.Assert.*;

/** Reports. */
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {
    @Rule
    public AppHarness harness = new AppHarness();

    @Test
    public void loadFailIsOneGetWithTheCommonFieldsAndFailExtras() {
        Application app = AppHarness.app();
        // A load failure becomes wd_func 4 with fail_type fixed at 24, followed by the given code
        // and message. qiyi_id is DeviceIds' id, and only one request goes out.
        StatsReporter.getInstance().reportLoadUrlFail(app, -6, "net::ERR_CONNECTION_REFUSED");
        Map<String, String> r = harness.report(4);
        assertEquals(DeviceIds.getDeviceId(app), r.get("qiyi_id"));
        assertEquals("h5_client|7798|3|24|-6|net::ERR_CONNECTION_REFUSED", String.join("|", r.get("qd_source"),
                r.get("game_id2"), r.get("terminal"), r.get("fail_type"), r.get("fail_code"), r.get("fail_msg")));
        assertEquals(1, harness.servers.reports().size());
    }

    @Test
    public void shareAndExitReportsCarryTheirExtras() {
        Application app = AppHarness.app();
        // A uid saved through UidManager appears on exit-dialog reports. Exit code 4 is sent as
        // wd_func 8. Code 9 has no wd_func, so that report is found by its position instead.
        UidManager.getInstance().saveUid("10001");
        StatsReporter.getInstance().reportShare(app, "wx_friend", 10);
        assertEquals("wx_friend", harness.report(10).get("share_qd"));
        StatsReporter.getInstance().reportExitDialog(app, 4, false);
        assertEquals("10001", harness.report(8).get("uid"));

        StatsReporter.getInstance().reportExitDialog(app, 9, false);
        AppHarness.idleUntil(() -> harness.servers.reports().size() == 3);
        Map<String, String> unknown = harness.servers.reports().get(2);
        assertEquals("10001", unknown.get("uid"));
        assertFalse(unknown.containsKey("wd_func"));
    }

    @Test
    public void failedReportIsOnlyLogged() throws Exception {
        // The port comes from a socket that is closed before the send, so the connection is
        // refused. The error should then be logged under postAppStartData.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ApiConfig.reportUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/report";
        }
        StatsReporter.getInstance().reportAppStart(AppHarness.app());
        AppHarness.idleUntil(() -> ShadowLog.getLogsForTag("postAppStartData").stream().anyMatch(l -> l.type == Log.ERROR));
    }
}
