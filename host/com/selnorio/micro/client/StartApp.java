package com.selnorio.micro.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.iqiyi.falcon.webkit.CookieManager;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.selnorio.micro.client.config.ClientConfig;
import com.selnorio.micro.client.iqibai.wwjbox.R;
import com.selnorio.micro.client.login.PassportHttpProxy;
import com.selnorio.micro.client.net.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Map;

import servers.StandInServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part only. Starts the stand-in servers on this machine, points the
 * app at them, plays the platform app, launches the launcher activity from the manifest, grants
 * what it asks for and runs the looper until the page is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServers servers = StandInServers.start(new File("stubs/servers/users.txt"));
        try {
            ApiConfig.reportUrl = servers.reportUrl();
            PassportHttpProxy.baseUrl = servers.baseUrl();

            Application app = RuntimeEnvironment.getApplication();
            PackageInfo platform = new PackageInfo();
            platform.packageName = "com.velreren.video";
            shadowOf(app.getPackageManager()).installPackage(platform);
            InterflowSdk.setPlatformToken("tok-alice-0001");

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
            Activity activity = controller.get();

            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            int[] granted = new int[asked.length];
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);

            String loaded = null;
            for (int i = 0; i < 500 && (loaded == null || servers.reports().size() < 2); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                ViewGroup falcon = activity.findViewById(R.id.webview);
                if (falcon != null) {
                    loaded = shadowOf((android.webkit.WebView) falcon.getChildAt(0)).getLastLoadedUrl();
                }
                Thread.sleep(20);
            }
            System.out.println("Loaded URL: " + loaded);
            System.out.println("Cookie on " + ClientConfig.getInstance().getEntryUrl() + ": "
                    + CookieManager.getInstance().getCookie(ClientConfig.getInstance().getEntryUrl()));
            for (Map<String, String> report : servers.reports()) {
                System.out.println("Report received: " + report);
            }
        } finally {
            servers.stop();
        }
    }
}
