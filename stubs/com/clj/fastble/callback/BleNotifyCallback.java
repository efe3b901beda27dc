/*
 * Small replacement for the FastBle library's BleNotifyCallback, written from this app's callers:
 * only the members the app uses.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Events of BleManager.notify, delivered on the main thread.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /**
     * One notification's value, a copy owned by the receiver.
     */
    public abstract void onCharacteristicChanged(byte[] data);
}
