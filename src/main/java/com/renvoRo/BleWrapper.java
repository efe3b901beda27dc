package com.renvoRo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Bluetooth LE scanner: every advertisement found is passed to uiDeviceFound with its signal
 * strength and raw scan record. One scan runs at a time: starting one ends the scan of the
 * wrapper that started before it.
 */
public class BleWrapper {

    private static BleWrapper sScanning;

    private final Activity mParent;
    private final BleWrapperUiCallbacks mUiCallback;
    private BluetoothAdapter mBluetoothAdapter;

    private final BluetoothAdapter.LeScanCallback mDeviceFoundCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            mUiCallback.uiDeviceFound(device, rssi, scanRecord);
        }
    };

    public BleWrapper(Activity parent, BleWrapperUiCallbacks callback) {
        mParent = parent;
        mUiCallback = callback;
    }

    /**
     * False when the device has no Bluetooth; scanning then does nothing.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) mParent.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            return false;
        }
        mBluetoothAdapter = manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * Starts nothing while Bluetooth is off.
     */
    public void startScanning() {
        if (mBluetoothAdapter == null) {
            return;
        }
        synchronized (BleWrapper.class) {
            if (sScanning != null && sScanning != this) {
                sScanning.stopScanning();
            }
            if (mBluetoothAdapter.startLeScan(mDeviceFoundCallback)) {
                sScanning = this;
            }
        }
    }

    public void stopScanning() {
        if (mBluetoothAdapter == null) {
            return;
        }
        synchronized (BleWrapper.class) {
            mBluetoothAdapter.stopLeScan(mDeviceFoundCallback);
            if (sScanning == this) {
                sScanning = null;
            }
        }
    }
}
