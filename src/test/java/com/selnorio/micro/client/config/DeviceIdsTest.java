/*
 * Tests the device-id helpers. DeviceIds chooses between the IMEI, a MAC hash and the Android id,
 * and keeps a hashed id in preferences. DeviceIdHelper builds a key and an md5 qyid from IMEI,
 * Android id and MAC. QyIdUtils keeps the qyid both in preferences and in a file. Because all of
 * them cache in statics, setUp fixes the IMEI and clears every cache through reflection before
 * each test.
 */
package com.selnorio.micro.client.config;

import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import com.selnorio.micro.client.utils.SharedPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.context.device.DeviceIdHelper;
import org.velreren.context.device.QyIdUtils;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

/** Device ids. The id classes cache in static fields; each test starts them empty. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    private static final String IMEI = "864000000000001";
    private Application app;
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setDeviceId(IMEI);
        forgetCachedIds();
    }

    private static void forgetCachedIds() {
        // These names must match the classes' private static fields; ReflectionHelpers throws if
        // one is renamed. Clearing SharedPrefs' instances forces the preferences to be reopened.
        setStaticField(DeviceIds.class, "cachedDeviceId", null);
        for (String f : new String[] {"imeiCache", "macMd5Cache", "openUdidCache", "qyIdCache"}) {
            setStaticField(QyIdUtils.class, f, "");
        }
        for (String f : new String[] {"imei", "androidId", "macAddr", "md5QyId"}) {
            setStaticField(DeviceIdHelper.class, f, null);
        }
        ((Map<?, ?>) getStaticField(SharedPrefs.class, "instances")).clear();
    }

    private static String md5(String s) throws Exception {
        // Zero-padding to 32 hex digits restores the leading zeros that BigInteger's hex form
        // would drop.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void deviceIdIsTheImeiWhenReadableElseMacHashElseFallbackId() throws Exception {
        assertEquals(IMEI, DeviceIds.getDeviceId(app));

        forgetCachedIds();
        // Without READ_PHONE_STATE the IMEI can't be read. The expectation then depends on the
        // host: the MD5 of the MAC if one is found, otherwise the Android id.
        phone.setReadPhoneStatePermission(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String mac = DeviceIds.getMacAddress(app);
        // No wlan0 (as on most hosts): the fallback id, here the Android id.
        assertEquals(mac != null ? md5(mac) : "a1b2c3", DeviceIds.getDeviceId(app));
    }

    @Test
    public void storedDeviceIdHashesImeiAndroidMacWithZeroForMissingAndIsReused() throws Exception {
        phone.setReadPhoneStatePermission(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String mac = DeviceIds.getMacAddress(app);
        // A missing IMEI is written as "0", so the hashed text is "0_a1b2c3_" followed by the MAC
        // or "0". The result is the uppercase MD5 of that.
        String expected = md5("0_a1b2c3_" + (mac == null ? "0" : mac)).toUpperCase();

        assertEquals(expected, DeviceIds.getStoredDeviceId(app));
        assertEquals(expected, app.getSharedPreferences("SETTING", 0).getString("deviceid", null));
        // Granting the permission afterwards doesn't change the answer, because the stored value
        // is reused.
        phone.setReadPhoneStatePermission(true);
        assertEquals(expected, DeviceIds.getStoredDeviceId(app));
    }

    @Test
    public void deviceKeyAndMd5QyIdUseZeroDefaultsAndZForNonHex() throws Exception {
        // Hex characters are kept and all others become Z, so "35AB-x9" gives "35ABZZ9". The unset
        // Android id gives "0", and the MAC "0a:ff" gives "0aZff".
        phone.setDeviceId("35AB-x9");
        CommonUtils.savePhoneId(app, "macaddr", "0a:ff");

        assertEquals("35ABZZ9_0_0aZff", DeviceIdHelper.buildDeviceKey(app));
        // From Android M on the IMEI part of the md5 qyid is always "0".
        assertEquals(md5("0_0_0aZff").toUpperCase(), DeviceIdHelper.getMd5QyId(app));
    }

    @Test
    public void qyIdIsKeptInPreferencesAndTheAppsOwnFilesAndReadBackFromTheFile() throws Exception {
        assertEquals(IMEI, QyIdUtils.getQyId(app));
        File file = new File(app.getFilesDir(), ".ids/qyid_v1.txt");
        assertEquals(IMEI, new String(Files.readAllBytes(file.toPath()), "UTF-8").trim());
        assertEquals(IMEI, CommonUtils.getPhoneId(app, "qyid_v1"));

        // With the caches cleared, the preference emptied and the IMEI changed to "111", the id
        // still comes from the file, and the preference is written back from it.
        forgetCachedIds();
        CommonUtils.savePhoneId(app, "qyid_v1", "");
        phone.setDeviceId("111");
        assertEquals(IMEI, QyIdUtils.getQyId(app));
        assertEquals(IMEI, CommonUtils.getPhoneId(app, "qyid_v1"));
    }
}
