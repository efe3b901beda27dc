/*
 * Byte constants whose names spell their own hex value; BleModle uses them to build frame headers
 * and command bytes and to match device replies.
 */
package com.brirotix.bluetooth.keys;

public interface ByteKeys {
    byte oxff = (byte) 0xff;
    byte ox00 = (byte) 0x00;
    byte ox10 = (byte) 0x10;
    byte ox01 = (byte) 0x01;
    byte ox02 = (byte) 0x02;
    byte ox03 = (byte) 0x03;
    byte ox06 = (byte) 0x06;
    byte ox11 = (byte) 0x11;
    byte oxfa = (byte) 0xfa;
    byte ox55 = (byte) 0x55;
}
