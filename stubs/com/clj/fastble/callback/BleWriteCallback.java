/*
 * Small replacement for the FastBle library's BleWriteCallback, written from this app's callers:
 * only the members the app uses.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * Events of BleManager.write, delivered on the main thread.
 */
public abstract class BleWriteCallback {

    /**
     * The data goes in one packet, so current and total are both 1 and justWrite holds all of it.
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
