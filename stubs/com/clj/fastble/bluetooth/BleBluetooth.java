/*
 * Small replacement for the FastBle library's BleBluetooth, written from this app's callers: only
 * the members the app uses. Here it only holds the shared login state; the connection work is in
 * BleManager.
 */
package com.clj.fastble.bluetooth;

public class BleBluetooth {

    /**
     * Set and cleared by the screens around a logged-in connection. Nothing in this library sets
     * or reads it.
     */
    public static boolean isSuccessConnected;

    /**
     * The last login string or written frame, set by BleModle. Nothing in this library reads it.
     */
    public static String loginPsw;
}
