/*
 * Feeds BleUtil a status frame with battery bytes and checks that initBattery copies them into the
 * battery getters only when byte 25 holds 170, and that disConnected clears them.
 */
package com.brirotix.bluetooth.util;

import static com.brirotix.bluetooth.util.BleUtil.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirotix.bluetooth.modle.Bike;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How BleUtil reads the bike's status frame. */
@RunWith(RobolectricTestRunner.class)
public class BleUtilTest {
    private final byte[] frame = Bike.frame();

    @Before
    public void setUp() throws Exception {
        Bike.reset();
    }

    /** Battery values count only once initBattery has seen 170 in byte 25. */
    @Test
    public void batteryNeedsMarker() {
        byte[] battery = {(byte) 0xb8, 0x0b, 0, 0, 0, 40, 0x10, 0x27, 0, 0, 7, 1};
        // The 12 bytes land at offsets 13 to 24, so the marker byte 25 stays as the frame had it.
        System.arraycopy(battery, 0, frame, 13, battery.length);
        mNotifyByte = frame;
        assertFalse(initBattery());
        assertArrayEquals(new float[]{0, 0, 0, 0}, new float[]{getDianLiangBaiFenBi(), getShengyuRongliang(),
                getXunHuanCiShu(), getWenDU()}, 0);
        frame[25] = (byte) 170;
        assertTrue(initBattery());
        assertArrayEquals(new float[]{40, 10000, 263, 26.9f}, new float[]{getDianLiangBaiFenBi(), getShengyuRongliang(),
                getXunHuanCiShu(), getWenDU()}, 0);
        // After disConnected the frame is put back, yet the percentage stays 0: the getters need
        // another initBattery, not just a frame.
        disConnected();
        mNotifyByte = frame;
        assertEquals(0, getDianLiangBaiFenBi());
    }
}
