/*
 * Handles single bytes at the bit level: it splits a byte into eight 0/1 entries, prints it as an
 * eight-character bit string, parses a 4- or 8-bit string back into a byte, and re-reads a byte's
 * decimal text in another radix. BleUtil uses getBooleanArray to read flag bits from the status
 * packet.
 */
package com.brirotix.bluetooth.util;

public class ByteUtil {

    /*
     * 从 byte 的等效十进制值得到一个boolean型一维数组
     */
    public static byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        byte i;
        // Index 7 gets bit 0 and index 0 gets bit 7, so the array reads most significant bit
        // first; e.g. 0x40 gives 0,1,0,0,0,0,0,0.
        for (i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b >>= 1;
        }
        return array;
    }

    /*
     * 从byte的等效十进制值得到一个8bit的字符串
     */
    public static String byteToBit(byte b) {

        return String.valueOf(""
                + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1)
                + (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1)
                + (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1)
                + (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1));
    }

    /*
     * 将输入的4bit或8bit字符串转化为byte 如0011转化为0x3
     */
    public static byte bitToByte(String byteStr) {
        int re, len;
        if (null == byteStr) {
            return 0;
        }
        len = byteStr.length();
        // A null string or any other length yields 0; characters other than 0 and 1 make parseInt
        // throw.
        if (len != 4 && len != 8) {
            return 0;
        }
        if (len == 8) {// 8 bit处理
            if (byteStr.charAt(0) == '0') {// 正数
                re = Integer.parseInt(byteStr, 2);
            } else {// 负数
                // A leading 1 is read as two's complement, e.g. "11111111" is 255 - 256 = -1.
                re = Integer.parseInt(byteStr, 2) - 256;
            }
        } else {// 4 bit处理
            re = Integer.parseInt(byteStr, 2);
        }
        return (byte) re;
    }

    /*
     * 将byte的十进制字符串按十六进制解析
     */
    public static int format16To10(byte s) {
        // Reads the decimal digits as hex, e.g. byte 10 gives 0x10 = 16.
        return Integer.parseInt(s + "", 16);
    }

    public static int format10To16(byte s) {
        return Integer.parseInt(s + "", 10);

    }

}
