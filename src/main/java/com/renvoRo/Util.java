/*
 * Static Bluetooth helpers. They classify GATT services, characteristics and devices by comparing
 * names from BleNamesResolver with public static name fields, and they convert between byte, short
 * and hex forms. The name fields are public, static and not final, so a change affects every
 * caller. For the service and characteristic checks, the value "all" acts as a wildcard that makes
 * them return true. Conversions between byte and short arrays use little-endian order.
 */
package com.renvoRo;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;

public class Util {
    public static String SPPDeviceName="Telink SPP";
    public static String SPPServiceName="SPP Service";
    public static String AudioServiceName="Telink Audio";
    /**
     * Defaults to "all", so isHID returns true for any name until this is changed.
     */
    public static String HIDCharateristicName="all";



    public static boolean isHID(String name){
        if(HIDCharateristicName.equalsIgnoreCase("all")){
            return true;
        }else {
            return HIDCharateristicName.equalsIgnoreCase(name);
        }
    }



    public static String getServiceName(BluetoothGattService service) {
        // The UUID is lowercased with the default locale before the name is looked up.
        return BleNamesResolver.resolveServiceName(service.getUuid().toString().toLowerCase(Locale.getDefault()));
    }

    public static boolean isAudioService(BluetoothGattService service){
        if(AudioServiceName.equalsIgnoreCase("all")){
            return true;
        }
        String name=getServiceName(service);

        return AudioServiceName.equalsIgnoreCase(name);
    }

    public static boolean isSppDevice(String deviceName){
        // Case-insensitive exact match with no "all" wildcard.
        return SPPDeviceName.equalsIgnoreCase(deviceName);
    }

    public static boolean isAudioCharateristic(BluetoothGattCharacteristic characteristic){
        // The wildcard comes from AudioServiceName, so "all" there also accepts every
        // characteristic, here and in the two checks below.
        if(AudioServiceName.equalsIgnoreCase("all")){
            return true;
        }
        String name= BleNamesResolver.resolveCharacteristicName(characteristic.getUuid().toString().toLowerCase(Locale.getDefault()));
        if("Audio Contrl".equalsIgnoreCase(name)||"Audio Data".equalsIgnoreCase(name)){
            return true;
        }

        return false;
    }
    public static boolean isAudioContrlCharateristic(BluetoothGattCharacteristic characteristic){
        if(AudioServiceName.equalsIgnoreCase("all")){
            return true;
        }
        String name= BleNamesResolver.resolveCharacteristicName(characteristic.getUuid().toString().toLowerCase(Locale.getDefault()));
        if("Audio Contrl".equalsIgnoreCase(name)){
            return true;
        }

        return false;
    }


    public static boolean isAudioDataCharateristic(BluetoothGattCharacteristic characteristic){
        if(AudioServiceName.equalsIgnoreCase("all")){
            return true;
        }
        String name= BleNamesResolver.resolveCharacteristicName(characteristic.getUuid().toString().toLowerCase(Locale.getDefault()));
        if("Audio Data".equalsIgnoreCase(name)){
            return true;
        }

        return false;
    }


    public static String byteArrayToHexString(byte[] byteArray) {
        final StringBuilder stringBuilder = new StringBuilder();
        if (byteArray == null || byteArray.length == 0) {
            return "";
        }
        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF stops sign extension: (byte)0xFF would otherwise print as
            // ffffffff. Example: {0x0A, 0xFF} gives "0a ff " with a trailing space.
            String hex = Integer.toHexString(byteArray[i] & 0xFF);
            while (hex.length() < 2) {
                hex = '0' + hex;
            }
            stringBuilder.append(hex).append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * @return short数组转16进制字符串输出
     */
    public static String shortArrayToHexString(short[] shortArray) {
        final StringBuilder stringBuilder = new StringBuilder();
        if (shortArray == null || shortArray.length == 0) {
            return "";
        }
        for (int i = 0; i < shortArray.length; i++) {
            // Masking with 0xFFFF keeps -1 as "ffff", and padding gives four digits, so 0x12
            // becomes "0012 ".
            String hex = Integer.toHexString(shortArray[i] & 0xFFFF);
            while (hex.length() < 4) {
                hex = "0" + hex;
            }
            stringBuilder.append(hex).append(" ");
        }
        return stringBuilder.toString();
    }
    public static byte[] toByteArray(List<Byte> bytes){
        int length=bytes.size();
        byte[] arr=new byte[length];
        for (int i=0;i<length;i++){
            // A null element throws NullPointerException when it is unboxed.
            arr[i]=bytes.get(i);
        }
        return arr;
    }

    /**
     * @param bytes 字节数组
     * 将byte数组转成short数组类型
     */
    public static short[] toShortArray(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        // An odd trailing byte is dropped: 5 bytes give 2 shorts.
        short[] dst = new short[bytes.length / 2];
        // Little-endian, so bytes {0x34, 0x12} become the short 0x1234.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(dst);
        // Every conversion is logged in full as hex.
        TLog.i("Util", "toShortArray(" + dst.length + ") : " + shortArrayToHexString(dst));
        return dst;
    }
    /**
     * @param src 转换源
     * @return 转换结果
     * 将short[]转成byte[]
     */
    public static byte[] toByteArray(short[] src) {
        if (src == null) {
            return null;
        }

        byte[] dst = new byte[2 * src.length];
        // The reverse of toShortArray: 0x1234 becomes bytes {0x34, 0x12}, two per short.
        ByteBuffer.wrap(dst).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(src);
        return dst;
    }
}
