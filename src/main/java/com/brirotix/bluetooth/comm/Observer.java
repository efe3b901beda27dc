package com.brirotix.bluetooth.comm;

import com.clj.fastble.data.BleDevice;

/**
 * Told when the link to a device drops.
 */
public interface Observer {
    void disConnected(BleDevice bleDevice);
}
