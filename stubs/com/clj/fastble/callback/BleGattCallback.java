/*
 * Small replacement for the FastBle library's BleGattCallback, written from this app's callers:
 * only the members the app uses.
 */
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * Connection events of BleManager.connect, delivered on the main thread.
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    /**
     * The link could not be set up or its services could not be discovered.
     */
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /**
     * Connected, with the services discovered and readable through gatt.getServices().
     */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * A connected link dropped; isActiveDisConnected is true when BleManager.disconnect asked
     * for it.
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
