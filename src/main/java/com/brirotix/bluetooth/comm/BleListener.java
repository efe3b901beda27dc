package com.brirotix.bluetooth.comm;

/**
 * Told when a complete status frame has arrived, so the screen can redraw.
 */
public interface BleListener {
    void initAllView();
}
