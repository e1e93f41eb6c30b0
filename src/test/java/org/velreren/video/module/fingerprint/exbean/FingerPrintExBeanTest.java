/*
 * Checks that the FingerPrintExBean constructor adds this module's bits to an action that has none
 * and keeps an action that already carries module bits, and that mAction survives writing to and
 * reading from a Parcel.
 */
package org.velreren.video.module.fingerprint.exbean;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

/** The module bean. */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintExBeanTest {

    @Test
    public void actionGetsThisModulesBitsOnlyWhenItHasNone() {
        // 5 has no module bits, so 0x2c00000 is ORed in to give 0x2c00005; 0x1400003 already has
        // bits and is kept unchanged.
        assertEquals(0x2c00005, new FingerPrintExBean(5).mAction);
        assertEquals(0x1400003, new FingerPrintExBean(0x1400003).mAction);
    }

    @Test
    public void actionSurvivesParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        new FingerPrintExBean(5).writeToParcel(parcel, 0);
        // Rewinds to the start after writing; without it createFromParcel would read from the end
        // of the written data.
        parcel.setDataPosition(0);
        assertEquals(0x2c00005, FingerPrintExBean.CREATOR.createFromParcel(parcel).mAction);
        parcel.recycle();
    }
}
