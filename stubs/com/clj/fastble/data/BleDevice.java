/*
 * Small replacement for the FastBle library's BleDevice, written from this app's callers: only the
 * members the app uses.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan, with the signal strength it was found with.
 */
public class BleDevice {

    private final BluetoothDevice device;
    private final int rssi;
    private String name;

    /**
     * The scan record and timestamp are taken for the callers' sake; nothing here reads them.
     */
    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * The name given by setName, else the one the device advertises (may be null).
     */
    public String getName() {
        if (name != null) {
            return name;
        }
        return device != null ? device.getName() : null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return device != null ? device.getAddress() : null;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * The MAC address: it stays the same when the device is renamed.
     */
    public String getKey() {
        return getMac();
    }
}
