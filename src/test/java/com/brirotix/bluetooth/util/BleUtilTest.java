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

/** How BleUtil reads the bike's status frame (jobs 7, 11, 12). */
@RunWith(RobolectricTestRunner.class)
public class BleUtilTest {
    private final byte[] frame = Bike.frame();

    @Before
    public void setUp() throws Exception {
        Bike.reset();
        byte[] values = {(byte) 0xc8, 0, (byte) 0x88, 0x13, (byte) 0xa0, (byte) 0x86, 1, 3};
        System.arraycopy(values, 0, frame, 3, values.length);
        frame[43] = 26;
        frame[44] = (byte) 200;
    }

    @Test
    public void noFrameReadsZero() {
        assertEquals(0, getUnit());
        assertArrayEquals(new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new float[]{getSpeed(), getTrip(), getODO(),
                getGear(), getToalGear(), getErrorStatus(), getWheel(), getMaxspeed(), getDianLiangBaiFenBi(),
                getShengyuRongliang(), getXunHuanCiShu(), getWenDU()}, 0);
        assertFalse(getLightStatus() || getPUSH() || lockOpenStatus() || ifError() || initBattery());
    }

    /** Little-endian tenths, gear and flag bits of byte 1, error byte, signed wheel and top speed. */
    @Test
    public void decodesKmFrame() {
        frame[1] = (byte) 0xb5;
        mNotifyByte = frame;
        assertEquals(0, getUnit());
        assertTrue(unitKm);
        assertArrayEquals(new float[]{20.0f, 500.0f, 10000.0f}, new float[]{getSpeed(), getTrip(), getODO()}, 0);
        assertEquals(5, getGear());
        assertTrue(getLightStatus() && getPUSH() && lockOpenStatus() && ifError());
        assertEquals(3, getErrorStatus());
        assertEquals(26, getWheel());
        assertEquals(-56, getMaxspeed());
    }

    /** Bit 0x40 means miles: getUnit clears unitKm and distances are divided by 1.609. */
    @Test
    public void milesBitConverts() {
        frame[1] = 0x40;
        mNotifyByte = frame;
        assertEquals(1, getUnit());
        assertFalse(unitKm);
        assertArrayEquals(new float[]{12.4f, 310.8f, 6215.0f}, new float[]{getSpeed(), getTrip(), getODO()}, 0);
        assertFalse(getLightStatus() || getPUSH() || lockOpenStatus());
        assertEquals(0, getGear());
        disConnected();
        assertTrue(unitKm);
    }

    /** Battery values count only once initBattery has seen 170 in byte 25. */
    @Test
    public void batteryNeedsMarker() {
        byte[] battery = {(byte) 0xb8, 0x0b, 0, 0, 0, 40, 0x10, 0x27, 0, 0, 7, 1};
        System.arraycopy(battery, 0, frame, 13, battery.length);
        mNotifyByte = frame;
        assertFalse(initBattery());
        assertArrayEquals(new float[]{0, 0, 0, 0}, new float[]{getDianLiangBaiFenBi(), getShengyuRongliang(),
                getXunHuanCiShu(), getWenDU()}, 0);
        frame[25] = (byte) 170;
        assertTrue(initBattery());
        assertArrayEquals(new float[]{40, 10000, 263, 26.9f}, new float[]{getDianLiangBaiFenBi(), getShengyuRongliang(),
                getXunHuanCiShu(), getWenDU()}, 0);
        disConnected();
        mNotifyByte = frame;
        assertEquals(0, getDianLiangBaiFenBi());
    }
}
