/*
 * Message codes carried by ViewMessage posts; BleModle sends PWD_SUCCESS, PWD_FAIL, TOAST,
 * DISCONNECT, NOTIFY_DATA_CHANGE and the modify and name codes to update screens after device
 * events.
 */
package com.brirotix.bluetooth.keys;

public interface ViewKeys {


    int open_bluetooth = 1;

    /**
     * 密码成功
     */
    int PWD_SUCCESS = 2;
    int PWD_FAIL = 5;
    byte TOAST = 0x1e;
    byte DISCONNECT = 0x1f;


    int PWD_SUCCESS_THRID = 32;
    int PWD_SUCCESS_SECOND = 33;
    int BLE_NAME_SUCCESS = 34;
    int SET_PWD_SUCCESS = 35;
    int MODIFY_FAIL = 36;
    int MODIFY_SUCCESS = 37;

    int ADD_DEVICE_MAC=0x2c;
    int NOTIFY_DATA_CHANGE=0x59;
    int NOTIFY_BLUETOOTH_ON=0x62;
    int NOTIFY_BLUETOOTH_OFF=0x63;
}
