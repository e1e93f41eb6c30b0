/*
 * JUnit rule plus static helpers for Robolectric tests: before starts the servers from the users
 * file, redirects the report URL and the passport base URL to them and clears any platform token,
 * and after stops them. The helpers play the host: installing packages, launching HomeActivity
 * from the launcher intent, answering its permission request, finding its web view, running the
 * main looper until a condition holds, and catching System.exit. The redirected URLs are static
 * fields, so they stay set until the next before() call.
 */
package com.selnorio.micro.client;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.selnorio.micro.client.iqibai.wwjbox.R;
import com.selnorio.micro.client.login.PassportHttpProxy;
import com.selnorio.micro.client.net.ApiConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import servers.StandInServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test rule: the stand-in servers on this machine, the app pointed at them, and the host's steps. */
public class AppHarness extends ExternalResource {
    public StandInServers servers;

    @Override
    protected void before() {
        // The path is relative to the working directory, which must therefore contain
        // stubs/servers.
        servers = StandInServers.start(new File("stubs/servers/users.txt"));
        ApiConfig.reportUrl = servers.reportUrl();
        PassportHttpProxy.baseUrl = servers.baseUrl();
        // Each test starts without a platform token; platformApp sets one when a test needs it.
        InterflowSdk.setPlatformToken(null);
    }

    @Override
    protected void after() {
        // ExternalResource calls this after every test, whether it passed or failed.
        servers.stop();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a PackageInfo with only the package name set in Robolectric's package manager.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Plays the platform app: installed, handing over the given token. */
    public static void platformApp(String token) {
        install("com.velreren.video");
        InterflowSdk.setPlatformToken(token);
    }

    /** HomeActivity from the launcher intent, created, started and resumed (asks for permissions). */
    public static ActivityController<HomeActivity> launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup runs create, start, postCreate, resume and visible in order, which is when the
        // activity makes its permission request.
        return Robolectric.buildActivity(HomeActivity.class, launch).setup();
    }

    /** Grants what the activity last asked for and hands the result back. */
    public static void grant(HomeActivity activity) {
        // getLastRequestedPermission is null if the activity asked for nothing, so this must
        // follow a request.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    /** Launched, granted, and run until the web view has loaded a page. */
    public static HomeActivity launchLoaded() {
        HomeActivity activity = launch().get();
        grant(activity);
        // Waits until the shadow records any loaded URL.
        idleUntil(() -> web(activity).getLastLoadedUrl() != null);
        return activity;
    }

    public static android.webkit.WebView systemWebView(HomeActivity activity) {
        // The webview id names a container; the platform WebView is its first child.
        return (android.webkit.WebView) ((ViewGroup) activity.findViewById(R.id.webview)).getChildAt(0);
    }

    public static ShadowWebView web(HomeActivity activity) {
        return shadowOf(systemWebView(activity));
    }

    /** Runs the main looper, letting background requests finish, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        // 250 rounds with a 20 ms sleep give about 5 seconds of wall time for background threads,
        // such as HttpRequester's, to reply.
        for (int i = 0; i < 250; i++) {
            // idle runs every task posted to the main looper so far, which is where HttpRequester
            // delivers its callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // One last check after the final sleep, so a condition met during that wait still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for a report with the given wd_func and returns it. */
    public Map<String, String> report(int wdFunc) {
        // A one-element array lets the lambda hand the matching report back out.
        Map<String, String>[] found = new Map[1];
        idleUntil(() -> {
            List<Map<String, String>> reports = servers.reports();
            for (Map<String, String> r : reports) {
                // Compares wd_func as text, so wdFunc 10 matches the value "10"; the first match
                // in arrival order wins.
                if (String.valueOf(wdFunc).equals(r.get("wd_func"))) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the action and asserts that it tried to end the process; the test JVM stays. */
    @SuppressWarnings("removal")
    public static void assertExits(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // The manager allows every permission but turns System.exit into an ExitCalled throw; this
        // needs a JVM that still permits setSecurityManager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            action.run();
            // Reached only when the action returned normally; an AssertionError from here or from
            // the action passes through, which ExitDialogTest.reportedAndStays relies on.
            throw new AssertionError("the process was not ended");
        } catch (ExitCalled expected) {
            // System.exit was called
        } finally {
            // Restores the earlier manager even when the action fails.
            System.setSecurityManager(previous);
        }
    }

    /**
     * Extends SecurityException to match what checkExit is declared to throw.
     */
    static class ExitCalled extends SecurityException {
    }
}
