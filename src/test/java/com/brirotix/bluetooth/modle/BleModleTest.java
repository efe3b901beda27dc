package com.brirotix.bluetooth.modle;

import static com.brirotix.bluetooth.modle.Bike.hex;
import static com.brirotix.bluetooth.modle.Bike.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.act.MainActivity;
import com.brirotix.bluetooth.application.XbbApplication;
import com.brirotix.bluetooth.comm.ObserverManager;
import com.brirotix.bluetooth.util.BleUtil;
import com.brirotix.bluetooth.util.SharedXmlUtil;
import com.clj.fastble.data.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The frames BleModle writes and how it reads the bike's replies and status parts. */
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

    private static byte[] part(byte[] frame, int from) {
        return Arrays.copyOfRange(frame, from, from + 20);
    }

    /** Login, rename and password frames with their checksums; commands start from the last frame's byte 1. */
    @Test
    public void buildsFrames() {
        Bike bike = connected();
        modle.loginFirstPwd("1234");
        assertEquals("fa55100431323334de", hex(bike.written()));
        modle.modifyBleName("Bike");
        assertEquals("fa550604" + "42696b65" + "85", hex(bike.written()));
        modle.modifyPWD("123456");
        assertEquals("fa551106" + "313233343536" + "4c", hex(bike.written()));

        assertEquals("580000000000000b", hex(modle.getByte()));
        byte[] frame = Bike.frame();
        frame[1] = 0x53;
        bike.status(frame);
        modle.getByte()[2] = 1;
        assertEquals("585300000000000b", hex(modle.getByte()));
    }

    /** A part before the first 0x58 part is dropped; the frame counts only once its 0x0b part is in. */
    @Test
    public void assemblesStatusFrame() {
        Bike bike = connected();
        int[] redraws = {0};
        modle.setBleListener(() -> redraws[0]++);
        byte[] frame = Bike.frame();
        frame[3] = 0x2c;
        frame[4] = 1;
        frame[25] = (byte) 170;
        frame[42] = 80;
        bike.send(part(frame, 20), part(frame, 40));
        assertNull(BleUtil.mNotifyByte);
        bike.send(part(frame, 0), part(frame, 20));
        assertNull(BleUtil.mNotifyByte);
        assertEquals(0, redraws[0]);
        bike.send(part(frame, 40));
        assertEquals(30.0f, BleUtil.getSpeed(), 0);
        assertEquals(170, BleUtil.getByte(25));
        assertEquals(80, BleUtil.getBatteryText(), 0);
        assertEquals(1, redraws[0]);
    }

    /** Login replies: 1 saves, 3 and 2 accept the settings password (2 clears saved data), 0 clears and says so. */
    @Test
    public void handlesLoginReplies() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Bike bike = connected();
        SharedXmlUtil saved = new SharedXmlUtil(XbbApplication.context);
        modle.loginFirstPwd("1234");
        bike.send(reply(0x10, 0, 1, 0));
        assertEquals("1234", saved.getFirstPwd());
        assertEquals(Bike.MAC, saved.getBleDeviceMac());

        modle.setPwdSecond("5678");
        assertNull(modle.getPwdSecond());
        modle.loginSecondPwd("5678");
        bike.send(reply(0x10, 0, 3, 0));
        assertTrue(modle.pwdSuccess);
        assertEquals("5678", modle.getPwdSecond());
        assertEquals("1234", saved.getFirstPwd());
        modle.clearPwdThird();
        assertFalse(modle.pwdSuccess);
        assertNull(modle.getPwdSecond());

        modle.setPwdSecond("5678");
        modle.loginSecondPwd("5678");
        bike.send(reply(0x10, 0, 2, 0));
        assertEquals("5678", modle.getPwdSecond());
        assertEquals("", saved.getFirstPwd());

        modle.loginFirstPwd("1234");
        bike.send(reply(0x10, 0, 1, 0));
        modle.loginFirstPwd("0000");
        bike.send(reply(0x10, 0, 0, 0));
        assertEquals("", saved.getFirstPwd() + saved.getBleDeviceMac());
        assertEquals(XbbApplication.context.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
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
        String enabled = hex(bike.written());
        BleUtil.mNotifyByte = null;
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
