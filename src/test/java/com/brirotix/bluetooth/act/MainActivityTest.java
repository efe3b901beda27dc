/*
 * Robolectric tests that drive MainActivity through permissions, Bluetooth state, auto-connection
 * and the dashboard, with the Bike helper playing the bike. Each test resets Bike, opens the
 * activity and feeds it advertisements, status frames, broadcasts or clicks, calling Bike.idle()
 * after each step. It then checks views, toasts, started intents, the shadow adapter's scan
 * callbacks, or the hex of the bytes last written to the bike. dashboard() is the shared path to a
 * connected, logged-in screen.
 */
package com.brirotix.bluetooth.act;

import static com.brirotix.bluetooth.modle.Bike.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.modle.Bike;
import com.brirotix.bluetooth.modle.BleModle;
import com.melmevia.StatusBarTools;
import com.melmevia.StatusBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Hex of the login write that comes from the saved password 1234; gearStepsWithinLimits also
     * compares against it to show that a click sent nothing.
     */
    private static final String LOGIN_1234 = "fa55100431323334de";

    private Bike bike;

    @Before
    public void setUp() throws Exception {
        // Bike's helpers are static, so its state is reset before every test.
        Bike.reset();
    }

    private static MainActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its startup
        // work, including the permission request, has already happened when open returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bike.idle();
        return main;
    }

    private static ShadowBluetoothAdapter adapter() {
        // An empty set of LE scan callbacks on this shadow means that no scan is running.
        return shadowOf(BluetoothAdapter.getDefaultAdapter());
    }

    /** The dashboard auto-connected to the saved bike, which advertised twice before it accepted. */
    private MainActivity dashboard() {
        Bike.grantPermissions();
        bike = new Bike();
        Context app = RuntimeEnvironment.getApplication();
        // The saved MAC goes under key mac in the bleDevice preferences; the dashboard reconnects
        // to that bike when it advertises.
        app.getSharedPreferences("bleDevice", Context.MODE_PRIVATE).edit().putString("mac", Bike.MAC).commit();
        // The password goes under key 1 in the preferences named after the app, and LOGIN_1234 is
        // the write it produces.
        app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putString("1", "1234").commit();
        MainActivity main = open();
        // Advertised twice before accept, so that a test can check that a repeat opens only one
        // GATT connection.
        bike.advertise(Bike.RECORD);
        bike.advertise(Bike.RECORD);
        bike.accept();
        return main;
    }

    private static byte[] frame(int byte1, int totalGears) {
        // Starts from Bike.frame() and sets only bytes 1 and 2. In these tests the low nibble of
        // byte 1 shows as the gear (0x13 gives 3, 0x10 gives 0), and byte 2 bounds + and -.
        byte[] frame = Bike.frame();
        frame[1] = (byte) byte1;
        frame[2] = (byte) totalGears;
        return frame;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Granted with Bluetooth off asks to turn it on, with it on scans; status bar on top. */
    @Test
    public void grantedAsksForBluetoothOrScans() {
        Bike.grantPermissions();
        MainActivity off = open();
        // With no Bike created, the adapter counts as off: the screen asks to enable Bluetooth and
        // no scan callback is registered.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(off).getNextStartedActivity().getAction());
        assertTrue(adapter().getLeScanCallbacks().isEmpty());

        // Once a Bike exists, the adapter counts as on, and the next activity scans instead of
        // asking.
        new Bike();
        MainActivity on = open();
        assertFalse(adapter().getLeScanCallbacks().isEmpty());

        ViewGroup decor = (ViewGroup) on.getWindow().getDecorView();
        View bar = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof StatusBarView) bar = decor.getChildAt(i);
        }
        // Read from the platform dimen status_bar_height, as StatusBarTools does; 0 would mean
        // there is no bar.
        int height = StatusBarTools.getStatusBarHeight(on);
        assertTrue(height > 0);
        assertEquals(0, bar.getTop());
        assertEquals(height, bar.getHeight());
        ViewGroup content = decor.findViewById(android.R.id.content);
        // The first content child fits system windows, as
        // StatusBarCompat.internalSetFitsSystemWindows sets it, so the layout stays below the bar.
        assertTrue(content.getChildAt(0).getFitsSystemWindows());
    }

    /** Asked, one refusal among the three permissions closes the screen. */
    @Test
    public void refusedPermissionClosesScreen() {
        // Without grantPermissions, opening the screen starts the system permission request, which
        // is recorded as an activity started for result.
        MainActivity main = open();
        IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        String[] perms = req.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // A new int array is all 0, which is PERMISSION_GRANTED, so only the last permission is
        // refused. PermissionFragment folds the results with &=, so this one refusal leads to
        // onPermissionFail.
        int[] results = new int[perms.length];
        results[perms.length - 1] = PackageManager.PERMISSION_DENIED;
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        Bike.idle();
        assertTrue(main.isFinishing());
    }

    /** Bluetooth turned on restarts scanning, turned off toasts. */
    @Test
    public void bluetoothStateRestartsScanOrToasts() {
        Bike.grantPermissions();
        new Bike();
        MainActivity main = open();
        // The list is copied first because stopLeScan changes the shadow's set; once every scan is
        // stopped, only the STATE_ON broadcast can start the next one.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(adapter().getLeScanCallbacks())) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(cb);
        }
        Intent state = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        main.sendBroadcast(state.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Bike.idle();
        assertFalse(adapter().getLeScanCallbacks().isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());

        // The same intent is reused, and putExtra replaces EXTRA_STATE.
        main.sendBroadcast(state.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Bike.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** An advertisement of the saved bike connects once and logs in with the saved password. */
    @Test
    public void savedBikeAutoConnectsAndLogsIn() {
        MainActivity main = dashboard();
        assertEquals(1, shadowOf(bike.device).getBluetoothGatts().size());
        assertTrue(BleModle.getInstance().isConnected());
        assertEquals(Bike.NAME, text(main, R.id.ble_name));
        assertEquals(LOGIN_1234, hex(bike.written()));
    }

    /** A status frame fills the dashboard, in km/h and in MPH. */
    @Test
    public void statusFrameFillsDashboard() {
        MainActivity main = dashboard();
        byte[] frame = frame(0x13, 5);
        // Byte 3 = 123 shows as 12.3 with one decimal place, and byte 5 = 100 gives a trip of
        // 10.0.
        frame[3] = 123;
        frame[5] = 100;
        // Bytes 7 and 8 read little-endian give 0x2710 = 10000, which shows as an ODO of 1000.0.
        frame[7] = 0x10;
        frame[8] = 0x27;
        frame[10] = 4;
        frame[42] = 85;
        bike.status(frame);
        Spanned speed = (Spanned) ((TextView) main.findViewById(R.id.speed)).getText();
        assertEquals("12.3", speed.toString());
        // The half-size span starts at index 2, the decimal point of 12.3, so ".3" is drawn
        // smaller.
        RelativeSizeSpan[] spans = speed.getSpans(0, 4, RelativeSizeSpan.class);
        assertEquals(0.5f, spans[0].getSizeChange(), 0);
        assertEquals(2, speed.getSpanStart(spans[0]));
        assertEquals("85.0%", text(main, R.id.battery_text));
        assertEquals("10.0", text(main, R.id.trip_km));
        assertEquals("1000.0", text(main, R.id.ODO_km));
        assertEquals("3", text(main, R.id.gear));
        assertTrue(((CheckBox) main.findViewById(R.id.light)).isChecked());
        assertEquals("km/h", text(main, R.id.speed_unit));
        assertEquals(View.VISIBLE, main.findViewById(R.id.signal_layout).getVisibility());
        assertEquals("4", text(main, R.id.signal_text));

        // With 0x4f the units switch to miles: 12.3 times about 0.621 is 7.64, shown as 7.6. Byte
        // 10 is left as in Bike.frame(), and the signal row is hidden.
        frame = frame(0x4f, 5);
        frame[3] = 123;
        bike.status(frame);
        assertEquals("7.6", text(main, R.id.speed));
        assertEquals("P", text(main, R.id.gear));
        assertFalse(((CheckBox) main.findViewById(R.id.light)).isChecked());
        assertEquals("MPH", text(main, R.id.speed_unit));
        assertEquals("miles", text(main, R.id.trip_unit));
        assertEquals(View.GONE, main.findViewById(R.id.signal_layout).getVisibility());
    }

    /** A tap on the light row turns the light on when off and off when on. */
    @Test
    public void lightTapTogglesAgainstState() {
        MainActivity main = dashboard();
        // With 0x02 the light is off, so the tap writes the light-on command.
        bike.status(frame(0x02, 5));
        main.findViewById(R.id.light_layout).performClick();
        Bike.idle();
        assertEquals("581200000000000b", hex(bike.written()));

        bike.status(frame(0x32, 5));
        main.findViewById(R.id.light_layout).performClick();
        Bike.idle();
        assertEquals("582200000000000b", hex(bike.written()));
    }

    /** + and - step the gear within 0 and the total gears; at a limit nothing is sent. */
    @Test
    public void gearStepsWithinLimits() {
        MainActivity main = dashboard();
        View add = main.findViewById(R.id.add);
        View jian = main.findViewById(R.id.jian);
        // At gear 0 of 3, - is at the lower limit, so the last write is still the login frame.
        bike.status(frame(0x10, 3));
        jian.performClick();
        Bike.idle();
        assertEquals(LOGIN_1234, hex(bike.written()));
        add.performClick();
        Bike.idle();
        assertEquals("581100000000000b", hex(bike.written()));

        // At gear 3 of 3, + is at the upper limit and the last write stays the earlier + command;
        // - then sends a step down.
        bike.status(frame(0x13, 3));
        add.performClick();
        Bike.idle();
        assertEquals("581100000000000b", hex(bike.written()));
        jian.performClick();
        Bike.idle();
        assertEquals("581200000000000b", hex(bike.written()));
    }

    /** Portrait and landscape each have their layout and settings screen; screen_type swaps. */
    @Test
    public void orientationPicksLayoutAndSettings() {
        MainActivity ver = open();
        assertEquals(R.layout.activity_main_ver, ver.bindViewId());
        ver.findViewById(R.id.screen_type).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ver.getRequestedOrientation());
        ver.findViewById(R.id.setting).performClick();
        assertEquals(SettingVerAct.class.getName(), shadowOf(ver).getNextStartedActivity().getComponent().getClassName());

        // Changes the configuration only for activities built after this point, so the next open()
        // gets the landscape resources.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity hor = open();
        assertEquals(R.layout.activity_main, hor.bindViewId());
        hor.findViewById(R.id.screen_type).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, hor.getRequestedOrientation());
        hor.findViewById(R.id.setting).performClick();
        assertEquals(SettingHorizontalAct.class.getName(), shadowOf(hor).getNextStartedActivity().getComponent().getClassName());
    }

    /** The bike dropping the link toasts, shows scanning and leaves no connection. */
    @Test
    public void linkLostShowsScanning() {
        MainActivity main = dashboard();
        // The checks follow drop() directly, with no Bike.idle() call in between.
        bike.drop();
        assertEquals(main.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.scaning), text(main, R.id.ble_name));
        assertFalse(BleModle.getInstance().isConnected());
    }
}
