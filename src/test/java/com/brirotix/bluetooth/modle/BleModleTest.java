/*
 * Checks BleModle against a simulated Bike: status frames arrive in 20-byte slices and count only
 * once complete, commands write nothing until both a link and a frame exist, and a disconnect
 * event clears state only for the connected device's address.
 */
package com.brirotix.bluetooth.modle;

import static com.brirotix.bluetooth.modle.Bike.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirotix.bluetooth.comm.ObserverManager;
import com.brirotix.bluetooth.util.BleUtil;
import com.clj.fastble.data.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** How BleModle assembles the bike's status parts, and when it writes nothing or drops the link. */
@RunWith(RobolectricTestRunner.class)
public class BleModleTest {
    private BleModle modle;

    @Before
    public void setUp() throws Exception {
        Bike.reset();
        modle = BleModle.getInstance();
    }

    private Bike connected() {
        Bike bike = new Bike();
        bike.connect();
        return bike;
    }

    /**
     * Copies the 20-byte slice starting at from; slices at 0, 20 and 40 make up one frame.
     */
    private static byte[] part(byte[] frame, int from) {
        return Arrays.copyOfRange(frame, from, from + 20);
    }

    /** A part before the first 0x58 part is dropped; the frame counts only once its 0x0b part is in. */
    @Test
    public void assemblesStatusFrame() {
        Bike bike = connected();
        // A one-element array lets the listener lambda count redraws, since a lambda can only
        // capture effectively final variables.
        int[] redraws = {0};
        modle.setBleListener(() -> redraws[0]++);
        byte[] frame = Bike.frame();
        frame[3] = 0x2c;
        frame[4] = 1;
        // The cast is needed because 170 is outside the byte range; getByte(25) must still return
        // it as 170, not -86.
        frame[25] = (byte) 170;
        frame[42] = 80;
        // The slices after the start slice arrive first and must be dropped, so nothing is stored.
        bike.send(part(frame, 20), part(frame, 40));
        assertNull(BleUtil.mNotifyByte);
        bike.send(part(frame, 0), part(frame, 20));
        assertNull(BleUtil.mNotifyByte);
        assertEquals(0, redraws[0]);
        // Only this last slice completes the frame, so the values appear and the listener runs
        // exactly once.
        bike.send(part(frame, 40));
        assertEquals(30.0f, BleUtil.getSpeed(), 0);
        assertEquals(170, BleUtil.getByte(25));
        assertEquals(80, BleUtil.getBatteryText(), 0);
        assertEquals(1, redraws[0]);
    }

    /** Commands write nothing before a connection or before a status frame. */
    @Test
    public void commandsNeedLinkAndFrame() {
        BleUtil.mNotifyByte = Bike.frame();
        modle.openLight();
        modle.setWheel((byte) 26);
        modle.clearTrip();
        modle.loginFirstPwd("1234");
        Bike bike = connected();
        // Whatever reached the bike while connecting; any command written afterwards would change
        // this string.
        String enabled = hex(bike.written());
        BleUtil.mNotifyByte = null;
        // Both must return false; closeLight runs only when openLight has already returned false.
        assertFalse(modle.openLight() || modle.closeLight());
        modle.openPush();
        modle.setWheel((byte) 26);
        modle.setMaxSpeed((byte) 25);
        modle.setUnit((byte) 1);
        modle.openLock();
        modle.clickAdd();
        assertEquals(enabled, hex(bike.written()));
    }

    /** A dropped link of another device is ignored; the same MAC clears the state. */
    @Test
    public void ignoresOtherDevicesDisconnect() {
        Bike bike = connected();
        bike.status(Bike.frame());
        ObserverManager.getInstance().notifyObserver(new BleDevice(new Bike("AA:BB:CC:DD:EE:02", "Other").device, 0, null, 0));
        assertNotNull(BleUtil.mNotifyByte);
        assertTrue(modle.isConnected());
        ObserverManager.getInstance().notifyObserver(new BleDevice(bike.device, 0, null, 0));
        assertNull(BleUtil.mNotifyByte);
        assertNull(modle.getBleDevice());
    }
}
