/*
 * Drives the search screen against the simulated bike from Bike. Each test starts the dashboard,
 * clicks its Bluetooth icon and builds SearchAct from the intent that click started. It then feeds
 * advertisements, GATT connection events and notification replies through Robolectric's Bluetooth
 * shadows. The helpers share the fields set in setUp. tapAndAccept() clicks the first row, so it
 * needs listBike() to have run first. Password dialogs are read through ShadowDialog's latest
 * dialog, so each check sees the dialog opened most recently.
 */
package com.brirotix.bluetooth.act;

import static com.brirotix.bluetooth.modle.Bike.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.application.XbbApplication;
import com.brirotix.bluetooth.modle.Bike;
import com.brirotix.bluetooth.modle.BleModle;
import com.brirotix.bluetooth.util.SharedXmlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActTest {

    private Bike bike;
    private ActivityController<MainActivity> main;
    private SearchAct search;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The app's singletons and static login state outlive a test, so they are cleared before
        // any activity is built here.
        Bike.reset();
        bike = new Bike();
        Bike.grantPermissions();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // This click starts the search screen; getNextStartedActivity() on the next line takes the
        // intent it started.
        main.get().findViewById(R.id.ble_icon).performClick();
        search = Robolectric.buildActivity(SearchAct.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        list = search.findViewById(R.id.RecyclerView);
    }

    /**
     * The list makes no child views until it is measured and laid out, so the count is taken after
     * Bike.layout gives it a 1000 by 5000 area.
     */
    private int rows() {
        Bike.layout(list);
        return list.getChildCount();
    }

    /**
     * Reads only the first row, which is the only row that listBike() leaves.
     */
    private String cell(int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private void listBike() {
        bike.advertise(Bike.RECORD);
        // The rows are counted after a scan-button click, as after every advertisement in these
        // tests.
        search.findViewById(R.id.scan_btn).performClick();
        assertEquals(1, rows());
    }

    private Dialog tapAndAccept() {
        list.getChildAt(0).performClick();
        // The row click leaves a pending GATT connection, and accept() lets the bike take it; the
        // latest dialog after that is the password prompt.
        bike.accept();
        return ShadowDialog.getLatestDialog();
    }

    private void typePassword(Dialog dialog, String pwd) {
        ((EditText) dialog.findViewById(R.id.dialog_eh_content)).setText(pwd);
        dialog.findViewById(R.id.dialog_eh_ok).performClick();
        // Runs the posted work from the OK click so that bike.written() already holds the password
        // command.
        Bike.idle();
    }

    private String text(int id) {
        return search.getString(id);
    }

    /** A marked advertisement is listed once with name, MAC and RSSI; others are ignored; the scan stops with MainActivity. */
    @Test
    public void scanListsMarkedBikeOnce() {
        search.findViewById(R.id.scan_btn).performClick();
        // With no advertisement delivered yet, a scan lists nothing.
        assertEquals(0, rows());
        listBike();
        assertEquals(Bike.NAME, cell(R.id.txt_name));
        assertEquals(Bike.MAC, cell(R.id.txt_mac));
        // -60 is the RSSI that Bike.advertise always reports.
        assertEquals("-60", cell(R.id.txt_xinhao));

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The same device advertises again at -40; the test expects still one row, now showing the
        // newer signal.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(bike.device, -40, Bike.RECORD);
        Bike.idle();
        search.findViewById(R.id.scan_btn).performClick();
        assertEquals(1, rows());
        assertEquals("-40", cell(R.id.txt_xinhao));

        // This record ends ff 01 03 instead of the ff 01 02 in Bike.RECORD, so it lacks the marker
        // and must not add a row.
        new Bike("AA:BB:CC:DD:EE:02", "Other").advertise(new byte[]{2, 1, 6, 3, (byte) 0xff, 1, 3});
        search.findViewById(R.id.scan_btn).performClick();
        assertEquals(1, rows());
        assertEquals(Bike.MAC, cell(R.id.txt_mac));

        // Destroying the dashboard must leave no LE scan callback registered with the adapter.
        main.destroy();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /** A tap connects and asks the password; a wrong one asks again, an accepted one closes the search and names the bike on the dashboard. */
    @Test
    public void tapAsksPasswordUntilAccepted() {
        listBike();
        Dialog first = tapAndAccept();
        assertTrue(first.isShowing());
        typePassword(first, "1234");
        // The expected bytes are fa 55, command 10, length 04 and the ASCII of "1234". The last
        // byte de is the low byte of the sum of the bytes after fa 55:
        // 0x10+0x04+0x31+0x32+0x33+0x34 = 222 = 0xde.
        assertEquals("fa55100431323334de", hex(bike.written()));

        // The reply 10 00 00 00 is taken as a rejection, and the test expects a new dialog in
        // place of the first.
        bike.send(Bike.reply(0x10, 0, 0, 0));
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertFalse(search.isFinishing());

        typePassword(second, "123456");
        // The reply 10 00 01 00 is taken as acceptance: the search screen finishes, a success
        // toast shows, the dashboard names the bike, and the password and MAC are saved.
        bike.send(Bike.reply(0x10, 0, 1, 0));
        assertTrue(search.isFinishing());
        assertEquals(text(R.string.lianxian_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Bike.NAME, ((TextView) main.get().findViewById(R.id.ble_name)).getText().toString());
        SharedXmlUtil saved = new SharedXmlUtil(XbbApplication.context);
        assertEquals("123456", saved.getFirstPwd());
        assertEquals(Bike.MAC, saved.getBleDeviceMac());
    }

    /** With a saved MAC and password the tap logs in with them, no dialog; the link lost empties the list. */
    @Test
    public void savedPasswordLogsInWithoutDialog() throws Exception {
        SharedXmlUtil saved = new SharedXmlUtil(XbbApplication.context);
        // The MAC and password are written under the raw keys "mac" and "1" before the row is
        // tapped.
        saved.write("mac", Bike.MAC);
        saved.write("1", "9876");
        listBike();
        list.getChildAt(0).performClick();
        bike.accept();
        // The login write comes from the app's own thread, so the test polls with await. 39 38 37
        // 36 is "9876" in ASCII, and f2 = (0x10+0x04+0x39+0x38+0x37+0x36) & 0xff.
        assertTrue(Bike.await(() -> "fa55100439383736f2".equals(hex(bike.written()))));
        // Dialogs shown earlier may stay in the list, so the check only requires that none of them
        // is a password dialog that is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.findViewById(R.id.dialog_eh_content) != null && d.isShowing());
        }

        bike.drop();
        assertFalse(BleModle.getInstance().isConnected());
        assertEquals(0, rows());
    }

    /** A failed connect toasts and empties the list; back, or a refusal, with the password dialog open closes it and drops the link. */
    @Test
    public void failedConnectAndBackDropTheLink() {
        listBike();
        list.getChildAt(0).performClick();
        // GATT status 133 with STATE_DISCONNECTED plays a failed connect before the bike accepts
        // it.
        shadowOf(bike.device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        Bike.idle();
        assertEquals(text(R.string.lianxian_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows());

        listBike();
        Dialog dialog = tapAndAccept();
        assertTrue(dialog.isShowing());
        assertTrue(BleModle.getInstance().isConnected());
        View window = dialog.getWindow().getDecorView();
        // Back is sent as a down event followed by an up event on the dialog's decor view, as a
        // real key press arrives.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Bike.idle();
        assertFalse(dialog.isShowing());
        assertFalse(BleModle.getInstance().isConnected());
        assertEquals(0, rows());
        assertEquals(text(R.string.disconnect), ShadowToast.getTextOfLatestToast());
        // After the drop, the dashboard's name field shows the scanning text again.
        assertEquals(text(R.string.scaning), ((TextView) main.get().findViewById(R.id.ble_name)).getText().toString());

        listBike();
        dialog = tapAndAccept();
        // No password was typed before this reply. The same 10 00 00 00 reply that re-asked in
        // tapAsksPasswordUntilAccepted is expected here to close the dialog and drop the link.
        bike.send(Bike.reply(0x10, 0, 0, 0));
        assertFalse(dialog.isShowing());
        assertFalse(BleModle.getInstance().isConnected());
        assertEquals(0, rows());
    }
}
