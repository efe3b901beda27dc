/*
 * Integer item-type codes: SELECT is -1 and the rest run from 0 to 13, with no constant taking 2,
 * so each kind stays distinct.
 */
package com.brirotix.bluetooth.keys;

public interface AdapterItemType {
    int SELECT = -1;
    int COMMON = 0;
    int ON_OFF = 1;
    int DIAN_CHI = 3;
    int QIXING = 4;
    int SETTING = 5;
    int SETTING_PUSH = 6;
    int SETTING_Wheel = 7;
    int SETTING_Maxspeed = 8;
    int SETTING_LOCK = 9;
    int SETTING_unit = 10;
    int SETTING_BLENAME = 11;
    int SETTING_SET_PWD = 12;
    int SETTING_TRIP = 13;


}
