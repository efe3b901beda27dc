/*
 * Small replacement for the FastBle library's BleManager, written from this app's callers: only
 * the members the app uses. The work is done through Android's Bluetooth LE GATT API.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One GATT connection per device (by BleDevice.getKey()). Every callback to the caller is posted
 * to the main thread, in the order the events happened.
 */
public class BleManager {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Context context;

    private BleManager() {
    }

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /**
     * Called once by the application at start; connections of an earlier start are forgotten.
     */
    public synchronized void init(Application application) {
        context = application;
        connections.clear();
    }

    /**
     * Reports onStartConnect, then onConnectSuccess once connected and the services are
     * discovered, or onConnectFail; later onDisConnected when the link drops. A device that is
     * already connected reports success at once with its GATT and hands its later events to this
     * callback.
     */
    public synchronized void connect(BleDevice bleDevice, BleGattCallback callback) {
        // Unlike FastBle's connect, which returns the BluetoothGatt, this one returns nothing; the
        // GATT reaches the caller only in onConnectSuccess.
        Connection old = connections.get(bleDevice.getKey());
        if (old != null) {
            if (old.reuse(bleDevice, callback)) {
                return;
            }
            old.cancel();
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getKey(), connection);
        connection.connect();
    }

    /**
     * Enables notifications of the characteristic (through its client configuration descriptor
     * when it has one); every value it then sends reaches onCharacteristicChanged.
     */
    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid,
                       BleNotifyCallback callback) {
        Connection connection = connectionOf(bleDevice);
        if (connection == null) {
            post(() -> callback.onNotifyFailure(new BleException("device not connected")));
            return;
        }
        connection.notify(serviceUuid, characteristicUuid, callback);
    }

    /**
     * Writes data in one packet; onWriteSuccess(1, 1, data) once the device confirms the write.
     */
    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid,
                      byte[] data, BleWriteCallback callback) {
        Connection connection = connectionOf(bleDevice);
        if (connection == null) {
            post(() -> callback.onWriteFailure(new BleException("device not connected")));
            return;
        }
        // FastBle by default splits data longer than 20 bytes into several writes and reports each
        // with its packet number and the total; this stub always sends one write and reports 1 of
        // 1.
        connection.write(serviceUuid, characteristicUuid, data, callback);
    }

    /**
     * Drops the link; its onDisConnected then says isActiveDisConnected. Does nothing for null or
     * an unknown device.
     */
    public void disconnect(BleDevice bleDevice) {
        Connection connection = connectionOf(bleDevice);
        if (connection != null) {
            connection.disconnect();
        }
    }

    public boolean isConnected(BleDevice bleDevice) {
        Connection connection = connectionOf(bleDevice);
        return connection != null && connection.isConnected();
    }

    /**
     * This library starts no scan of its own (com.renvoRo.BleWrapper scans), so there is no scan
     * here to stop.
     */
    public void cancelScan() {
    }

    private synchronized Connection connectionOf(BleDevice bleDevice) {
        if (bleDevice == null) {
            return null;
        }
        return connections.get(bleDevice.getKey());
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static class PendingWrite {
        final byte[] data;
        final BleWriteCallback callback;

        PendingWrite(byte[] data, BleWriteCallback callback) {
            this.data = data;
            this.callback = callback;
        }
    }

    /**
     * One device's link. The GATT calls run on the caller's thread, the GATT events on whichever
     * thread delivers them; both are serialized on this object.
     */
    private class Connection extends BluetoothGattCallback {

        private static final int CONNECTING = 0;
        private static final int DISCOVERING = 1;
        private static final int CONNECTED = 2;
        private static final int CLOSED = 3;

        private final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        private final Map<UUID, PendingWrite> pendingWrites = new HashMap<>();
        private BleDevice bleDevice;
        private BleGattCallback callback;
        private BluetoothGatt gatt;
        private int state = CONNECTING;
        private boolean activeDisconnect;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        synchronized void connect() {
            final BleGattCallback cb = callback;
            post(() -> cb.onStartConnect());
            gatt = bleDevice.getDevice().connectGatt(context, false, this);
            if (gatt == null) {
                fail("connectGatt failed");
            }
        }

        synchronized boolean reuse(final BleDevice device, final BleGattCallback cb) {
            if (state != CONNECTED) {
                return false;
            }
            bleDevice = device;
            callback = cb;
            final BluetoothGatt g = gatt;
            post(() -> cb.onStartConnect());
            post(() -> cb.onConnectSuccess(device, g, BluetoothGatt.GATT_SUCCESS));
            return true;
        }

        synchronized boolean isConnected() {
            return state == CONNECTED;
        }

        /** Ends a connection replaced by a newer one, without telling its caller. */
        synchronized void cancel() {
            if (state != CLOSED) {
                close();
            }
        }

        synchronized void disconnect() {
            if (state == CLOSED) {
                return;
            }
            if (state == CONNECTED) {
                // onConnectionStateChange reports the drop.
                activeDisconnect = true;
                gatt.disconnect();
            } else {
                fail("connection cancelled");
            }
        }

        synchronized void notify(String serviceUuid, String characteristicUuid, final BleNotifyCallback cb) {
            BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
            if (characteristic == null) {
                post(() -> cb.onNotifyFailure(new BleException("characteristic not found")));
                return;
            }
            if (!gatt.setCharacteristicNotification(characteristic, true)) {
                post(() -> cb.onNotifyFailure(new BleException("setCharacteristicNotification failed")));
                return;
            }
            notifyCallbacks.put(characteristic.getUuid(), cb);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                // Nothing to write on the device: notifications are on as far as this side goes.
                post(() -> cb.onNotifySuccess());
                return;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!gatt.writeDescriptor(descriptor)) {
                notifyCallbacks.remove(characteristic.getUuid());
                post(() -> cb.onNotifyFailure(new BleException("writeDescriptor failed")));
            }
        }

        synchronized void write(String serviceUuid, String characteristicUuid, byte[] data,
                                final BleWriteCallback cb) {
            BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
            if (characteristic == null || data == null) {
                post(() -> cb.onWriteFailure(new BleException("characteristic not found or no data")));
                return;
            }
            // Registered first: the write may be confirmed before writeCharacteristic returns.
            pendingWrites.put(characteristic.getUuid(), new PendingWrite(data.clone(), cb));
            characteristic.setValue(data);
            if (!gatt.writeCharacteristic(characteristic)) {
                pendingWrites.remove(characteristic.getUuid());
                post(() -> cb.onWriteFailure(new BleException("writeCharacteristic failed")));
            }
        }

        private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
            if (state != CONNECTED) {
                return null;
            }
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            if (service == null) {
                return null;
            }
            return service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        /** Closes the GATT and reports onConnectFail. */
        private void fail(String description) {
            close();
            final BleGattCallback cb = callback;
            final BleDevice device = bleDevice;
            post(() -> cb.onConnectFail(device, new BleException(description)));
        }

        private void close() {
            state = CLOSED;
            notifyCallbacks.clear();
            pendingWrites.clear();
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        @Override
        public synchronized void onConnectionStateChange(final BluetoothGatt g, final int status, int newState) {
            if (state == CLOSED) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (state == CONNECTING) {
                    state = DISCOVERING;
                    if (!g.discoverServices()) {
                        fail("discoverServices failed");
                    }
                }
            } else if (state == CONNECTED) {
                final boolean active = activeDisconnect;
                final BleGattCallback cb = callback;
                final BleDevice device = bleDevice;
                close();
                post(() -> cb.onDisConnected(active, device, g, status));
            } else {
                fail("connection failed, status " + status);
            }
        }

        @Override
        public synchronized void onServicesDiscovered(final BluetoothGatt g, final int status) {
            if (state != DISCOVERING) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                state = CONNECTED;
                final BleGattCallback cb = callback;
                final BleDevice device = bleDevice;
                post(() -> cb.onConnectSuccess(device, g, status));
            } else {
                fail("service discovery failed, status " + status);
            }
        }

        @Override
        public synchronized void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            if (!CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                return;
            }
            UUID uuid = descriptor.getCharacteristic().getUuid();
            final BleNotifyCallback cb = notifyCallbacks.get(uuid);
            if (cb == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                post(() -> cb.onNotifySuccess());
            } else {
                notifyCallbacks.remove(uuid);
                post(() -> cb.onNotifyFailure(new BleException("writeDescriptor failed, status " + status)));
            }
        }

        @Override
        public synchronized void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            final PendingWrite pending = pendingWrites.remove(characteristic.getUuid());
            if (pending == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                post(() -> pending.callback.onWriteSuccess(1, 1, pending.data));
            } else {
                post(() -> pending.callback.onWriteFailure(new BleException("write failed, status " + status)));
            }
        }

        /** Before API 33 the value is in the characteristic. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            changed(characteristic, characteristic.getValue());
        }

        /** From API 33 the value comes separately. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(characteristic, value);
        }

        private synchronized void changed(BluetoothGattCharacteristic characteristic, byte[] value) {
            final BleNotifyCallback cb = notifyCallbacks.get(characteristic.getUuid());
            if (cb == null || value == null) {
                return;
            }
            final byte[] data = value.clone();
            post(() -> cb.onCharacteristicChanged(data));
        }
    }
}
