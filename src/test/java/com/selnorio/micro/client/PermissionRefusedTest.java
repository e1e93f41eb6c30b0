/*
 * Checks the refusal path for both permission requests the activity makes: the start's storage and
 * phone-state request, and the camera request raised when the page opens a file chooser. refuse()
 * answers every requested permission with DENIED and returns the dialog that appears.
 * refuseAskAgainThenCancel runs the shared sequence. The first refusal's positive button
 * re-requests the same permissions under the same code. The second refusal's negative button ends
 * the process and finishes the activity.
 */
package com.selnorio.micro.client;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A refused permission asks whether to go on; 确定 asks again, 取消 ends the app. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRefusedTest {
    @Rule
    public AppHarness harness = new AppHarness();

    @Test
    public void refusedStorageAndPhoneStateAsksAgainOrEnds() {
        // Launching without a grant leaves the start's request as the last one made.
        refuseAskAgainThenCancel(AppHarness.launch().get(), HomeActivity.REQUEST_STORAGE);
    }

    @Test
    public void refusedCameraForFileChooserAsksAgainOrEnds() {
        HomeActivity activity = AppHarness.launchLoaded();
        android.webkit.WebView view = AppHarness.systemWebView(activity);
        // Opening a file chooser is what triggers the camera request; the callback ignores any
        // result.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> { }, null);
        refuseAskAgainThenCancel(activity, HomeActivity.REQUEST_CAMERA);
    }

    private static void refuseAskAgainThenCancel(HomeActivity activity, int requestCode) {
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, asked.requestCode);
        AlertDialog dialog = refuse(activity, asked);
        // The dialog text is compared exactly, so any change to that string breaks this check.
        assertEquals("继续运行需您授权，是否继续？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new request is posted rather than made inside the click, hence the idle.
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object with the same code and permissions proves the activity asked again
        // for the same set.
        assertNotSame(asked, again);
        assertEquals(requestCode, again.requestCode);
        assertArrayEquals(asked.requestedPermissions, again.requestedPermissions);

        AlertDialog second = refuse(activity, again);
        AppHarness.assertExits(() -> {
            second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertTrue(activity.isFinishing());
    }

    private static AlertDialog refuse(HomeActivity activity, PermissionsRequest request) {
        // One DENIED per requested permission, so the results array matches the permissions array
        // in length.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
