package com.brirotix.bluetooth.modle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.act.MainActivity;
import com.brirotix.bluetooth.comm.ObserverManager;
import com.brirotix.bluetooth.util.BleUtil;
import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.solrario.SolraRio;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The bike, played through Robolectric's Bluetooth shadows: a device whose last GATT service has a
 * notify characteristic first and a write characteristic last. Also resets the app's process-wide
 * state, which outlives a test.
 */
public class Bike {
    public static final String MAC = "AA:BB:CC:DD:EE:01";
    public static final String NAME = "E-Bike 01";
    /** A scan record that marks the app's bikes: it holds ff 01 02. */
    public static final byte[] RECORD = {2, 1, 6, 3, (byte) 0xff, 1, 2};

    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final BluetoothGattCharacteristic notifyCharacteristic;

    public Bike() {
        this(MAC, NAME);
    }

    public Bike(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notifyCharacteristic);
        });
    }

    /** Clears what the app keeps in static fields and singletons between two tests. */
    public static void reset() throws Exception {
        BleModle.bleModle = null;
        BleUtil.disConnected();
        BleBluetooth.isSuccessConnected = false;
        BleBluetooth.loginPsw = null;
        clear(SolraRio.getDefaut(), "subscriptions");
        clear(ObserverManager.getInstance(), "observers");
    }

    private static void clear(Object owner, String field) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((Collection<?>) f.get(owner)).clear();
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's own threads have made the condition true, for at most 30 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 30_000_000_000L;
        for (idle(); !condition.getAsBoolean(); idle()) {
            if (System.nanoTime() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    /** Delivers an advertisement of this bike to the app's running scan. */
    public void advertise(byte[] record) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -60, record);
        idle();
    }

    /** The app's latest GATT connection to this bike. */
    public BluetoothGatt gatt() {
        java.util.List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    /** The bike takes the pending connection; services are found and notifications turned on. */
    public void accept() {
        shadowOf(gatt()).notifyConnection(device.getAddress());
        idle();
    }

    /** Connects through BleModle, as the screens do, and lets the bike take the link. */
    public void connect() {
        BleModle.getInstance().connect(new BleDevice(device, -50, RECORD, 0), new BleGattCallback() {
            public void onStartConnect() {
            }

            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            }

            public void onDisConnected(boolean active, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            }
        });
        accept();
    }

    /** Sends notifications, one part each. */
    public void send(byte[]... parts) {
        for (byte[] part : parts) {
            shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), notifyCharacteristic, part);
        }
        idle();
    }

    /** Sends a 60-byte status frame the way the bike does, in three parts of 20 bytes. */
    public void status(byte[] frame) {
        send(Arrays.copyOfRange(frame, 0, 20), Arrays.copyOfRange(frame, 20, 40), Arrays.copyOfRange(frame, 40, 60));
    }

    /** Sends a status frame with byte 1 set and, above 0, a readable battery at that percentage. */
    public void status(int byte1, int battery) {
        byte[] frame = frame();
        frame[1] = (byte) byte1;
        if (battery > 0) {
            frame[25] = (byte) 170;
            frame[18] = (byte) battery;
        }
        status(frame);
    }

    /** Starts the dashboard, connects, sends a status frame and opens the settings screen it starts. */
    public <T extends Activity> T openSettings(Class<T> screen, int byte1, int battery) {
        grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        connect();
        status(byte1, battery);
        main.findViewById(R.id.setting).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The last bytes the app wrote to the bike. */
    public byte[] written() {
        return shadowOf(gatt()).getLatestWrittenBytes();
    }

    /** The link drops on the bike's side. */
    public void drop() {
        shadowOf(gatt()).notifyDisconnection(device.getAddress());
        idle();
    }

    /** Lays a view out on a large screen, so that a list has made its rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 5000);
    }

    /** Picks the entry at a position of the app's latest pop-up list, which must show the text, and sees the pop-up close. */
    public static void pick(int position, String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView items = (RecyclerView) popup.getContentView();
        layout(items);
        TextView item = (TextView) items.getChildAt(position);
        assertEquals(text, item.getText().toString());
        item.performClick();
        idle();
        assertFalse(popup.isShowing());
    }

    /** An empty status frame: 0x58 first, 0x0b last, every value 0. */
    public static byte[] frame() {
        byte[] frame = new byte[60];
        frame[0] = 0x58;
        frame[59] = 0x0b;
        return frame;
    }

    /** A control reply: fa 55 followed by the given bytes, e.g. reply(0x10, 0, 3, 0). */
    public static byte[] reply(int... bytes) {
        byte[] reply = new byte[bytes.length + 2];
        reply[0] = (byte) 0xfa;
        reply[1] = 0x55;
        for (int i = 0; i < bytes.length; i++) {
            reply[i + 2] = (byte) bytes[i];
        }
        return reply;
    }

    /** The bytes as lowercase hex without spaces, for readable assertions. */
    public static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
