/*
 * Three string constants collected here so other code can share one literal for each.
 */
package com.brirotix.bluetooth.keys;

public interface KeysUtil {
    String guoqin_ble = "ff0102";
    String mac = "mac";
    String PWD = "PWD";

}
