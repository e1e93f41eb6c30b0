package com.selnorio.micro.client;

import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.iqiyi.falcon.webkit.WebChromeClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The page's file chooser, camera permission, chooser, result back to the page. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    @Rule
    public AppHarness harness = new AppHarness();

    private static final Uri PICKED = Uri.parse("content://media/images/7");

    /** Plays MediaStore, which the framework asks to scan a camera's file:// output. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static, so the test can read the path after the framework has called into the provider
         * instance.
         */
        static String scanned;

        /**
         * Records the path the framework asks to scan and returns a content Uri under
         * EXTRA_STREAM; the test uses only the path.
         */
        public Bundle call(String method, String path, Bundle extras) {
            scanned = path;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/images/9"));
            return out;
        }

        /**
         * The remaining provider methods are not used here and return empty values.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void show(HomeActivity activity, List<Uri[]> got) {
        WebView view = AppHarness.systemWebView(activity);
        // got::add collects each Uri[] handed back, and true means the activity took the request.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, got::add, null));
    }

    private static void answer(HomeActivity activity, int code, Intent data) {
        // getNextStartedActivityForResult removes the oldest pending start, so each show must be
        // followed by exactly one answer.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, code, data);
    }

    private static HomeActivity launchWithCamera() {
        // Granting CAMERA in advance means the chooser can be answered with no grant step between.
        shadowOf(AppHarness.app()).grantPermissions("android.permission.CAMERA");
        return AppHarness.launchLoaded();
    }

    @Test
    public void chooserAsksForCameraThenHandsThePickedUriToThePage() {
        HomeActivity activity = AppHarness.launchLoaded();
        List<Uri[]> got = new ArrayList<>();
        show(activity, got);
        // Without CAMERA granted, showing the chooser first requests exactly that permission.
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        AppHarness.grant(activity);
        // peek leaves the chooser pending for the answer below.
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        answer(activity, RESULT_OK, new Intent().setData(PICKED));
        assertArrayEquals(new Uri[]{PICKED}, got.get(0));
    }

    @Test
    public void clipDataCancelAndPhotoReachTheNewCallback() throws Exception {
        // Registered under the MediaStore authority, so the framework's scan of the camera file
        // reaches this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "com.example.camera";
        // Makes an ACTION_IMAGE_CAPTURE activity resolvable, so opening the chooser also prepares
        // a camera output file.
        shadowOf(AppHarness.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        HomeActivity activity = launchWithCamera();
        List<Uri[]> got = new ArrayList<>();
        Uri second = Uri.parse("content://media/images/8");
        // Two Uris in ClipData, with no data Uri, must both reach the callback in order.
        ClipData clip = ClipData.newRawUri("", PICKED);
        clip.addItem(new ClipData.Item(second));
        Intent data = new Intent();
        data.setClipData(clip);
        show(activity, got);
        answer(activity, RESULT_OK, data);
        show(activity, got);
        // A cancel must hand null to the callback.
        answer(activity, RESULT_CANCELED, null);

        show(activity, got);
        // The third show prepared the camera file, whose path reached the provider's scan call.
        File photo = new File(MediaStoreStandIn.scanned);
        assertTrue(photo.getPath().contains("/Pictures/PORTALPICS/IMG_"));
        // The file gets content before the RESULT_OK answer without data, which must then hand
        // back the file's Uri.
        Files.write(photo.toPath(), new byte[]{1});
        answer(activity, RESULT_OK, null);

        // got holds one entry per show: the two clip Uris, null for the cancel, then the photo
        // Uri.
        assertArrayEquals(new Uri[]{PICKED, second}, got.get(0));
        assertNull(got.get(1));
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, got.get(2));
    }

    @Test
    public void oldCallbackFormGetsThePickedUriOrNull() throws Exception {
        HomeActivity activity = launchWithCamera();
        Object forwarder = shadowOf(AppHarness.systemWebView(activity)).getWebChromeClient();
        WebChromeClient falcon = null;
        // The client on the web view forwards to a WebChromeClient held in one of its fields; the
        // loop keeps the last field holding one.
        for (Field f : forwarder.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            falcon = f.get(forwarder) instanceof WebChromeClient ? (WebChromeClient) f.get(forwarder) : falcon;
        }
        List<Uri> got = new ArrayList<>();
        falcon.openFileChooser(got::add, "image/*", "");
        answer(activity, RESULT_OK, new Intent().setData(PICKED));
        falcon.openFileChooser(got::add, "image/*", "");
        answer(activity, RESULT_CANCELED, null);
        // One Uri for the pick and null for the cancel, in call order.
        assertEquals(Arrays.asList(PICKED, null), got);
    }
}
